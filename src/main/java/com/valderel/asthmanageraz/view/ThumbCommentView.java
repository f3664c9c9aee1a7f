/*
 * Builds its children in code, side by side and centred: an icon, a count text and a small red dot
 * that starts hidden. Each setter updates one part only.
 */
package com.valderel.asthmanageraz.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 点赞/分享/评论按钮：图标 + 数字，另有一个消息小红点
 */
public class ThumbCommentView extends LinearLayout {
    private ImageView mIconView;
    private TextView mTextView;
    private View mMsgView;

    public ThumbCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Density truncated to an int, as in the other views of this package.
        int dp = (int) getResources().getDisplayMetrics().density;
        mIconView = new ImageView(context);
        addView(mIconView);
        mTextView = new TextView(context);
        mTextView.setTextSize(12);
        mTextView.setTextColor(0xFF999999);
        mTextView.setPadding(4 * dp, 0, 0, 0);
        addView(mTextView);
        mMsgView = new View(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(0xFFFF3B30);
        mMsgView.setBackground(dot);
        // A 6dp dot aligned to the top of the row, so it sits above the text line as a badge.
        LayoutParams lp = new LayoutParams(6 * dp, 6 * dp);
        lp.gravity = Gravity.TOP;
        mMsgView.setLayoutParams(lp);
        mMsgView.setVisibility(GONE);
        addView(mMsgView);
    }

    public void setTcResource(int resId) {
        mIconView.setImageResource(resId);
    }

    /**
     * 空字符串时只显示图标
     */
    public void setTcText(String text) {
        mTextView.setText(text);
        // A null or empty text hides the view, leaving only the icon.
        mTextView.setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
    }

    public void showMsgView(boolean show) {
        mMsgView.setVisibility(show ? VISIBLE : GONE);
    }
}
