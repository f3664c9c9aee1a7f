package com.valderel.asthmanageraz.fromdata;

/**
 * A like count, zanNum, held as a String, with errorCode and errorMsg.
 */
public class ZanFromData {
    public String zanNum;
    public String errorCode;
    public String errorMsg;
}
