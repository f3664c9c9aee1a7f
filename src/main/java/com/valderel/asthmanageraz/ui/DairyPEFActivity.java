/*
 * Loads one web page in a WebView under a title bar, taking the address and title from the
 * launching intent. When no address is passed, a type code picks a stored address from the first
 * CommonUrlDb record. onCreate reads the intent, configures and loads the WebView, and then either
 * shows a loading dialog or, when offline, hides the WebView behind an inflated error view. The
 * WebViewClient callbacks close the dialog and switch between the page and the error view. A tap
 * on the error image retries the load.
 */
package com.valderel.asthmanageraz.ui;

import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.valderel.asthmanageraz.R;
import com.valderel.asthmanageraz.dbmodel.CommonUrlDb;
import com.valderel.asthmanageraz.util.NetUtils;

import org.litepal.crud.DataSupport;

/**
 * 根据UrlType传入不同的url
 */

public class DairyPEFActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These four codes choose which address getIntentData reads from the CommonUrlDb record; the
     * default of -1 matches none of them.
     */
    public static final int ACT_TEST_URL = 0;
    public static final int PEF_RECORD_URL = 1;
    public static final int VARIATION_URL = 2;
    public static final int RELIEVE_DRUG_URL = 3;

    private WebView mWebView;
    private WebSettings mWebSettings;
    private ImageView titleBack;
    private TextView titleTV;
    private String titleStr;
    /**
     * Loaded once in initData, and loaded again by each successful retry in onClick.
     */
    private String url = "";
    //webview访问网络失败时显示
    private View networkErrorView;

    private int mUrlType = -1;

    private CommonUrlDb mCommonUrlDb;

    /**
     * Without an urlType extra, getIntentData reads -1 and picks no stored address, so only the
     * url given here can be loaded.
     */
    public static void startDairyPEFActivity(Context context, String title, String url) {
        Intent intent = new Intent(context, DairyPEFActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    public static void startDairyPEFActivity(Context context, String title, String url, int urlType) {
        Intent intent = new Intent(context, DairyPEFActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("urlType", urlType);
        context.startActivity(intent);
    }

    private void getIntentData() {
        mCommonUrlDb = DataSupport.findFirst(CommonUrlDb.class);
        titleStr = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        mUrlType = getIntent().getIntExtra("urlType", -1);
        // An explicit url extra always wins, and the type is consulted only when it is null or
        // empty. For example, urlType 1 with no url loads getPefRecordUrl and titles the page
        // "峰流速" unless a title was passed. Only types 1 and 3 get a default title.
        if (TextUtils.isEmpty(url)) {
            if (mUrlType == ACT_TEST_URL) {
                url = mCommonUrlDb.getActTestUrl();
            } else if (mUrlType == PEF_RECORD_URL) {
                url = mCommonUrlDb.getPefRecordUrl();
                if (TextUtils.isEmpty(titleStr)) {
                    titleStr = "峰流速";
                }
            } else if (mUrlType == VARIATION_URL) {
                url = mCommonUrlDb.getVariationUrl();
            } else if (mUrlType == RELIEVE_DRUG_URL) {
                url = mCommonUrlDb.getRemissionMedicineUrl();
                if (TextUtils.isEmpty(titleStr)) {
                    titleStr = "缓解用药";
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dairy_pef_layout);
        // Must run before initData, which reads titleStr and loads url.
        getIntentData();
        mWebView = (WebView) findViewById(R.id.dairy_pef_webview);
        titleBack = (ImageView) findViewById(R.id.title_back);
        titleTV = (TextView) findViewById(R.id.title_textView);
        initData();
        // Even when offline, initData has already started loading the url, but the WebView is
        // hidden and the error view is shown. When online, the dialog stays up until
        // onPageFinished or onReceivedError closes it.
        if (!NetUtils.isConnected(this)) {
            mWebView.setVisibility(View.GONE);
            showNetError();
            makeToast(R.string.network_error_text);
        } else {
            loadingDialog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Above API 11 the WebView method is called directly; otherwise it is looked up by
            // reflection. Any exception is only printed, so a failure here never stops the
            // activity.
            if (Build.VERSION.SDK_INT > 11)
                mWebView.onResume();
            else
                mWebView.getClass().getMethod("onResume").invoke(mWebView, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Same version split as onResume.
            if (Build.VERSION.SDK_INT > 11)
                mWebView.onPause();
            else
                mWebView.getClass().getMethod("onPause").invoke(mWebView, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initData() {
        if (!TextUtils.isEmpty(titleStr))
            titleTV.setText(titleStr);
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mWebSettings = mWebView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setBuiltInZoomControls(false);
        mWebSettings.setPluginState(WebSettings.PluginState.ON);
        mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, this lets an HTTPS page load HTTP sub-resources.
            mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        mWebView.loadUrl(url);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Keeps link taps inside this WebView instead of handing them to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Reveals the WebView when the first successful load finishes after it was hidden
                // by the offline check in onCreate, unless the error view is showing.
                if (mWebView.getVisibility() == View.GONE && (networkErrorView == null
                        || networkErrorView.getVisibility() != View.VISIBLE))
                    mWebView.setVisibility(View.VISIBLE);
                closeDialog();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // A blank page replaces the WebView's own error page, and the WebView stays hidden
                // until a retry finishes loading.
                mWebView.loadUrl("about:blank");
                mWebView.setVisibility(View.GONE);
                showNetError();
                closeDialog();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load, so no page is shown over that
                // connection.
                handler.cancel();
            }
        });
    }

    /**
     * 网络状况异常页面
     */
    private void showNetError() {
        // The stub can be inflated only once; later calls reuse networkErrorView. Its image is
        // wired to this activity's onClick as the retry button.
        if (networkErrorView != null) {
            networkErrorView.setVisibility(View.VISIBLE);
        } else {
            ViewStub viewStub = (ViewStub) findViewById(R.id.dairy_pef_network_error);
            if (viewStub != null) {
                networkErrorView = viewStub.inflate();
                ImageView imageView = (ImageView) networkErrorView.findViewById(R.id.network_error_img);
                imageView.setOnClickListener(this);
            }
        }
    }

    /**
     * 恢复正常页面
     */
    private void showNormal() {
        if (networkErrorView != null) networkErrorView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.network_error_img: {
                // While offline, the retry only repeats the toast. Otherwise the error view is
                // hidden and the url is reloaded; the WebView itself stays GONE until
                // onPageFinished makes it visible.
                if (!NetUtils.isConnected(this)) makeToast(R.string.network_error_text);
                else {
                    loadingDialog();
                    showNormal();
                    mWebView.loadUrl(url);
                }
            }
            break;
            default:
        }
    }

}
