/*
 * Vertical header with a WebView above a like button. setWebView must be called to enable
 * JavaScript and install both clients; page-finished events and like clicks are forwarded to the
 * listener. setZan stores the liked flag in mZanFlag, which onClick passes to the listener.
 */
package com.valderel.asthmanageraz.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valderel.asthmanageraz.listener.WebHeaderViewListener;

/**
 * 百科文章列表头：文章WebView + 点赞按钮和赞数
 */
public class WebHeaderView extends LinearLayout implements View.OnClickListener {
    private WebView mWebView;
    private TextView mZanView;
    /**
     * 1 when liked, 0 otherwise; only setZan changes it, so a click alone does not flip it.
     */
    private int mZanFlag;
    private WebHeaderViewListener mListener;

    public WebHeaderView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        mWebView = new WebView(context);
        addView(mWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        int dp = (int) getResources().getDisplayMetrics().density;
        mZanView = new TextView(context);
        mZanView.setGravity(Gravity.CENTER);
        mZanView.setCompoundDrawablePadding(4 * dp);
        mZanView.setPadding(16 * dp, 8 * dp, 16 * dp, 8 * dp);
        mZanView.setOnClickListener(this);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.topMargin = lp.bottomMargin = 12 * dp;
        addView(mZanView, lp);
        // Initial state: not liked, count 0.
        setZan("0", "0");
    }

    /**
     * 设置WebView的chrome client；页面加载完成时回调onWebFinish
     */
    public void setWebView(WebChromeClient chromeClient) {
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebChromeClient(chromeClient);
        // Replaces any earlier WebViewClient, so links load inside this WebView and page-finished
        // events reach the listener.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (mListener != null) {
                    mListener.onWebFinish();
                }
            }
        });
    }

    public WebView getWebView() {
        return mWebView;
    }

    /**
     * @param myZanFlag "1"表示已赞
     * @param zanNum    赞数
     */
    public void setZan(String myZanFlag, String zanNum) {
        // Any value other than "1", including null, counts as not liked.
        mZanFlag = "1".equals(myZanFlag) ? 1 : 0;
        // A null count is shown as 0.
        mZanView.setText("赞 " + (zanNum == null ? "0" : zanNum));
        mZanView.setTextColor(mZanFlag == 1 ? 0xFFFF5A5F : 0xFF999999);
        mZanView.setCompoundDrawablesWithIntrinsicBounds(mZanFlag == 1
                ? android.R.drawable.star_on : android.R.drawable.star_off, 0, 0, 0);
    }

    public void setWebZanListener(WebHeaderViewListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            // Only the current flag is passed on; the button changes when the caller calls setZan
            // again.
            mListener.onZanClick(mZanFlag);
        }
    }
}
