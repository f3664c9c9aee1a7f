/*
 * Adds one doctorId string to the inherited common request fields.
 */
package com.valderel.asthmanageraz.params;

public class DocInfoParams extends BaseCommonParam {
    public String doctorId;
}
