/*
 * Row with a title and a value, where the value starts as a hint in one colour and switches to a
 * second colour once setValue is called. The title, hint and both colours come from XML attributes
 * that getAttrs reads. The attribute constructor runs getAttrs before init so that init can apply
 * them.
 */
package com.valderel.asthmanageraz.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valderel.asthmanageraz.R;

/**
 * Description：自定义view
 */
public class DisplayItemView extends RelativeLayout {
    private String mTitle;
    private String displayHint;
    private boolean displayMark;
    private int displayHintColor;
    private int displayHaveValueColor;
    private TextView mTitleView;
    private TextView mValueView;
    private Context mContext;

    /**
     * This constructor skips getAttrs, so the title and hint stay null and both colour fields stay
     * 0. init then sets no text.
     */
    public DisplayItemView(Context context) {
        super(context);
        mContext = context;
        init(mContext);
    }

    public DisplayItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getAttrs(context, attrs);
        init(context);
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    /**
     * The colour changes on every call. Nothing in this class switches it back to the hint colour.
     */
    public void setValue(String value) {
        mValueView.setText(value);
        mValueView.setTextColor(displayHaveValueColor);
    }

    // 初始化
    private void init(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.display_item_view, null);
        mTitleView = (TextView) rootView.findViewById(R.id.display_item_title);
        mValueView = (TextView) rootView.findViewById(R.id.display_item_value);

        if (!TextUtils.isEmpty(displayHint)) {
            mValueView.setText(displayHint);
        }

        if (!TextUtils.isEmpty(mTitle)) {
            mTitleView.setText(mTitle);
        }

        // The hint colour is applied even when there is no hint text.
        mValueView.setTextColor(displayHintColor);

        addView(rootView);
    }

    // 获取自定义属性
    private void getAttrs(Context context, AttributeSet attrs) {
        // Attributes are read by position: 0 title, 1 hint, 2 value colour, 3 hint colour, 4 mark.
        // Both colours default to the black_color_percent_77 resource.
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.DisplayItemView);
        displayHint = mTypedArray.getString(1);
        displayMark = mTypedArray.getBoolean(4, false);
        displayHintColor = mTypedArray.getColor(3, getResources().getColor(R.color.black_color_percent_77));
        displayHaveValueColor = mTypedArray.getColor(2, getResources().getColor(R.color.black_color_percent_77));
        mTitle = mTypedArray.getString(0);
    }
}
