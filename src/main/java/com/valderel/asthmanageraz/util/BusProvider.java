/*
 * Holds one Otto Bus, created when the class loads, that every caller shares.
 */
package com.valderel.asthmanageraz.util;

import com.squareup.otto.Bus;

/**
 * 全局唯一的 Otto Bus
 */
public final class BusProvider {
    private static final Bus BUS = new Bus();

    public static Bus getInstance() {
        return BUS;
    }
}
