/*
 * The header above the PEF history: a line chart, a reference-value area with two panels, and a
 * tips image drawn over the chart. setData uses the sign of the reference value to choose the
 * panel, then passes the month's data to the chart. Tapping the chart toggles the tips image, and
 * each time it is shown a two-second timer hides it again. The help image opens DairyPEFActivity,
 * and either reference panel opens GetDefPefActivity.
 */
package com.valderel.asthmanageraz.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valderel.asthmanageraz.R;
import com.valderel.asthmanageraz.fromdata.AsthmaReportFromData;
import com.valderel.asthmanageraz.ui.DairyPEFActivity;
import com.valderel.asthmanageraz.ui.GetDefPefActivity;

/**
 * 类 pef 历史界面 header
 */
public class PefHistoryHeaderView extends RelativeLayout implements OnClickListener{

    /**
     * Created on the thread that builds the view, normally the main thread, so the delayed hide in
     * closePefTips runs where view changes are allowed.
     */
    private Handler mHandler = new Handler();
    private ImageView mPefTipsIV;//过度背景和点击隐藏tips
    private Context mContent;//上下文
    private LineCharView mLineCharView;// pef 曲线图
    private RelativeLayout mDefPefHelpRL;// 没有设置Pef标准值
    private RelativeLayout mDefPefRl;// 设置了Pef标准值
    private TextView mDefPefValueTV;//pef 标准值
    private TextView mPefHelpTV;

    private Typeface customFont;
    private ImageView mTipsView;

    public PefHistoryHeaderView(Context context) {
        super(context);
        mContent = context;
        initView(context);
    }

    public PefHistoryHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContent = context;
        initView(context);
    }

    public PefHistoryHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContent = context;
        initView(context);
    }

    // 自定义view 初始化view
    private void initView(Context context) {

        // The asset font is loaded again for every instance and used only for the reference value
        // text.
        customFont = Typeface.createFromAsset(getResources().getAssets(),"fonts/text_otf.otf");

        View view = LayoutInflater.from(context).inflate(R.layout.pef_history_header_view_layout,null);
        mPefTipsIV = (ImageView) view.findViewById(R.id.pef_history_pef_tips_iv);
        mPefHelpTV = (TextView) view.findViewById(R.id.pef_history_pef_text);
        mDefPefHelpRL = (RelativeLayout) view.findViewById(R.id.pef_history_no_def_value_relative);
        mDefPefRl = (RelativeLayout) view.findViewById(R.id.pef_history_def_value_relative);
        mDefPefValueTV = (TextView) view.findViewById(R.id.pef_history_def_value_text);
        mLineCharView = (LineCharView) view.findViewById(R.id.pef_history_pef_line);
        mTipsView = (ImageView) view.findViewById(R.id.pef_history_pef_tips_img);
        mTipsView.setOnClickListener(this);
        mLineCharView.setOnTouchEventClickListener(new LineCharView.OnTouchClickListener() {
            @Override
            public void OnClickListener() {
                // For example, a tap while the tips are INVISIBLE shows them and starts the timer;
                // a tap while they are visible hides them at once.
                if (mPefTipsIV.getVisibility() == View.INVISIBLE) {
                    mPefTipsIV.setVisibility(View.VISIBLE);
                    closePefTips();
                } else {
                    mPefTipsIV.setVisibility(View.INVISIBLE);
                }
            }
        });
        mPefHelpTV.setOnClickListener(this);
        mDefPefHelpRL.setOnClickListener(this);
        mDefPefRl.setOnClickListener(this);
        mDefPefValueTV.setTypeface(customFont);
        addView(view);
    }

    /**
     * 初始化曲线图中天数的值
     * @param asthmaReportFromData  需要处理的数据
     * @param year                   年份
     * @param month                  月份
     * @param mDefPefValue           默认的pef值
     */
    public void setData(AsthmaReportFromData asthmaReportFromData,int year, int month, int mDefPefValue) {
        // A negative value means no reference has been set, and the chart receives the same value.
        setDefaultPef(mDefPefValue);

        if (asthmaReportFromData == null) {
            // A null report is replaced with an empty one, so the chart always receives an object.
            asthmaReportFromData = new AsthmaReportFromData();
        }

        mLineCharView.setValue(asthmaReportFromData,year,month,mDefPefValue);
    }

    /**
     * 设置页面是否显示pef 的标准值
     * @param pefValue
     */
    private void setDefaultPef(int pefValue) {
        // For example, -1 shows the panel prompting the user to set a value, while 0 counts as set
        // and displays "0".
        if (pefValue < 0) {//如果 没有设置值,显示未设置标准值页面
            if (mDefPefHelpRL.getVisibility() == View.GONE) {
                mDefPefHelpRL.setVisibility(View.VISIBLE);
            }
            if (mDefPefRl.getVisibility() == View.VISIBLE) {
                mDefPefRl.setVisibility(View.GONE);
            }
        } else {//如果 有设置pef值,显示pef 设置值的界面
            if (mDefPefHelpRL.getVisibility() == View.VISIBLE) {
                mDefPefHelpRL.setVisibility(View.GONE);
            }
            if (mDefPefRl.getVisibility() == View.GONE) {
                mDefPefRl.setVisibility(View.VISIBLE);
            }
            // The number is written only in this branch; the help panel keeps whatever text the
            // value view had before.
            mDefPefValueTV.setText(String.valueOf(pefValue));
        }
    }
    @Override
    public void onClick(View v) {
        // The switch handles only three IDs; clicks on any other registered view are ignored.
        switch (v.getId()) {
            case R.id.pef_history_pef_tips_img://图片帮助 点击 进入使用方法的界面
                 DairyPEFActivity.startDairyPEFActivity(mContent, "", "", 1);
                break;
            case R.id.pef_history_no_def_value_relative: //设置我的标准值
            // Both panels fall through to the same screen, so the user can set the value or change
            // it from either state.
            case R.id.pef_history_def_value_relative:
                mContent.startActivity(new Intent(mContent, GetDefPefActivity.class));
                break;
        }
    }

    /**
     * 切换界面隐藏点击 提示界面
     */
    private void closePefTips() {
        // Pending runnables are never removed, so each time the tips are shown another hide is
        // queued two seconds later.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The check skips the change if a chart tap already hid the tips before the delay
                // ran out.
                if (mPefTipsIV.getVisibility() == View.VISIBLE) {
                    mPefTipsIV.setVisibility(View.INVISIBLE);
                }
            }
        }, 2000);
    }
}
