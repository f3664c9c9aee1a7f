/*
 * Answers connectivity questions from the ConnectivityManager's currently active network. No
 * active network, or no manager, counts as disconnected.
 */
package com.valderel.asthmanageraz.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetUtils {

    private static NetworkInfo getActiveInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * 当前是否有网络连接
     */
    public static boolean isConnected(Context context) {
        NetworkInfo info = getActiveInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * 当前网络是否为 wifi
     */
    public static boolean isWifi(Context context) {
        NetworkInfo info = getActiveInfo(context);
        // The Wi-Fi network must also be connected, so one that is still connecting returns false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
