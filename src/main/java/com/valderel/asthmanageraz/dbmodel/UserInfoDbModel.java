/*
 * LitePal table model for the logged-in user's profile. Each field maps to a column and is set and
 * read through a matching accessor pair. Values arrive as text, including numbers and flags, so a
 * reader has to parse them, and a null field means unset.
 */
package com.valderel.asthmanageraz.dbmodel;

import org.litepal.crud.DataSupport;

/**
 * 登录用户（只存一行）。字段都是 String：LitePal 更新时跳过值为 null 的字段，
 * 这些列保留原值，所以不能用有非 null 默认值的基本类型。
 */
public class UserInfoDbModel extends DataSupport {
    private String userId;
    private String account;
    /**
     * Age, height and weight are text, so callers parse them and have to handle null or
     * non-numeric values themselves.
     */
    private String age;
    private String height;
    private String weight;
    private String gender;//"M" 为男
    private String avatar;
    /**
     * A flag kept as text; its values are whatever the caller stores, with null meaning never set.
     */
    private String isFirst;
    private String fullname;
    private String useMedicine;
    private String useRemissionMedicine;
    private String idCard;
    /**
     * Province and city are each stored as an id and a display name in separate columns that this
     * class does not link, so callers set the pair together.
     */
    private String provinceId;
    private String cityId;
    private String provinceName;
    private String cityName;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAge() {
        return age;
    }

    /**
     * Example: setAge(null) before an update keeps the stored age; storing an empty string is what
     * actually blanks the column.
     */
    public void setAge(String age) {
        this.age = age;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getIsFirst() {
        return isFirst;
    }

    public void setIsFirst(String isFirst) {
        this.isFirst = isFirst;
    }

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public String getUseMedicine() {
        return useMedicine;
    }

    public void setUseMedicine(String useMedicine) {
        this.useMedicine = useMedicine;
    }

    public String getUseRemissionMedicine() {
        return useRemissionMedicine;
    }

    public void setUseRemissionMedicine(String useRemissionMedicine) {
        this.useRemissionMedicine = useRemissionMedicine;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
}
