/*
 * A ViewPager that only forwards the layout-inflation constructor and changes no paging behavior.
 */
package com.valderel.asthmanageraz.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 全屏看图的ViewPager
 */
public class MyViewPager extends ViewPager {

    /**
     * With only the Context plus AttributeSet constructor, this view is built from layout XML
     * rather than from code.
     */
    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
