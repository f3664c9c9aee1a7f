/*
 * Horizontal month wheel drawn by hand. mScrollPos is the single scroll state: index i sits in the
 * centre when mScrollPos equals i times the item width. Dragging moves it directly, a fast release
 * hands it to a Scroller fling, and the end of a fling or a slow release starts a snap to the
 * nearest index; computeScroll steps whichever animation runs and, when the snap ends, reports the
 * final index through onWheelItemSelected. onWheelItemChanged fires each time the centred index
 * changes on the way, and positions stay inside the selectable range.
 */
package com.valderel.asthmanageraz.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.valderel.asthmanageraz.params.RecordMonthParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 报告页横向月份滚轮：只能停在[minSelectableIndex, maxSelectableIndex]内的月份上，
 * 滚动停止（或点击某月）后回调onWheelItemSelected
 */
public class ReportWheelRecordView extends View {
    private List<RecordMonthParams> mItems = new ArrayList<>();
    private OnWheelItemSelectedListener mListener;
    private int mMinSelectableIndex = 0;
    /**
     * A value below 0 means the range runs to the last item.
     */
    private int mMaxSelectableIndex = -1;
    private boolean mNoScroll;
    /**
     * Kept inside the selectable range by clamp.
     */
    private int mSelectedIndex;
    // 滚动距离，mScrollPos = 下标 * 项宽时该项在正中
    private float mScrollPos;
    private float mItemWidth;
    private float mDownX, mLastX;
    private boolean mDragging;
    /**
     * mFling and mSnapping tell computeScroll which Scroller animation is running, so it knows
     * what follows: a fling is followed by a snap, a snap by the selected callback.
     */
    private boolean mFling;
    private boolean mSnapping;
    private Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private int mTouchSlop;
    private int mMinFlingVelocity;
    private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ReportWheelRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // 56dp of width per month.
        mItemWidth = 56 * density;
        mScroller = new Scroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mTouchSlop = vc.getScaledTouchSlop();
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity();
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mIndicatorPaint.setColor(0xFF3BB4F2);
        mIndicatorPaint.setStrokeWidth(2 * density);
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener listener) {
        mListener = listener;
    }

    public void setItems(List<RecordMonthParams> items) {
        mItems = items == null ? new ArrayList<RecordMonthParams>() : items;
        // Reapplies the current selection so it is clamped to the new list, e.g. index 11 with a
        // new 6-item list and no max becomes 5.
        selectIndex(mSelectedIndex);
    }

    public List<RecordMonthParams> getItems() {
        return mItems;
    }

    public void setMinSelectableIndex(int minSelectableIndex) {
        mMinSelectableIndex = minSelectableIndex;
    }

    public void setMaxSelectableIndex(int maxSelectableIndex) {
        mMaxSelectableIndex = maxSelectableIndex;
    }

    /**
     * true时不能拖动
     */
    public void setNoScroll(boolean noScroll) {
        mNoScroll = noScroll;
    }

    /**
     * 滚到index（限制在可选范围内），不回调listener
     */
    public void selectIndex(int index) {
        // Stops any running animation first, so computeScroll cannot later move the position or
        // fire onWheelItemSelected.
        mScroller.forceFinished(true);
        mFling = mSnapping = false;
        mSelectedIndex = clamp(index);
        mScrollPos = mSelectedIndex * mItemWidth;
        invalidate();
    }

    private int minIndex() {
        return Math.max(0, mMinSelectableIndex);
    }

    private int maxIndex() {
        int last = mItems.size() - 1;
        // Example with 12 items: max -1 gives 11, max 8 gives 8, max 20 gives 11.
        return mMaxSelectableIndex < 0 ? last : Math.min(mMaxSelectableIndex, last);
    }

    private int clamp(int index) {
        // When the range is empty, for instance no items making maxIndex -1, the result is
        // minIndex.
        return Math.max(minIndex(), Math.min(maxIndex(), index));
    }

    /**
     * 按滚动位置更新正中的月份，变化时回调onWheelItemChanged
     */
    private void updateScroll(float pos) {
        // Clamping the position first makes a drag past either end stop at the first or last
        // selectable month.
        mScrollPos = Math.max(minIndex() * mItemWidth, Math.min(maxIndex() * mItemWidth, pos));
        // Example: item width 168 px and position 260 give 260/168 ≈ 1.55, so index 2 is centred.
        int index = clamp(Math.round(mScrollPos / mItemWidth));
        if (index != mSelectedIndex) {
            mSelectedIndex = index;
            if (mListener != null) {
                mListener.onWheelItemChanged(this, index);
            }
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are refused when scrolling is off, the list is empty or the selectable range is
        // empty.
        if (mNoScroll || mItems.isEmpty() || minIndex() > maxIndex()) {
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
                mDragging = false;
                mDownX = mLastX = event.getX();
                // Keeps the parent from intercepting the moves that follow, so horizontal drags
                // reach this view.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag starts only once the finger passes touch slop, so small jitter still
                // counts as a tap; onWheelPerpareScroll fires once per drag.
                if (!mDragging && Math.abs(event.getX() - mDownX) > mTouchSlop) {
                    mDragging = true;
                    if (mListener != null) {
                        mListener.onWheelPerpareScroll();
                    }
                }
                if (mDragging) {
                    // A finger moving left lowers x and raises the position, bringing later months
                    // to the centre.
                    updateScroll(mScrollPos + mLastX - event.getX());
                }
                mLastX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity in pixels per second; the tracker is recycled on every up or cancel and
                // obtained again on the next event.
                mVelocityTracker.computeCurrentVelocity(1000);
                float velocity = mVelocityTracker.getXVelocity();
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                if (mDragging && Math.abs(velocity) > mMinFlingVelocity) {
                    // Velocity is negated because the position grows as the finger moves left; the
                    // fling bounds are the selectable range in pixels.
                    mScroller.fling(Math.round(mScrollPos), 0, (int) -velocity, 0,
                            (int) (minIndex() * mItemWidth), (int) (maxIndex() * mItemWidth), 0, 0);
                    mFling = true;
                    invalidate();
                } else if (mDragging) {
                    // A slow release snaps straight to the nearest selectable index.
                    scrollToIndex(clamp(Math.round(mScrollPos / mItemWidth)));
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    // 点击某个月份：滚到该月（超出范围时停在边界）
                    int index = clamp(Math.round((mScrollPos + event.getX() - getWidth() / 2f) / mItemWidth));
                    // Example: view width 360, position 0, item width 168, tap at x 350 gives (0 +
                    // 350 - 180)/168 ≈ 1.01, index 1; tapping the centred month does nothing and
                    // fires no callback.
                    if (index != mSelectedIndex) {
                        scrollToIndex(index);
                    }
                }
                break;
        }
        return true;
    }

    private void scrollToIndex(int index) {
        // Rounded to whole pixels because Scroller works in ints.
        int dx = Math.round(index * mItemWidth - mScrollPos);
        if (dx != 0) {
            mScroller.startScroll(Math.round(mScrollPos), 0, dx, 0);
            mSnapping = true;
            invalidate();
        } else {
            // Already centred, so the selection is reported at once.
            onScrollFinished();
        }
    }

    private void onScrollFinished() {
        // Snaps to the exact position for the index, removing any leftover from Scroller's rounded
        // pixels.
        mScrollPos = mSelectedIndex * mItemWidth;
        invalidate();
        if (mListener != null) {
            mListener.onWheelItemSelected(this, mSelectedIndex);
        }
    }

    @Override
    public void computeScroll() {
        // The view calls computeScroll while drawing, and updateScroll invalidates, so the
        // animation advances one step per frame.
        if (mScroller.computeScrollOffset()) {
            updateScroll(mScroller.getCurrX());
        } else if (mFling) {
            mFling = false;
            scrollToIndex(clamp(Math.round(mScrollPos / mItemWidth)));
        } else if (mSnapping) {
            mSnapping = false;
            onScrollFinished();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (mItemWidth * 0.9f), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < mItems.size(); i++) {
            // Example: centre 180, item width 168, position 168 (index 1 centred) puts item 0 at x
            // 12 and item 2 at x 348.
            float x = centerX + i * mItemWidth - mScrollPos;
            // Items more than one width off either edge are skipped.
            if (x < -mItemWidth || x > getWidth() + mItemWidth) {
                continue;
            }
            // 选中项大号深色，可选项灰色，不可选项浅灰
            boolean selectable = i >= minIndex() && i <= maxIndex();
            mTextPaint.setTextSize((i == mSelectedIndex ? 18 : 14) * density);
            mTextPaint.setColor(i == mSelectedIndex ? 0xFF333333 : (selectable ? 0xFF888888 : 0xFFD5D5D5));
            // Moves the baseline by half of ascent plus descent so the text is vertically centred.
            float y = getHeight() / 2f - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
            canvas.drawText(mItems.get(i).month + "月", x, y, mTextPaint);
        }
        // 正中下方的指示线
        canvas.drawLine(centerX - mItemWidth / 4, getHeight() - mIndicatorPaint.getStrokeWidth(),
                centerX + mItemWidth / 4, getHeight() - mIndicatorPaint.getStrokeWidth(), mIndicatorPaint);
    }

    public interface OnWheelItemSelectedListener {
        void onWheelItemChanged(ReportWheelRecordView wheelView, int position);

        void onWheelItemSelected(ReportWheelRecordView wheelView, int position);

        void onWheelPerpareScroll();
    }
}
