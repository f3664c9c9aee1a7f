/*
 * Holds userId and yearMonth strings on top of the inherited common request fields.
 */
package com.valderel.asthmanageraz.params;

public class ActRecordListParmas extends BaseCommonParam {
    public String userId;
    public String yearMonth;
}
