// Stand-in for KLog (com.socks.library, not served by any registry here): the app's log calls,
// written to android.util.Log under the tag "KLog" or the tag given.
package com.socks.library;

import android.util.Log;

public class KLog {
    private static final String TAG = "KLog";

    public static void i(Object msg) {
        // Plain Log.i, without the caller's file and line that the real KLog adds.
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, Object msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(Object msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
