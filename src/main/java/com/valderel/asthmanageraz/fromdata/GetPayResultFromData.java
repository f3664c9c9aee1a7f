/*
 * Serializable payment result: order type, pay status, order status and error fields, all strings.
 */
package com.valderel.asthmanageraz.fromdata;

import java.io.Serializable;

public class GetPayResultFromData implements Serializable {
    public String orderType;
    public String payStatus;
    public String orderStatus;
    public String errorCode;
    public String errorMsg;
}
