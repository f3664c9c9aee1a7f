/*
 * Static helpers that read the app's version and basic device details. Lookups that can fail
 * return an empty string or 0 instead of null. A static byte array is also held here for passing
 * data between screens.
 */
package com.valderel.asthmanageraz.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

/**
 * 应用与设备信息
 */
public class AppUtils {
    /**
     * 录制页面交给上传页面的视频封面数据
     */
    public static byte[] pictureData;

    /**
     * Looks up this app's own package and returns null if the package manager cannot find it. The
     * two version getters turn that null into "" or 0.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * 版本名，如 "1.2.3"；取不到时为 ""
     */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // A result of 0 means the lookup failed.
        return info == null ? 0 : info.versionCode;
    }

    /**
     * 设备型号，不为 null
     */
    public static String getDeviceName() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 设备的 Android ID，没有时为 ""
     */
    public static String getAndroidId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }
}
