// Stand-in for Baidu's StatService (com.baidu.mobstat, not served by any registry here): the app's
// page statistics calls; no statistics are collected.
package com.baidu.mobstat;

import android.content.Context;
import android.support.v4.app.Fragment;

public class StatService {
    /**
     * Empty here, so no statistics session starts, unlike the real library.
     */
    public static void start(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPause(Fragment fragment) {
    }
}
