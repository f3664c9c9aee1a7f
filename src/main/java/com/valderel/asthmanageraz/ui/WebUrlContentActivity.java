/*
 * Shows the web page named by the "htmlUrl" intent extra in a WebView, with a back button and a
 * share button in the title bar and a thin progress bar laid over the page. MyWebChromeClient
 * moves the page's full-screen video view into the mVideoView frame and keeps it in the shared
 * fields mCustomView and mCustomViewCallback. The back key reads those fields to leave full screen
 * before it leaves the activity. Playback is stopped by loading about:blank in onPause, and the
 * page is reloaded from articleUrl in onResume. The activity registers with the BusProvider bus in
 * initData and unregisters in onDestroy.
 */
package com.valderel.asthmanageraz.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valderel.asthmanageraz.R;
import com.valderel.asthmanageraz.fromdata.TopShareData;
import com.valderel.asthmanageraz.util.BusProvider;
import com.valderel.asthmanageraz.util.ShareHelper;
import com.valderel.asthmanageraz.util.Utils;

/**
 * 顶部视频播放webview activity
 */
public class WebUrlContentActivity extends BaseActivity implements View.OnClickListener{

    private FrameLayout mVideoView;
    private String articleUrl;

    private WebView mWebView;
    /**
     * The full-screen view handed over by the page; it is non-null exactly while it sits in
     * mVideoView, which inCustomView and the back key rely on.
     */
    private View mCustomView;
    /**
     * Kept from onShowCustomView so that onHideCustomView can tell the WebView the full-screen
     * view was closed.
     */
    private WebChromeClient.CustomViewCallback mCustomViewCallback;
    private MyWebChromeClient myWebChromeClient;
    private View mProgressVideo;
    private ProgressBar progressbar;
    private PopupWindow mPopupWindow;

    private RelativeLayout mTitleLayout;
    private ImageView mBackBtn,mShareBtn;
    private TextView mTitleView;
    private ShareHelper mShareHelper;
    private TopShareData mTopShareData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.top_video_content);
        initData();
        initView();
    }

    /**
     * 当activity暂停时手动停止视频播放
     */
    @Override
    protected void onPause() {
        super.onPause();
        mWebView.onPause();
        // Blanking the page stops any video still playing in it, and onResume reloads articleUrl,
        // so the page starts over from the top.
        mWebView.loadUrl("about:blank");
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebView.onResume();
        // Reloads the page that onPause blanked; it starts over rather than returning to the
        // earlier position.
        mWebView.loadUrl(articleUrl);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mWebView.loadUrl("about:blank");
        BusProvider.getInstance().unregister(this);
    }

    // 设置回退
    // 覆盖Activity类的onKeyDown(int keyCoder,KeyEvent event)方法
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press counts; repeats from a held key fall through to the default
        // handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            // In full screen, back only closes the video and consumes the key; otherwise the page
            // is blanked to stop playback, the activity finishes and false is returned.
            if (myWebChromeClient.inCustomView()){
                myWebChromeClient.onHideCustomView();
                return true;
            }else{
                mWebView.loadUrl("about:blank");
                finish();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.share_title_btn:
                // Share data comes from the optional "shareExtra" extra; without it a toast is
                // shown instead of the share board.
                if(mTopShareData == null){
                    makeToast(R.string.share_error);
                    return;
                }
                mShareHelper.shareBoard(this,mTopShareData);
                break;
            case R.id.share_title_back:
                finish();
                mWebView.loadUrl("about:blank");
                break;
            default:break;
        }
    }

    private void initData() {
        BusProvider.getInstance().register(this);
        mShareHelper = new ShareHelper(this);
        // Both extras are read once here; initView loads articleUrl, so this must run before it.
        articleUrl = getIntent().getStringExtra("htmlUrl");
        mTopShareData = (TopShareData) getIntent().getSerializableExtra("shareExtra");
    }

    private void initView() {

        //页面进度条
        progressbar = new ProgressBar(this, null,
                android.R.attr.progressBarStyleHorizontal);
        // Added as a child of the WebView below, so it takes AbsoluteLayout params: full width, 10
        // px high, pinned to the top-left corner over the page.
        progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, 10, 0, 0));


        //title信息
        mTitleLayout = (RelativeLayout) findViewById(R.id.top_video_content_title);
        mBackBtn = (ImageView) mTitleLayout.findViewById(R.id.share_title_back);
        mBackBtn.setOnClickListener(this);
        mTitleView = (TextView) mTitleLayout.findViewById(R.id.share_title_textView);
        // The title text is set but kept hidden.
        mTitleView.setVisibility(View.GONE);
        mTitleView.setText("资讯");
        mShareBtn = (ImageView) mTitleLayout.findViewById(R.id.share_title_btn);
        mShareBtn.setOnClickListener(this);
        mShareBtn.setVisibility(View.VISIBLE);


        mVideoView = (FrameLayout) findViewById(R.id.top_video_view);
        mWebView = (WebView) findViewById(R.id.top_video_content_view);
        //增加页面进度条
        mWebView.addView(progressbar);

        myWebChromeClient = new MyWebChromeClient(this);
        WebSettings ws = mWebView.getSettings();

        //如果访问的页面中要与Javascript交互，则webView必须设置支持Javascript
        ws.setJavaScriptEnabled(true);
        // With wide viewport and overview mode, pages are laid out at their own declared width and
        // zoomed out to fit the screen.
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
        ws.setSaveFormData(true);

        ws.setGeolocationEnabled(true);
        ws.setGeolocationDatabasePath("/data/data/com.valderel.asthma/databases/");
        ws.setDomStorageEnabled(true);
        // Replaces the default user agent with the value Utils.myUserAgent builds from it and this
        // context.
        ws.setUserAgentString(Utils.myUserAgent(ws.getUserAgentString(),this));
        //步骤一：使得打开网页时不调用系统浏览器， 而是在本WebView中显示；步骤二：添加WebChromeClient
        mWebView.setWebChromeClient(myWebChromeClient);
        mWebView.setWebViewClient(new XWebViewClient());
        //加载需要显示的网页
        mWebView.loadUrl(articleUrl);
    }

    /**
     * 为了播放网页中的视频，改变载入UI配置，添加WebChromeClient
     */
    public class MyWebChromeClient extends WebChromeClient {
        private Context mContext;

        public MyWebChromeClient(Context c) {
            mContext = c;
        }

        /**
         * True while a full-screen view is shown; onKeyDown reads it.
         */
        public boolean inCustomView() {
            return (mCustomView != null);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden; any lower value, for example 45 from the next load, makes
            // it visible again and sets it to 45.
            if (newProgress == 100) {
                progressbar.setVisibility(View.GONE);// 加载完网页进度条消失
            } else {
                if (progressbar.getVisibility() == View.GONE){
                    progressbar.setVisibility(View.VISIBLE);
                }
                progressbar.setProgress(newProgress);// 更新进度
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onShowCustomView(View view,
                                     CustomViewCallback callback) {

            mVideoView.setVisibility(View.GONE);
            // A second full-screen request while one is shown is refused at once through its own
            // callback, and the current view is left in place.
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }
            mVideoView.addView(view);
            mCustomView = view;
            mCustomViewCallback = callback;
            mVideoView.setVisibility(View.VISIBLE);

        }

        @Override
        public void onHideCustomView() {

            if (mCustomView == null)
                return;
            mCustomView.setVisibility(View.GONE);
            // The view is detached and the field cleared before the stored callback is told, so
            // inCustomView is already false and the WebView can restore its inline player.
            mVideoView.removeView(mCustomView);
            mCustomView = null;
            mVideoView.setVisibility(View.GONE);
            mCustomViewCallback.onCustomViewHidden();

        }

        @Override
        public View getVideoLoadingProgressView() {
            // Inflated on the first request and reused for later videos.
            if (mProgressVideo == null) {
                LayoutInflater inflater = LayoutInflater.from(mContext);
                mProgressVideo = inflater.inflate(R.layout.video_loading_progress, null);
            }
            return mProgressVideo;
        }
    }

    /**
     * 此WebViewClient主要是强迫在此Activity中打开网页，而不开启浏览器
     */
    public class XWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link is loaded in this same WebView; returning true tells the WebView the load
            // was handled here.
            view.loadUrl(url);
            return true;
        }
    }
}
