package com.valderel.asthmanageraz.ottomodel;

/**
 * 管理我的咨询的回复
 */
public class NewReplyClearOtto {
}
