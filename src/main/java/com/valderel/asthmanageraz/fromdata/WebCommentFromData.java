package com.valderel.asthmanageraz.fromdata;

import java.util.List;

/**
 * One page of WebCommentListData entries with the String paging counters pageNo, totalPage,
 * totalCount and dataSize, plus error fields.
 */
public class WebCommentFromData {
    public List<WebCommentListData> dataList;

    public String dataSize;
    public String totalPage;
    public String totalCount;
    public String pageNo;
    public String errorCode;
    public String errorMsg;
}
