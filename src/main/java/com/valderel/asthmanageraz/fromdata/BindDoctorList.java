/*
 * One bindable doctor: department, title, picture, name, doctor id and organization id.
 */
package com.valderel.asthmanageraz.fromdata;

public class BindDoctorList {
    public String department;
    public String doctorTitle;
    public String doctorPic;
    public String doctorName;
    public String doctorId;
    public String orgId;
}
