/*
 * Maps a gravity to a slide-in or slide-out animation resource; only bottom gravity has one, and
 * any other gravity yields -1.
 */
package com.dalvizo.mywidgetlib.util;

import android.view.Gravity;

import com.dalvizo.mywidgetlib.R;

public class PickerViewAnimateUtil {
    private static final int INVALID=-1;
    public static int getAnimationResource(int gravity, boolean animIn) {
        switch (gravity) {
            case Gravity.BOTTOM:
                return animIn ? R.anim.slide_in_bottom : R.anim.slide_out_bottom;
            default:
                return INVALID;
        }
    }
}
