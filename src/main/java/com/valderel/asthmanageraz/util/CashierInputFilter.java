/*
 * Restricts an editable field to money amounts. Android calls filter for each edit with the
 * incoming text and the range of existing text it replaces; returning an empty string rejects the
 * edit, and returning the replaced slice of dest leaves the text unchanged. Keystrokes that would
 * add a second point, a third decimal or a fifth integer digit are rejected, as is any edit whose
 * result does not parse or exceeds 9999.99.
 */
package com.valderel.asthmanageraz.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CashierInputFilter implements InputFilter {

    //金额最大值
    private static final double MAX_VALUE = 9999.99;
    //小数点后的数字的位数
    private static final int POINTER_LENGTH = 2;
    private static final String POINTER = ".";
    private static final String ZERO = "0";
    //整数部分最大位数
    private static final int POINTER_F_LENGTH = 4;
    private Pattern mPattern;

    public CashierInputFilter() {
        mPattern = Pattern.compile("([0-9]|\\.)*");
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String sourceText = source.toString();
        String destText = dest.toString();

        //验证删除等按键
        if (TextUtils.isEmpty(sourceText)) {
            // Deleting from the start of a one-digit amount with a fraction, e.g. the 5 in 5.25,
            // substitutes 0, so the text becomes 0.25 instead of a bare .25.
            if (dstart == 0 && destText.matches("^[0-9]\\.[0-9]{0,2}")) {
                return ZERO;
            }
            return "";
        }

        //验证非数字或者小数点的情况

        Matcher matcher = mPattern.matcher(source);
        if (destText.contains(POINTER)) {
            if (!matcher.matches()) {
                return "";
            } else {
                if (POINTER.equals(sourceText)) { //只能输入一个小数点
                    return "";
                }
            }

            //验证小数点精度，保证小数点后只能输入两位
            int index = destText.indexOf(POINTER);
            // With dest 12.34 the point is at 2; typing at the end gives dend 5, and 5 minus 2
            // exceeds 2, so a third decimal is refused.
            if (dend - index > POINTER_LENGTH) {
                return dest.subSequence(dstart, dend);
            }
            // Once four digits precede the point, insertions at or before it are refused.
            if (index >= POINTER_F_LENGTH) {
                if (dstart <= index) {
                    return "";
                }
            }
        } else {
            if (!matcher.matches()) {
                return "";
            } else {
                if (TextUtils.isEmpty(destText)) {
                    if (POINTER.equals(sourceText)) {
                        return ZERO + POINTER;
                    }
                } else {
                    if (sourceText.equals(POINTER)) {
                        if (dstart == 0) {
                            return "";
                        }
                    }
                    if (!sourceText.equals(POINTER) && !destText.contains(POINTER)) {
                        if (destText.length() >= POINTER_F_LENGTH) {
                            return "";
                        }
                    }
                }

            }
        }
        //验证金额
        StringBuilder sumText = new StringBuilder(destText);
        // Applies the edit to a copy to check the resulting value; a result that fails to parse,
        // such as one with two points, keeps the old text.
        sumText.replace(dstart, dend, sourceText);
        double sumV;
        try {
            sumV = Double.parseDouble(sumText.toString());
        } catch (NumberFormatException e) {
            return dest.subSequence(dstart, dend);
        }
        if (sumV > MAX_VALUE)
            return dest.subSequence(dstart, dend);
        // Returning the source lets the edit replace any selected text.
        return sourceText;
    }

}
