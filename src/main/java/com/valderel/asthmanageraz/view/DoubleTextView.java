/*
 * Shows a compound text block made of an upper text, an optional upper-right text, a lower text
 * and a lower label, all inflated from one layout and added as this layout's single child. The
 * attribute constructor first reads styled attributes into fields through getAttrs, and then init
 * copies those fields onto the inner views. The plain constructor skips the attribute step. Public
 * setters later change the inner TextViews directly.
 */
package com.valderel.asthmanageraz.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valderel.asthmanageraz.R;

public class DoubleTextView extends RelativeLayout {
    private TextView aboveText;
    private TextView aboveRightText;
    private TextView belowText;
    private TextView belowLabelText;

    /**
     * These sizes are applied in sp units in init.
     */
    private float aboveTextSize;
    private String aboveTextValue;
    private int aboveTextColor;

    /**
     * Top margin for belowText, passed to setMargins as pixels. Zero keeps the params from the
     * layout.
     */
    private int betweenSpacing;

    private float belowTextSize;
    private String belowTextValue;
    private int belowTextColor;

    private String labelValue;
    private float belowLabelTextSize;
    private int belowLabelTextColor;

    private String aboveRightTextValue;
    private boolean isShowRightText;
    private Typeface customFont;

    /**
     * getAttrs must run before init, because init copies the attribute fields into the views.
     */
    public DoubleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getAttrs(context, attrs);
        init(context);
    }

    public DoubleTextView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Null or empty text is ignored, so the previous text stays.
     */
    public void setAboveTExt(String text) {
        if (!TextUtils.isEmpty(text))
            aboveText.setText(text);
    }

    /**
     * TextView.setText(int) treats the int as a string resource id, not as a number to print.
     */
    public void setAboveTExt(int text) {
        aboveText.setText(text);
    }

    public void setBelowText(String text) {
        if (!TextUtils.isEmpty(text))
            belowText.setText(text);
    }

    public void setBelowText(int text) {
        belowText.setText(text);
    }

    /**
     * Takes a resolved color value, as TextView.setTextColor does.
     */
    public void setAboveTextColor(int colorId) {
        aboveText.setTextColor(colorId);
    }

    public void setBelowTextColor(int colorId) {
        belowText.setTextColor(colorId);
    }

    /**
     * Only null is ignored; an empty string clears the label.
     */
    public void setLabel(String label) {
        if (label != null) {
            belowLabelText.setText(label);
        }
    }

    private void init(Context context) {
        // If a NullPointerException is thrown here, customFont stays null and belowText keeps the
        // font from the layout.
        try{
            customFont=Typeface.createFromAsset(context.getAssets(),"fonts/text_otf.otf");
        }catch (NullPointerException e){
            e.printStackTrace();
        }
        // Inflating with a null root means the root's own layout attributes are not applied;
        // addView at the end gives it default params.
        View view = LayoutInflater.from(context).inflate(R.layout.text_btn_layout, null);
        aboveText = (TextView) view.findViewById(R.id.text_btn_above);
        aboveRightText = (TextView) view.findViewById(R.id.text_btn_above_r);
        belowText = (TextView) view.findViewById(R.id.text_btn_below);
        belowLabelText = (TextView) view.findViewById(R.id.double_text_label);
        if(customFont!=null)
        belowText.setTypeface(customFont);

        aboveText.setText(aboveTextValue);
        aboveText.setTextColor(aboveTextColor);
        aboveText.setTextSize(TypedValue.COMPLEX_UNIT_SP, aboveTextSize);

        // The right text uses the upper text's color and is made visible only when is_show_right
        // is true. An empty value keeps the layout's text.
        if(isShowRightText){
            aboveRightText.setVisibility(VISIBLE);
            aboveRightText.setTextColor(aboveTextColor);
            if(!TextUtils.isEmpty(aboveRightTextValue))
                aboveRightText.setText(aboveRightTextValue);
        }

        belowText.setText(belowTextValue);
        belowText.setTextColor(belowTextColor);
        belowText.setTextSize(TypedValue.COMPLEX_UNIT_SP, belowTextSize);

        belowLabelText.setTextColor(belowLabelTextColor);
        belowLabelText.setTextSize(TypedValue.COMPLEX_UNIT_SP, belowLabelTextSize);

        // The new WRAP_CONTENT params replace the ones from the layout, so positioning rules from
        // XML are not kept on belowText. For example, between_spacing 8 gives an 8 pixel top
        // margin.
        if (betweenSpacing != 0) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(0, betweenSpacing, 0, 0);
            belowText.setLayoutParams(params);
        }
        addView(view);
    }

    /**
     * With attributes absent, both text colors fall back to the same color resource, the above
     * size falls back to 16 and the below size to 10.
     */
    private void getAttrs(Context context, AttributeSet attrs) {
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.DoubleTextView);
        aboveTextColor = mTypedArray.getColor(R.styleable.DoubleTextView_double_item_above_text_color,
                getResources().getColor(R.color.black_color_percent_77));
        belowTextColor = mTypedArray.getColor(R.styleable.DoubleTextView_double_item_below_text_color,
                getResources().getColor(R.color.black_color_percent_77));

        aboveTextSize = mTypedArray.getFloat(R.styleable.DoubleTextView_double_item_above_size, 16);
        belowTextSize = mTypedArray.getFloat(R.styleable.DoubleTextView_double_item_below_text_size, 10);
        aboveTextValue = mTypedArray.getString(R.styleable.DoubleTextView_text_double_above);
        aboveRightTextValue=mTypedArray.getString(R.styleable.DoubleTextView_text_double_above_right);
        belowTextValue = mTypedArray.getString(R.styleable.DoubleTextView_text_double_below);
        betweenSpacing = mTypedArray.getInteger(R.styleable.DoubleTextView_between_spacing, 0);
        // The label size and color default to the below values read just above, so these lines
        // must stay after them. With no attributes set, the label gets size 10.
        belowLabelTextSize = mTypedArray.getFloat(R.styleable.DoubleTextView_double_item_label_text_size, belowTextSize);
        belowLabelTextColor = mTypedArray.getColor(R.styleable.DoubleTextView_double_item_below_label_text_color, belowTextColor);
        labelValue = mTypedArray.getString(R.styleable.DoubleTextView_text_double_item_label);
        isShowRightText=mTypedArray.getBoolean(R.styleable.DoubleTextView_is_show_right,false);
        // The TypedArray is returned to the system once every value has been read.
        mTypedArray.recycle();
    }
}
