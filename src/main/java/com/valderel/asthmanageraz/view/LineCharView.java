/*
 * Extends LineCharView2 with a tap callback: a down and up pair that moves less than the system
 * touch slop on both axes counts as a click and calls the registered listener.
 */
package com.valderel.asthmanageraz.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * PEF月折线图：LineCharView2加上点击回调
 */
public class LineCharView extends LineCharView2 {
    private OnTouchClickListener mOnTouchClickListener;
    /**
     * Position of the last down event, kept until the matching up event to measure how far the
     * finger travelled.
     */
    private float mDownX, mDownY;

    public LineCharView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouchEventClickListener(OnTouchClickListener listener) {
        mOnTouchClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                // Returning true on down is what makes the view receive the rest of the gesture,
                // including the up event.
                return true;
            case MotionEvent.ACTION_UP:
                // 移动距离小于touchSlop才算点击
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(event.getX() - mDownX) < slop && Math.abs(event.getY() - mDownY) < slop
                        && mOnTouchClickListener != null) {
                    mOnTouchClickListener.OnClickListener();
                }
                return true;
        }
        // Move and other actions fall through to LineCharView2's own handling.
        return super.onTouchEvent(event);
    }

    public interface OnTouchClickListener {
        void OnClickListener();
    }
}
