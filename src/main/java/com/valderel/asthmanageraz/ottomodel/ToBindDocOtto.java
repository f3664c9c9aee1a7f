/*
 * Bundles profile Strings, province and city ids and an isGetDev flag in public fields, all set
 * once by the constructor.
 */
package com.valderel.asthmanageraz.ottomodel;

public class ToBindDocOtto {

    public String mAvatar;
    public String mUserName;
    public String mGender;
    public String mAge;
    public String mWeight;
    public String mHeight;
    public String mRemark;
    public String mUseMedicine;     //哮喘
    public String mUseRemissionMedicine;    //常用于慢阻肺
    public String mProvinceId; //省的Id
    public String mCityId;  //城市Id
    public boolean isGetDev; //是否有设备

    /**
     * The assignments run in a different order from the parameters, but each value still lands in
     * the field of the same name. This constructor takes mProvinceId and mCityId where
     * EditUserInfoOM takes mProvince and mCity.
     */
    public ToBindDocOtto(String mAvatar, String mUserName, String mGender, String mAge, String mWeight, String mHeight,
                         String mRemark, String mUseMedicine, String mUseRemissionMedicine,
                         String mProvinceId, String mCityId, boolean isGetDev) {
        this.mAvatar = mAvatar;
        this.mUserName = mUserName;
        this.mGender = mGender;
        this.mAge = mAge;
        this.mWeight = mWeight;
        this.mHeight = mHeight;
        this.mRemark = mRemark;
        this.isGetDev = isGetDev;
        this.mUseRemissionMedicine = mUseRemissionMedicine;
        this.mUseMedicine = mUseMedicine;
        this.mProvinceId = mProvinceId;
        this.mCityId = mCityId;
    }
}
