// Stand-in for ConvenientBanner (com.bigkoo.convenientbanner, not served by any registry here): a
// banner that pages through the items given to setPages, each page built by a Holder, with a row
// of page dots and automatic turning to the next page (back to the first after the last).
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;

import java.util.ArrayList;
import java.util.List;

public class ConvenientBanner<T> extends RelativeLayout {
    public enum PageIndicatorAlign {
        CENTER_HORIZONTAL
    }

    private ViewPager mViewPager;
    private LinearLayout mIndicatorLayout;
    //指示点图片：{选中, 未选中}
    private int[] mPageIndicatorIds;
    private List<ImageView> mDots = new ArrayList<>();
    private long mTurningTime;
    private boolean mTurning;

    private Runnable mTurningRunnable = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = mViewPager.getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % adapter.getCount());
            }
            postDelayed(this, mTurningTime);
        }
    };

    public ConvenientBanner(Context context) {
        super(context);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicatorLayout = new LinearLayout(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        addView(mIndicatorLayout, params);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateDots(position);
            }
        });
    }

    public ConvenientBanner setPages(final CBViewHolderCreator<? extends Holder<T>> holderCreator, final List<T> datas) {
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return datas == null ? 0 : datas.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Holder<T> holder = holderCreator.createHolder();
                View view = holder.createView(getContext());
                holder.UpdateUI(getContext(), position, datas.get(position));
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        mIndicatorLayout.removeAllViews();
        mDots.clear();
        if (mPageIndicatorIds != null && datas != null) {
            for (int i = 0; i < datas.size(); i++) {
                ImageView dot = new ImageView(getContext());
                dot.setPadding(5, 0, 5, 10);
                mIndicatorLayout.addView(dot);
                mDots.add(dot);
            }
        }
        updateDots(mViewPager.getCurrentItem());
        return this;
    }

    /**
     * Only keeps the two image ids, since the dots are made in setPages; dots appear only when
     * this call comes before setPages, whereas the library's setPageIndicator builds the dots at
     * once from the pages already set.
     */
    public ConvenientBanner setPageIndicator(int[] pageIndicatorIds) {
        mPageIndicatorIds = pageIndicatorIds;
        return this;
    }

    public ConvenientBanner setPageIndicatorAlign(PageIndicatorAlign align) {
        LayoutParams params = (LayoutParams) mIndicatorLayout.getLayoutParams();
        params.addRule(CENTER_HORIZONTAL);
        mIndicatorLayout.setLayoutParams(params);
        return this;
    }

    /**
     * 每隔turningTime毫秒翻到下一页
     */
    public ConvenientBanner startTurning(long turningTime) {
        removeCallbacks(mTurningRunnable);
        mTurning = true;
        mTurningTime = turningTime;
        postDelayed(mTurningRunnable, turningTime);
        return this;
    }

    private void updateDots(int position) {
        for (int i = 0; i < mDots.size(); i++) {
            mDots.get(i).setImageResource(i == position ? mPageIndicatorIds[0] : mPageIndicatorIds[1]);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mTurning) {
            removeCallbacks(mTurningRunnable);
            postDelayed(mTurningRunnable, mTurningTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mTurningRunnable);
        super.onDetachedFromWindow();
    }
}
