/*
 * Shows one line of status text in a full-width, 20 dp tall overlay window added through the
 * WindowManager, 45 dp from the top of the screen. setContent creates the window on first use and
 * only updates the text while it is shown; removeView takes it down. A non-null mParentView is the
 * only record of whether the window is shown.
 */
package com.valderel.asthmanageraz.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.valderel.asthmanageraz.R;
import com.valderel.asthmanageraz.util.ScreenTools;

public class BleStatusController {
    private Context mContext;
    private WindowManager mWindowManager;

    private View mParentView;
    private TextView mBleGlobalStatus;

    public BleStatusController(Context context) {
        // Keeps the application context, so the controller holds no reference to the caller's
        // context.
        this.mContext = context.getApplicationContext();
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
    }

    public void removeView() {
        if (mWindowManager != null && mParentView != null) {
            // Clearing the view lets the next setContent add a new window; when nothing is shown
            // this method does nothing.
            mWindowManager.removeView(mParentView);
            mParentView = null;
        }
    }

    public void setContent(String content) {
        if (isShowing()) {
            mBleGlobalStatus.setText(content);
        } else {
            show(content);
        }
    }

    /**
     * Takes a string resource id: while shown, TextView.setText resolves it, and otherwise it is
     * looked up here before the window is created.
     */
    public void setContent(int content) {
        if (isShowing()) {
            mBleGlobalStatus.setText(content);
        } else {
            show(mContext.getResources().getString(content));
        }
    }

    private void show(String statusStr) {
        mParentView = LayoutInflater.from(mContext).inflate(R.layout.ble_status_global_layout, null);

        mBleGlobalStatus = (TextView) mParentView.findViewById(R.id.ble_global_status);
        mBleGlobalStatus.setText(statusStr);
        int width = WindowManager.LayoutParams.MATCH_PARENT;
        int height = ScreenTools.instance(mContext).dip2px(20);
        int type;
        // The window takes neither key focus nor touches, so input goes to whatever lies beneath
        // it.
        int flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // With gravity TOP, the y argument of 45 dp is the offset from the top of the screen.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(width, height, 0, ScreenTools.instance(mContext).dip2px(45), type, flags, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP;
        mWindowManager.addView(mParentView, params);
    }

    private boolean isShowing() {
        boolean isShow = false;
        if (mParentView != null) {
            isShow = true;
        }
        return isShow;
    }

}
