/*
 * Bundles eleven user-profile Strings in public fields. The constructor fills all of them at once,
 * and any of them can still be reassigned afterwards.
 */
package com.valderel.asthmanageraz.ottomodel;

public class EditUserInfoOM {

    public String mAvatar;
    public String mUserName;
    public String mGender;
    public String mAge;
    public String mWeight;
    public String mHeight;
    public String mRemark;
    public String mUseMedicine;     //哮喘
    public String mUseRemissionMedicine;    //常用于慢阻肺
    public String mProvince;
    public String mCity;

    /**
     * Arguments map by position to the field of the same name. Every parameter is a String, so
     * swapping two, such as mWeight and mHeight, still compiles and silently stores the wrong
     * values.
     */
    public EditUserInfoOM(String mAvatar, String mUserName, String mGender, String mAge, String mWeight, String mHeight,
                          String mRemark, String mUseMedicine, String mUseRemissionMedicine, String mProvince, String mCity) {
        this.mAvatar = mAvatar;
        this.mUserName = mUserName;
        this.mGender = mGender;
        this.mAge = mAge;
        this.mWeight = mWeight;
        this.mHeight = mHeight;
        this.mRemark = mRemark;
        this.mUseMedicine = mUseMedicine;
        this.mUseRemissionMedicine = mUseRemissionMedicine;
        this.mProvince = mProvince;
        this.mCity = mCity;
    }
}
