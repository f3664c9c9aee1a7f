/*
 * Voice-message row that toggles playback of its url on click. Two static fields hold the single
 * shared MediaPlayer and the view that owns it, so starting one row stops whichever row was
 * playing. releaseAllAudios resets both fields and the owner's icon. Playback is asynchronous:
 * onClick prepares with prepareAsync, starts in the prepared callback and releases everything on
 * completion.
 */
package com.valderel.asthmanageraz.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 语音消息控件：显示时长，点击播放/停止url。同一时间只播放一条，所有实例共用一个MediaPlayer
 */
public class AudioPlayView extends LinearLayout implements View.OnClickListener {
    /**
     * Null whenever nothing is playing or preparing.
     */
    private static MediaPlayer sPlayer;
    private static AudioPlayView sPlayingView;

    private ImageView mIconView;
    private TextView mLengthView;
    private String mUrl;

    public AudioPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mIconView = new ImageView(context);
        mIconView.setImageResource(android.R.drawable.ic_media_play);
        addView(mIconView);
        mLengthView = new TextView(context);
        mLengthView.setTextColor(0xFF666666);
        addView(mLengthView);
        setOnClickListener(this);
    }

    /**
     * 停止并释放正在播放的语音（页面进入后台/销毁时调用）
     */
    public static void releaseAllAudios() {
        if (sPlayer != null) {
            sPlayer.release();
            sPlayer = null;
        }
        if (sPlayingView != null) {
            sPlayingView.mIconView.setImageResource(android.R.drawable.ic_media_play);
            sPlayingView = null;
        }
    }

    /**
     * @param length 时长（秒）
     */
    public void setAudioResources(String url, int length) {
        // 复用的行换了语音时停止旧的播放
        if (sPlayingView == this && !TextUtils.equals(url, mUrl)) {
            releaseAllAudios();
        }
        mUrl = url;
        // Example: length 12 shows 12".
        mLengthView.setText(length + "\"");
    }

    @Override
    public void onClick(View v) {
        // Captured before releasing, because releaseAllAudios clears sPlayingView; a second click
        // on the playing row then only stops it.
        boolean playingThis = sPlayingView == this;
        releaseAllAudios();
        // A toggle-off or a row with no url ends here, leaving nothing playing.
        if (playingThis || TextUtils.isEmpty(mUrl)) {
            return;
        }
        try {
            sPlayer = new MediaPlayer();
            sPlayer.setDataSource(mUrl);
            sPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            sPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    releaseAllAudios();
                }
            });
            sPlayer.prepareAsync();
            // Set only after prepareAsync returns without throwing, so a failed setDataSource
            // never marks this view as playing.
            sPlayingView = this;
            mIconView.setImageResource(android.R.drawable.ic_media_pause);
        } catch (Exception e) {
            e.printStackTrace();
            // Clears the half-built player and any owner so the next click starts from a clean
            // state.
            releaseAllAudios();
        }
    }
}
