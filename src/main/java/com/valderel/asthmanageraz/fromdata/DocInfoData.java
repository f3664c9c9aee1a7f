/*
 * Doctor profile response: organization, department, title, picture, name, id and introduction,
 * plus hasDevice and applyStatus as strings, and error fields.
 */
package com.valderel.asthmanageraz.fromdata;

public class DocInfoData {
    public String orgName;
    public String doctorTitle;
    public String doctorPic;
    public String errorCode;
    public String errorMsg;
    public String hasDevice;
    public String doctorId;
    public String doctorName;
    public String docIntroduction;
    public String department;
    public String applyStatus;
}
