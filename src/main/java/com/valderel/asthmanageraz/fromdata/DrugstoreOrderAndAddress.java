/*
 * Response with orderMngUrl and addressMngUrl strings plus error fields.
 */
package com.valderel.asthmanageraz.fromdata;

public class DrugstoreOrderAndAddress {
    public String errorCode;
    public String errorMsg;
    public String orderMngUrl;
    public String addressMngUrl;
}
