/*
 * A checkable row that inflates list_select_view_layout into a left text with a right image and a
 * centre text with a centre image. setChecked swaps the backgrounds of both images between the
 * selected and unselected drawables. setLeftVisible and setCenterVisible each only show their own
 * pair and hide nothing.
 */
package com.valderel.asthmanageraz.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valderel.asthmanageraz.R;

public class ListSelectView extends RelativeLayout implements Checkable {

	private ImageView mCenterImage;

	private TextView mCenterTextView;

	private TextView mLeftTextView;

	private ImageView mRightImage;

	/**
	 * Changed only by setChecked; toggle is empty, so the state moves only through explicit calls.
	 */
	private boolean isChecked = false;

	private Context mContext;

	public ListSelectView(Context loaderContext) {
		super(loaderContext);
		mContext = loaderContext;
		init(loaderContext);
	}

	public ListSelectView(Context loaderContext, AttributeSet attrs) {
		super(loaderContext, attrs);
		mContext = loaderContext;
		init(loaderContext);
	}

	@Override
	public void setChecked(boolean checked) {
		isChecked = checked;

		// Checked shows the selected drawable on both images; unchecked clears the centre image to
		// transparent but gives the right image an unselected drawable.
		if(isChecked){
			mCenterImage.setBackgroundResource(R.mipmap.list_select_selected);
			mRightImage.setBackgroundResource(R.mipmap.list_select_selected);
		}else {
			mCenterImage.setBackgroundResource(R.color.transparent);
			mRightImage.setBackgroundResource(R.mipmap.list_select_un_selected);
		}
	}

	@Override
	public boolean isChecked() {
		return isChecked;
	}

	@Override
	public void toggle() {
	}

	public void setLeftVisible(){
		mLeftTextView.setVisibility(VISIBLE);
		mRightImage.setVisibility(VISIBLE);
	}

	public void setCenterVisible(){
		mCenterTextView.setVisibility(VISIBLE);
		mCenterImage.setVisibility(VISIBLE);
	}

	public void setLeftText(CharSequence text){
		mLeftTextView.setText(text);
	}

	public void setLeftText(int resId){
		mLeftTextView.setText(resId);
	}

	public void setCenterText(CharSequence text){
		mCenterTextView.setText(text);
	}

	public void setCenterText(int resId){
		mCenterTextView.setText(resId);
	}

	/**
	 * Returns a String copy of the current text, so later edits to the view do not change it.
	 */
	public String getLeftText(){
		return mLeftTextView.getText().toString();
	}

	public String getCenterText(){
		return mCenterTextView.getText().toString();
	}

	private void init(Context context) {
		LayoutInflater inflate = LayoutInflater.from(context);

		// Inflating with a null parent means the XML root's layout attributes are not applied;
		// addView gives it default parameters.
		View view = inflate.inflate(R.layout.list_select_view_layout, null);

		//icon center
		mCenterImage = (ImageView) view.findViewById(R.id.listSelect_selected_image_center);

		//icon right
		mRightImage = (ImageView) view.findViewById(R.id.listSelect_selected_image_right);

		//center text
		mCenterTextView = (TextView) view.findViewById(R.id.listSelect_value_text_center);

		//left text
		mLeftTextView = (TextView) view.findViewById(R.id.listSelect_value_text_left);

		// Every constructor calls init before any setter can run, because all the setters use the
		// views found here.
		addView(view);
	}

}
