/*
 * Holds one shared, publicly writable MyDialog reference and nothing else.
 */
package com.valderel.asthmanageraz.util;

import com.valderel.asthmanageraz.view.MyDialog;

/**
 * 引导页工具类
 */
public class GuideUtils {
    public static MyDialog myDialog;

}
