/*
 * Formats and parses times with a pattern the caller supplies, using the device's default locale
 * and time zone.
 */
package com.valderel.asthmanageraz.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式转换
 */
public class TimeUtils {

    public static String millis2String(long millis, String pattern) {
        // A new formatter is created on every call because a SimpleDateFormat is not thread-safe
        // to share.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * 解析失败时返回 null
     */
    public static Date string2Date(String time, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(time);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * date 为 null 时返回 -1
     */
    public static long date2Millis(Date date) {
        // The -1 here pairs with the null that string2Date returns on failure.
        return date == null ? -1 : date.getTime();
    }
}
