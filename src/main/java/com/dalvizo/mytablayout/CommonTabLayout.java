/*
 * Builds a row of equal-width tabs, each an icon over a title plus a hidden count badge, all
 * created in code and found again by the tags icon, title and msg. setTabData rebuilds the tabs
 * and a FragmentChangeTagManager. setCurrentTab and tab taps update mCurrentTab, recolor the tabs
 * and ask the manager to show the page at that index. Badges are addressed by tab position, and
 * positions outside the tab range are ignored.
 */
package com.dalvizo.mytablayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvizo.mytablayout.listener.CustomTabEntity;
import com.dalvizo.mytablayout.listener.OnTabSelectListener;
import com.dalvizo.mytablayout.utils.FragmentChangeTagManager;

import java.util.ArrayList;

/**
 * desc   : 底部导航栏，每个tab为图标+标题，选中时切换图标并显示对应fragment，可在tab上显示消息数
 */
public class CommonTabLayout extends FrameLayout {
    /**
     * Title colors for the selected tab and the rest; icons switch between each entity's two
     * resources instead.
     */
    private static final int TEXT_SELECT_COLOR = 0xFF3BB4F2;
    private static final int TEXT_UNSELECT_COLOR = 0xFF999999;

    private LinearLayout mTabsContainer;
    private ArrayList<CustomTabEntity> mTabEntitys = new ArrayList<>();
    private FragmentChangeTagManager mFragmentChangeManager;
    private OnTabSelectListener mListener;
    /**
     * Starts at 0, so after setTabData tab 0 is highlighted, and before any setCurrentTab call a
     * tap on tab 0 counts as a reselect.
     */
    private int mCurrentTab;
    private float mDensity;

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        mTabsContainer = new LinearLayout(context);
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 设置tab数据，pages与tab一一对应；fragment在setCurrentTab时显示在containerViewId中
     */
    public void setTabData(ArrayList<CustomTabEntity> tabEntitys, FragmentActivity fa, int containerViewId,
                           FragmentChangeTagManager.OperationInfo... pages) {
        // Each call replaces the manager and rebuilds every tab view, dropping any badges shown
        // before.
        mFragmentChangeManager = new FragmentChangeTagManager(fa.getSupportFragmentManager(), containerViewId, pages);
        mTabEntitys.clear();
        mTabEntitys.addAll(tabEntitys);
        mTabsContainer.removeAllViews();
        for (int i = 0; i < mTabEntitys.size(); i++) {
            // Width 0 with weight 1 gives every tab an equal share of the row.
            mTabsContainer.addView(createTab(i, mTabEntitys.get(i)),
                    new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        // Only recolors; no fragment is shown until setCurrentTab is called.
        updateTabSelection(mCurrentTab);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
    }

    /**
     * 切换到position的tab和fragment，不回调listener
     */
    public void setCurrentTab(int position) {
        // Before setTabData there are no tabs and no manager, so only the stored index changes.
        mCurrentTab = position;
        updateTabSelection(position);
        if (mFragmentChangeManager != null) {
            mFragmentChangeManager.show(position);
        }
    }

    private void updateTabSelection(int position) {
        // Child i and mTabEntitys entry i come from the same list in setTabData, so they line up
        // by index.
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            boolean select = i == position;
            View tab = mTabsContainer.getChildAt(i);
            CustomTabEntity entity = mTabEntitys.get(i);
            ((ImageView) tab.findViewWithTag("icon")).setImageResource(
                    select ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon());
            ((TextView) tab.findViewWithTag("title")).setTextColor(select ? TEXT_SELECT_COLOR : TEXT_UNSELECT_COLOR);
        }
    }

    /**
     * 在position的tab上显示消息数，超过99显示99+
     */
    public void showMsg(int position, int num) {
        TextView msg = getMsgView(position);
        if (msg == null) {
            return;
        }
        // The badge stays visible until hideMsg; a count of 0 is still shown as 0.
        msg.setText(num > 99 ? "99+" : String.valueOf(num));
        msg.setVisibility(VISIBLE);
    }

    public void hideMsg(int position) {
        TextView msg = getMsgView(position);
        if (msg != null) {
            msg.setVisibility(GONE);
        }
    }

    /**
     * 调整消息的位置：leftPadding为相对图标右边的水平偏移，bottomPadding为向上偏移（单位dp）
     */
    public void setMsgMargin(int position, float leftPadding, float bottomPadding) {
        TextView msg = getMsgView(position);
        if (msg == null) {
            return;
        }
        ImageView icon = (ImageView) mTabsContainer.getChildAt(position).findViewWithTag("icon");
        Drawable d = icon.getDrawable();
        // The badge starts centered over the tab, so shifting by half the icon's intrinsic width
        // moves it to the icon's right edge; e.g. a 48 px icon, leftPadding 2 and density 3 give
        // 24 + 6 = 30 px. A tab with no drawable shifts by the padding alone.
        int iconHalf = d == null ? 0 : d.getIntrinsicWidth() / 2;
        msg.setTranslationX(iconHalf + leftPadding * mDensity);
        msg.setTranslationY(-bottomPadding * mDensity);
    }

    private TextView getMsgView(int position) {
        // Out-of-range positions give null, which showMsg, hideMsg and setMsgMargin treat as
        // nothing to do.
        if (position < 0 || position >= mTabsContainer.getChildCount()) {
            return null;
        }
        return (TextView) mTabsContainer.getChildAt(position).findViewWithTag("msg");
    }

    private View createTab(final int position, CustomTabEntity entity) {
        Context context = getContext();
        FrameLayout tab = new FrameLayout(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        ImageView icon = new ImageView(context);
        icon.setTag("icon");
        content.addView(icon);
        TextView title = new TextView(context);
        title.setTag("title");
        title.setText(entity.getTabTitle());
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        content.addView(title);
        tab.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // 消息数：红底白字，默认在tab顶部居中
        TextView msg = new TextView(context);
        msg.setTag("msg");
        msg.setTextColor(0xFFFFFFFF);
        msg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        msg.setGravity(Gravity.CENTER);
        int pad = (int) (4 * mDensity);
        msg.setPadding(pad, 0, pad, 0);
        msg.setMinWidth((int) (16 * mDensity));
        // The 8 dp corner radius is half the 16 dp height, so one digit shows as a circle and
        // longer counts as a pill.
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xFFFF3B30);
        bg.setCornerRadius(8 * mDensity);
        msg.setBackground(bg);
        msg.setVisibility(GONE);
        // Pinned top center with a 4 dp margin; setMsgMargin moves it from here by translation
        // only.
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, (int) (16 * mDensity),
                Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        lp.topMargin = (int) (4 * mDensity);
        tab.addView(msg, lp);

        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on another tab switches and then calls onTabSelect; a tap on the current
                // tab only calls onTabReselect.
                if (mCurrentTab != position) {
                    setCurrentTab(position);
                    if (mListener != null) {
                        mListener.onTabSelect(position);
                    }
                } else if (mListener != null) {
                    mListener.onTabReselect(position);
                }
            }
        });
        return tab;
    }
}
