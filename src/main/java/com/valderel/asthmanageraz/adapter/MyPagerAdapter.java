/*
 * Backs a ViewPager of full-screen images. instantiateItem builds a fresh ImageView for each page,
 * loads its Image url with Picasso, and returns the view itself as the page key; isViewFromObject
 * compares against that key and destroyItem removes it. No views are recycled, so a page's view
 * exists only while the pager keeps it attached.
 */
package com.valderel.asthmanageraz.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.valderel.asthmanageraz.listener.ViewPagerClickListener;
import com.valderel.asthmanageraz.view.Image;

import java.util.List;

/**
 * 全屏看图：每页一张网络图片，点击任意一页回调viewPagerOnclick
 */
public class MyPagerAdapter extends PagerAdapter {
    private Context mContext;
    private List<Image> mList;
    private ViewPagerClickListener mListener;

    public MyPagerAdapter(Context context, List<Image> list) {
        mContext = context;
        mList = list;
    }

    public void setViewPagerListener(ViewPagerClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so instantiateItem is never asked for a position.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        String url = mList.get(position).getUrl();
        // An empty or null url leaves the page blank, but it still forwards clicks.
        if (!TextUtils.isEmpty(url)) {
            Picasso.with(mContext).load(url).into(imageView);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.viewPagerOnclick();
                }
            }
        });
        container.addView(imageView);
        // The returned view is the key the pager later passes to isViewFromObject and destroyItem.
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
