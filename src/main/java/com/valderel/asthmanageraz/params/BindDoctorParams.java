/*
 * Adds one orgId string to the inherited common request fields.
 */
package com.valderel.asthmanageraz.params;

public class BindDoctorParams extends BaseCommonParam {
    public String orgId;
}
