/*
 * Created order response: payId and an untyped chargeItem object.
 */
package com.valderel.asthmanageraz.fromdata;

public class CreateThankOrderData {
    public String errorCode;
    public String errorMsg;
    public String payId;
    public Object chargeItem;
}
