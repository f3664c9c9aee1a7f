/*
 * Callback for a tab that is newly selected, or selected again, by position.
 */
package com.dalvizo.mytablayout.listener;

/**
 * desc   : 接口
 */
public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
