/*
 * Adds pageNo and pageSize strings to the inherited common request fields.
 */
package com.valderel.asthmanageraz.params;

public class MyVideoListParams extends BaseCommonParam {
    public String pageNo;
    public String pageSize;
}
