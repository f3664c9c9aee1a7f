// Stand-in for JPush's JPushInterface (cn.jpush.android, not served by any registry here): no push
// service runs. It keeps the push switch, alias and tags set by the app, and names the broadcast
// actions and extras the app's receiver compares against (the manifest's receiver filter uses the
// same action strings).
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";
    /** 推送附带的JSON串 */
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static boolean sPushStopped;
    private static String sAlias;
    private static Set<String> sTags;

    /**
     * Empty here, so no push service starts and no messages arrive; the real init registers the
     * device with the push service.
     */
    public static void init(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void stopPush(Context context) {
        sPushStopped = true;
    }

    public static void resumePush(Context context) {
        sPushStopped = false;
    }

    public static boolean isPushStopped(Context context) {
        return sPushStopped;
    }

    /**
     * 设置别名，""为清除
     */
    public static void setAlias(Context context, String alias) {
        sAlias = alias;
    }

    public static void setTags(Context context, Set<String> tags) {
        sTags = tags;
    }

    /** 最后设置的别名(未设置为null) */
    public static String getAlias() {
        return sAlias;
    }

    /** 最后设置的标签(未设置为null) */
    public static Set<String> getTags() {
        return sTags;
    }
}
