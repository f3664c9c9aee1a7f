/*
 * Doctors available to bind, with a separate doctorSize string and error fields.
 */
package com.valderel.asthmanageraz.fromdata;

import java.util.ArrayList;

public class BindDoctorFromData {
    public String errorCode;
    public String errorMsg;
    public ArrayList<BindDoctorList> doctorList;
    public String doctorSize;
}
