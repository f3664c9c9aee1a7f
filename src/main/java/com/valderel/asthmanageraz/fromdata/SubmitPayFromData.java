package com.valderel.asthmanageraz.fromdata;

/**
 * A payId with chargeItem typed as Object, which callers must cast before typed use, plus error
 * fields.
 */
public class SubmitPayFromData {

    public String errorCode;
    public String errorMsg;
    public String payId;
    public Object chargeItem;

}
