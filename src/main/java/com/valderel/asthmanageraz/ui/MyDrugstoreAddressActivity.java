/*
 * Shows a user's delivery-address management page inside a WebView and covers it with a loading
 * overlay while pages load. At start-up the REST client is asked for the page URL with a fixed
 * channel id and the stored user id, and the returned URL is loaded; if the request fails or the
 * server returns a non-zero error code, the error layout is shown instead. XWebViewClient drives
 * the overlay for each page: a page start hides the WebView and arms a 30-second timeout on
 * mHandler, and a page finish cancels that timeout and reveals the WebView. A load error or the
 * timeout replaces the overlay with the error layout. The error button and the back key read flags
 * and the current path that these callbacks leave behind, so what they do depends on which
 * callback ran last.
 */
package com.valderel.asthmanageraz.ui;

import android.content.Context;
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

/**
 * onCreate binds the views and configures the WebView before initData starts the URL request,
 * because both the request callbacks and the page callbacks touch those views.
 */
public class MyDrugstoreAddressActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mTitleLayout;
    private ImageView mBackBtn;
    private TextView mTitleView;

    private ProgressBar mLoading;
    private RelativeLayout mLoadingOutLayout;
    private RelativeLayout mLoadingErrorLayout;//加载错误页面
    private ImageView mLoadingImageView;
    private TextView mLoadingErrorBtn;


    private WebView mWebView;
    private TextView mLoadingNumberView;

    private Bitmap mBitmap;

    /**
     * Path of the address list page. When the shown page has this path, back closes the screen
     * instead of walking the WebView history.
     */
    private final String defaultPath = "/ucenter/addressList.action";
    /**
     * Path of the last finished page, set by onPageFinished through getPathByUrl. It can be "-1"
     * or null.
     */
    private String mCurrentUrlPath = "";
    /**
     * Address-page URL returned by the server. It is loaded again on retry and whenever a login
     * page or the home page starts loading.
     */
    private String mGetUrl;
    /**
     * Set when the URL request fails. While it is set, the error button repeats the request
     * instead of reloading the page.
     */
    private boolean isGetUrlError;

    /**
     * Message code sent by timeOutRunnable. Case 0 in the handler is the snapshot request.
     */
    public static final int TIME_OUT = 1;
    private final long OUT_TIME_MILLIS = 1000 * 30;//设置超时时间为30秒

    private String mUserId = "";
    /**
     * Set when a page load fails or times out, and cleared at each page start. onPageFinished's
     * delayed step reads it to decide whether to hide the error layout.
     */
    private boolean isError = false;

    /**
     * Created by a field initializer, so it runs its messages on the thread that built the
     * activity's views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0://截取当前屏幕作为加载图片
                    // The snapshot is taken 400 ms after this message, which is itself sent 100 ms
                    // after a page finishes. The second argument is 48 dp converted to pixels. The
                    // bitmap is then shown as the loading image at the next page start.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mBitmap = ScreenUtils.snapShotWithoutStatusBar(MyDrugstoreAddressActivity.this, ScreenTools.instance(MyDrugstoreAddressActivity.this).dip2px(48));
                        }
                    }, 400);
                    break;
                // Runs only if onPageFinished did not cancel timeOutRunnable within 30 s of the
                // last onPageStarted. It sets the flag so that a later finish step keeps the error
                // layout visible.
                case TIME_OUT:
                    isError = true;
                    if (mLoadingImageView.getVisibility() != View.GONE) {
                        mLoadingImageView.setVisibility(View.GONE);
                    }
                    if (mLoadingOutLayout.getVisibility() != View.GONE) {
                        mLoadingOutLayout.setVisibility(View.GONE);
                    }
                    if (mLoadingErrorLayout.getVisibility() != View.VISIBLE) {
                        mLoadingErrorLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Every post uses this one shared instance, so a single removeCallbacks in onPageFinished
     * cancels all pending copies posted by repeated onPageStarted calls, for example during
     * redirects.
     */
    private Runnable timeOutRunnable = new Runnable() {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(TIME_OUT);
        }
    };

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
        // Frees the pixels of the last snapshot. The field is then set to null so the recycled
        // bitmap is not used again.
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    /**
     * Reads the user id from userInfoDbModel, which BaseActivity holds, and then requests the page
     * URL with channel id "111".
     */
    private void initData() {
        mUserId = userInfoDbModel.getUserId();
        getDrugstoreAddress("111", mUserId);
    }

    private void initView() {
        mTitleLayout = (RelativeLayout) findViewById(R.id.my_drugstore_title);
        mBackBtn = (ImageView) findViewById(R.id.title_noBtn_back);
        mBackBtn.setOnClickListener(this);
        mTitleView = (TextView) findViewById(R.id.title_noBtn_textView);
        mTitleView.setText("我的收货地址");


        mLoadingImageView = (ImageView) findViewById(R.id.my_drugstore_loading_image);
        mLoadingOutLayout = (RelativeLayout) findViewById(R.id.my_drugstore_loading_out);
        mLoadingOutLayout.setOnClickListener(this);
        // Because the layout is disabled, its click listener does not run while the overlay covers
        // the page. It still absorbs touches aimed at the WebView beneath it.
        mLoadingOutLayout.setEnabled(false);

        mLoadingErrorLayout = (RelativeLayout) findViewById(R.id.my_drugstore_error_layout);
        mLoadingErrorBtn = (TextView) mLoadingErrorLayout.findViewById(R.id.pharmacy_loading_error_btn);
        mLoadingErrorBtn.setOnClickListener(this);


        mLoadingNumberView = (TextView) findViewById(R.id.my_drugstore_loading_number);
        mLoading = (ProgressBar) findViewById(R.id.my_drugstore_loading);
        mWebView = (WebView) findViewById(R.id.my_drugstore_web);
        WebSettings mWebSettings = mWebView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setSaveFormData(true);//保存表单
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setGeolocationEnabled(true);
        // The user agent comes from Utils.myUserAgent, which is given the WebView's default
        // string.
        mWebSettings.setUserAgentString(Utils.myUserAgent(mWebSettings.getUserAgentString(), this));//设置UA
        mWebSettings.setGeolocationDatabasePath("/data/data/com.valderel.asthma/databases/");
        mWebSettings.setDomStorageEnabled(true);
        mWebView.setWebViewClient(new XWebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient(this));

    }

    private String getPathByUrl(String url) {
        String path = "";
        if (TextUtils.isEmpty(url)) {
            path = "-1";
        } else {
            Uri uri = Uri.parse(url);
            path = uri.getPath();
        }
        return path;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a back press goes to myGoBack. Repeats from a held key fall
        // through to super.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            myGoBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_noBtn_back:
                myGoBack();
                break;
            case R.id.pharmacy_loading_error_btn:
                // The retry branch is chosen by isGetUrlError. If the user id is empty nothing
                // happens, and if the device is offline only a toast is shown.
                if (isGetUrlError) {
                    if (!(TextUtils.isEmpty(mUserId))) {
                        if (NetUtils.isConnected(this)) {
                            getDrugstoreAddress("111", mUserId);
                        } else {
                            makeToast("暂无网络");
                        }
                    }
                } else {
                    // Whether online or not, a page that has history is reloaded. Only when online
                    // with empty history is the page reloaded from mGetUrl.
                    if (NetUtils.isConnected(this)) {
                        // With no history the WebView loads the address URL from the server again.
                        if (!mWebView.canGoBack()) {
                            mWebView.removeAllViews();
                            mWebView.loadUrl(mGetUrl);
                        } else {
                            mWebView.reload();
                        }
                    } else {
                        mWebView.reload();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * On the address list path the screen finishes even if WebView history exists. On any other
     * path, including null, it steps back in history and finishes only when history is empty. For
     * example, going from the list to an edit page and pressing back returns to the list, and
     * pressing back again finishes.
     */
    private void myGoBack() {
        if (mCurrentUrlPath != null) {
            if (mCurrentUrlPath.equals(defaultPath)) {
                finish();
            } else {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
            }
        } else {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
        }
    }

    /**
     * Hides only the overlay. Callers handle the loading image and the error layout themselves.
     */
    private void dismissLoading() {
        mLoadingOutLayout.setVisibility(View.GONE);
    }


    /**
     * Shows the overlay before sending the request. The response's errorCode string is converted
     * to an int by Utils.stringToInt. A value of 0 loads addressMngUrl, and the page callbacks
     * that follow later hide the overlay. Any other code, an unsuccessful HTTP response or a
     * network failure sets isGetUrlError and replaces the overlay with the error layout.
     */
    private void getDrugstoreAddress(String channelId, String userId) {
        mLoadingOutLayout.setVisibility(View.VISIBLE);
        RestClient.newInstance(this).drugstoreAddressExecutor(channelId, userId, new Callback<DrugstoreOrderAndAddress>() {
            @Override
            public void onResponse(Call<DrugstoreOrderAndAddress> call, Response<DrugstoreOrderAndAddress> response) {
                if (response.isSuccessful()) {
                    DrugstoreOrderAndAddress drugstoreOrderAndAddress = response.body();

                    int errorCode = Utils.stringToInt(drugstoreOrderAndAddress.errorCode);
                    if (errorCode == 0) {
                        KLog.i("my address url " + drugstoreOrderAndAddress.addressMngUrl);
                        mGetUrl = drugstoreOrderAndAddress.addressMngUrl;
                        mWebView.loadUrl(mGetUrl);
                    } else {
                        isGetUrlError = true;
                        if (mLoadingOutLayout.getVisibility() != View.GONE) {
                            mLoadingOutLayout.setVisibility(View.GONE);
                        }
                        if (mLoadingErrorLayout.getVisibility() != View.VISIBLE) {
                            mLoadingErrorLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    isGetUrlError = true;
                    if (mLoadingOutLayout.getVisibility() != View.GONE) {
                        mLoadingOutLayout.setVisibility(View.GONE);
                    }
                    if (mLoadingErrorLayout.getVisibility() != View.VISIBLE) {
                        mLoadingErrorLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Call<DrugstoreOrderAndAddress> call, Throwable t) {
                isGetUrlError = true;
                if (mLoadingOutLayout.getVisibility() != View.GONE) {
                    mLoadingOutLayout.setVisibility(View.GONE);
                }
                if (mLoadingErrorLayout.getVisibility() != View.VISIBLE) {
                    mLoadingErrorLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Returning false from shouldOverrideUrlLoading makes every navigated URL load inside this
     * WebView.
     */
    public class XWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            //当加载指定网址过长时间时,则提示用户网络异常
            mWebView.setVisibility(View.GONE);
            isError = false;
            mHandler.postDelayed(timeOutRunnable, OUT_TIME_MILLIS);
            mLoadingOutLayout.setVisibility(View.VISIBLE);
            mLoadingImageView.setVisibility(View.VISIBLE);//显示加载图片
            if (mBitmap != null) {
                mLoadingImageView.setImageBitmap(mBitmap);
            }
            //跳到登录页或首页时重新加载地址页
            if (url.contains("http://passport.m.111.com.cn/sso/login.action") || url.equals("http://m.111.com.cn/")) {
                mWebView.loadUrl(mGetUrl);
            }

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            KLog.i("url is ------ " + url);
            // Cancels the timeout and records the page path that myGoBack compares with
            // defaultPath.
            mHandler.removeCallbacks(timeOutRunnable);
            mCurrentUrlPath = getPathByUrl(url);
            //隐藏页面头部
            mWebView.loadUrl("javascript:document.getElementById('gHeader').style.setProperty('display','none',null)");
            // After 100 ms the WebView is shown and the overlay removed. The error layout is
            // hidden only when isError is false, so an earlier timeout or load error keeps it
            // visible. Message 0 then requests the next snapshot.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mWebView.setVisibility(View.VISIBLE);
                    mLoadingImageView.setVisibility(View.GONE);
                    dismissLoading();
                    if (!isError) {
                        if (mLoadingErrorLayout.getVisibility() != View.GONE) {
                            mLoadingErrorLayout.setVisibility(View.GONE);
                        }
                    }
                    mHandler.sendEmptyMessage(0);
                }
            }, 100);

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Sets the flag so that the later finish step leaves the error layout visible over the
            // page.
            isError = true;
            if (mLoadingImageView.getVisibility() != View.GONE) {
                mLoadingImageView.setVisibility(View.GONE);
            }
            if (mLoadingOutLayout.getVisibility() != View.GONE) {
                mLoadingOutLayout.setVisibility(View.GONE);
            }
            if (mLoadingErrorLayout.getVisibility() != View.VISIBLE) {
                mLoadingErrorLayout.setVisibility(View.VISIBLE);
            }
        }
    }


    public class WebChromeClient extends android.webkit.WebChromeClient {
        private Context mContext;

        public WebChromeClient(Context cont) {
            mContext = cont;
        }


        /**
         * Shows the progress as text, for example "45%". At 100 it hides the overlay and the
         * loading image, which can happen before the delayed step in onPageFinished.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            mLoadingNumberView.setText(String.valueOf(newProgress) + "%");
            if (newProgress == 100) {
                if (mLoadingOutLayout.getVisibility() != View.GONE) {
                    mLoadingOutLayout.setVisibility(View.GONE);
                }
                if (mLoadingImageView.getVisibility() != View.GONE) {
                    mLoadingImageView.setVisibility(View.GONE);
                }
            }
            super.onProgressChanged(view, newProgress);
        }
    }
}
