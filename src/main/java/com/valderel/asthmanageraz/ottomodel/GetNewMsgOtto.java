/*
 * Event with msgType set through a setter but no getter.
 */
package com.valderel.asthmanageraz.ottomodel;

/**
 * 获取新消息；订阅者只按类型刷新未读数
 */
public class GetNewMsgOtto {
    private int msgType;//新消息类型

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }
}
