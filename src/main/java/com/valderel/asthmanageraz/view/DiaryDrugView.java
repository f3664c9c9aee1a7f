/*
 * Shows one icon and a text saying whether medication was taken. setChecked swaps the icon
 * background and the text and records the state that getChecked returns. init ends with
 * setChecked(false), so every new view starts in the not-taken state.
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

/**
 * Description：日记用药提醒自定义view
 */
public class DiaryDrugView extends RelativeLayout {

    private ImageView mIconSun;
    private TextView mUsedSun;
    private boolean checked = false;

    public DiaryDrugView(Context context) {
        super(context);
        init(context);
    }

    public DiaryDrugView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    // 设置checkbox 状态
    public void setChecked(boolean checkout) {
        // The state is stored before the UI is updated, so getChecked always matches the last
        // call, whichever text is shown.
        checked = checkout;
        if (checkout) {
            mIconSun.setBackgroundResource(R.mipmap.diary_drug_on_icon);
            mUsedSun.setText("已用药");
        } else {
            mIconSun.setBackgroundResource(R.mipmap.diary_drug_off_icon);
            mUsedSun.setText("未用药");
        }
    }

    public boolean getChecked() {
        return checked;
    }

    private void init(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.diary_drug, null);
        mIconSun = (ImageView) rootView.findViewById(R.id.diary_drug_sun_iv);
        mUsedSun = (TextView) rootView.findViewById(R.id.diary_drug_sun_used_tv);
        addView(rootView);

        setChecked(false);
    }
}
