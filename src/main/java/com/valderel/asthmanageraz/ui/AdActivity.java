/*
 * Splash ad screen: it loads the image from the adPicUrl extra, and then either the delayed
 * runnable or the skip button calls skipNext, which opens the next screen and finishes. The
 * pending runnable is removed on skip and on destroy, so the next screen is not opened twice or
 * after this activity is gone.
 */
package com.valderel.asthmanageraz.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.valderel.asthmanageraz.R;
import com.valderel.asthmanageraz.dbmodel.GuideModel;

import org.litepal.crud.DataSupport;

/**
 * 启动广告页：显示广告图片3秒（可跳过），然后和 WelcomeActivity 一样进入引导页或主页
 */
public class AdActivity extends BaseActivity implements View.OnClickListener {
    private static final long AD_SHOW_TIME = 3000;

    private Handler mHandler = new Handler();
    private Runnable mSkipRunnable = new Runnable() {
        @Override
        public void run() {
            skipNext();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_layout);
        ImageView adImage = (ImageView) findViewById(R.id.ad_image);
        Picasso.with(this).load(getIntent().getStringExtra("adPicUrl")).into(adImage);
        findViewById(R.id.ad_skip_btn).setOnClickListener(this);
        // Starts the 3000 ms countdown; if the user does nothing, skipNext runs on the main thread
        // when it expires.
        mHandler.postDelayed(mSkipRunnable, AD_SHOW_TIME);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacks(mSkipRunnable);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ad_skip_btn:
                // Cancels the timer first so the delayed run does not open a second screen.
                mHandler.removeCallbacks(mSkipRunnable);
                skipNext();
                break;
            default:
                break;
        }
    }

    /**
     * 没有 GuideModel 记录说明引导页还没看过，先进引导页
     */
    private void skipNext() {
        // Example: on first launch there is no row, findFirst returns null and the guide opens.
        if (DataSupport.findFirst(GuideModel.class) == null) {
            skipActivity(WelcomeGuideActivity.class);
        } else {
            skipActivity(MainActivity.class);
        }
        finish();
    }
}
