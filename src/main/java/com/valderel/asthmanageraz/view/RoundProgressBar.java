/*
 * Ring progress indicator: setProgress clamps the value to 0..100 and redraws, and onDraw paints a
 * full grey ring with a blue arc over it whose sweep is proportional to progress.
 */
package com.valderel.asthmanageraz.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条（0..100），等待支付结果时使用
 */
public class RoundProgressBar extends View {
    private static final int MAX = 100;
    private int mProgress;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mOval = new RectF();

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public void setProgress(int progress) {
        // Example: -5 becomes 0 and 130 becomes 100.
        mProgress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = mPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        // Largest square centred in the view, inset by half the stroke so the ring's outer edge is
        // not clipped.
        mOval.set((getWidth() - size) / 2 + half, (getHeight() - size) / 2 + half,
                (getWidth() + size) / 2 - half, (getHeight() + size) / 2 - half);
        // 底环
        mPaint.setColor(0xFFE5E5E5);
        canvas.drawArc(mOval, 0, 360, false, mPaint);
        // 进度弧，从顶部顺时针
        mPaint.setColor(0xFF3BB4F2);
        // Sweep is 360 * progress / 100, e.g. 25 gives 90 degrees, a quarter ring from 12 o'clock.
        canvas.drawArc(mOval, -90, 360f * mProgress / MAX, false, mPaint);
    }
}
