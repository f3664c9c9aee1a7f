/*
 * Extends EditItemView with two setters on its inner EditText. One changes the font, and the other
 * appends an input filter that strips Han characters.
 */
package com.valderel.asthmanageraz.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 个人信息/PEF表单的输入行：EditItemView加上字体设置和禁止输入中文
 */
public class EditPefItemView extends EditItemView {

    public EditPefItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTypeface(Typeface typeface) {
        getEditView().setTypeface(typeface);
    }

    /**
     * 过滤掉输入中的中文字符（身份证号等），保留已有的长度限制
     */
    public void setCanNotInputChinese() {
        EditText editText = getEditView();
        InputFilter[] old = editText.getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder sb = new StringBuilder();
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    // The check uses each char's Unicode script, so Chinese punctuation, whose
                    // script is COMMON, still gets through.
                    if (Character.UnicodeScript.of(c) != Character.UnicodeScript.HAN) {
                        sb.append(c);
                    }
                }
                // Returning null accepts the typed text unchanged. Otherwise only the non-Han
                // characters are inserted; for example, pasting "A中B" inserts "AB".
                return sb.length() == end - start ? null : sb.toString();
            }
        };
        editText.setFilters(filters);
    }
}
