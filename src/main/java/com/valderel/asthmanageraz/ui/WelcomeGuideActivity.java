/*
 * Shows three text-only guide pages in a ViewPager and reveals an enter button on the last page.
 * Tapping that button and pressing back both go through finishGuide. finishGuide saves a
 * GuideModel with mainGuide set to 1, opens MainActivity and closes the guide.
 */
package com.valderel.asthmanageraz.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valderel.asthmanageraz.R;
import com.valderel.asthmanageraz.dbmodel.GuideModel;

/**
 * 首次启动引导页；离开时保存 GuideModel 记录（以后不再显示）并进入主页
 */
public class WelcomeGuideActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Each entry becomes one page, and both the page count and the last-page check follow this
     * array's length.
     */
    private static final String[] GUIDE_TEXTS = {
            "记录哮喘日记\n掌握每天的病情变化",
            "峰流速与ACT测试\n科学评估哮喘控制",
            "在线咨询医生\n随时获得专业指导"};

    private TextView mEnterBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_guide_layout);
        mEnterBtn = (TextView) findViewById(R.id.welcome_guide_btn);
        mEnterBtn.setOnClickListener(this);
        ViewPager viewPager = (ViewPager) findViewById(R.id.welcome_guide_pager);
        viewPager.setAdapter(new GuidePagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // 最后一页显示进入按钮
                mEnterBtn.setVisibility(position == GUIDE_TEXTS.length - 1 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.welcome_guide_btn:
                finishGuide();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not simply close the guide; it records the guide as seen and moves on, just
        // like the enter button.
        finishGuide();
    }

    private void finishGuide() {
        GuideModel guideModel = new GuideModel();
        guideModel.setMainGuide(1);
        guideModel.saveThrows();
        skipActivity(MainActivity.class);
        // Finishing removes the guide from the back stack, so pressing back in MainActivity does
        // not return here.
        finish();
    }

    private class GuidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return GUIDE_TEXTS.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so comparing identity is
            // enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is a centered TextView built in code, with 22 sp text and line height 1.5
            // times normal.
            TextView page = new TextView(WelcomeGuideActivity.this);
            page.setGravity(Gravity.CENTER);
            page.setTextSize(22);
            page.setLineSpacing(0, 1.5f);
            page.setTextColor(Color.parseColor("#3cb4e6"));
            page.setText(GUIDE_TEXTS[position]);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem added, so pages scrolled far away are not kept
            // in the container.
            container.removeView((View) object);
        }
    }
}
