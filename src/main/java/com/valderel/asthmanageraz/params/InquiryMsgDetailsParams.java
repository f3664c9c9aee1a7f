/*
 * Adds appVersion and id strings to the inherited common request fields.
 */
package com.valderel.asthmanageraz.params;

public class InquiryMsgDetailsParams extends BaseCommonParam {
    public String appVersion;
    public String id;
}
