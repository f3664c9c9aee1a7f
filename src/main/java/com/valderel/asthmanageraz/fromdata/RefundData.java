package com.valderel.asthmanageraz.fromdata;

/**
 * Carries only errorCode and errorMsg, with no payload.
 */
public class RefundData {
    public String errorCode;
    public String errorMsg;
}
