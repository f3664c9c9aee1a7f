/*
 * Pairs a title TextView with an EditText, both inflated from one layout that is added as this
 * view's child. getAttrs fills the title, hint, hint color and length limit from XML, and then
 * init applies them. The plain constructor only sets the default hint color before init. Callers
 * read the typed text with getValue or reach the EditText through getEditView.
 */
package com.valderel.asthmanageraz.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valderel.asthmanageraz.R;

/**
 * Custom edit item view + title
 */
public class EditItemView extends RelativeLayout {

    private Context mContext;

    private TextView mTitleView;
    private EditText mValueView;

    private int maxLength;

    private int editHintColor;

    private boolean editMark;
    private String editTitle;
    private String editHint;
    private int mInputType;

    public EditItemView(Context context) {
        super(context);
        mContext = context;
        editHintColor = getResources().getColor(R.color.black_color_percent_77);
        init(context);
    }

    /**
     * getAttrs must come before init, which reads the fields it sets.
     */
    public EditItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        getAttrs(context, attrs);
        init(context);
    }

    public void setTitle(String title) {
        if (title != null) {
            mTitleView.setText(title);
        }
    }

    /**
     * Null is ignored; otherwise the cursor moves to the end of the new text.
     */
    public void setValue(String value) {
        if (value != null) {
            mValueView.setText(value);
            mValueView.setSelection(mValueView.getText().length());
        }
    }

    public EditText getEditView() {
        return mValueView;
    }

    /**
     * Returns an empty string when nothing is typed.
     */
    public String getValue() {
        String valueToString = mValueView.getText().toString();
        return valueToString;
    }

    public void setInputType(int type) {
        mValueView.setInputType(type);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.edit_item_view, null);
        mTitleView = (TextView) view.findViewById(R.id.edit_item_title);
        mValueView = (EditText) view.findViewById(R.id.edit_item_value);

        if (!TextUtils.isEmpty(editTitle)) {
            mTitleView.setText(editTitle);
        }

        if (!TextUtils.isEmpty(editHint)) {
            mValueView.setHint(editHint);
        }

        // For example, edit_max 11 limits input to 11 characters. The default -1 installs an empty
        // filter array, which also drops any filters set in the layout.
        if (maxLength > 0) {
            mValueView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        } else {
            mValueView.setFilters(new InputFilter[]{});
        }

        // Without attributes this is the default hint color set in the constructor.
        mValueView.setHintTextColor(editHintColor);

        addView(view);
    }

    private void getAttrs(Context context, AttributeSet attrs) {

        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.EditItemView);

        editTitle = mTypedArray.getString(R.styleable.EditItemView_edit_title);
        editHint = mTypedArray.getString(R.styleable.EditItemView_edit_hint);
        editMark = mTypedArray.getBoolean(R.styleable.EditItemView_edit_mark, false);
        editHintColor = mTypedArray.getColor(R.styleable.EditItemView_edit_hint_color, getResources().getColor(R.color.black_color_percent_77));
        // Yields -1 when the attribute is absent, which init treats as no length limit.
        maxLength = mTypedArray.getInt(R.styleable.EditItemView_edit_max,-1);
    }

}
