/*
 * A TypefaceSpan that applies a given Typeface object instead of a family name. Both overrides set
 * that Typeface, so text is measured with the same font it is drawn with and layout widths come
 * out right.
 */
package com.valderel.asthmanageraz.util;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * 用指定字体（如 assets 中的字体）绘制与测量所覆盖的文字
 */
public class CustomTypefaceSpan extends TypefaceSpan {
    private final Typeface mTypeface;

    public CustomTypefaceSpan(String family, Typeface typeface) {
        super(family);
        mTypeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setTypeface(mTypeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.setTypeface(mTypeface);
    }
}
