/*
 * SeekBar that can be made display-only: while seeking is off, touches are refused and the bar
 * only shows progress.
 */
package com.valderel.asthmanageraz.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * 可关闭拖动的SeekBar：setIsSeek(false)时只显示进度，不响应触摸
 */
public class MySeekBar extends SeekBar {
    private boolean mIsSeek = true;

    public MySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsSeek(boolean isSeek) {
        mIsSeek = isSeek;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Short-circuit means super.onTouchEvent never runs when disabled, so touch cannot change
        // progress and the event is reported as unhandled.
        return mIsSeek && super.onTouchEvent(event);
    }
}
