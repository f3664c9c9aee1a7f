/*
 * Adds account and checkType strings to the inherited common request fields.
 */
package com.valderel.asthmanageraz.params;

public class SendCodeParams extends BaseCommonParam {
    public String account;
    public String checkType;
}
