/*
 * Adds one userId string to the inherited common request fields.
 */
package com.valderel.asthmanageraz.params;

public class NotPayOrderCountParams extends BaseCommonParam{
    public String userId;

}
