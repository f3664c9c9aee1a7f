package com.valderel.asthmanageraz.ottomodel;

/**
 * 退出绑定设置
 */
public class FinishBindOttoModel {
}
