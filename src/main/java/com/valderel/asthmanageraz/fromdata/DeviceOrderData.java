/*
 * One page of device orders, with total, page and size counts as strings, plus error fields.
 */
package com.valderel.asthmanageraz.fromdata;

import java.util.List;

public class DeviceOrderData {
    public String errorCode;
    public String errorMsg;
    public String totalCount;
    public String totalPage;
    public String dataSize;
    public List<DeviceOrderList> dataList;
}
