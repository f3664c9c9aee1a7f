/*
 * Shows a list of images in a full-screen popup with a swipeable pager and a row of indicator
 * dots. displayPop inflates the layout, builds one dot per image, marks the starting dot and wires
 * a page listener that keeps the dots in step with the pager. It dismisses the popup when the root
 * view is tapped or the adapter's click callback fires. The dot array lives on the instance, so
 * initDots must run before setCurrent, and each call replaces the dots that the page listener
 * updates.
 */
package com.valderel.asthmanageraz.util;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.valderel.asthmanageraz.R;
import com.valderel.asthmanageraz.adapter.MyPagerAdapter;
import com.valderel.asthmanageraz.listener.ViewPagerClickListener;
import com.valderel.asthmanageraz.view.Image;
import com.valderel.asthmanageraz.widget.MyViewPager;

import java.util.List;

/**
 * Dialog 图片展示
 */
public class DisplayHelper {
    public static DisplayHelper mDisplayHelper;
    private Context mContext;
    private ImageView[] dotViews;

    public DisplayHelper(Context context) {
        mContext = context;
    }

    /**
     * Lazily creates one shared instance; the context passed on the first call is kept, and later
     * contexts are ignored.
     */
    public static DisplayHelper instance(Context context) {
        if (mDisplayHelper == null)
            mDisplayHelper = new DisplayHelper(context);
        return mDisplayHelper;
    }

    public PopupWindow displayPop(View parent, List<Image> list, final int position) {
        final PopupWindow mPopupWindow = new PopupWindow();
        View mView = LayoutInflater.from(mContext).inflate(R.layout.display_dialog_layout, null);
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
            }
        });
        LinearLayout pointView = (LinearLayout) mView.findViewById(R.id.image_point_linear);
        initDots(list, pointView);
        // Needs dotViews from initDots above; called first, it would dereference a null array.
        setCurrent(position);

        final MyViewPager mViewPager = (MyViewPager) mView.findViewById(R.id.image_viewPager);
        // Posting runs setCurrentItem on a later pass of this thread's message loop, after the
        // adapter set below is attached.
        Handler mHandler = new Handler();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mViewPager.setCurrentItem(position);
            }
        });

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setCurrent(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        MyPagerAdapter myPagerAdapter = new MyPagerAdapter(mContext, list);
        myPagerAdapter.setViewPagerListener(new ViewPagerClickListener() {
            @Override
            public void viewPagerOnclick() {
                if (mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
            }
        });
        mViewPager.setAdapter(myPagerAdapter);
        mPopupWindow.setContentView(mView);
        // Focusable and outside-touchable, together with a background drawable, let outside taps
        // and the back key dismiss the popup.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        // Sized to the full screen, so the tappable root view covers everything.
        mPopupWindow.setWidth(ScreenUtils.getScreenWidth(mContext));
        mPopupWindow.setHeight(ScreenUtils.getScreenHeight(mContext));
        mPopupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        mPopupWindow.update();
        return mPopupWindow;
    }

    /**
     * The dot at position gets ic_page_indicator and every other dot gets
     * ic_page_indicator_focused, matching initDots, which gives dot 0 to the first image.
     */
    private void setCurrent(int position) {
        for (int i = 0; i < dotViews.length; i++) {
            if (position == i) {
                dotViews[i].setImageResource(R.mipmap.ic_page_indicator);
            } else {
                dotViews[i].setImageResource(R.mipmap.ic_page_indicator_focused);
            }
        }
    }

    private void initDots(List<Image> list, LinearLayout view) {
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A left margin of 15 pixels spaces the dots.
        mParams.setMargins(15, 0, 0, 0);
        // Replaced on each call with one dot per image in list; an empty list yields no dots.
        this.dotViews = new ImageView[list.size()];
        for (int i = 0; i < list.size(); i++) {
            ImageView imageView = new ImageView(mContext);
            imageView.setLayoutParams(mParams);
            if (i == 0) {
                imageView.setImageResource(R.mipmap.ic_page_indicator);
            } else {
                imageView.setImageResource(R.mipmap.ic_page_indicator_focused);
            }
            dotViews[i] = imageView;
            view.addView(imageView);
        }

    }
}
