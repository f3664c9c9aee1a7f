/*
 * Single callback signalling that a BLE scan has ended.
 */
package com.valderel.asthmanageraz.listener;

/**
 * ble搜索接口
 */
public interface BleScanListener {
    void bleScanFinish();
}
