/*
 * Draws one vertical dashed line down the left edge of the view, in light grey with a stroke 1.2
 * dp wide converted to pixels. Both constructors build the paint and path once through initData,
 * and onDraw traces the path from the top to the current height on each draw.
 */
package com.valderel.asthmanageraz.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import com.valderel.asthmanageraz.util.ScreenTools;

/**
 * Description：自定义虚线
 */
public class DashedLineView extends View {

    public DashedLineView(Context context) {
        super(context);
        initData(context);
    }

    public DashedLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData(context);
    }

    private Paint paint;
    private Path path;

    private void initData(Context context) {
        float width = ScreenTools.instance(context).dip2px(1.2f);
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFFDCDCDC);
        paint.setStrokeWidth(width);

        path = new Path();
        // Intervals alternate on and off lengths in pixels: a 0 on, 3 off, 3 on, 3 off pattern,
        // with the start shifted 3 pixels into that pattern.
        PathEffect effects = new DashPathEffect(new float[]{0, 3, 3, 3}, 3);
        paint.setPathEffect(effects);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Traces x = 0 from the top down to the measured height, so the line spans the whole
        // height of the view.
        path.moveTo(0, 0);
        path.lineTo(0, getHeight());
        canvas.drawPath(path, paint);
    }
}
