/*
 * Adds only an appVersion string to the inherited common request fields.
 */
package com.valderel.asthmanageraz.params;

public class ConsultNewReplyParams extends BaseCommonParam{
    public String appVersion;
}
