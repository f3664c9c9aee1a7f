package com.valderel.asthmanageraz.fromdata;

/**
 * A user's profile, with identity, body measures, province and city, and medicines, plus errorCode
 * and errorMsg. Every field is a String, so age, height and weight need parsing and may be null.
 */
public class LoginNewData {

    public String errorCode;
    public String errorMsg;
    public String userId;
    public String fullname;//真实姓名
    public String avatar;//阿凡达
    public String isFirst;//是否是第一次注册
    public String account;
    public String idCard;
    public String gender;//性别
    public String age;
    public String height;
    public String weight;
    public String provinceId;
    public String provinceName;
    public String cityId;
    public String cityName;
    public String useMedicine;
    public String remissionMedicine;


}
