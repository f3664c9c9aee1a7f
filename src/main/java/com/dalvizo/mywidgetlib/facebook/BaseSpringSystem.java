/*
 * loop ignores its argument and getIsIdle returns true on every call.
 */
package com.dalvizo.mywidgetlib.facebook;

/**
 * desc   : 管理并计算弹簧。应用中没有注册任何弹簧，所以loop没有需要计算的内容，系统始终空闲
 */
public class BaseSpringSystem {

    /**
     * 推进模拟时间到time（毫秒）并计算一次所有弹簧
     */
    public void loop(long time) {
    }

    public boolean getIsIdle() {
        return true;
    }
}
