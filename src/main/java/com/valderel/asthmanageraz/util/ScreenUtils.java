/*
 * Reads the screen size from display metrics and captures the current window's views as a bitmap
 * cropped below the status bar.
 */
package com.valderel.asthmanageraz.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

/**
 * 屏幕尺寸与截屏
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 截取当前窗口，去掉状态栏并从顶部再去掉 topCutPx；窗口尚未布局时返回 null
     */
    public static Bitmap snapShotWithoutStatusBar(Activity activity, int topCutPx) {
        View view = activity.getWindow().getDecorView();
        int width = view.getWidth();
        int height = view.getHeight();
        Rect frame = new Rect();
        view.getWindowVisibleDisplayFrame(frame);
        // frame.top is where visible content starts below the status bar. Example: height 1920,
        // frame.top 72 and topCutPx 100 give top 172 and a result 1748 px tall.
        int top = Math.max(frame.top, 0) + topCutPx;
        if (width <= 0 || height <= top) {
            return null;
        }
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bmp));
        Bitmap shot = Bitmap.createBitmap(bmp, 0, top, width, height - top);
        // Only the full-size bitmap is recycled, and only when cropping produced a separate one,
        // so the returned bitmap stays usable.
        if (shot != bmp) bmp.recycle();
        return shot;
    }
}
