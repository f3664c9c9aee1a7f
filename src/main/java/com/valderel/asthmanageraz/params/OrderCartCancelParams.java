/*
 * Adds one orderId string to the inherited common request fields.
 */
package com.valderel.asthmanageraz.params;

public class OrderCartCancelParams extends BaseCommonParam {
    public String orderId;

}
