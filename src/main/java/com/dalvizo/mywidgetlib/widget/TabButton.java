/*
 * Tab view that inflates a layout holding an image and a text view, and swaps the image and text
 * color when its selection changes. XML attributes supply the text, the text size, two drawables
 * and two colors. getAttrs runs before init because init applies the text and size read there. No
 * image is shown until setSelected is first called.
 */
package com.dalvizo.mywidgetlib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvizo.mywidgetlib.R;

public class TabButton extends RelativeLayout {

    private final String TAG = getClass().getCanonicalName();

    private Context mContext;
    private ImageView mImageView;
    private TextView mTextView;

    // tab文字内容
    private String textValue;
    // 选中/未选中时的图片和文字颜色
    private Drawable selectedImgRes;
    private Drawable unselectedImgRes;
    /**
     * Holds a color int from getColor, not a resource id.
     */
    private int selectedTextRes;
    private int unselectedTextRes;
    private float textSize;

    public TabButton(Context context) {
        super(context);
        init(context);
    }

    public TabButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        getAttrs(context, attrs);
        init(context);
    }

    public TabButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getAttrs(context, attrs);
        init(context);
    }

    /**
     * 根据选中状态切换图片和文字颜色
     * @param selected
     */
    @Override
    public void setSelected(boolean selected) {
        if (selected){
            mImageView.setImageDrawable(selectedImgRes);
            mTextView.setTextColor(selectedTextRes);
        }else {
            mImageView.setImageDrawable(unselectedImgRes);
            mTextView.setTextColor(unselectedTextRes);
        }
    }

    /**
     * 设置tab图片资源
     * @param selectedRes
     * @param unselectedRes
     */
    public void setTabBtnImageRes(int selectedRes, int unselectedRes){
        // Ids are resolved to drawables now, but they appear only on the next setSelected call.
        this.selectedImgRes = getResources().getDrawable(selectedRes);
        this.unselectedImgRes = getResources().getDrawable(unselectedRes);
    }

    /**
     * 设置tab文字大小
     * @param textSize
     */
    public void setTabTextSize(float textSize){
        // The size is in sp; the stored textSize field is left unchanged.
        mTextView.setTextSize(textSize);
    }

    private void init(Context context){

        mContext = context;
        // Inflated without a parent, so the root's own layout parameters are dropped and addView
        // applies defaults.
        View view = LayoutInflater.from(context).inflate(R.layout.tab_btton, null);
        mImageView = (ImageView) view.findViewById(R.id.tab_btn_img);
        mTextView = (TextView) view.findViewById(R.id.tab_btn_text);
        // Uses the value read by getAttrs, so getAttrs must run first.
        mTextView.setTextSize(textSize);
        mTextView.setText(textValue);

        addView(view);
    }

    /**
     * 读取自定义属性值
     * @param context
     * @param attrs
     */
    private void getAttrs(Context context, AttributeSet attrs){
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.TabButton);
        textValue = mTypedArray.getString(R.styleable.TabButton_tabText);
        // Read as a plain float with a default of 12, then applied as sp.
        textSize = mTypedArray.getFloat(R.styleable.TabButton_tabTextSize, 12);
        // Null when the attribute is absent; setSelected then clears the image.
        selectedImgRes = mTypedArray.getDrawable(R.styleable.TabButton_tabSecImgRes);
        unselectedImgRes = mTypedArray.getDrawable(R.styleable.TabButton_tabUnsecImgRes);
        // Both colors default to black, so a tab without these attributes looks the same in either
        // state.
        selectedTextRes = mTypedArray.getColor(R.styleable.TabButton_tabSecTextColor, Color.BLACK);
        unselectedTextRes = mTypedArray.getColor(R.styleable.TabButton_tabUnsecTextColor, Color.BLACK);
    }
}
