/*
 * Settings screen that switches push notifications through JPush, opens AboutActivity and shows
 * the signed-in account. The push choice is stored in shared preferences under
 * Common.EXTRA_PUSH_SWITCH_BTN. initData reads it before initView sets the switch, and each tap
 * writes back the switch's selected state as the on/off value.
 */
package com.valderel.asthmanageraz.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.valderel.asthmanageraz.Common;
import com.valderel.asthmanageraz.R;
import com.valderel.asthmanageraz.util.SPUtils;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout mSettingTitle, mChangePasswordBtn, mAboutBtn;
    private TextView mTitle, mAccountView;
    private ImageView mBackBtn, mPushSwitchBtn;
    /**
     * Saved push setting, used only to set the switch's first state in initView.
     */
    private boolean isSelected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_layout);
        initData();
        initView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.setting_push_switch_btn:
                // The switch's selected state means push is on. Each tap stops or resumes push to
                // match, then flips the switch.
                if (mPushSwitchBtn.isSelected()) {
                    JPushInterface.stopPush(this);
                    mPushSwitchBtn.setSelected(false);
                } else {
                    JPushInterface.resumePush(this);
                    mPushSwitchBtn.setSelected(true);
                }
                // Saved after the flip so the next launch shows the new state.
                SPUtils.put(this, Common.EXTRA_PUSH_SWITCH_BTN, mPushSwitchBtn.isSelected());
                break;
            case R.id.setting_about_relative:
                Intent about = new Intent(this, AboutActivity.class);
                startActivity(about);
                break;
        }
    }

    private void initData() {
        // Defaults to true, so push counts as on when nothing has been saved yet.
        isSelected = (boolean) SPUtils.get(this, Common.EXTRA_PUSH_SWITCH_BTN, true);
    }

    private void initView() {
        mSettingTitle = (RelativeLayout) findViewById(R.id.setting_title);
        mTitle = (TextView) mSettingTitle.findViewById(R.id.title_textView);
        mTitle.setText(R.string.setting_title_text);
        mBackBtn = (ImageView) mSettingTitle.findViewById(R.id.title_back);
        mBackBtn.setOnClickListener(this);
        mPushSwitchBtn = (ImageView) findViewById(R.id.setting_push_switch_btn);
        mPushSwitchBtn.setOnClickListener(this);
        mAboutBtn = (RelativeLayout) findViewById(R.id.setting_about_relative);
        mAboutBtn.setOnClickListener(this);

        mAboutBtn.setOnClickListener(this);
        if (isSelected) {
            mPushSwitchBtn.setSelected(true);
        } else {
            mPushSwitchBtn.setSelected(false);
        }

        mAccountView = (TextView) findViewById(R.id.setting_account_textView);
        // With no user or an empty account, the label keeps its layout text.
        if (userInfoDbModel != null && !TextUtils.isEmpty(userInfoDbModel.getAccount())) {
            mAccountView.setText(userInfoDbModel.getAccount());
        }
    }

}
