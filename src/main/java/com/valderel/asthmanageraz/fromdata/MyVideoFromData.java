package com.valderel.asthmanageraz.fromdata;

import java.util.List;

/**
 * One page of MyVideoListData entries, with the paging counters pageNo, totalPage, totalCount and
 * dataSize held as Strings, plus error fields.
 */
public class MyVideoFromData {
    public List<MyVideoListData> dataList;

    public String dataSize;
    public String totalPage;
    public String totalCount;
    public String pageNo;

    public String errorCode;
    public String errorMsg;

}
