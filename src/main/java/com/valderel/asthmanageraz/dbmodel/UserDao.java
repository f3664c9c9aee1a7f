/*
 * Stores the logged-in user's profile in the UserInfoDbModel table. insertUser copies a
 * LoginNewData into a new entity and saves it. updateAuthUser and updateEditUserInfo copy the same
 * data into a fresh entity and apply it with an unconditioned updateAll, which LitePal runs
 * against every row in the table. getFirstUserModel reads back whichever row comes first and keeps
 * it in a field.
 */
package com.valderel.asthmanageraz.dbmodel;

import android.content.Context;

import com.valderel.asthmanageraz.fromdata.LoginNewData;
import com.socks.library.KLog;

import org.litepal.crud.DataSupport;

public class UserDao {
    private Context mContext;
    /**
     * Holds the last result of getFirstUserModel; nothing else in this class reads it.
     */
    private UserInfoDbModel mUserInfoDbModel;

    public UserDao(Context context) {
        mContext = context;
    }

    public UserInfoDbModel getFirstUserModel() {
        // Returns null when no user row exists yet.
        mUserInfoDbModel = DataSupport.findFirst(UserInfoDbModel.class);
        return mUserInfoDbModel;
    }

    /**
     * 用户登录，新插入数据
     */
    public UserInfoDbModel insertUser(LoginNewData mLoginNewData) {
        //新插入数据
        KLog.i("user_id 1 is:" + mLoginNewData.userId);
        // Builds a new row rather than looking up an existing one, so calling this for a user who
        // is already stored adds a second row.
        UserInfoDbModel mUserModel = new UserInfoDbModel();
        mUserModel.setUserId(mLoginNewData.userId);
        mUserModel.setAccount(mLoginNewData.account);
        mUserModel.setAge(mLoginNewData.age);
        mUserModel.setHeight(mLoginNewData.height);
        mUserModel.setWeight(mLoginNewData.weight);
        mUserModel.setGender(mLoginNewData.gender);
        mUserModel.setAvatar(mLoginNewData.avatar);
        mUserModel.setIsFirst(mLoginNewData.isFirst);
        mUserModel.setFullname(mLoginNewData.fullname);
        mUserModel.setUseMedicine(mLoginNewData.useMedicine);
        mUserModel.setUseRemissionMedicine(mLoginNewData.remissionMedicine);
        mUserModel.setIdCard(mLoginNewData.idCard);
        mUserModel.setProvinceId(mLoginNewData.provinceId);
        mUserModel.setCityId(mLoginNewData.cityId);
        mUserModel.setProvinceName(mLoginNewData.provinceName);
        mUserModel.setCityId(mLoginNewData.cityId);
        mUserModel.setCityName(mLoginNewData.cityName);
        // saveThrows throws if the insert fails, so a failure reaches the caller as an exception
        // rather than as a returned model.
        mUserModel.saveThrows();
        if (mUserModel.isSaved()) {
            KLog.i("insert true.");
        } else {
            KLog.i("insert false.");
        }
        return mUserModel;
    }

    public void updateAuthUser(LoginNewData mLoginNewData) {
        // This entity is never saved itself; it only carries the values for the updateAll below.
        UserInfoDbModel mUserModel = new UserInfoDbModel();
        mUserModel.setUserId(mLoginNewData.userId);
        mUserModel.setAccount(mLoginNewData.account);
        mUserModel.setAge(mLoginNewData.age);
        mUserModel.setHeight(mLoginNewData.height);
        mUserModel.setWeight(mLoginNewData.weight);
        mUserModel.setGender(mLoginNewData.gender);
        mUserModel.setAvatar(mLoginNewData.avatar);
        mUserModel.setIsFirst(mLoginNewData.isFirst);
        mUserModel.setFullname(mLoginNewData.fullname);
        mUserModel.setUseMedicine(mLoginNewData.useMedicine);
        mUserModel.setUseRemissionMedicine(mLoginNewData.remissionMedicine);
        mUserModel.setIdCard(mLoginNewData.idCard);
        mUserModel.setProvinceId(mLoginNewData.provinceId);
        mUserModel.setCityId(mLoginNewData.cityId);
        mUserModel.setProvinceName(mLoginNewData.provinceName);
        mUserModel.setCityId(mLoginNewData.cityId);
        mUserModel.setCityName(mLoginNewData.cityName);
        // With no conditions passed, LitePal writes these values to every row; fields left at
        // their default values are not written.
        mUserModel.updateAll();
    }

    /**
     * 更新编辑个人信息
     */
    public void updateEditUserInfo(LoginNewData mLoginNewData) {
        // Same copy as updateAuthUser except for isFirst, which is never set here, so the stored
        // isFirst value is kept.
        UserInfoDbModel mUserModel = new UserInfoDbModel();
        mUserModel.setUserId(mLoginNewData.userId);
        mUserModel.setAccount(mLoginNewData.account);
        mUserModel.setAge(mLoginNewData.age);
        mUserModel.setHeight(mLoginNewData.height);
        mUserModel.setWeight(mLoginNewData.weight);
        mUserModel.setGender(mLoginNewData.gender);
        mUserModel.setAvatar(mLoginNewData.avatar);
        mUserModel.setFullname(mLoginNewData.fullname);
        mUserModel.setUseMedicine(mLoginNewData.useMedicine);
        mUserModel.setUseRemissionMedicine(mLoginNewData.remissionMedicine);
        mUserModel.setIdCard(mLoginNewData.idCard);
        mUserModel.setProvinceId(mLoginNewData.provinceId);
        mUserModel.setCityId(mLoginNewData.cityId);
        mUserModel.setProvinceName(mLoginNewData.provinceName);
        mUserModel.setCityId(mLoginNewData.cityId);
        mUserModel.setCityName(mLoginNewData.cityName);
        mUserModel.updateAll();
    }

}
