/*
 * A WebView that passes every scroll change to one optional listener after the normal handling has
 * run.
 */
package com.valderel.asthmanageraz.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 回调滚动位置的WebView
 */
public class CustomWebView extends WebView {
    private onScrollInterface mOnScrollInterface;

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCustomScroolChangeListener(onScrollInterface listener) {
        mOnScrollInterface = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no listener set, scrolling behaves as in a plain WebView.
        if (mOnScrollInterface != null) {
            mOnScrollInterface.scrollChanged(l, t, oldl, oldt);
        }
    }

    /**
     * The arguments are the new and old horizontal and vertical scroll offsets, in the same order
     * onScrollChanged receives them.
     */
    public interface onScrollInterface {
        void scrollChanged(int l, int t, int oldl, int oldt);
    }
}
