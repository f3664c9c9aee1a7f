/*
 * An EditText whose watcher rewrites the text after every edit so that a space separates each
 * group of mUnit characters. The unit is set through setDefalutUnit.
 */
package com.valderel.asthmanageraz.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 输入时每unit个字符插入一个空格分隔（如医生码 ABCDEF GH），unit<=0时不分隔
 */
public class IntervalAddTagEditText extends EditText {
    private static final char TAG = ' ';
    private int mUnit;
    /**
     * Set while the watcher rewrites the text, because the replace call fires afterTextChanged
     * again.
     */
    private boolean mFormatting;

    public IntervalAddTagEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mFormatting || mUnit <= 0) {
                    return;
                }
                mFormatting = true;
                // 去掉旧的分隔符后按unit重新插入
                StringBuilder sb = new StringBuilder();
                // n counts only non-space characters, and spaces the user types are dropped.
                // Example: with unit 6 and input ABCDEFGH, a space goes in before G, the seventh
                // character, giving ABCDEF GH.
                for (int i = 0, n = 0; i < s.length(); i++) {
                    char c = s.charAt(i);
                    if (c == TAG) {
                        continue;
                    }
                    if (n > 0 && n % mUnit == 0) {
                        sb.append(TAG);
                    }
                    sb.append(c);
                    n++;
                }
                // Skips the replace when the grouping is already correct, so the text is left
                // untouched.
                if (!sb.toString().equals(s.toString())) {
                    s.replace(0, s.length(), sb);
                }
                mFormatting = false;
            }
        });
    }

    public void setDefalutUnit(int unit) {
        mUnit = unit;
    }
}
