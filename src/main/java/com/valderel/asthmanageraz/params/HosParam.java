/*
 * Adds one cityId string to the inherited common request fields.
 */
package com.valderel.asthmanageraz.params;

public class HosParam extends BaseCommonParam {
    public String cityId;
}
