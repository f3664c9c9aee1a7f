/*
 * Shows the user's drugstore order pages inside a WebView. On creation it asks the server, through
 * RestClient, for an order-management URL tied to the stored user id and loads it. A loading
 * overlay with percentage text and an optional snapshot image covers each page while it loads. A
 * 30-second timeout, a page load error or a failed URL request replaces the overlay with an error
 * layout, whose retry button either fetches the URL again or reloads the page, depending on which
 * stage failed. After each page finishes, injected JavaScript alters the page and a screenshot is
 * taken for the next load's overlay.
 */
package com.valderel.asthmanageraz.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valderel.asthmanageraz.R;
import com.valderel.asthmanageraz.fromdata.DrugstoreOrderAndAddress;
import com.valderel.asthmanageraz.network.RestClient;
import com.valderel.asthmanageraz.util.NetUtils;
import com.valderel.asthmanageraz.util.ScreenTools;
import com.valderel.asthmanageraz.util.ScreenUtils;
import com.valderel.asthmanageraz.util.Utils;
import com.socks.library.KLog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyDrugstoreOrderActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout mTitleLayout;
    private ImageView mBackBtn;
    private TextView mTitleView;
    private WebView mWebView;
    private TextView mLoadingNumberView;
    private ProgressBar mLoading;
    private RelativeLayout mLoadingErrorLayout;
    private TextView mLoadingErrorBtn;

    private RelativeLayout mLoadingOutLayout;
    private ImageView mLoadingImageView;

    /**
     * Order-management URL returned by the server; loaded again on retry and whenever navigation
     * lands on the hard-coded login or root page.
     */
    private String mGetUrl;
    private String mUserId = "";
    /**
     * Set by a page load error or by the timeout and cleared at each page start; onPageFinished
     * hides the error layout only while this is false.
     */
    private boolean isError = false;
    /**
     * True when fetching mGetUrl failed, so the retry button fetches the URL again instead of
     * reloading the WebView.
     */
    private boolean isGetUrlError = false;
    /**
     * Screenshot taken after a page is revealed; shown in the loading image at the next page start
     * and recycled in onDestroy.
     */
    private Bitmap mBitmap;

    /**
     * One page load's time limit: onPageStarted posts timeOutRunnable with this delay and
     * onPageFinished cancels it.
     */
    private final long OUT_TIME_MILLIS = 30000;

    private Boolean isWeixin;

    public static final int TIME_OUT = 1;
    /**
     * orderStatus query value of the last finished page, or -1 when the URL is empty; read by
     * myGoBack.
     */
    private int mCurrentOrderStatus = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_drugstore_order);
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Frees the pixel memory of the last snapshot; nulling the field keeps the recycled bitmap
        // from being reused.
        if(mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    private void initData() {
        mUserId = userInfoDbModel.getUserId();
        isWeixin = Utils.isWeixinAvilible(this);
        // userInfoDbModel is not declared in this class; the first argument is the channel id sent
        // unchanged to the server.
        getDrugstoreOrder("111", mUserId);
    }

    private void initView() {
        mTitleLayout = (RelativeLayout) findViewById(R.id.my_drugstore_title);
        mBackBtn = (ImageView) findViewById(R.id.title_noBtn_back);
        mBackBtn.setOnClickListener(this);
        mTitleView = (TextView) findViewById(R.id.title_noBtn_textView);
        mTitleView.setText("药房订单");
        mLoadingOutLayout = (RelativeLayout) findViewById(R.id.my_drugstore_loading_out);
        mLoadingOutLayout.setOnClickListener(this);
        mLoadingOutLayout.setEnabled(false);

        mLoadingErrorLayout = (RelativeLayout) findViewById(R.id.my_drugstore_error_layout);
        mLoadingErrorBtn = (TextView) mLoadingErrorLayout.findViewById(R.id.pharmacy_loading_error_btn);
        mLoadingErrorBtn.setOnClickListener(this);

        mLoadingNumberView = (TextView) findViewById(R.id.my_drugstore_loading_number);
        mLoading = (ProgressBar) findViewById(R.id.my_drugstore_loading);
        mLoadingImageView = (ImageView) findViewById(R.id.my_drugstore_loading_image);

        mWebView = (WebView) findViewById(R.id.my_drugstore_web);
        mWebView.setDrawingCacheEnabled(true);
        WebSettings mWebSettings = mWebView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setSaveFormData(true);
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setGeolocationEnabled(true);
        // Utils.myUserAgent builds the agent string from the WebView's default one.
        mWebSettings.setUserAgentString(Utils.myUserAgent(mWebSettings.getUserAgentString(), this));
        mWebSettings.setGeolocationDatabasePath("/data/data/com.valderel.asthma/databases/");
        mWebSettings.setDomStorageEnabled(true);
        // XWebViewClient drives the overlay, the error layout and the timeout; WebChromeClient
        // only updates the percentage text.
        mWebView.setWebViewClient(new XWebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Only the first event of a held back key is handled, so holding the key does not step
        // back through several pages; other keys keep default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            myGoBack();
        } else result = super.onKeyDown(keyCode, event);
        return result;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_noBtn_back:
                myGoBack();
                break;
            case R.id.pharmacy_loading_error_btn:
                // If the URL request itself failed, it is retried only when a user id exists and
                // the network is connected; otherwise the URL is known and the WebView is retried.
                if(isGetUrlError) {
                    if(!TextUtils.isEmpty(mUserId)) {
                        if(NetUtils.isConnected(this)) {
                            getDrugstoreOrder("111", mUserId);
                        } else {
                            makeToast("暂无网络");
                        }
                    }
                } else {
                    // With a connection and no WebView history the order URL is loaded fresh; with
                    // history, or without a connection, the current page is reloaded.
                    if(NetUtils.isConnected(this) && !mWebView.canGoBack()) {
                        mWebView.removeAllViews();
                        mWebView.loadUrl(mGetUrl);
                    } else {
                        mWebView.reload();
                    }
                }
                break;
        }
    }

    private void myGoBack() {
        // Pages whose orderStatus is 0 to 4 close the activity at once instead of stepping back;
        // e.g. a finished URL with orderStatus=2 closes, while one without the parameter (-1) goes
        // back if history exists.
        if(mCurrentOrderStatus >= 0 && mCurrentOrderStatus <= 4) {
            finish();
        } else {
            if(mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
        }
    }

    private void dismissLoading() {
        mLoadingOutLayout.setVisibility(View.GONE);
    }

    /**
     * Utils.stringToInt converts the orderStatus query parameter; an empty or null URL gives -1
     * without parsing.
     */
    private int getOrderStatusByUrl(String url) {
        if(TextUtils.isEmpty(url)) return -1;
        Uri uri = Uri.parse(url);
        int ret = Utils.stringToInt(uri.getQueryParameter("orderStatus"));
        return ret;
    }

    /**
     * Posted by onPageStarted; it runs only if the page has not finished within OUT_TIME_MILLIS
     * and routes through mHandler's TIME_OUT case.
     */
    private Runnable timeOutRunnable = new Runnable() {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(TIME_OUT);
        }
    };

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Same switch as onReceivedError: hide the overlay and its image, show the error
                // layout; each visibility changes only when it differs.
                case TIME_OUT:
                    isError = true;
                    if(mLoadingImageView.getVisibility() != View.GONE) mLoadingImageView.setVisibility(View.GONE);
                    if(mLoadingOutLayout.getVisibility() != View.GONE) mLoadingOutLayout.setVisibility(View.GONE);
                    if(mLoadingErrorLayout.getVisibility() != View.VISIBLE) mLoadingErrorLayout.setVisibility(View.VISIBLE);
                    break;

                // Sent once a page has been revealed; the 400 ms delay lets the page draw before
                // the capture, which passes 48dp converted to pixels.
                case 0:
                    this.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mBitmap = ScreenUtils.snapShotWithoutStatusBar(MyDrugstoreOrderActivity.this, ScreenTools.instance(MyDrugstoreOrderActivity.this).dip2px(48));
                        }
                    }, 400);
                    break;
            }
        }
    };

    public class WebChromeClient extends android.webkit.WebChromeClient {
        private Context mContext;

        public WebChromeClient(Context context) {
            mContext = context;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            mLoadingNumberView.setText(String.valueOf(newProgress) + "%");
            // Reaching 100 hides the overlay even if onPageFinished's delayed reveal has not run
            // yet.
            if(newProgress >= 100) {
                if(mLoadingOutLayout.getVisibility() != View.GONE) mLoadingOutLayout.setVisibility(View.GONE);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    public class XWebViewClient extends WebViewClient {
        //true不处理，weixin://
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean result = true;
            if(url.startsWith("weixin://")) {
                if(isWeixin) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } else {
                    makeToast("请安装微信");
                }
            } else if(!url.startsWith("alipays://") && !url.contains("intent://platformapi/startapp?")) {
                result = false;
            }
            return result;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Each page start posts another copy of the timeout; removeCallbacks in onPageFinished
            // clears every pending copy.
            mHandler.postDelayed(timeOutRunnable, OUT_TIME_MILLIS);
            isError = false;

            mLoadingOutLayout.setVisibility(View.VISIBLE);
            mLoadingImageView.setVisibility(View.VISIBLE);
            // Shows the snapshot taken after the previous page, if one exists.
            if(mBitmap != null) mLoadingImageView.setImageBitmap(mBitmap);

            // Landing on the hard-coded login URL or the exact root URL triggers another load of
            // the order URL.
            if(url.contains("http://passport.m.111.com.cn/sso/login.action") || url.equals("http://m.111.com.cn/")) {
                mWebView.loadUrl(mGetUrl);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // Updated on every finished page so myGoBack decides from the page now shown.
            mCurrentOrderStatus = getOrderStatusByUrl(url);
            KLog.i("onPageFinished is " + url);
            // Order-detail pages get the script that hides the gHeader element and disables the
            // first link in each pro_name element after 1000 ms and are revealed after 1200 ms;
            // other pages get it at once and are revealed after 200 ms. The script calls $.each,
            // so it depends on the page providing that function.
            if(url.contains("http://my.m.111.com.cn/ucenter/orderDetail.action?orderId=")) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl("javascript:document.getElementById('gHeader').style.setProperty('display','none',null);tempArray = document.getElementsByClassName('pro_name');tempArray = document.getElementsByClassName('pro_name');$.each(tempArray,function(i, item){var tempVar = item.getElementsByTagName('a')[0];tempVar.setAttribute('href','javascript:void(0);',null);})");
                    }
                }, 1000);

                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        mLoadingImageView.setVisibility(View.GONE);
                        mWebView.setVisibility(View.VISIBLE);
                        // Starts the delayed snapshot in mHandler's case 0.
                        mHandler.sendEmptyMessage(0);
                    }
                }, 1200);
            } else {
                mWebView.loadUrl("javascript:document.getElementById('gHeader').style.setProperty('display','none',null);tempArray = document.getElementsByClassName('pro_name');tempArray = document.getElementsByClassName('pro_name');$.each(tempArray,function(i, item){var tempVar = item.getElementsByTagName('a')[0];tempVar.setAttribute('href','javascript:void(0);',null);})");
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        mLoadingImageView.setVisibility(View.GONE);
                        mWebView.setVisibility(View.VISIBLE);
                        mHandler.sendEmptyMessage(0);
                    }
                }, 200);
            }

            // Swaps the src of the first img inside the first f_logo element, when both exist, for
            // a fixed image URL.
            mWebView.loadUrl("javascript:tempVar = document.getElementsByClassName('f_logo')[0];if(tempVar !=undefined)tempVar = tempVar.getElementsByTagName('img')[0];if(tempVar !=undefined)tempVar.setAttribute('src','http://static.vendor-cdn.example/index/201606141821421.png',null);");

            // The error layout is hidden only when this load recorded no error or timeout.
            if(isError == false && mLoadingErrorLayout.getVisibility() != View.GONE) mLoadingErrorLayout.setVisibility(View.GONE);
            mHandler.removeCallbacks(timeOutRunnable);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Marks the load as failed so a later onPageFinished leaves the error layout visible.
            isError = true;
            if(mLoadingImageView.getVisibility() != View.GONE) mLoadingImageView.setVisibility(View.GONE);
            if(mLoadingOutLayout.getVisibility() != View.GONE) mLoadingOutLayout.setVisibility(View.GONE);
            if(mLoadingErrorLayout.getVisibility() != View.VISIBLE) mLoadingErrorLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * On errorCode 0 the returned orderMngUrl is stored and loaded; any other code, an
     * unsuccessful HTTP response or a network failure sets isGetUrlError and shows the error
     * layout.
     */
    private void getDrugstoreOrder(String channelid, String userid) {
        mLoading.setVisibility(View.VISIBLE);
        RestClient.newInstance(this).drugstoreOrderExecutor(channelid, userid, new Callback<DrugstoreOrderAndAddress>() {
            @Override
            public void onResponse(Call<DrugstoreOrderAndAddress> call, Response<DrugstoreOrderAndAddress> response) {
                if(response.isSuccessful()) {
                    DrugstoreOrderAndAddress drugstoreOrderAndAddress = response.body();
                    int retCode = Utils.stringToInt(drugstoreOrderAndAddress.errorCode);
                    if(retCode == 0) {
                        isGetUrlError = false;
                        mGetUrl = drugstoreOrderAndAddress.orderMngUrl;
                        KLog.i("my order url " + drugstoreOrderAndAddress.orderMngUrl);
                        mWebView.loadUrl(mGetUrl);
                    } else {
                        isGetUrlError = true;
                        if(mLoadingOutLayout.getVisibility() != View.GONE) mLoadingOutLayout.setVisibility(View.GONE);
                        if(mLoadingErrorLayout.getVisibility() != View.VISIBLE) mLoadingErrorLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    isGetUrlError = true;
                    if(mLoadingOutLayout.getVisibility() != View.GONE) mLoadingOutLayout.setVisibility(View.GONE);
                    if(mLoadingErrorLayout.getVisibility() != View.VISIBLE) mLoadingErrorLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<DrugstoreOrderAndAddress> call, Throwable t) {
                isGetUrlError = true;
                if(mLoadingOutLayout.getVisibility() != View.GONE) mLoadingOutLayout.setVisibility(View.GONE);
                if(mLoadingErrorLayout.getVisibility() != View.VISIBLE) mLoadingErrorLayout.setVisibility(View.VISIBLE);
            }
        });
    }
}
