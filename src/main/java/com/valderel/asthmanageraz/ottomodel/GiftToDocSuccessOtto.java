package com.valderel.asthmanageraz.ottomodel;

/**
 * 购买礼物成功
 */
public class GiftToDocSuccessOtto {
}
