/*
 * Shows a web page whose address comes from the first stored CommonUrlDb record, falling back to
 * about:blank when no record exists. onCreate runs initData before initView because initView loads
 * articleUrl into the WebView. When no network is detected, the WebView is hidden and an error
 * view is shown; that view is inflated once from a ViewStub, and tapping its image retries the
 * load. MyWebChromeClient drives a thin progress bar inside the WebView and hosts full-screen
 * video in a separate frame. XWebViewClient keeps navigation inside the WebView and swaps to the
 * error view when a load fails. The activity registers on the event bus in initData and
 * unregisters in onDestroy.
 */
package com.valderel.asthmanageraz.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valderel.asthmanageraz.R;
import com.valderel.asthmanageraz.dbmodel.CommonUrlDb;
import com.valderel.asthmanageraz.util.BusProvider;
import com.valderel.asthmanageraz.util.NetUtils;
import com.valderel.asthmanageraz.util.Utils;

import org.litepal.crud.DataSupport;

public class BindDocLearnActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mTitleLayout;
    private ProgressBar progressbar;
    private WebView mWebView;
    private FrameLayout mVideoView;
    private View mCustomView;
    private MyWebChromeClient myWebChromeClient;
    private View mProgressVideo;
    private WebChromeClient.CustomViewCallback mCustomViewCallback;
    private TextView mTitleView;
    private ImageView mBackBtn;
    private View networkErrorView;
    private ImageView mShareBtn;
    private CommonUrlDb mCommonUrlDb;
    /**
     * Stays about:blank when no CommonUrlDb row is found, and is reused by the retry tap in
     * onClick.
     */
    private String articleUrl = "about:blank";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.top_video_content);

        // Order matters: initData must set articleUrl before initView calls loadUrl with it.
        initData();
        initView();

        // initView has already started the load at this point. Offline, this branch only hides the
        // WebView and shows the error view. Online, the loading dialog is shown, and
        // XWebViewClient later closes it through closeDialog.
        if (!NetUtils.isConnected(this)) {
            mWebView.setVisibility(View.GONE);
            showNetError();
            makeToast(R.string.network_error_text);
        } else {
            loadingDialog();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWebView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
        mWebView.loadUrl("about:blank");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // A repeat count of 0 limits this to the first press, so holding the key does not act
        // again on auto-repeat.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            // Back leaves full-screen video first, otherwise closes the page
            if (myWebChromeClient.inCustomView()) {
                myWebChromeClient.onHideCustomView();
                return true;
            } else {
                finish();
                return false;
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_title_back:
                finish();
                break;
            // Retry tap: showNormal hides the error view before loading, so onPageFinished is
            // allowed to make the WebView visible again.
            case R.id.network_error_img:
                if (!NetUtils.isConnected(this)) {
                    makeToast(R.string.network_error_text);
                } else {
                    loadingDialog();
                    showNormal();
                    mWebView.loadUrl(articleUrl);
                }
                break;

        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        BusProvider.getInstance().register(this);

        // DataSupport.findFirst returns the first stored row, or null when the table is empty.
        mCommonUrlDb = DataSupport.findFirst(CommonUrlDb.class);

        if (mCommonUrlDb != null) {
            articleUrl = mCommonUrlDb.getDocLearnUrl();
        }
    }

    /**
     * 初始化布局
     */
    private void initView() {
        // The bar is built in code rather than in the layout. Its AbsoluteLayout parameters (-1
        // wide, 10 px high, at x 0, y 0) stretch it across the top edge of the WebView it is added
        // to.
        progressbar = new ProgressBar(this, null,
                android.R.attr.progressBarStyleHorizontal);
        progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(-1, 10, 0, 0));

        mTitleLayout = (RelativeLayout) findViewById(R.id.top_video_content_title);
        mBackBtn = (ImageView) mTitleLayout.findViewById(R.id.share_title_back);
        mBackBtn.setOnClickListener(this);
        mTitleView = (TextView) mTitleLayout.findViewById(R.id.share_title_textView);
        mTitleView.setVisibility(View.GONE);

        mShareBtn = (ImageView) mTitleLayout.findViewById(R.id.share_title_btn);
        mShareBtn.setVisibility(View.GONE);
        mShareBtn.setOnClickListener(this);

        mVideoView = (FrameLayout) findViewById(R.id.top_video_view);

        mWebView = (WebView) findViewById(R.id.top_video_content_view);
        mWebView.addView(progressbar);
        myWebChromeClient = new MyWebChromeClient(this);

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);// 设置支持Javascript
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);// 适应屏幕
        webSettings.setUseWideViewPort(true);// 将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小

        webSettings.setSaveFormData(true);
        webSettings.setGeolocationEnabled(true);

        // A fixed path into the app's own databases directory is used as the store for geolocation
        // permissions.
        String databaseStr = "/data/data/com.valderel.asthmanageraz/databases/";
        webSettings.setGeolocationDatabasePath(databaseStr);
        webSettings.setDomStorageEnabled(true);

        // The user agent is built by Utils.myUserAgent from the WebView's default string and this
        // context.
        webSettings.setUserAgentString(Utils.myUserAgent(webSettings.getUserAgentString(), this));

        mWebView.setWebChromeClient(myWebChromeClient);

        mWebView.setWebViewClient(new XWebViewClient());

        mWebView.loadUrl(articleUrl);
    }


    /**
     * On the first call, the ViewStub is inflated and the retry image is wired to onClick; later
     * calls only make the inflated view visible again. If the stub is not found, nothing is shown.
     */
    private void showNetError() {
        if (null != networkErrorView) {
            networkErrorView.setVisibility(View.VISIBLE);
        } else {
            ViewStub stub = (ViewStub) findViewById(R.id.top_network_error);
            if (null != stub) {
                networkErrorView = stub.inflate();
                ImageView errorImg = (ImageView) networkErrorView.findViewById(R.id.network_error_img);
                errorImg.setOnClickListener(this);


            }
        }
    }


    private void showNormal() {
        if (null != networkErrorView) {
            networkErrorView.setVisibility(View.GONE);
        }

    }


    /**
     * Shares mCustomView, mCustomViewCallback and mProgressVideo with the activity. A non-null
     * mCustomView is the single marker that full-screen video is showing, and onKeyDown checks it
     * through inCustomView.
     */
    public class MyWebChromeClient extends WebChromeClient {
        private Context mContext;

        public MyWebChromeClient(Context context) {
            mContext = context;
        }

        public boolean inCustomView() {
            return (mCustomView != null);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Reaching 100 hides the bar. Any lower value makes it visible again, so the next
            // navigation restores it. For example, 35 shows the bar at 35.
            if (newProgress == 100) {
                progressbar.setVisibility(View.GONE);
            } else {
                if (progressbar.getVisibility() == View.GONE) {
                    progressbar.setVisibility(View.VISIBLE);
                }
                progressbar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            mVideoView.setVisibility(View.GONE);
            // Only one custom view is kept at a time. A second request is refused at once by
            // reporting its callback as hidden.
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            } else {
                mVideoView.addView(view);
                mCustomView = view;
                mCustomViewCallback = callback;
                mVideoView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onHideCustomView() {
            // Returns without doing anything when no video is showing, so the back key path and
            // WebView calls can both reach here.
            if (mCustomView == null)
                return;
            mCustomView.setVisibility(View.GONE);
            mVideoView.removeView(mCustomView);
            mCustomView = null;
            mVideoView.setVisibility(View.GONE);
            // The callback is told last, after the view has been detached and its fields cleared.
            mCustomViewCallback.onCustomViewHidden();
        }

        // 视频加载时进程loading
        @Override
        public View getVideoLoadingProgressView() {

            // The loading view is inflated on first use and then reused for every later video.
            if (mProgressVideo == null) {
                LayoutInflater inflater = LayoutInflater.from(mContext);
                mProgressVideo = inflater.inflate(
                        R.layout.video_loading_progress, null);
            }
            return mProgressVideo;
        }
    }

    public class XWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link is loaded in this same WebView, and returning true stops the system from
            // handing it to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The about:blank load started by onReceivedError also finishes here. Because the
            // error view is visible then, the WebView stays hidden.
            if (mWebView.getVisibility() == View.GONE
                    && (networkErrorView == null || networkErrorView.getVisibility() != View.VISIBLE)) {
                mWebView.setVisibility(View.VISIBLE);
            }
            closeDialog();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // The failing page is replaced with a blank page and hidden, and onPageFinished makes
            // the WebView visible again only once the error view has been hidden for the next load.
            mWebView.loadUrl("about:blank");
            mWebView.setVisibility(View.GONE);
            showNetError();
            closeDialog();
        }
    }
}
