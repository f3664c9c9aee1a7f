/*
 * Forwards SeekBar touch and progress events plus a play click, with the same parameters as
 * Android's SeekBar change callbacks.
 */
package com.valderel.asthmanageraz.listener;

import android.widget.SeekBar;

public interface MediaControlListener {
    void onStartTrackingTouch(SeekBar seekBar);
    void onStopTrackingTouch(SeekBar seekBar);
    void seekProgressChanged(SeekBar seekBar ,int progress ,boolean fromUser);
    void playOnclick();
}
