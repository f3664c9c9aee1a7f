/*
 * A RelativeLayout that inflates a media control bar with a play button, a seek bar and a time
 * label, and passes user input to one MediaControlListener. Callers push state in through
 * setProgress, setLiveTime and setPlayRes, while taps and drags go out through the listener.
 * setOnMediaControlListener must be called before the user touches the controls, because the click
 * and seek callbacks call mListener without a null check.
 */
package com.valderel.asthmanageraz.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valderel.asthmanageraz.R;
import com.valderel.asthmanageraz.listener.MediaControlListener;

/**
 * 自定义view 的的媒体播放控制器
 */
public class MyMediaController extends RelativeLayout {
    /**
     * Progress scale for the seek bar, applied in init; for example, halfway through playback is
     * 500.
     */
    private final int MAX_PROGRESS = 1000;
    private Context mContext;
    private ImageView mPlayBtn;
    private MySeekBar mSeekBar;
    private TextView mTimeView;
    private MediaControlListener mListener;

    public MyMediaController(Context context) {
        super(context);
        mContext = context;
        init(context);
    }

    public MyMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(context);
    }

    /**
     * 设置是否可以使用seek 控件
     * @param isSeek
     */
    public void setIsSeek(boolean isSeek) {
        mSeekBar.setIsSeek(isSeek);
    }

    /**
     * 更新进度
     * @param progress
     */
    public void setProgress(int progress) {
        // The value is read on the 0 to MAX_PROGRESS scale set in init, so callers convert
        // playback position to thousandths first.
        mSeekBar.setProgress(progress);
    }

    /**
     * 设置播放的 时间
     * @param livingTime
     */
    public void setLiveTime(String livingTime) {
        // The total part is always shown as 00:00; for example, "01:23" displays as "01:23/00:00".
        mTimeView.setText(livingTime + "/00:00");
    }

    /**
     * 设置播放的 时间
     * @param playTime
     *          播放的时间
     * @param allTime
     */
    public void setLiveTime(String playTime, String allTime) {
        // For example, "01:23" and "04:56" display as "01:23/04:56".
        mTimeView.setText(playTime + "/" + allTime);
    }

    /**
     * 设置该播放正常 播放或者暂停的 资源
     * @param resId
     */
    public void setPlayRes(int resId) {
        mPlayBtn.setImageResource(resId);
    }

    // 设置进度 拖动监听
    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // setProgress also triggers onProgressChanged with fromUser false, so this check keeps
            // programmatic updates from being sent back to the listener.
            if (fromUser) {
                mListener.seekProgressChanged(seekBar, progress, fromUser);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            mListener.onStartTrackingTouch(seekBar);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            mListener.onStopTrackingTouch(seekBar);
        }
    };

    /**
     * 设置 播放的控制接口
     * @param listener
     */
    public void setOnMediaControlListener(MediaControlListener listener) {
        mListener = listener;
    }

    // 初始化 部分的控件
    private void init(Context context) {
        // The layout is inflated with a null parent, so its root layout_* attributes are ignored
        // and addView gives it default layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.media_controll_view,null);
        mPlayBtn = (ImageView) view.findViewById(R.id.media_control_play_btn);
        mPlayBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click only notifies the listener; the icon changes only when the caller
                // calls setPlayRes.
                mListener.playOnclick();
            }
        });
        mSeekBar = (MySeekBar) view.findViewById(R.id.media_control_progress);
        mSeekBar.setOnSeekBarChangeListener(mSeekListener);
        mSeekBar.setMax(MAX_PROGRESS);
        mTimeView = (TextView) view.findViewById(R.id.media_control_time);
        addView(view);
    }
}
