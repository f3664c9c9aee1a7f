/*
 * Adds one yearMonth string to the inherited common request fields.
 */
package com.valderel.asthmanageraz.params;

public class YjyRecordListParams extends BaseCommonParam {
    public String yearMonth;
}
