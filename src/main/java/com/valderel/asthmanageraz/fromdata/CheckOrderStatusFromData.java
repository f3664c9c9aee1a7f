/*
 * Order status check response: buy number, order id and error fields.
 */
package com.valderel.asthmanageraz.fromdata;

public class CheckOrderStatusFromData {
    public String buyNumber;
    public String orderId;
    public String errorCode;
    public String errorMsg;
}
