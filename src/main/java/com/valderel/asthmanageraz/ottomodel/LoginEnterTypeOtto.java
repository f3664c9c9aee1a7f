/*
 * Holds a single int enterType, which reads 0 until setEnterType is called.
 */
package com.valderel.asthmanageraz.ottomodel;

public class LoginEnterTypeOtto {

    private int enterType;

    public int getEnterType() {
        return enterType;
    }

    public void setEnterType(int enterType) {
        this.enterType = enterType;
    }
}
