/*
 * SwipeRefreshLayout subclass with no added behaviour, usable from layout XML through its
 * two-argument constructor.
 */
package com.valderel.asthmanageraz.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * 列表外层的下拉刷新控件
 */
public class MySwipeRefreshLayout extends SwipeRefreshLayout {

    public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
