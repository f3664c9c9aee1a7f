/*
 * Wraps a CountDownTimer that relabels a button with the seconds left. start disables the button.
 * onFinish restores the default text and then calls the listener.
 */
package com.valderel.asthmanageraz.util;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 按钮倒计时：倒计时期间按钮不可点并显示剩余秒数，结束后恢复文字并回调 finish()
 * （按钮是否重新可点由 OnFinishListener 决定）
 */
public class CountDownButtonHelper {
    private Button mButton;
    private String mDefaultText;
    private CountDownTimer mTimer;
    private OnFinishListener mListener;

    public interface OnFinishListener {
        void finish();
    }

    /**
     * @param max      倒计时总秒数
     * @param interval 间隔秒数
     */
    public CountDownButtonHelper(Button button, String defaultText, int max, int interval) {
        mButton = button;
        mDefaultText = defaultText;
        // Seconds are converted to milliseconds here, so max 60 and interval 1 give a 60000 ms
        // timer that ticks every 1000 ms.
        mTimer = new CountDownTimer(max * 1000L, interval * 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up to whole seconds, so 59001 ms shows "60s" and 59000 ms shows "59s",
                // and a partial second still counts.
                mButton.setText((millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                mButton.setText(mDefaultText);
                if (mListener != null) {
                    mListener.finish();
                }
            }
        };
    }

    public void setOnFinishListener(OnFinishListener listener) {
        mListener = listener;
    }

    public void start() {
        mButton.setEnabled(false);
        mTimer.start();
    }
}
