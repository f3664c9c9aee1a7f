/*
 * Adds effiMin, phone and validCode strings to the inherited common fields.
 */
package com.valderel.asthmanageraz.params;

public class LoginNewParams extends BaseCommonParam {
    public String effiMin;
    public String phone;
    public String validCode;
}
