package com.valderel.asthmanageraz.ottomodel;

/**
 * Fragment Activity 之间需要退出登录时的处理
 */
public class ExitLoginOtto {
}
