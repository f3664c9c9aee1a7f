/*
 * Response to a doctor application: error fields and a pefAddress string.
 */
package com.valderel.asthmanageraz.fromdata;

public class ApplyToDocData {
    public String errorCode;
    public String errorMsg;
    public String pefAddress;
}
