/*
 * A single key/value row for patient diagnosis details, inflated from a layout with two TextViews.
 * When built from XML, the first two styleable attributes provide the key and value text. init
 * applies that text only when it is non-empty, otherwise the layout's own text stays. The setters
 * replace the text later, and the int overloads take string resource IDs.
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
 * 个人诊断信息 整合类
 */
public class PatientInfoView extends RelativeLayout {
    private String keyName;
    private String keyValue;
    private TextView mTitleKey;
    private TextView mTitleValue;
    private Context mContext;
    public PatientInfoView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public PatientInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.PatientInfoView);
        // Indexes 0 and 1 follow the order of attributes in the PatientInfoView styleable
        // declaration.
        keyName = mTypedArray.getString(0);
        keyValue = mTypedArray.getString(1);
        // init runs after the attributes are read because it copies keyName and keyValue into the
        // inflated TextViews.
        init();
    }

    public void setTitleKey(int key) {
        // key is a string resource ID, not a number to display.
        mTitleKey.setText(key);
    }

    public void setTitleKey(String keyValue) {
        mTitleKey.setText(keyValue);
    }

    public String getTitleKey() {
        return mTitleKey.getText().toString();
    }

    public void setTitleValue(String value) {
        mTitleValue.setText(value);
    }

    public void setTitleValue(int value) {
        // TextView.setText(int) looks up a string resource, so passing a plain count such as 5
        // throws Resources.NotFoundException unless 5 happens to be a valid ID.
        mTitleValue.setText(value);
    }

    public String getTitleValue() {
        return mTitleValue.getText().toString();
    }

    private void init() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.patient_info_item_layout, null);
        mTitleKey = (TextView) view.findViewById(R.id.title_key);
        if (!TextUtils.isEmpty(keyName)) {
            mTitleKey.setText(keyName);
        }
        mTitleValue = (TextView) view.findViewById(R.id.title_value);
        if (!TextUtils.isEmpty(keyValue)) {
            mTitleValue.setText(keyValue);
        }
        addView(view);
    }
}
