/*
 * Twelve String profile fields, including idCard and remissionMedicine, with age, height and
 * weight as text; the remark field is spelled userRemark here but userReMark in ApplyToDocParams.
 */
package com.valderel.asthmanageraz.params;

public class ModifyBaseNewParams extends BaseCommonParam {
    public String age;
    public String avatar;
    public String cityId;
    public String fullname;
    public String gender;
    public String height;
    public String idCard;
    public String provinceId;
    public String remissionMedicine;
    public String useMedicine;
    public String userRemark;
    public String weight;

}
