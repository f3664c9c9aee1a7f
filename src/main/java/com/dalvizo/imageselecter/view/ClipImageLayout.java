/*
 * Shows a bitmap behind a square crop frame centered in the view, with pan by one or more fingers
 * and pinch zoom, while keeping the image covering the frame. onSizeChanged places the frame and
 * resetMatrix fits the image to it. Gesture handlers change mMatrix and then checkBounds pushes it
 * back. onDraw and clip both draw through that same matrix, so the clip matches what was framed.
 */
package com.dalvizo.imageselecter.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.RelativeLayout;

/**
 * 头像裁剪：图片可缩放、拖动，始终盖住中间的正方形裁剪框；clip() 返回框内部分
 */
public class ClipImageLayout extends RelativeLayout {
    /**
     * Zoom limit as a multiple of mMinScale, the cover scale, not of the bitmap's own size.
     */
    private static final float MAX_SCALE = 4f;

    private final Matrix mMatrix = new Matrix();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mShadePaint = new Paint();
    private final RectF mFrame = new RectF();
    private final int mHorizontalPadding;
    private ScaleGestureDetector mScaleDetector;
    private Bitmap mBitmap;
    private float mMinScale;
    private float mLastX, mLastY;

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        mHorizontalPadding = (int) (20 * density);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(Color.WHITE);
        mBorderPaint.setStrokeWidth(2 * density);
        mShadePaint.setColor(0x99000000);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float current = getScale();
                float scale = detector.getScaleFactor();
                // Clamps the step so the total scale stays between mMinScale and 4 times it; e.g.
                // at 3.5 times the minimum with a factor of 1.5, the step becomes 4/3.5, about
                // 1.14.
                if (current * scale < mMinScale) {
                    scale = mMinScale / current;
                } else if (current * scale > mMinScale * MAX_SCALE) {
                    scale = mMinScale * MAX_SCALE / current;
                }
                mMatrix.postScale(scale, scale, detector.getFocusX(), detector.getFocusY());
                checkBounds();
                invalidate();
                return true;
            }
        });
    }

    public void setZoomImageView(Bitmap bitmap) {
        mBitmap = bitmap;
        resetMatrix();
        invalidate();
    }

    /**
     * 裁剪图片：把框内部分画到新 Bitmap 上，只读取状态，可在子线程调用
     */
    public Bitmap clip() {
        // Needs the frame set by onSizeChanged; with no bitmap the result is a blank frame-sized
        // bitmap.
        Bitmap clipBitmap = Bitmap.createBitmap((int) mFrame.width(), (int) mFrame.height(), Bitmap.Config.ARGB_8888);
        if (mBitmap != null) {
            Matrix matrix = new Matrix(mMatrix);
            matrix.postTranslate(-mFrame.left, -mFrame.top);
            new Canvas(clipBitmap).drawBitmap(mBitmap, matrix, mPaint);
        }
        return clipBitmap;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The side is the shorter view side less 20 dp at each end, e.g. 1080x1920 at density 3
        // gives 960, centered both ways.
        float side = Math.min(w, h) - 2 * mHorizontalPadding;
        mFrame.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
        resetMatrix();
    }

    private void resetMatrix() {
        // Called from both setZoomImageView and onSizeChanged, so whichever comes last sets up the
        // matrix once both bitmap and frame exist.
        if (mBitmap == null || mFrame.isEmpty()) {
            return;
        }
        // The larger ratio makes the image cover the frame in both directions; e.g. a 960 frame
        // and a 1200x800 bitmap give max(0.8, 1.2) = 1.2, so 1440x960, centered on the frame.
        mMinScale = Math.max(mFrame.width() / mBitmap.getWidth(), mFrame.height() / mBitmap.getHeight());
        mMatrix.setScale(mMinScale, mMinScale);
        mMatrix.postTranslate(mFrame.centerX() - mBitmap.getWidth() * mMinScale / 2,
                mFrame.centerY() - mBitmap.getHeight() * mMinScale / 2);
    }

    private float getScale() {
        float[] values = new float[9];
        mMatrix.getValues(values);
        // Reading only the X scale suffices because the matrix only ever gets equal X and Y scales
        // plus translations.
        return values[Matrix.MSCALE_X];
    }

    // 拖动、缩放后把图片移回，保证盖住裁剪框
    private void checkBounds() {
        RectF rect = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        mMatrix.mapRect(rect);
        float dx = 0, dy = 0;
        // The scale never drops below mMinScale, so the image is at least frame-sized and at most
        // one edge per axis can be inside the frame; one shift per axis corrects it.
        if (rect.left > mFrame.left) {
            dx = mFrame.left - rect.left;
        } else if (rect.right < mFrame.right) {
            dx = mFrame.right - rect.right;
        }
        if (rect.top > mFrame.top) {
            dy = mFrame.top - rect.top;
        } else if (rect.bottom < mFrame.bottom) {
            dy = mFrame.bottom - rect.bottom;
        }
        mMatrix.postTranslate(dx, dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) {
            return super.onTouchEvent(event);
        }
        mScaleDetector.onTouchEvent(event);
        // 以仍按下的手指的中心点拖动
        int action = event.getActionMasked();
        // On ACTION_POINTER_UP the lifting finger is left out, so the centroid moves to the
        // remaining fingers and the last point is reset to it without a translation, avoiding a
        // jump.
        int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float x = 0, y = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skip) {
                x += event.getX(i);
                y += event.getY(i);
                count++;
            }
        }
        x /= count;
        y /= count;
        // Only moves translate; other actions just record the centroid. During a pinch the
        // centroid change also pans the image.
        if (action == MotionEvent.ACTION_MOVE) {
            mMatrix.postTranslate(x - mLastX, y - mLastY);
            checkBounds();
            invalidate();
        }
        mLastX = x;
        mLastY = y;
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, mMatrix, mPaint);
        }
        // Four rectangles shade everything around the frame without covering it, then the border
        // is stroked on top.
        canvas.drawRect(0, 0, getWidth(), mFrame.top, mShadePaint);
        canvas.drawRect(0, mFrame.bottom, getWidth(), getHeight(), mShadePaint);
        canvas.drawRect(0, mFrame.top, mFrame.left, mFrame.bottom, mShadePaint);
        canvas.drawRect(mFrame.right, mFrame.top, getWidth(), mFrame.bottom, mShadePaint);
        canvas.drawRect(mFrame, mBorderPaint);
    }
}
