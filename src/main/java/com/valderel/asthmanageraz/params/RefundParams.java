/*
 * Adds orderId, refundReason and userId strings to the inherited common fields.
 */
package com.valderel.asthmanageraz.params;

public class RefundParams extends BaseCommonParam {
    public  String orderId;
    public  String refundReason;
    public  String userId;
}
