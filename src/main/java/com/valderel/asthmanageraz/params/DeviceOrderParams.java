/*
 * Adds orderBy, paging and userId strings to the inherited common request fields.
 */
package com.valderel.asthmanageraz.params;

public class DeviceOrderParams extends BaseCommonParam {
    public String orderBy;
    public String pageNo;
    public String pageSize;
    public String userId;

}
