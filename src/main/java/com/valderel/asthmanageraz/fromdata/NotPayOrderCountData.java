package com.valderel.asthmanageraz.fromdata;

/**
 * Two unpaid-order counts held as Strings, with errorCode and errorMsg.
 */
public class NotPayOrderCountData {
    public String notPayOrderNumber111;

    public String selfNotPayOrderNumber;

    public String errorCode;
    public String errorMsg;
}
