package com.valderel.asthmanageraz.fromdata;

/**
 * Result of creating an order, with amount, orderId and orderCartId plus error fields.
 */
public class SingleOrderCreateFromData {
    public String errorCode;
    public String errorMsg;
    public String amount;

    public String orderId;
    public String orderCartId;
}
