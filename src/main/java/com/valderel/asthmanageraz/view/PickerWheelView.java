/*
 * Text wheel built on WheelView that reports two kinds of selection. While the wheel moves, onDraw
 * compares the current item with the last one reported and calls selecting on a change; when
 * WheelView reports a settled item, endSelect is called. mLastIndex is reset whenever data or the
 * default item is set, so those changes do not fire selecting.
 */
package com.valderel.asthmanageraz.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.dalvizo.mywidgetlib.adapter.ArrayWheelAdapter;
import com.dalvizo.mywidgetlib.lib.WheelView;
import com.dalvizo.mywidgetlib.listener.OnItemSelectedListener;

import java.util.ArrayList;

/**
 * 文字滚轮（省份、医院）：基于WheelView，滚动中回调selecting，停止后回调endSelect
 */
public class PickerWheelView extends WheelView {
    /**
     * Never null; setData swaps a null list for an empty one.
     */
    private ArrayList<String> mData = new ArrayList<>();
    private OnSelectListener mOnSelectListener;
    private boolean mEnable = true;
    /**
     * -1 until the first data or default is applied.
     */
    private int mLastIndex = -1;

    public PickerWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCyclic(false);
        setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Index is checked against the data size so an index from an older list cannot
                // read past the current one.
                if (mOnSelectListener != null && index < mData.size()) {
                    mOnSelectListener.endSelect(index, mData.get(index));
                }
            }
        });
    }

    public void setData(ArrayList<String> data) {
        mData = data == null ? new ArrayList<String>() : data;
        setAdapter(new ArrayWheelAdapter<>(mData));
        // Records the item now shown so the next draw does not report it as a change.
        mLastIndex = getCurrentItem();
    }

    /**
     * 替换数据，选中位置超出新数据时停在最后一项
     */
    public void refreshData(ArrayList<String> data) {
        // Delegates entirely to setData.
        setData(data);
    }

    /**
     * 选中index，不回调listener
     */
    public void setDefault(int index) {
        setCurrentItem(index);
        // Reads back getCurrentItem instead of storing index, so mLastIndex matches whatever the
        // wheel holds after setCurrentItem and the next draw fires no selecting.
        mLastIndex = getCurrentItem();
    }

    public void setEnable(boolean enable) {
        mEnable = enable;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mOnSelectListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When disabled, touches are refused and WheelView never sees them.
        return mEnable && super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 滚动中选中项变化时回调selecting
        int index = getCurrentItem();
        // Because detection happens in onDraw, selecting fires at most once per frame and only
        // when the wheel redraws.
        if (index != mLastIndex && index < mData.size()) {
            mLastIndex = index;
            if (mOnSelectListener != null) {
                mOnSelectListener.selecting(index, mData.get(index));
            }
        }
    }

    public interface OnSelectListener {
        void selecting(int id, String text);

        void endSelect(int id, String text);
    }
}
