/*
 * Displays lowercase ASCII letters as uppercase. ReplacementTransformationMethod swaps each
 * character in getOriginal for the one at the same index in getReplacement, so both arrays must
 * keep the same length and order.
 */
package com.valderel.asthmanageraz.util;

import android.text.method.ReplacementTransformationMethod;

/**
 * 输入内容以大写显示（只改变显示，getText() 仍为输入的原文）
 */
public class AllCapTransformationMethod extends ReplacementTransformationMethod {
    private static final char[] LOWER = "abcdefghijklmnopqrstuvwxyz".toCharArray();
    private static final char[] UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    @Override
    protected char[] getOriginal() {
        return LOWER;
    }

    @Override
    protected char[] getReplacement() {
        return UPPER;
    }
}
