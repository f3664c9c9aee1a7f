/*
 * DisplayItemView subclass that adds setting the typeface of its value text; the lookup and cast
 * on each call need a TextView with id display_item_value in the view.
 */
package com.valderel.asthmanageraz.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.valderel.asthmanageraz.R;

/**
 * 表单中点击后弹框选择的行：DisplayItemView加上字体设置
 */
public class SelectPefItemView extends DisplayItemView {

    public SelectPefItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTypeface(Typeface typeface) {
        ((TextView) findViewById(R.id.display_item_value)).setTypeface(typeface);
    }
}
