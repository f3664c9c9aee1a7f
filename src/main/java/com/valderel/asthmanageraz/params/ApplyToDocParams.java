/*
 * Carries a doctorId and patient profile details as twelve String fields, so even age, height and
 * weight are text.
 */
package com.valderel.asthmanageraz.params;

public class ApplyToDocParams extends BaseCommonParam {
    public String age;
    public String avatar;
    public String cityId;
    public String doctorId;
    public String fullname;
    public String gender;
    public String hasDevice;
    public String height;
    public String provinceId;
    public String useMedicine;
    public String userReMark;
    public String weight;
}
