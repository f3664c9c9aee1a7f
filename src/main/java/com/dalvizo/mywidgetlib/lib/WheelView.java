/*
 * Draws adapter items around a fixed center row, moved by dragging, flinging and snapping.
 * Position is a pixel offset, mScrollY, from which clampCurrent derives mCurrentItem. Touches
 * change it directly, while fling and snap animations run on a Scroller that computeScroll reads
 * each frame. When cyclic the offset is unbounded and indexes wrap; otherwise it is held between
 * the first and last item. The listener fires only once scrolling settles on an item.
 */
package com.dalvizo.mywidgetlib.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.dalvizo.mywidgetlib.adapter.WheelAdapter;
import com.dalvizo.mywidgetlib.listener.OnItemSelectedListener;

import java.util.Locale;

/**
 * desc   : 竖直滚轮选择器，拖动/快速滑动后停在某一项上，getCurrentItem为选中线上的下标
 */
public class WheelView extends View {
    private static final int VISIBLE_ITEMS = 7;

    private WheelAdapter mAdapter;
    private OnItemSelectedListener mOnItemSelectedListener;
    private boolean mCyclic = true;
    private boolean mItemAddZero = true;
    private int mCurrentItem;
    // 滚动距离，mScrollY = 下标 * 行高时正好停在该项上
    private float mScrollY;
    /**
     * Row height, 2.2 times the 18 sp text size; e.g. 54 px text at density 3 gives 118.8 px.
     */
    private float mItemHeight;
    private float mLastY;
    /**
     * These flags tell computeScroll which animation the Scroller runs, so it knows whether to
     * snap or report when it stops.
     */
    private boolean mFling;
    private boolean mSnapping;
    private Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private int mMinFlingVelocity;
    private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mLinePaint = new Paint();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mMinFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                getResources().getDisplayMetrics()));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mItemHeight = mTextPaint.getTextSize() * 2.2f;
        mLinePaint.setColor(0xFFDDDDDD);
    }

    /**
     * 可在setAdapter之前调用，设置adapter后保留该下标
     */
    public void setCurrentItem(int currentItem) {
        // Stops any animation without calling the listener; out-of-range indexes wrap when cyclic
        // (12 of 10 items shows 2) and clamp otherwise (12 becomes 9, -1 becomes 0).
        mScroller.forceFinished(true);
        mFling = mSnapping = false;
        mCurrentItem = currentItem;
        mScrollY = currentItem * mItemHeight;
        clampCurrent();
        invalidate();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setAdapter(WheelAdapter adapter) {
        mAdapter = adapter;
        setCurrentItem(mCurrentItem);
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        setCurrentItem(mCurrentItem);
    }

    /**
     * 整数项是否补零显示（5显示为05）
     */
    public void setItemAddZero(boolean addZero) {
        mItemAddZero = addZero;
        invalidate();
    }

    /**
     * 滚动停止后回调选中的下标
     */
    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    private int getItemsCount() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    private void clampCurrent() {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        // Non-cyclic offsets are held between 0 and count-1 rows. The index is the nearest row,
        // wrapped: row height 100, offset -130 and 10 items give round(-1.3) = -1, then 9.
        if (!mCyclic && mScrollY < 0) {
            mScrollY = 0;
        } else if (!mCyclic && mScrollY > (count - 1) * mItemHeight) {
            mScrollY = (count - 1) * mItemHeight;
        }
        mCurrentItem = floorMod(Math.round(mScrollY / mItemHeight), count);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getItemsCount() == 0) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                mFling = mSnapping = false;
                mLastY = event.getY();
                // Keeps a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging up lowers y and raises the offset, bringing later items to the center.
                mScrollY += mLastY - event.getY();
                mLastY = event.getY();
                clampCurrent();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVelocityTracker.computeCurrentVelocity(1000);
                float velocity = mVelocityTracker.getYVelocity();
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                // The velocity is negated because content scrolls opposite to the finger. Cyclic
                // bounds of plus or minus Integer.MAX_VALUE/2 leave the fling in effect unbounded;
                // otherwise it ends between the first and last row.
                if (Math.abs(velocity) > mMinFlingVelocity) {
                    int max = mCyclic ? Integer.MAX_VALUE / 2 : (int) ((getItemsCount() - 1) * mItemHeight);
                    int min = mCyclic ? -max : 0;
                    mScroller.fling(0, (int) mScrollY, 0, (int) -velocity, 0, 0, min, max);
                    mFling = true;
                    invalidate();
                } else {
                    snap();
                }
                break;
        }
        return true;
    }

    /**
     * 滚到最近的一项上对齐
     */
    private void snap() {
        // Targets the nearest whole row; if already aligned, the selection is reported at once
        // without an animation.
        float target = Math.round(mScrollY / mItemHeight) * mItemHeight;
        int dy = Math.round(target - mScrollY);
        if (dy != 0) {
            mScroller.startScroll(0, Math.round(mScrollY), 0, dy);
            mSnapping = true;
            invalidate();
        } else {
            mScrollY = target;
            onScrollFinished();
        }
    }

    private void onScrollFinished() {
        clampCurrent();
        invalidate();
        if (mOnItemSelectedListener != null) {
            mOnItemSelectedListener.onItemSelected(mCurrentItem);
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            mScrollY = mScroller.getCurrY();
            clampCurrent();
            invalidate();
        } else if (mFling) {
            mFling = false;
            snap();
        } else if (mSnapping) {
            mSnapping = false;
            // The Scroller works in whole pixels, so the offset is set to the exact row multiple
            // before reporting.
            mScrollY = Math.round(mScrollY / mItemHeight) * mItemHeight;
            onScrollFinished();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 7 rows of height, e.g. about 831 px with 118.8 px rows, within what the
        // parent's spec allows.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (mItemHeight * VISIBLE_ITEMS), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float half = mItemHeight / 2;
        canvas.drawLine(0, centerY - half, getWidth(), centerY - half, mLinePaint);
        canvas.drawLine(0, centerY + half, getWidth(), centerY + half, mLinePaint);
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        // base is the row at or above the scroll point and offset how far past it, in [0, row
        // height); e.g. row height 100 and scroll 230 give base 2, offset 30, so index 2 draws at
        // center minus 30, dark inside the lines, and index 3 at center plus 70.
        int base = (int) Math.floor(mScrollY / mItemHeight);
        float offset = mScrollY - base * mItemHeight;
        // Enough rows each side to fill half the view height plus one partly visible row.
        int range = (int) (centerY / mItemHeight) + 1;
        // Subtracting half of ascent plus descent moves the baseline so the text is vertically
        // centered on y.
        float textOffset = (mTextPaint.descent() + mTextPaint.ascent()) / 2;
        for (int i = -range; i <= range; i++) {
            int index = base + i;
            if (!mCyclic && (index < 0 || index >= count)) {
                continue;
            }
            float y = centerY + i * mItemHeight - offset;
            // 选中线内的项深色，其它浅色
            mTextPaint.setColor(Math.abs(y - centerY) < half ? 0xFF333333 : 0xFFAAAAAA);
            canvas.drawText(getContentText(mAdapter.getItem(floorMod(index, count))),
                    getWidth() / 2f, y - textOffset, mTextPaint);
        }
    }

    private static int floorMod(int index, int count) {
        // Keeps negative indexes in range: -1 with 10 items gives 9.
        return ((index % count) + count) % count;
    }

    private String getContentText(Object item) {
        if (item instanceof Integer && mItemAddZero) {
            // Locale.US keeps ASCII digits; 5 becomes 05 and 123 stays 123.
            return String.format(Locale.US, "%02d", (Integer) item);
        }
        return String.valueOf(item);
    }
}
