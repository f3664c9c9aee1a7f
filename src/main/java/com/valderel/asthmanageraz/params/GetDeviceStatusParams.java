/*
 * Adds one deviceType string to the inherited common request fields.
 */
package com.valderel.asthmanageraz.params;

public class GetDeviceStatusParams extends BaseCommonParam {
    public String deviceType;
}
