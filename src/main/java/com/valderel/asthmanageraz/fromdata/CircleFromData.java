/*
 * One page of circle posts with paging counters as strings, a separate operation advice list, and
 * error fields.
 */
package com.valderel.asthmanageraz.fromdata;

import java.util.List;

public class CircleFromData {
    public String errorCode;
    public String errorMsg;
    public String pageNo;
    public String totalCount;
    public String totalPage;
    public String dataSize;
    public List<CircleListData> dataList;
    public List<OperationAdviceListData> operationAdviceList;
}
