package com.valderel.asthmanageraz.fromdata;

/**
 * A patient's name, age, gender and allergy history, all Strings.
 */
public class ReportPatientInfo {
    public String age;
    public String gender;
    public String fullname;
    public String allergyHis;
}
