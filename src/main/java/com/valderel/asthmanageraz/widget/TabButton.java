/*
 * A tab widget that inflates a layout holding an ImageView and a TextView into itself, then swaps
 * the image drawable and text colour between selected and unselected sets in setSelected. The XML
 * constructors read attributes first, then init builds the children. Drawables and colours are
 * applied only in setSelected, so the image stays empty until that is first called.
 */
package com.valderel.asthmanageraz.widget;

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

import com.valderel.asthmanageraz.R;

public class TabButton extends RelativeLayout {
	private Context mContext;
	private TextView mTextView;
	private ImageView mImageView;
	private String textValue;
	private float textSize;
	private int selectedTextRes;
	private int unselectedTextRes;
	private Drawable selectedImgRes;
	private Drawable unselectedImgRes;
	
	private final String TAG = this.getClass().getCanonicalName();

	public TabButton(Context context) {
		super(context);
		// No attributes are read here, so init uses the field defaults: null text and size 0.
		init(context);

	}

	public TabButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// getAttrs must run before init, because init reads textValue and textSize when it sets up
		// the label.
		getAttrs(context, attrs);
		init(context);
	}

	public TabButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		getAttrs(context, attrs);
		init(context);
	}

	/**
	 * 在此方法中实现选中状态时字体的颜色和图片状态的切换
	 */
	@Override
	public void setSelected(boolean selected) {

		if (selected) {
			mImageView.setImageDrawable(selectedImgRes);
			mTextView.setTextColor(selectedTextRes);
		} else {
			mImageView.setImageDrawable(unselectedImgRes);
			mTextView.setTextColor(unselectedTextRes);
		}
	}
	/**
	 * 设置选中与未选中状态的图片资源
	 * 
	 * @param selectedRes
	 *            选中状态图片资源
	 * @param unselectedRes
	 *            未选中状态图片资源
	 */
	public void setTabBtnImageRes(int selectedRes,int unselectedRes) {
		// The new drawables are only stored; the shown image changes on the next setSelected call.
		selectedImgRes = getResources().getDrawable(selectedRes);
		unselectedImgRes = getResources().getDrawable(unselectedRes);
		
	}
	public void setTabTextSize(float textSize){
		mTextView.setTextSize(textSize);
	}

	/**
	 * 初始化view
	 */
	private void init(Context context) {
		this.mContext = context;
		// Inflated without a parent and then attached with addView, so the root gets this
		// RelativeLayout's default layout params, not any from the layout's root tag.
		View root = LayoutInflater.from(context)
				.inflate(R.layout.tab_btton, null);
		mImageView = (ImageView) root.findViewById(R.id.tab_btn_img);
		mTextView = (TextView) root.findViewById(R.id.tab_btn_text);

		mTextView.setTextSize(textSize);
		mTextView.setText(textValue);

		addView(root);
	}

	private void getAttrs(Context context, AttributeSet attrs) {
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
				R.styleable.TabButton);

		textValue = mTypedArray.getString(R.styleable.TabButton_text);
		// Read as a plain float with default 12; setTextSize later treats it as sp.
		textSize = mTypedArray.getFloat(
				R.styleable.TabButton_text_size, 12);
		
		selectedImgRes = mTypedArray.getDrawable(
				R.styleable.TabButton_selected_img_res);
		unselectedImgRes = mTypedArray.getDrawable(
				R.styleable.TabButton_unselected_img_res);
		
		// Both colours fall back to black when the attribute is absent.
		selectedTextRes = mTypedArray.getColor(
				R.styleable.TabButton_selected_text_color, Color.BLACK);
		unselectedTextRes = mTypedArray.getColor(
				R.styleable.TabButton_unselected_text_color, Color.BLACK);
	}
}
