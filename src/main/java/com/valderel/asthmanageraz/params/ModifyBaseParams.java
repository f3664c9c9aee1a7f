/*
 * Nine String profile fields, with patient values such as age, height and weight kept as text.
 */
package com.valderel.asthmanageraz.params;

public class ModifyBaseParams extends BaseCommonParam{
    public String allergyHis;
    public String avatar;
    public String nickname;
    public String patientAge;
    public String patientGender;
    public String patientHeight;
    public String patientName;
    public String patientWeight;
    public String relationName;
}
