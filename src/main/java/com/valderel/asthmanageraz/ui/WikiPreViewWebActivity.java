/*
 * Previews a wiki page from the "wikiUrl" extra in a WebView that supports full-screen video, and
 * reports a read for the "postId" extra through EventPost. When the device is offline at start, or
 * a load fails, the WebView is hidden and a lazily inflated error view is shown; tapping its image
 * retries once the network is back. XWebViewClient.onPageFinished brings the WebView back only
 * while the error view is hidden, and it closes the loading dialog opened before each load.
 * MyWebChromeClient moves a page's full-screen view into mVideoView and records it in mCustomView,
 * which the back key checks first.
 */
package com.valderel.asthmanageraz.ui;

import android.content.Context;
import android.content.Intent;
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

import com.valderel.asthmanageraz.R;
import com.valderel.asthmanageraz.ottomodel.EventPost;
import com.valderel.asthmanageraz.util.NetUtils;
import com.valderel.asthmanageraz.util.Utils;

/**
 * 百科预览
 */
public class WikiPreViewWebActivity extends BaseActivity implements View.OnClickListener{

    private WebView mWebView;
    private FrameLayout mVideoView;
    /**
     * Inflated from a ViewStub on the first error and reused afterwards; null until then.
     */
    private View networkErrorView;
    private MyWebChromeClient myWebChromeClient;
    private View mProgressVideo;
    /**
     * The page's full-screen view, non-null exactly while it is shown in mVideoView.
     */
    private View mCustomView;
    /**
     * Kept so that onHideCustomView can tell the WebView the full-screen view was closed.
     */
    private WebChromeClient.CustomViewCallback mCustomViewCallback;
    private ProgressBar progressbar;

    private EventPost mEvetnPost;
    private ImageView mbackBtn;

    private String wikiUrl;
    private String postId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wiki_preview_layout);
        initData();
        initView();
        // initView has already started loading wikiUrl, so when offline the WebView is hidden;
        // otherwise the loading dialog opens, to be closed by onPageFinished or onReceivedError,
        // and the read is reported with postId and "-1".
        if (!NetUtils.isConnected(this)){
            mWebView.setVisibility(View.GONE);
            showNetError();
            makeToast(R.string.network_error_text);
        }else{
            loadingDialog();
            mEvetnPost.consultReadEvent(postId,"-1");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebView.onResume();
        // Reloads the page that onPause blanked, so it starts over from the top.
        mWebView.loadUrl(wikiUrl);
    }

    /**
     * 当activity暂停时手动停止视频播放
     */
    @Override
    protected void onPause() {
        super.onPause();
        mWebView.onPause();
        // Blanking the page stops any video still playing in it.
        mWebView.loadUrl("about:blank");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mWebView.loadUrl("about:blank");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.wiki_back_btn:
                finish();
                break;
            case R.id.network_error_img:
                // Retries only with a connection; the WebView stays hidden until onPageFinished
                // sees that the error view is gone.
                if (!NetUtils.isConnected(this)){
                    makeToast(R.string.network_error_text);
                }else{
                    loadingDialog();
                    showNormal();
                    mWebView.loadUrl(wikiUrl);
                }
                break;
            default:break;
        }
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
            // is blanked, the activity finishes and false is returned.
            if(myWebChromeClient.inCustomView()){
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

    /**
     * The extra keys here must match the ones initData reads.
     */
    public static void startWikiWebActivity(Context context,String wikiUrl,String postId){
        Intent intent = new Intent(context,WikiPreViewWebActivity.class);
        intent.putExtra("wikiUrl",wikiUrl);
        intent.putExtra("postId",postId);
        context.startActivity(intent);
    }

    private void initView() {

        //页面进度条
        progressbar = new ProgressBar(this, null,
                android.R.attr.progressBarStyleHorizontal);
        progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, 10, 0, 0));

        mbackBtn = (ImageView) findViewById(R.id.wiki_back_btn);
        mbackBtn.setOnClickListener(this);

        mWebView = (WebView) findViewById(R.id.wiki_webView);
        mVideoView = (FrameLayout) findViewById(R.id.wiki_video_view);

        myWebChromeClient = new MyWebChromeClient(this);
        WebSettings ws = mWebView.getSettings();

        //如果访问的页面中要与Javascript交互，则webView必须设置支持Javascript
        ws.setJavaScriptEnabled(true);
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        ws.setLoadWithOverviewMode(true);
        ws.setSaveFormData(true);

        ws.setJavaScriptEnabled(true);
        ws.setGeolocationEnabled(true);
        ws.setGeolocationDatabasePath("/data/data/com.dalvizo.asthmanagerdoc/databases/");
        ws.setDomStorageEnabled(true);
        // Replaces the default user agent with the value Utils.myUserAgent builds from it and this
        // context.
        ws.setUserAgentString(Utils.myUserAgent(ws.getUserAgentString(),this));
        //步骤一：使得打开网页时不调用系统浏览器， 而是在本WebView中显示；步骤二：添加WebChromeClient
        mWebView.setWebChromeClient(myWebChromeClient);
        mWebView.setWebViewClient(new XWebViewClient());
        //加载需要显示的网页
        mWebView.loadUrl(wikiUrl);
    }

    private void initData() {
        mEvetnPost = new EventPost();
        // Both extras are read here, before initView loads wikiUrl.
        postId = getIntent().getStringExtra("postId");
        wikiUrl = getIntent().getStringExtra("wikiUrl");
    }

    private void showNetError(){
        // After its first inflate the stub leaves the layout, so the inflated view must be kept;
        // later calls only make it visible again, and the retry image gets this activity as its
        // listener once.
        if (networkErrorView != null){
            networkErrorView.setVisibility(View.VISIBLE);
        }else{
            ViewStub viewStub = (ViewStub) findViewById(R.id.wiki_network_error);
            if (viewStub !=null){
                networkErrorView = viewStub.inflate();
                ImageView imageView = (ImageView) networkErrorView.findViewById(R.id.network_error_img);
                imageView.setOnClickListener(this);
            }
        }
    }

    private void showNormal(){
        // Only hides the error view; the WebView is shown again by onPageFinished.
        if (networkErrorView != null){
            networkErrorView.setVisibility(View.GONE);
        }
    }

    /**
     * 为了播放网页中的视频，改变载入UI配置，添加WebChromeClient
     */
    public class MyWebChromeClient extends WebChromeClient {
        private Context mContext;

        public MyWebChromeClient(Context c) {
            mContext = c;
        }

        public boolean inCustomView() {
            return (mCustomView != null);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden; any lower value, for example 30, makes it visible again
            // and sets it to 30.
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
            // callback.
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
            // inCustomView is already false.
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
            // Returning false lets this WebView load the clicked link itself rather than handing
            // it to another app.
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Shows the page again after it was hidden for being offline or after a load error,
            // once the error view has been hidden for the next load.
            if (mWebView.getVisibility() == View.GONE && (networkErrorView == null
                    || networkErrorView.getVisibility() != View.VISIBLE)){
                mWebView.setVisibility(View.VISIBLE);
            }
            // Closes the dialog opened before the load, whether or not the page is shown.
            closeDialog();
        }
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Blanking the failed page also ends in onPageFinished, which leaves the WebView
            // hidden because the error view is visible by then.
            mWebView.loadUrl("about:blank");
            mWebView.setVisibility(View.GONE);

            showNetError();
            closeDialog();
        }
    }

}
