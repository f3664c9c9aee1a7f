/*
 * Event with pushId set through a setter but no getter.
 */
package com.valderel.asthmanageraz.ottomodel;

/**
 * 应用运行中收到推送通知；订阅者只按类型刷新
 */
public class PushNotifiyReceivedOtto {
    private String pushId;

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }
}
