/*
 * Holds a delete flag and two int types, enterType and devType. They read false or 0 until set,
 * and nothing here validates them.
 */
package com.valderel.asthmanageraz.ottomodel;

public class DelDeviceOtto {

    private boolean delDevice;
    private int enterType, devType;

    public boolean isDelDevice() {
        return delDevice;
    }

    public void setDelDevice(boolean delDevice) {
        this.delDevice = delDevice;
    }

    public int getEnterType() {
        return enterType;
    }

    public void setEnterType(int enterType) {
        this.enterType = enterType;
    }

    public int getDevType() {
        return devType;
    }

    public void setDevType(int devType) {
        this.devType = devType;
    }
}
