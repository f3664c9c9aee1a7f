/*
 * Adds one payId string to the inherited common request fields.
 */
package com.valderel.asthmanageraz.params;

public class GetPayResultParams extends BaseCommonParam {
    public String payId;
}
