package com.valderel.asthmanageraz.fromdata;

import java.util.List;

/**
 * Account details, a list of LoginPatientInfoFromData entries, and errorCode and errorMsg.
 */
public class LoginFromData {
    public String userId;
    public String nickname;
    public String account;
    public String isDoctor;
    public String avatar;
    public String hasMngInvite;
    /**
     * mngSize and patientSize are counts held as Strings.
     */
    public String mngSize;
    public String patientSize;
    public List<LoginPatientInfoFromData> patientData;

    public String errorMsg;
    public String errorCode;

}
