/*
 * Holds two int counts, devNotPayNum and oneNotPayNum, each 0 until set. The setters store any
 * value unchecked, and nothing here combines the two.
 */
package com.valderel.asthmanageraz.ottomodel;

public class NotPayOrderOtto {

    private int devNotPayNum;//设备购买待支付订单
    private int oneNotPayNum;//咨询待支付订单

    public int getDevNotPayNum() {
        return devNotPayNum;
    }

    public void setDevNotPayNum(int devNotPayNum) {
        this.devNotPayNum = devNotPayNum;
    }

    public int getOneNotPayNum() {
        return oneNotPayNum;
    }

    public void setOneNotPayNum(int oneNotPayNum) {
        this.oneNotPayNum = oneNotPayNum;
    }
}
