/*
 * A menu row that inflates main_menu_item_layout and exposes setters for its icon, its title and a
 * count badge.
 */
package com.valderel.asthmanageraz.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valderel.asthmanageraz.R;

public class MainMenuItemView extends RelativeLayout {

	private ImageView mIconView;
	private TextView mMenuTextValue;
	private TextView mNewsNumView;

	private Context mContext;

	public MainMenuItemView(Context context) {
		super(context);
		mContext = context;
		init(context);
	}

	public MainMenuItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init(context);
	}

	/**
	 * Example: 5 shows "5", 120 shows "99+", and 0 or a negative count hides the badge; visibility
	 * is touched only when it has to change.
	 */
	public void setNewsNum(int count){
		if(count > 0 && count < 100){
			if(mNewsNumView.getVisibility() == View.GONE){
				mNewsNumView.setVisibility(View.VISIBLE);
			}
			mNewsNumView.setText(String.valueOf(count));
		}else if(count > 99){
			if(mNewsNumView.getVisibility() == View.GONE){
				mNewsNumView.setVisibility(View.VISIBLE);
			}
			mNewsNumView.setText("99+");
		}else {
			if(mNewsNumView.getVisibility() == View.VISIBLE){
				mNewsNumView.setVisibility(View.GONE);
			}
		}
	}

	public void setIcon(int drawableId){
		mIconView.setBackgroundResource(drawableId);
	}

	public void setMenuText(int stringId){
		mMenuTextValue.setText(stringId);
	}

	private void init(Context context) {
		LayoutInflater inflate = LayoutInflater.from(context);

		// With a null parent the XML root's layout attributes are not applied; addView gives it
		// default parameters.
		View view = inflate.inflate(R.layout.main_menu_item_layout, null);

		//icon left
		mIconView = (ImageView) view.findViewById(R.id.main_menu_icon);

		//center text
		mMenuTextValue = (TextView) view.findViewById(R.id.main_menu_title_view);

		//消息数提示
		mNewsNumView = (TextView) view.findViewById(R.id.main_menu_newsNum);

		addView(view);
	}

}
