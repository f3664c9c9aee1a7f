/*
 * Holds a single int pushId, which reads 0 until setPushId is called.
 */
package com.valderel.asthmanageraz.ottomodel;

/**
 * 推送通知的跳转事件
 */
public class PushNotifiOpenOtto {

    private int pushId;

    public int getPushId() {
        return pushId;
    }

    public void setPushId(int pushId) {
        this.pushId = pushId;
    }
}
