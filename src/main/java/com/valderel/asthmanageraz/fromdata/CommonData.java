/*
 * Shared error fields; every response class that extends it inherits errorCode and errorMsg.
 */
package com.valderel.asthmanageraz.fromdata;

public class CommonData {
    public String errorCode;
    public String errorMsg;
}
