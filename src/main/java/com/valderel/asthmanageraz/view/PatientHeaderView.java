/*
 * A header for the patient list with two parts that are shown and hidden separately: a banner with
 * the count of new replies, and an advertisement row with a Fresco image and a title. Click
 * listeners attach to the banner text and to the whole ad row.
 */
package com.valderel.asthmanageraz.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valderel.asthmanageraz.R;

/**
 * 病人查询界面 headerView
 */
public class PatientHeaderView extends RelativeLayout {

    private TextView msgNumTV;
    private LinearLayout adLL;//广告 linear layout
    private SimpleDraweeView adIV;//广告 照片
    private TextView adTV;//广告 标题

    public PatientHeaderView(Context context) {
        super(context);
        initView(context);
    }

    public PatientHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PatientHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void hideMsgView() {
        msgNumTV.setVisibility(View.GONE);
    }

    public void showMsgView(String msgNumStr) {
        // For example, "3" becomes "您有3条新的回复"; the int overload builds the same text.
        msgNumTV.setText("您有" + msgNumStr + "条新的回复");
        msgNumTV.setVisibility(View.VISIBLE);
    }

    public void showMsgView(int msgNumInt) {
        msgNumTV.setText("您有" + msgNumInt + "条新的回复");
        msgNumTV.setVisibility(View.VISIBLE);
    }

    public void setOnHeaderListener(OnClickListener onHeaderListener) {
        msgNumTV.setOnClickListener(onHeaderListener);
    }

    /**
     * 隐藏广告界面
     */
    public void hideADView() {
        adLL.setVisibility(View.GONE);
    }

    /**
     * 显示广告文本
     */
    public void showADView(String adTextStr) {
        // Empty or null text changes neither visibility nor text, so only hideADView hides a row
        // that is already shown.
        if (!TextUtils.isEmpty(adTextStr)) {
            adLL.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(adTextStr)) {
                adTV.setText(adTextStr);
            }
        }
    }

    /**
     * 由url 加载广告照片
     *
     * @param url
     */
    public void showADImage(String url) {
        if (!TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"))) {
            adIV.setImageURI(Uri.parse(url));
        }
    }

    /**
     * 返回广告界面可见
     *
     * @return 广告界面的可见状态
     */
    public int getADViewVisibility() {
        // Returns a View visibility constant such as View.VISIBLE or View.GONE, which callers can
        // compare to decide whether the ad row is showing.
        return adLL.getVisibility();
    }

    /**
     * 设置 广助监听事件
     *
     * @param onADListener
     */
    public void setOnADListener(OnClickListener onADListener) {
        adLL.setOnClickListener(onADListener);
    }

    // 自定义view 初始化界面
    private void initView(Context context) {
        // Inflated without a parent and then added as the only child, so the root's layout_*
        // attributes do not apply.
        View view = LayoutInflater.from(context).inflate(R.layout.patient_header_view_layout, null);
        msgNumTV = (TextView) view.findViewById(R.id.patient_header_view_tv);
        adLL = (LinearLayout) view.findViewById(R.id.patient_header_activity);
        adIV = (SimpleDraweeView) view.findViewById(R.id.patient_header_activity_iv);
        adTV = (TextView) view.findViewById(R.id.patient_header_activity_tv);
        addView(view);
    }
}
