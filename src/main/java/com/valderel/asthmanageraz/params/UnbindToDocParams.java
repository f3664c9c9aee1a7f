/*
 * Adds one doctorId string, as DocInfoParams does, to the common fields.
 */
package com.valderel.asthmanageraz.params;

public class UnbindToDocParams extends BaseCommonParam {
    public String doctorId;
}
