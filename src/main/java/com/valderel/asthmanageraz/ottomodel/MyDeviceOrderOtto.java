/*
 * Event bean pairing an order id with its device order status; an unset status reads as 0 and an
 * unset id as null.
 */
package com.valderel.asthmanageraz.ottomodel;

/**
 * 我的设备中订单刷新
 */
public class MyDeviceOrderOtto {
    private String orderId;
    private int mdStatus;//设备订单状态

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getMdStatus() {
        return mdStatus;
    }

    public void setMdStatus(int mdStatus) {
        this.mdStatus = mdStatus;
    }
}
