/*
 * Doctor application status response: doctor id, name and picture, default doctor name and
 * picture, apply status and error fields.
 */
package com.valderel.asthmanageraz.fromdata;

public class GetApplyDocStatusData {
    public String errorCode;
    public String errorMsg;
    public String doctorPic;
    public String doctorName;
    public String defaultDoctorName;
    public String applyStatus;
    public String doctorId;
    public String defaultDoctorPic;
}
