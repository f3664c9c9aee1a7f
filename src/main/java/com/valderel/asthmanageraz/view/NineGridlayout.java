/*
 * Lays out up to nine adapter views in a grid of equal cells. setAdapter rebuilds the children,
 * reusing existing ones as convert views, and picks the column count; onMeasure then sizes every
 * cell from the default width and height, shrinking it to fit the available width, and onLayout
 * places cells row by row with the same cell size and gap. The default size must be set before
 * measuring, since cells start from it.
 */
package com.valderel.asthmanageraz.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.valderel.asthmanageraz.adapter.NineGridAdapter;

/**
 * 九宫格图片布局：最多3列（4张时2列），每格默认defaultWidth x defaultHeight，放不下时按比例缩小
 */
public class NineGridlayout extends ViewGroup {
    /**
     * Adapter items beyond this count are never shown.
     */
    private static final int MAX_COUNT = 9;
    private OnItemClickListener mOnItemClickListener;
    private int mDefaultWidth;
    private int mDefaultHeight;
    /**
     * Gap between cells, 4dp converted to pixels.
     */
    private int mGap;
    /**
     * Starts at 1 so the divisions in onMeasure and onLayout work before setAdapter has run.
     */
    private int mColumns = 1;
    private int mCellWidth;
    private int mCellHeight;

    public NineGridlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGap = (int) (4 * getResources().getDisplayMetrics().density);
    }

    public void setDefaultWidth(int width) {
        mDefaultWidth = width;
    }

    public void setDefaultHeight(int height) {
        mDefaultHeight = height;
    }

    public void setOnItemClickListerner(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * 按adapter重建格子，已有的子view作为convertView复用
     */
    public void setAdapter(NineGridAdapter adapter) {
        int count = adapter == null ? 0 : Math.min(adapter.getCount(), MAX_COUNT);
        for (int i = 0; i < count; i++) {
            View old = i < getChildCount() ? getChildAt(i) : null;
            View cell = adapter.getView(i, old);
            // When the adapter returns a different view from the one in this slot, the old view is
            // replaced at the same index so child order keeps matching adapter position.
            if (cell != old) {
                if (old != null) {
                    removeViewAt(i);
                }
                addView(cell, i);
            }
            // Copied to a final local so each cell's listener reports its own position.
            final int position = i;
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(v, position);
                    }
                }
            });
        }
        // Removes leftover children when the new adapter has fewer items, e.g. 5 children and 3
        // items removes the last 2.
        if (getChildCount() > count) {
            removeViews(count, getChildCount() - count);
        }
        // Column counts: 0 or 1 item gives 1 column, 2 gives 2, 3 and above give 3, except 4 which
        // gives a 2 by 2 grid.
        mColumns = count == 4 ? 2 : Math.min(Math.max(count, 1), 3);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();
        int available = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // An unspecified width means no limit, so maxCell is large and cells keep their
            // default size.
            available = Integer.MAX_VALUE;
        }
        mCellWidth = mDefaultWidth;
        mCellHeight = mDefaultHeight;
        // Example: 300 px available, 3 columns, 12 px gap gives maxCell (300-24)/3 = 92; a 120x90
        // default then becomes 92 wide and 90*92/120 = 69 high, in integer arithmetic.
        int maxCell = (available - (mColumns - 1) * mGap) / mColumns;
        if (maxCell > 0 && mCellWidth > maxCell) {
            mCellHeight = mCellHeight * maxCell / mCellWidth;
            mCellWidth = maxCell;
        }
        // Ceiling division, e.g. 5 items in 3 columns gives 2 rows.
        int rows = (count + mColumns - 1) / mColumns;
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(mCellWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(mCellHeight, MeasureSpec.EXACTLY));
        }
        // With fewer items than columns the width covers only the used columns.
        int cols = Math.min(count, mColumns);
        int width = count == 0 ? 0 : cols * mCellWidth + (cols - 1) * mGap;
        int height = count == 0 ? 0 : rows * mCellHeight + (rows - 1) * mGap;
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            // Cell i goes to column i % columns and row i / columns, e.g. i = 4 with 3 columns
            // lands in row 1, column 1.
            int left = getPaddingLeft() + (i % mColumns) * (mCellWidth + mGap);
            int top = getPaddingTop() + (i / mColumns) * (mCellHeight + mGap);
            getChildAt(i).layout(left, top, left + mCellWidth, top + mCellHeight);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
