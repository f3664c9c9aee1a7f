/*
 * Image-only checked marker: holds a checked flag and two drawable ids and shows the one matching
 * the flag; clicks are not handled here.
 */
package com.valderel.asthmanageraz.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ACT问题答案前的单选标记：选中显示selectedRes，否则显示normalRes（点击由整行处理）
 */
public class SelectButton extends ImageView {
    private int mSelectedRes;
    private int mNormalRes;
    private boolean mChecked;

    public SelectButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setResource(int selectedRes, int normalRes) {
        mSelectedRes = selectedRes;
        mNormalRes = normalRes;
        // Reapplies the current state so a resource change shows at once.
        setChecked(mChecked);
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
        int res = checked ? mSelectedRes : mNormalRes;
        // Id 0 means that image is not set, so the current image is left unchanged.
        if (res != 0) {
            setImageResource(res);
        }
    }
}
