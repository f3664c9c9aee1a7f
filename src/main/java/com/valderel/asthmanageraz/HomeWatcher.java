/*
 * Turns the system close-dialogs broadcast into home-key callbacks. startWatch registers one
 * receiver on the given context, and each broadcast's reason extra picks onHomePressed or
 * onHomeLongPressed on the listener set by setOnHomePressedListener. Any other reason is dropped,
 * and so is every broadcast while no listener is set. stopWatch should be called on the same
 * watcher that started watching.
 */
package com.valderel.asthmanageraz;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Home键监听：系统关闭对话框广播的 reason 为 "homekey"(短按) 或 "recentapps"(长按)
 */
public class HomeWatcher {
    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
    private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

    private Context mContext;
    private IntentFilter mFilter;
    private OnHomePressedListener mListener;
    /**
     * One receiver instance per watcher, so stopWatch unregisters exactly the object that
     * startWatch registered.
     */
    private HomeReceiver mReceiver = new HomeReceiver();

    public interface OnHomePressedListener {
        void onHomePressed();

        void onHomeLongPressed();
    }

    public HomeWatcher(Context context) {
        mContext = context;
        mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }

    public void setOnHomePressedListener(OnHomePressedListener listener) {
        mListener = listener;
    }

    public void startWatch() {
        mContext.registerReceiver(mReceiver, mFilter);
    }

    public void stopWatch() {
        try {
            mContext.unregisterReceiver(mReceiver);
        } catch (IllegalArgumentException e) {
            // 未注册时忽略
        }
    }

    class HomeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The listener is read when a broadcast arrives, so it can be set before or after
            // startWatch.
            if (!Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction()) || mListener == null)
                return;
            // A missing reason extra gives null, which matches neither constant and triggers
            // nothing.
            String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
            if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
                mListener.onHomePressed();
            } else if (SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {
                mListener.onHomeLongPressed();
            }
        }
    }
}
