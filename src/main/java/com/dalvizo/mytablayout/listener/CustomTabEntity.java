/*
 * Supplies a tab's title plus its selected and unselected icon values.
 */
package com.dalvizo.mytablayout.listener;

/**
 * desc   : 接口
 */
public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
