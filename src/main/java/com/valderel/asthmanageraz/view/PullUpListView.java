/*
 * ListView with a load-more footer driven by three flags: whether the footer is shown, whether
 * more pages exist, and whether a load is running. onBottom, reached by a footer click or by
 * scrolling to the end when auto-load is on, starts a load only when the footer is shown, more
 * pages exist and none is running, then calls the bottom listener. The caller must call
 * onBottomComplete when the page arrives, or every later trigger stays blocked; updateFooter
 * redraws the text and spinner after each flag change.
 */
package com.valderel.asthmanageraz.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 上拉加载更多的ListView：底部有“加载更多”footer，点击footer或（setAutoLoadOnBottom(true)时）
 * 滚动到最后一项时调用bottom listener请求下一页
 */
public class PullUpListView extends ListView implements AbsListView.OnScrollListener {
    private View.OnClickListener mOnBottomListener;
    private LinearLayout mFooterContent;
    private ProgressBar mFooterProgress;
    private TextView mFooterText;
    private boolean mOnBottomStyle = true;
    private boolean mAutoLoadOnBottom;
    private boolean mHasMore = true;
    /**
     * True from onBottom until onBottomComplete; blocks repeated requests in between.
     */
    private boolean mLoading;

    public PullUpListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Density is truncated to an int, so on a 1.5 density screen the sizes below use a factor
        // of 1.
        int dp = (int) getResources().getDisplayMetrics().density;
        // 外层FrameLayout留在列表里，隐藏footer时只隐藏内容，高度为0
        FrameLayout footer = new FrameLayout(context);
        mFooterContent = new LinearLayout(context);
        mFooterContent.setGravity(Gravity.CENTER);
        mFooterContent.setPadding(0, 12 * dp, 0, 12 * dp);
        mFooterProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mFooterProgress.setVisibility(GONE);
        mFooterContent.addView(mFooterProgress);
        mFooterText = new TextView(context);
        mFooterText.setTextColor(0xFF999999);
        mFooterText.setPadding(8 * dp, 0, 0, 0);
        mFooterContent.addView(mFooterText);
        footer.addView(mFooterContent, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        mFooterContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBottom();
            }
        });
        // Added as a non-selectable footer; it still counts in totalItemCount passed to onScroll.
        addFooterView(footer, null, false);
        // The list listens to its own scroll events for auto-loading; since a ListView keeps one
        // scroll listener, a later setOnScrollListener call replaces this one.
        super.setOnScrollListener(this);
        // Initial footer: shown, no spinner, click-to-load text.
        updateFooter();
    }

    public void setOnBottomListener(View.OnClickListener listener) {
        mOnBottomListener = listener;
    }

    /**
     * 是否显示底部加载footer
     */
    public void setOnBottomStyle(boolean onBottomStyle) {
        mOnBottomStyle = onBottomStyle;
        updateFooter();
    }

    /**
     * 滚动到底部时是否自动加载
     */
    public void setAutoLoadOnBottom(boolean autoLoad) {
        mAutoLoadOnBottom = autoLoad;
    }

    public void setHasMore(boolean hasMore) {
        mHasMore = hasMore;
        updateFooter();
    }

    /**
     * 本次加载结束（成功或失败）
     */
    public void onBottomComplete() {
        mLoading = false;
        updateFooter();
    }

    private void onBottom() {
        // onScroll can call this on every scroll frame at the bottom; mLoading makes only the
        // first call start a load.
        if (!mOnBottomStyle || !mHasMore || mLoading) {
            return;
        }
        // Set before the listener runs, so an onBottomComplete made synchronously inside the
        // listener is not overwritten afterwards.
        mLoading = true;
        updateFooter();
        if (mOnBottomListener != null) {
            mOnBottomListener.onClick(this);
        }
    }

    private void updateFooter() {
        // Only the inner content is hidden, so the footer row stays in the list at zero height.
        mFooterContent.setVisibility(mOnBottomStyle ? VISIBLE : GONE);
        mFooterProgress.setVisibility(mLoading ? VISIBLE : GONE);
        mFooterText.setText(mLoading ? "加载中…" : (mHasMore ? "点击加载更多" : "没有更多了"));
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 只有真正滚动过且最后一项（footer）可见时才自动加载
        if (mAutoLoadOnBottom && firstVisibleItem > 0 && totalItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            onBottom();
        }
    }
}
