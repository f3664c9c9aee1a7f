package com.valderel.asthmanageraz.ottomodel;

/**
 * 用户头像更新；只按类型区分，不带数据
 */
public class UserAvatarOtto {
}
