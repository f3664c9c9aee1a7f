package com.valderel.asthmanageraz.ottomodel;

/**
 * 用户与患者信息更新；只按类型区分，不带数据
 */
public class UpdateUserInfoOttoModel {
}
