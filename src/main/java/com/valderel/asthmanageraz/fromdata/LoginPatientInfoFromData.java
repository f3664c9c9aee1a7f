package com.valderel.asthmanageraz.fromdata;

/**
 * One patient entry of the kind held in LoginFromData.patientData. Numbers and flags such as age,
 * weight and isMe are kept as Strings.
 */
public class LoginPatientInfoFromData {
    public String patientId;
    public String fullname;
    public String gender;
    public String age;
    public String height;
    public String weight;
    public String relationName;
    public String allergyHis;
    public String createdAt;
    public String mngNickname;
    public String isMe;
}
