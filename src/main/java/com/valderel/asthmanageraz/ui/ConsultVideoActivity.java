/*
 * Plays one consultation video: the static launcher puts the video and thumbnail URLs into the
 * intent, initData reads them back, and initView sets up MyJCVideoPlayer and taps its start icon.
 * An OrientationEventListener is created in initData, enabled in onResume and disabled in onPause.
 * It switches the player to full screen when the device turns to landscape after playback has
 * started, and start callbacks in jcBuriedPointStandard set that started flag. Back key and back
 * button both finish with the same exit animation.
 */
package com.valderel.asthmanageraz.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.ImageView;

import com.valderel.asthmanageraz.R;
import com.valderel.asthmanageraz.view.MyJCVideoPlayer;
import com.squareup.picasso.Picasso;

import dalvizo.mjcvideoplayer.JCBuriedPointStandard;
import dalvizo.mjcvideoplayer.JCVideoPlayer;

/**
 * 视频播放模块
 */
public class ConsultVideoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Defaults are replaced by intent extras, which may be null; TextUtils.isEmpty in initView
     * covers null as well as "".
     */
    private String mVideoUrl = "";
    private String mVideoPic = "";
    /**
     * Last seen landscape state, so full screen is requested only on a portrait-to-landscape
     * change, not on every sensor event.
     */
    private boolean mIsLand = false;
    /**
     * Set true by the start callbacks; gates the landscape full-screen switch.
     */
    private boolean mIsStartVideo = false;
    private MyJCVideoPlayer myJCVideoPlayer;
    private ImageView mBackBtn;
    private OrientationEventListener mOrientationEventListener;
    /**
     * Used only to delay the toFullScreen call.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Extra keys here must match those read in initData.
     */
    public static void startConsultVideoActivity(Context context, String videoUrl, String videoPic) {
        Intent intentPlay = new Intent(context, ConsultVideoActivity.class);
        intentPlay.putExtra("videoUrl", videoUrl);
        intentPlay.putExtra("videoPic", videoPic);
        context.startActivity(intentPlay);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.consult_video_play);
        // initData runs first so the URLs and the orientation listener exist before initView and
        // onResume use them.
        initData();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mOrientationEventListener != null) {
            mOrientationEventListener.enable();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mOrientationEventListener != null) {
            mOrientationEventListener.disable();
        }
        // Releases every video player when the screen leaves the foreground.
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        mBackBtn = (ImageView) findViewById(R.id.consult_video_back);
        mBackBtn.setOnClickListener(this);
        myJCVideoPlayer = (MyJCVideoPlayer) findViewById(R.id.consult_video_player);
        if (!TextUtils.isEmpty(mVideoUrl)) {
            myJCVideoPlayer.setUp(mVideoUrl, "");
        }
        if (!TextUtils.isEmpty(mVideoPic)) {
            Picasso.with(this).load(mVideoPic).into(myJCVideoPlayer.ivThumb);
        }
        // The player's own back icon is hidden; mBackBtn handles leaving instead.
        myJCVideoPlayer.ivBack.setVisibility(View.GONE);
        // The callback is attached before the simulated start tap below, so any callback that tap
        // triggers reaches it.
        myJCVideoPlayer.setJcBuriedPointStandard(jcBuriedPointStandard);
        // Starts playback without waiting for a user tap.
        myJCVideoPlayer.ivStart.performClick();
    }

    private void initData() {
        mVideoUrl = getIntent().getStringExtra("videoUrl");
        mVideoPic = getIntent().getStringExtra("videoPic");

        startOrientation();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press acts; held-key repeats fall through to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            finish();
            overridePendingTransition(R.anim.alpha_anim, R.anim.slide_out_bottom);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.consult_video_back:
                finish();
                overridePendingTransition(R.anim.alpha_anim, R.anim.slide_out_bottom);
                break;
            default:
                break;
        }
    }

    /**
     * 屏幕方向监听，横屏且已开始播放时切换全屏
     */
    private void startOrientation() {
        mOrientationEventListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int orientation) {
                // Device lying flat reports unknown and is ignored.
                if (orientation == ORIENTATION_UNKNOWN) {
                    return;
                }
                int tmpOrientation = 0;
                // Readings snap to the nearest quarter turn only within 10 degrees. For example,
                // 85 gives 90, 355 gives 0, and 45 returns with no state change.
                if ((orientation > 350 || orientation < 10)) {
                    tmpOrientation = 0;
                } else if (orientation > 80 && orientation < 100) {
                    tmpOrientation = 90;
                } else if (orientation > 170 && orientation < 190) {
                    tmpOrientation = 180;
                } else if (orientation > 260 && orientation < 280) {
                    tmpOrientation = 270;
                } else {
                    return;
                }

                // Turning back to portrait only clears the flag and does not leave full screen
                // here.
                if (tmpOrientation == 0 || tmpOrientation == 180) {
                    if (mIsLand) {
                        mIsLand = false;
                    }
                } else if (tmpOrientation == 90 || tmpOrientation == 270) {
                    if (!mIsLand) {
                        mIsLand = true;
                        if (mIsStartVideo) {
                            // The switch is posted 100 ms later through mHandler rather than made
                            // inside the sensor callback.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    myJCVideoPlayer.toFullScreen();
                                }
                            }, 100);
                        }
                    }
                }
            }
        };
    }

    /**
     * Only the two start callbacks do anything; they mark playback as started for the orientation
     * listener.
     */
    private JCBuriedPointStandard jcBuriedPointStandard = new JCBuriedPointStandard() {
        @Override
        public void onClickStartThumb(String url, Object... objects) {
            mIsStartVideo = true;
        }

        @Override
        public void onClickBlank(String url, Object... objects) {

        }

        @Override
        public void onClickBlankFullscreen(String url, Object... objects) {

        }

        @Override
        public void onClickStartIcon(String url, Object... objects) {
            mIsStartVideo = true;
        }

        @Override
        public void onClickStartError(String url, Object... objects) {

        }

        @Override
        public void onClickStop(String url, Object... objects) {

        }

        @Override
        public void onClickStopFullscreen(String url, Object... objects) {

        }

        @Override
        public void onClickResume(String url, Object... objects) {

        }

        @Override
        public void onClickResumeFullscreen(String url, Object... objects) {

        }

        @Override
        public void onClickSeekbar(String url, Object... objects) {

        }

        @Override
        public void onClickSeekbarFullscreen(String url, Object... objects) {

        }

        @Override
        public void onAutoComplete(String url, Object... objects) {

        }

        @Override
        public void onEnterFullscreen(String url, Object... objects) {

        }

        @Override
        public void onQuitFullscreen(String url, Object... objects) {

        }

        @Override
        public void onTouchScreenSeekVolume(String url, Object... objects) {

        }

        @Override
        public void onTouchScreenSeekPosition(String url, Object... objects) {

        }

        @Override
        public void onAutoCompleteFullscreen(String url, Object... objects) {

        }
    };
}
