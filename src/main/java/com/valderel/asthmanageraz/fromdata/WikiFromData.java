package com.valderel.asthmanageraz.fromdata;

import java.util.List;

/**
 * One page of WikiDataList entries with String paging counters and error fields.
 */
public class WikiFromData {
    public List<WikiDataList> dataList;

    public String dataSize;
    public String totalPage;
    public String totalCount;
    public String pageNo;

    public String errorCode;
    public String errorMsg;
}
