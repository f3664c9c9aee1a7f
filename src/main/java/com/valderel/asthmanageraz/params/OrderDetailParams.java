/*
 * Adds one orderId string, as OrderCartCancelParams does, to the common fields.
 */
package com.valderel.asthmanageraz.params;

public class OrderDetailParams extends BaseCommonParam {
    public String orderId;

}
