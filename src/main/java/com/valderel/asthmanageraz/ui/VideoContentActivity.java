/*
 * Shows one lesson: a native video player at the top for the intent's video URL, a WebView with
 * the lesson's article below it, and like and share counters. The initial state comes from intent
 * extras in initData, and initView then builds the views from it. A like tap or a share event
 * changes the local counts first, then reports the change with thankOrShare and passes the new
 * state to EventPost. An orientation listener switches the player to full screen on a turn to
 * landscape, but only after playback has started. Full-screen video opened by the web page is
 * hosted in a separate container, and the back key closes it first.
 */
package com.valderel.asthmanageraz.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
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

import com.valderel.asthmanageraz.Common;
import com.valderel.asthmanageraz.R;
import com.valderel.asthmanageraz.fromdata.CommonData;
import com.valderel.asthmanageraz.fromdata.TopShareData;
import com.valderel.asthmanageraz.network.RestClient;
import com.valderel.asthmanageraz.ottomodel.EventPost;
import com.valderel.asthmanageraz.ottomodel.TeachVideoShareOtto;
import com.valderel.asthmanageraz.util.BusProvider;
import com.valderel.asthmanageraz.util.ShareHelper;
import com.valderel.asthmanageraz.util.Utils;
import com.valderel.asthmanageraz.view.MyDialog;
import com.valderel.asthmanageraz.view.MyJCVideoPlayer;
import com.valderel.asthmanageraz.view.ThumbCommentView;
import com.socks.library.KLog;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import dalvizo.mjcvideoplayer.JCBuriedPointStandard;
import dalvizo.mjcvideoplayer.JCVideoPlayer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoContentActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout mTitleLayout;
    private ImageView mBackBtn;
    private TextView mTitleView;
    private ImageView mShareBtn;
    private ProgressBar progressbar;

    private WebView mWebView;
    private MyWebChromeClient myWebChromeClient;
    private String articleUrl;
    private FrameLayout mVideoView;
    private String videoTitle;

    private MyJCVideoPlayer myJCVideoPlayer;
    private String preImg;
    private String videoUrl;
    private PopupWindow mPopupWindow;
    /**
     * Changed only by the orientation listener, so a full-screen request is made once per turn
     * from portrait to landscape and not on every sensor reading.
     */
    private boolean mIsLand = false;//视频是否全屏
    private boolean jsVideo = false;
    private OrientationEventListener mOrientationEventListener;//横竖屏监听
    /**
     * Set to true only by the start-thumb and start-icon callbacks of jcBuriedPointStandard; it
     * gates the automatic full-screen switch.
     */
    private boolean mIsStartVideo = false;//是否已经开始播放视频，
    private ShareHelper mShareHelper;//分享信息
    private TopShareData mTopShareData;//文章下载数据
    private MyDialog myDialog;

    /**
     * The three counters are parsed from string extras by Utils.stringToInt. mHasThank is 1 when
     * the user has liked the lesson, and any other value shows the not-liked icon.
     */
    private int mShareNum;
    private int mThankNum;
    private int mHasThank;
    private String mLessionId;
    private EventPost mEventPost;

    private ThumbCommentView mLikeView;
    private ThumbCommentView mShareView;

    public static final int ALLOW_SET_COMPLETED = 0;
    /**
     * Created during activity construction, so it posts to the main looper; the orientation
     * listener uses it to run the delayed full-screen call on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int msgId = msg.what;
            switch (msgId) {

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up views, and initData must run first
        // because initView reads the counts, URLs and mHasThank that initData fills.
        setContentView(R.layout.video_content_layout);
        initData();
        initView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing the WebView stops page scripts and media in the background. Disabling the
        // listener stops rotations from forcing full screen while paused, and all native players
        // are released.
        mWebView.onPause();
        if (mOrientationEventListener != null) {
            mOrientationEventListener.disable();
        }
        JCVideoPlayer.releaseAllVideos();//释放所有视频播放资源
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebView.onResume();
        if (mOrientationEventListener != null) {
            mOrientationEventListener.enable();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Registration happened in initData through BusProvider; after this, share events no
        // longer reach a finished activity.
        mEventPost.busUnregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled here. If the page's full-screen video is showing,
        // it is closed and the event is consumed; otherwise the activity finishes. Repeats from a
        // held key go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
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
            case R.id.video_detail_like_view:
                // Toggles the like optimistically before the server replies. For example, with
                // mThankNum 5 and mHasThank 0, a tap gives 6, the red icon and thankOrShare(id,
                // "1", "1"); a second tap gives 5, the plain icon and "0" as the last argument.
                if (mHasThank == 1) {
                    mHasThank = 0;
                    mThankNum--;
                    mLikeView.setTcResource(R.mipmap.video_teach_like_icon);
                    mLikeView.setTcText(String.valueOf(mThankNum));
                    thankOrShare(mLessionId, String.valueOf(1), String.valueOf(0));
                } else {
                    mHasThank = 1;
                    mThankNum++;
                    mLikeView.setTcResource(R.mipmap.video_like_red_icon);
                    mLikeView.setTcText(String.valueOf(mThankNum));
                    thankOrShare(mLessionId, String.valueOf(1), String.valueOf(1));
                }
                // Passes the lesson id, the like flag and both counts to EventPost after either
                // branch, so the current state goes out for both a like and an unlike.
                mEventPost.videoContentEvent(mLessionId, mHasThank, mThankNum, mShareNum);
                break;
            case R.id.video_detail_share_view:
                // Sharing needs the TopShareData read from the "video_data" extra; without it a
                // toast is shown and nothing is shared.
                if (mTopShareData == null) {
                    makeToast(R.string.share_error);
                    return;
                }
                mShareHelper.shareBoard(this, mTopShareData);
                break;
            default:
                break;
        }
    }

    /**
     * Otto calls this for each posted TeachVideoShareOtto while the activity is registered. Each
     * event adds exactly one share, reports type "2" with action "1", and posts the new counts.
     */
    @Subscribe
    public void videoShareEvent(TeachVideoShareOtto teachVideoShareOtto) {
        mShareNum += 1;
        mShareView.setTcText(String.valueOf(mShareNum));
        thankOrShare(mLessionId, String.valueOf(2), String.valueOf(1));
        mEventPost.videoContentEvent(mLessionId, mHasThank, mThankNum, mShareNum);
    }

    /**
     * init data
     */
    private void initData() {
        mEventPost = new EventPost();
        startOrientation();
        mShareHelper = new ShareHelper(this);
        BusProvider.getInstance().register(this);
        // The loading dialog stays up until the WebView reports a finished page.
        myDialog = DialogUtils.load(this);
        articleUrl = getIntent().getStringExtra(Common.EXTRA_VIDEO_URI);
        videoTitle = getIntent().getStringExtra(Common.EXTRA_VIDEO_TITLE);
        preImg = getIntent().getStringExtra("preImg");
        videoUrl = getIntent().getStringExtra("videoUrl");
        KLog.i("videoUrl is " + videoUrl);

        mTopShareData = (TopShareData) getIntent().getSerializableExtra("video_data");
        mShareNum = Utils.stringToInt(getIntent().getStringExtra("shareNum"));
        mThankNum = Utils.stringToInt(getIntent().getStringExtra("thankNum"));
        mHasThank = Utils.stringToInt(getIntent().getStringExtra("hasThank"));
        mLessionId = getIntent().getStringExtra("lessionId");

    }

    /**
     * init view
     */
    private void initView() {
        // The bar is created in code and placed inside the WebView at its top edge, 10 pixels
        // high. AbsoluteLayout parameters are used because WebView is an AbsoluteLayout subclass.
        progressbar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 10, 0, 0));

        mTitleLayout = (RelativeLayout) findViewById(R.id.video_content_title);
        mBackBtn = (ImageView) mTitleLayout.findViewById(R.id.share_title_back);
        mBackBtn.setOnClickListener(this);

        mTitleView = (TextView) mTitleLayout.findViewById(R.id.share_title_textView);
        mShareBtn = (ImageView) mTitleLayout.findViewById(R.id.share_title_btn);
        mShareBtn.setOnClickListener(this);
        // The title-bar share button is hidden; sharing goes through mShareView instead.
        mShareBtn.setVisibility(View.GONE);

        mLikeView = (ThumbCommentView) findViewById(R.id.video_detail_like_view);
        mShareView = (ThumbCommentView) findViewById(R.id.video_detail_share_view);

        mLikeView.setOnClickListener(this);
        mShareView.setOnClickListener(this);

        // Reflects the like state passed in, so the icon matches mHasThank before any tap.
        if (mHasThank == 1) {
            mLikeView.setTcResource(R.mipmap.video_like_red_icon);
        } else {
            mLikeView.setTcResource(R.mipmap.video_teach_like_icon);
        }
        mLikeView.setTcText(String.valueOf(mThankNum));

        mShareView.setTcResource(R.mipmap.video_teach_share_icon);
        mShareView.setTcText(String.valueOf(mShareNum));

        myJCVideoPlayer = (MyJCVideoPlayer) findViewById(R.id.video_content_player);

        // The player is only set up when a video URL was passed; the player title is left blank.
        if (!TextUtils.isEmpty(videoUrl)) {
            myJCVideoPlayer.setUp(videoUrl, "");
        }

        //设置埋点统计
        myJCVideoPlayer.setJcBuriedPointStandard(jcBuriedPointStandard);
        // Crops the thumbnail to fill the player area; the preview image is loaded into it at the
        // end of initView.
        myJCVideoPlayer.ivThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);

        mVideoView = (FrameLayout) findViewById(R.id.video_view);
        mWebView = (WebView) findViewById(R.id.video_content_view);
        mWebView.addView(progressbar);
        myWebChromeClient = new MyWebChromeClient(this);

        //设置
        WebSettings ws = mWebView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        ws.setLoadWithOverviewMode(true);
        ws.setSaveFormData(true);
        ws.setJavaScriptEnabled(true);
        ws.setGeolocationEnabled(true);
        // Builds the user agent with Utils.myUserAgent from the WebView's default string.
        ws.setUserAgentString(Utils.myUserAgent(ws.getUserAgentString(), this));
        // 启用地理定位
        ws.setGeolocationDatabasePath("/data/data/com.valderel.asthmanageraz/databases/");
        // 开启DOM
        ws.setDomStorageEnabled(true);
        // Both clients are attached before loadUrl, so events for the first page already reach
        // them.
        mWebView.setWebChromeClient(myWebChromeClient);
        mWebView.setWebViewClient(new XWebViewClient());
        // The title is set only together with the article; with no URL, nothing is loaded and the
        // title keeps its layout value.
        if (!TextUtils.isEmpty(articleUrl)) {
            mWebView.loadUrl(articleUrl);
            mTitleView.setText(videoTitle);
        }

        if (!TextUtils.isEmpty(preImg)) {
            Picasso.with(this).load(preImg).into(myJCVideoPlayer.ivThumb);
        }

    }

    /**
     * 监听横竖屏
     */
    private void startOrientation() {
        // The reading in degrees is snapped to the nearest right angle only when it lies within
        // about 10 degrees of it; anything between is ignored. For example, 85 maps to 90
        // (landscape), 355 maps to 0 (portrait), and 45 returns without any change. Flat-lying
        // devices report ORIENTATION_UNKNOWN and are skipped.
        mOrientationEventListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (orientation == ORIENTATION_UNKNOWN) return;
                int newRotation = 0;
                if (orientation > 350 || orientation < 10) {//0
                    newRotation = 0;
                } else if (orientation > 80 && orientation < 100) {// 90
                    newRotation = 90;
                } else if (orientation > 170 && orientation < 190) {//180
                    newRotation = 180;
                } else if (orientation > 260 && orientation < 280) {//270
                    newRotation = 270;
                } else {
                    return;
                }
                // 竖屏

                if (newRotation == 0 || newRotation == 180) {
                    if (mIsLand) {
                        mIsLand = false;
                    }

                    // 横屏
                } else if (newRotation == 90 || newRotation == 270) {
                    // Acts only on the change from portrait to landscape, and only after playback
                    // has started, by asking the player for full screen 100 ms later. Turning back
                    // to portrait only clears the flag and does not leave full screen.
                    if (!mIsLand) {
                        mIsLand = true;
                        if (mIsStartVideo) {
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    myJCVideoPlayer.toFullScreen();

                                }
                            }, 100);
                        }

                    }
                }
            }
        };
    }

    /**
     * 给视频 设置埋点统计
     */
    private JCBuriedPointStandard jcBuriedPointStandard = new JCBuriedPointStandard() {
        @Override
        public void onClickStartThumb(String url, Object... objects) {
            mIsStartVideo = true;
        }

        @Override
        public void onClickBlank(String url, Object... objects) {

        }

        @Override
        public void onClickBlankFullscreen(String url, Object... objects) {

        }

        @Override
        public void onClickStartIcon(String url, Object... objects) {
            mIsStartVideo = true;
        }

        @Override
        public void onClickStartError(String url, Object... objects) {

        }

        @Override
        public void onClickStop(String url, Object... objects) {

        }

        @Override
        public void onClickStopFullscreen(String url, Object... objects) {

        }

        @Override
        public void onClickResume(String url, Object... objects) {

        }

        @Override
        public void onClickResumeFullscreen(String url, Object... objects) {
        }

        @Override
        public void onClickSeekbar(String url, Object... objects) {

        }

        @Override
        public void onClickSeekbarFullscreen(String url, Object... objects) {


        }

        @Override
        public void onAutoComplete(String url, Object... objects) {

        }

        @Override
        public void onAutoCompleteFullscreen(String url, Object... objects) {

        }

        @Override
        public void onEnterFullscreen(String url, Object... objects) {
        }

        @Override
        public void onQuitFullscreen(String url, Object... objects) {

        }

        @Override
        public void onTouchScreenSeekVolume(String url, Object... objects) {

        }

        @Override
        public void onTouchScreenSeekPosition(String url, Object... objects) {

        }
    };

    /**
     * Hosts HTML5 full-screen video from the web page in mVideoView. It shares the outer fields
     * mCustomView and mCustomViewCallback with the back-key handling.
     */
    public class MyWebChromeClient extends WebChromeClient {
        private Context mContext;

        public MyWebChromeClient(Context context) {

            mContext = context;
        }

        /**
         * True while a full-screen view from the page is attached; onKeyDown uses it to decide
         * whether back closes the video or the activity.
         */
        public boolean inCustomView() {
            return (mCustomView != null);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // The container is hidden first. When a view is already hosted, the new one is refused
            // at once through its own callback, and the existing one stays in place.
            mVideoView.setVisibility(View.GONE);

            // if a view already exists then immediately terminate the new one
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

            // Does nothing when no view is hosted. Otherwise it detaches the view and clears the
            // field before notifying the WebView, so inCustomView is already false by then.
            if (mCustomView == null)
                return;
            mCustomView.setVisibility(View.GONE);
            mVideoView.removeView(mCustomView);
            mCustomView = null;
            mVideoView.setVisibility(View.GONE);
            mCustomViewCallback.onCustomViewHidden();
        }

        private View mProgressVideo;

        @Override
        public View getVideoLoadingProgressView() {

            // Inflated on first request and reused for later loads.
            if (mProgressVideo == null) {
                LayoutInflater inflater = LayoutInflater.from(mContext);
                mProgressVideo = inflater.inflate(
                        R.layout.video_loading_progress, null);
            }
            return mProgressVideo;
        }
    }

    // 定义全局比变量，存储video全屏的View视图
    private View mCustomView;
    /**
     * Stored together with mCustomView in onShowCustomView and called in onHideCustomView to tell
     * the WebView that full screen has ended.
     */
    private WebChromeClient.CustomViewCallback mCustomViewCallback;

    public class XWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Returning false keeps every link navigation inside this WebView.
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // jsVideo is set on each onPageFinished, so the WebView is shown and the loading dialog
            // dismissed on every call, however many times the page finishes.
            jsVideo = true;
            if (jsVideo) {
                mWebView.setVisibility(View.VISIBLE);
                if (myDialog != null && myDialog.isShowing()) {
                    myDialog.dismiss();
                }
            }
            // Runs after every finished page. It hides the page's first video element, leaving
            // playback to the native player above, and then the first element with the classes
            // text-center mtop35. Both lookups take index 0, so the second statement only runs if
            // the page has a video element.
            mWebView.loadUrl("javascript:" + "document.documentElement.getElementsByTagName(\"video\")[0].style.setProperty('display','none',null);" + "document.getElementsByClassName(\"text-center mtop35\")[0].style.setProperty('display','none',null);");
        }
    }

    //上传点赞或分享信息
    private void thankOrShare(String lessionId, String thankOrShare, String buttonOrCancel) {
        // As the callers use it, thankOrShare is "1" for like and "2" for share, and
        // buttonOrCancel is "1" to apply or "0" to undo. Both callbacks are empty, so the local
        // counts are never checked against the server's result.
        RestClient.newInstance(this).videoThankOrShareExecutor(lessionId, thankOrShare, buttonOrCancel, new Callback<CommonData>() {
            @Override
            public void onResponse(Call<CommonData> call, Response<CommonData> response) {

            }

            @Override
            public void onFailure(Call<CommonData> call, Throwable t) {

            }
        });
    }
}
