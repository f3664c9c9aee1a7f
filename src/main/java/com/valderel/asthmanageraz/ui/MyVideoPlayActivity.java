/*
 * Shows a video page in a WebView and lets HTML5 video switch to fullscreen inside a separate
 * FrameLayout. The page address comes from the "videoUrl" intent extra read in initData, which
 * must run before initView because initView loads it. The lifecycle methods swap the page for
 * about:blank on pause and reload it on resume, so playback halts whenever the screen is not in
 * front. MyWebChromeClient keeps the fullscreen view and its callback in the activity's fields,
 * which onKeyDown also reads so that Back leaves fullscreen before it closes the screen. A thin
 * horizontal ProgressBar placed inside the WebView shows page-load progress.
 */
package com.valderel.asthmanageraz.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * 视频播放Activity
 * 1.加载WebView显示视频数据
 */
public class MyVideoPlayActivity extends BaseActivity implements View.OnClickListener {
    private String urlHttp = "http://dev.app.example/asthma-app/html/video_view.htm?id=";

    private WebView mWebView;
    private String articleUrl;//文章html地址
    private MyWebChromeClient myWebChromeClient;

    private ProgressBar progressbar;
    private FrameLayout mVideoView;
    private View mCustomView;//视频视图
    private WebChromeClient.CustomViewCallback mCustomViewCallback;
    private View mProgressVideo;

    private RelativeLayout mTitleLayout;
    private ImageView mBackBtn;
    private TextView mTitleView;
    private ImageView mShareBtn;
    private TopShareData mTopShareData;
    private ShareHelper mShareHelper;
    private PopupWindow mPopupWindow;
    private String messionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_content_layout);


        // initView calls loadUrl(articleUrl), so articleUrl must already be set here.
        initData();
        initView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Loading about:blank replaces the page, which stops any playing audio or video while the
        // activity is hidden.
        mWebView.onPause();
        mWebView.loadUrl("about:blank");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // articleUrl is loaded again each time the activity resumes, so the page restarts from the
        // beginning; on first start this follows the load already issued in initView.
        mWebView.onResume();
        mWebView.loadUrl(articleUrl);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mWebView.loadUrl("about:blank");
        // Pairs with the register call in initData.
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 means only the first Back press acts, not the auto-repeats of a held
        // key.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            // In fullscreen, Back only closes the fullscreen view and consumes the event, leaving
            // the page open.
            if (myWebChromeClient.inCustomView()) {
                myWebChromeClient.onHideCustomView();
                return true;
            } else {
                // The page is blanked before finishing so that sound stops at once.
                mWebView.loadUrl("about:blank");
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
                mWebView.loadUrl("about:blank");
                break;
            case R.id.share_title_btn:
                // The share button is hidden in initView; when no share data is present, a toast
                // is shown instead of the share board.
                if (mTopShareData == null) {
                    makeToast(R.string.share_error);
                } else {
                    mShareHelper.shareBoard(MyVideoPlayActivity.this, mTopShareData);
                }
                break;
        }
    }


    private void initData() {
        BusProvider.getInstance().register(this);
        mShareHelper = new ShareHelper(this);
        articleUrl = getIntent().getStringExtra("videoUrl");


    }

    /**
     * 初始化视图View
     * 1.设置Title相关
     * 2.实例化WebView并设置相关参数
     * 3.实例化WebChromeClient
     */
    private void initView() {

        // WebView is a subclass of AbsoluteLayout, so these params put the bar at (0,0) at full
        // width and 10 pixels high, over the top edge of the page.
        progressbar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 10, 0, 0);
        progressbar.setLayoutParams(lp);


        mTitleLayout = (RelativeLayout) findViewById(R.id.video_content_title);
        mBackBtn = (ImageView) mTitleLayout.findViewById(R.id.share_title_back);
        mBackBtn.setOnClickListener(this);
        mTitleView = (TextView) mTitleLayout.findViewById(R.id.share_title_textView);
        mTitleView.setText("我的视频");
        mShareBtn = (ImageView) mTitleLayout.findViewById(R.id.share_title_btn);
        mShareBtn.setOnClickListener(this);
        mShareBtn.setVisibility(View.GONE);
        //FrameLayout对象
        mVideoView = (FrameLayout) findViewById(R.id.video_view);
        //WebView对象
        mWebView = (WebView) findViewById(R.id.video_content_view);
        // As a child of the WebView, the bar sits on the page itself, and onProgressChanged
        // updates it.
        mWebView.addView(progressbar);
        //WebChromeClient对象初始化
        myWebChromeClient = new MyWebChromeClient(this);
        // 获取WebSettings对象
        WebSettings ws = mWebView.getSettings();
        ws.setJavaScriptEnabled(true);
        // 设置排版引擎
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // Overview mode zooms out so that the page width fits the screen, and NARROW_COLUMNS
        // reflows text to that width.
        ws.setLoadWithOverviewMode(true);
        //设置webView是否保存数据
        ws.setSaveFormData(true);

        ws.setJavaScriptEnabled(true);//设置允许执行JavaScript
        ws.setGeolocationEnabled(true);// 启用定位并设置定位的数据库路径
        ws.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");

        ws.setDomStorageEnabled(true);// 启用DOM存储
        mWebView.setWebChromeClient(myWebChromeClient);
        // XWebViewClient returns false for every URL, so links open inside this WebView rather
        // than in an external browser.
        mWebView.setWebViewClient(new XWebViewClient());
        mWebView.loadUrl(articleUrl);

    }

    /**
     * Class:MyWebChromeClient
     * 作用:WebView的辅助类。用于处理一些在加载网页时会影响界面的东西。
     * Activity将会实现接口方法，以处理网页加载时的情况，如加载进度、标题、图标等等
     */
    public class MyWebChromeClient extends WebChromeClient {

        private Context mContext;

        public MyWebChromeClient(Context context) {
            super();
            mContext = context;
        }

        public boolean inCustomView() {

            // True only between an accepted onShowCustomView and the next onHideCustomView.
            return (mCustomView != null);
        }

        /**
         * getVideoLoadingProgressView()
         * 作用:进度视图
         */
        @Override
        public View getVideoLoadingProgressView() {
            // Inflated once on first request and reused afterwards.
            if (mProgressVideo == null) {
                LayoutInflater inflater = LayoutInflater.from(mContext);
                mProgressVideo = inflater.inflate(R.layout.video_loading_progress, null);
            }
            return mProgressVideo;
        }

        /**
         * onProgressChanged(WebView view, int newProgress)
         * 作用:获得网页的加载进度并显示
         * 参数:newProgress-加载进度
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            // At 100 the bar is hidden; below 100 it is shown again if hidden, with the value set
            // directly, e.g. 40 fills 40 of the bar's default maximum of 100.
            if (newProgress == 100) {
                progressbar.setVisibility(View.GONE);
            } else {
                if (progressbar.getVisibility() == View.GONE)
                    progressbar.setVisibility(View.VISIBLE);
                progressbar.setProgress(newProgress);
            }

            super.onProgressChanged(view, newProgress);
        }

        /**
         * onShowCustomView(View view, CustomViewCallback callback)
         * 作用:显示自定义视图
         * 参数:view-将要显示的自定义视图 callback-自定义视图的回调对象
         */
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {

            // if html5 video in fullscreen mode
            mVideoView.setVisibility(View.GONE);

            // if a view already exists then immediately terminate the new one
            if (mCustomView != null) {
                // A second fullscreen request is refused by telling the WebView it is hidden at
                // once; the container was set GONE above and stays hidden in this branch.
                callback.onCustomViewHidden();
                return;
            }

            // The view is stored so that inCustomView and onHideCustomView can find it, and the
            // callback is kept to end fullscreen later.
            mVideoView.addView(view);
            mCustomView = view;
            mCustomViewCallback = callback;
            mVideoView.setVisibility(View.VISIBLE);
        }

        /**
         * onHideCustomView()
         * 作用:隐藏自定义View
         */
        @Override
        public void onHideCustomView() {

            // Returns early when not in fullscreen, which also keeps mCustomViewCallback from
            // being used before it is set.
            if (mCustomView == null)
                return;
            // Hide the custom view.
            mCustomView.setVisibility(View.GONE);

            // Remove the custom view from its container.
            mVideoView.removeView(mCustomView);
            // Cleared before the callback, so inCustomView already reports false when the WebView
            // reacts.
            mCustomView = null;
            mVideoView.setVisibility(View.GONE);
            // Tells the WebView that fullscreen has ended so that it restores inline playback.
            mCustomViewCallback.onCustomViewHidden();
        }
    }

    /**
     * 作用:在这里实现处理各种请求，如加载URL、开始加载页面、数据获取错误等等。
     * 配合其他类WebChromeClient可以直接处理JavaScript的对话框、网站图标、网站标题、网页加载进度等等
     */
    public class XWebViewClient extends WebViewClient {
        /**
         * shouldOverrideUrlLoading(WebView view, String url)
         * 作用:当一个新的url试图加载的时候，控制权就会给WebViewClient 。
         * 参数:url-url被加载的资源。 view-处于该url的相应的WebView
         * 返回值:返回false，由WebView自行加载该网址。
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load the URL itself.
            return false;
        }
    }
}
