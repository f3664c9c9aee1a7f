package com.valderel.asthmanageraz.fromdata;

/**
 * Carries only errorCode and errorMsg, with no payload.
 */
public class OrderCartCancelFromData {

    public String errorCode;
    public String errorMsg;
}
