/*
 * Callbacks for BLE connection stages and received bytes, each tagged with an int operation code.
 */
package com.valderel.asthmanageraz.listener;

/**
 * ble操作接口
 */
public interface BleOperationListener {
    void bleData(int op,byte[] data);
    void bleGattConnect(int op);
    void bleServerConnect(int op);
    void bleServerOk(int op);
    void bleDisConnect(int op);
}
