/*
 * Video player that reports thumbnail and picture clicks to a tracking callback, then runs the
 * player's normal click handling.
 */
package com.valderel.asthmanageraz.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import dalvizo.mjcvideoplayer.JCBuriedPointStandard;
import dalvizo.mjcvideoplayer.JCVideoPlayer;

/**
 * 视频播放器，另外回调缩略图和画面的点击埋点
 */
public class MyJCVideoPlayer extends JCVideoPlayer {
    private JCBuriedPointStandard mJcBuriedPointStandard;

    public MyJCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setJcBuriedPointStandard(JCBuriedPointStandard jcBuriedPointStandard) {
        mJcBuriedPointStandard = jcBuriedPointStandard;
        // The same object also goes into the superclass field, so the parent player reports
        // through it as well.
        mJcBuriedPoint = jcBuriedPointStandard;
    }

    @Override
    public void onClick(View v) {
        if (mJcBuriedPointStandard != null) {
            // A thumbnail tap is reported only in the normal or error state; taps on the video
            // surface are split by full-screen mode.
            if (v == ivThumb && (mState == STATE_NORMAL || mState == STATE_ERROR)) {
                mJcBuriedPointStandard.onClickStartThumb(mUrl);
            } else if (v == surfaceView) {
                if (mIsFullScreen) {
                    mJcBuriedPointStandard.onClickBlankFullscreen(mUrl);
                } else {
                    mJcBuriedPointStandard.onClickBlank(mUrl);
                }
            }
        }
        // The superclass still handles every click, whether it was reported or not.
        super.onClick(v);
    }
}
