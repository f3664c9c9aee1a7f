package com.valderel.asthmanageraz.fromdata;

/**
 * Patient profile fields followed by a second group of ids, accounts, nickname and avatar, with
 * acceptFalg and readed as String flags.
 */
public class QPIInfoFormData {
    public String patientId;
    public String fullname;
    public String gender;
    public String age;
    public String height;
    public String weight;


    public String id;
    public String creatorUserId;
    public String fromUserId;
    public String toAccount;
    public String fromAccount;
    public String fromNickname;
    public String fromUserAvatar;
    public String allergyHis;
    public String acceptFalg;
    public String readed;
}
