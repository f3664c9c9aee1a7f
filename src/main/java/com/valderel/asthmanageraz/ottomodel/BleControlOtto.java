/*
 * Holds the three values that EventPost.bleControlEvent copies from its arguments before posting:
 * an int control type, an int device type and the multi-device flag. The ints read 0 and the flag
 * false until set.
 */
package com.valderel.asthmanageraz.ottomodel;

public class BleControlOtto {
    private int controlType, devType;
    private boolean multiDevice;//是否支持多设备

    public int getControlType() {
        return controlType;
    }

    public void setControlType(int controlType) {
        this.controlType = controlType;
    }

    public int getDevType() {
        return devType;
    }

    public void setDevType(int devType) {
        this.devType = devType;
    }

    public boolean isMultiDevice() {
        return multiDevice;
    }

    public void setMultiDevice(boolean multiDevice) {
        this.multiDevice = multiDevice;
    }
}
