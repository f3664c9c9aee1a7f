/*
 * Wraps a Context to convert dp to pixels and to read the screen width from its display metrics.
 */
package com.valderel.asthmanageraz.util;

import android.content.Context;

/**
 * dp/px 转换与屏幕宽度
 */
public class ScreenTools {
    private Context mContext;

    private ScreenTools(Context context) {
        mContext = context;
    }

    public static ScreenTools instance(Context context) {
        return new ScreenTools(context);
    }

    public int dip2px(float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel; for example, 10 dp at density
        // 2.75 is 27.5, which gives 28.
        return (int) (dp * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 屏幕宽度 px
     */
    public int getScreenWidth() {
        return mContext.getResources().getDisplayMetrics().widthPixels;
    }
}
