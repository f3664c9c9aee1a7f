/*
 * Shows a guide web page in a WebView, loading the URL from the first stored CommonUrlDb row or
 * falling back to about:blank. onCreate runs initData, which registers on the bus and reads the
 * URL, then initView, which configures the WebView and starts the load, and then checks
 * connectivity. XWebViewClient switches between the page and a lazily inflated network-error view,
 * and tapping that view's image retries the load. MyWebChromeClient drives a progress bar laid
 * over the page and shows fullscreen video in mVideoView. It keeps mCustomView and
 * mCustomViewCallback as state, which onKeyDown also reads.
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

public class PEFRecordGuideActivity extends BaseActivity implements
		View.OnClickListener {

	private RelativeLayout mTitleLayout;
	private ImageView mBackBtn;
	private TextView mTitleView; // 标题
	private ImageView mShareBtn; // 分享
	private MyWebChromeClient myWebChromeClient;

	private WebView mWebView;
	private View networkErrorView;
	private ProgressBar progressbar;
	private View mProgressVideo;

	private FrameLayout mVideoView;
	/**
	 * Non-null only while a fullscreen video view is attached to mVideoView.
	 */
	private View mCustomView;
	/**
	 * Must be invoked when the fullscreen view is hidden so the WebView can leave fullscreen.
	 */
	private WebChromeClient.CustomViewCallback mCustomViewCallback;
	/**
	 * Stays about:blank when no CommonUrlDb row exists; the retry in onClick reloads this same
	 * value.
	 */
	private String articleUrl = "about:blank"; // 加载数据的url
	private CommonUrlDb mCommonUrlDb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pef_record_guide_layout);
		// initData must run first because initView loads articleUrl immediately.
		initData();
		initView();
		// The load has already started in initView, so offline the WebView is hidden here and
		// onPageFinished keeps it hidden while the error view is visible.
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
		mWebView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mWebView.onPause();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the register call in initData.
		BusProvider.getInstance().unregister(this);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 reacts only to the first press, not to a held key; Back first leaves
		// fullscreen video before closing the screen.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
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

	public class XWebViewClient extends WebViewClient {
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link opens in this same WebView; returning true tells the WebView the
			// navigation was handled here.
			view.loadUrl(url);
			return true;
		}

		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// The WebView is GONE after an offline start or a load error. A finished page makes it
			// visible again unless the network error view is showing.
			if (mWebView.getVisibility() == View.GONE && (networkErrorView == null
					|| networkErrorView.getVisibility() != View.VISIBLE)) {
				mWebView.setVisibility(View.VISIBLE);
			}
			closeDialog();
		}

		// 当网页出现错误，显示网络错误提示框，点击重新加载
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);

			// Replaces the failed page with a blank one before hiding the WebView; a retry reloads
			// articleUrl.
			mWebView.loadUrl("about:blank");
			mWebView.setVisibility(View.GONE);
			showNetError();
			closeDialog();

		}
	}

	// 处理加载进度及视频全屏播放
	public class MyWebChromeClient extends WebChromeClient {

		private Context mContext;

		public MyWebChromeClient(Context context) {
			this.mContext = context;
		}

		public boolean inCustomView() {
			return (mCustomView != null);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// 当进度为100时隐藏进度条
			if (newProgress == 100) {
				progressbar.setVisibility(View.GONE);
			} // 否则显示进度条，并显示进度
			else {
				if (progressbar.getVisibility() == View.GONE)
					progressbar.setVisibility(View.VISIBLE);
				progressbar.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}

		// WEBVIEW播放视频时回调
		@Override
		public void onShowCustomView(View view,
				WebChromeClient.CustomViewCallback callback) {
			// A second request while one video is showing is refused by calling its callback at
			// once.
			mVideoView.setVisibility(View.GONE);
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
			if (mCustomView == null) {
				return;
			} else {
				mCustomView.setVisibility(View.GONE);
				mVideoView.removeView(mCustomView);
				mCustomView = null;
				mVideoView.setVisibility(View.GONE);
				// Tells the WebView its fullscreen view is gone; mCustomView is cleared first so
				// inCustomView reports false.
				mCustomViewCallback.onCustomViewHidden();
			}
		}

		@Override
		public View getVideoLoadingProgressView() {
			// Inflated once and reused on later calls.
			if (mProgressVideo == null) {
				LayoutInflater inflater = LayoutInflater.from(mContext);
				mProgressVideo = inflater.inflate(
						R.layout.video_loading_progress, null);
			}
			return mProgressVideo;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_title_back:
			finish();
			break;
		case R.id.network_error_img:
			// Offline only shows a toast; online hides the error view and reloads the same URL.
			if (!NetUtils.isConnected(this)) {
				makeToast(R.string.network_error_text);
			} else {
				loadingDialog();
				showNormal();
				mWebView.loadUrl(articleUrl);
			}
			break;
		default:
			break;
		}

	}

	private void initData() {
		BusProvider.getInstance().register(this);
		// findFirst yields null when the table is empty, leaving the about:blank default.
		mCommonUrlDb = DataSupport.findFirst(CommonUrlDb.class);
		if (mCommonUrlDb != null) {
			articleUrl = mCommonUrlDb.getPefGuideUrl();
		}

	}

	private void initView() {
		// 加载显示进度的控件设置
		progressbar = new ProgressBar(this, null,
				android.R.attr.progressBarStyleHorizontal);
		progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(
				AbsoluteLayout.LayoutParams.MATCH_PARENT, 10, 0, 0));

		mTitleLayout = (RelativeLayout) findViewById(R.id.pef_record_guide_title);
		mBackBtn = (ImageView) mTitleLayout.findViewById(R.id.share_title_back);
		mBackBtn.setOnClickListener(this);
		mTitleView = (TextView) mTitleLayout
				.findViewById(R.id.share_title_textView);
		mTitleView.setText(R.string.title_pef_record_guide_text);
		mShareBtn = (ImageView) mTitleLayout
				.findViewById(R.id.share_title_btn);
		mShareBtn.setVisibility(View.GONE);
		mShareBtn.setOnClickListener(this);

		mVideoView = (FrameLayout) findViewById(R.id.pef_record_guide_video_view);
		mWebView = (WebView) findViewById(R.id.pef_record_guide_content_view);
		mWebView.addView(progressbar);
		myWebChromeClient = new MyWebChromeClient(this);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);// 启用支持javascript
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setSaveFormData(true);
		webSettings.setGeolocationEnabled(true);
		webSettings.setGeolocationDatabasePath("/data/data/com.valderel.asthmanageraz/databases/");
		webSettings.setDomStorageEnabled(true);
		// 如果你要给你的html的标签添加额外的user-agent，统一起来
		webSettings.setUserAgentString(Utils.myUserAgent(
				webSettings.getUserAgentString(), PEFRecordGuideActivity.this));
		// 处理JavaScript对话框、网站图标、网站标题、加载进度等。
		mWebView.setWebChromeClient(myWebChromeClient);
		mWebView.setWebViewClient(new XWebViewClient());
		mWebView.loadUrl(articleUrl);
	}

	// 显示网络错误时的布局，及为控件设置监听器
	private void showNetError() {
		if (networkErrorView != null) {
			networkErrorView.setVisibility(View.VISIBLE);
		} else {
			// The ViewStub leaves the hierarchy once inflated, so after the first call this lookup
			// would fail; the networkErrorView field is what later calls reuse.
			ViewStub viewStub = (ViewStub) findViewById(R.id.pef_record_guide_network_error);
			if (viewStub != null) {
				networkErrorView = viewStub.inflate();
				ImageView imageView = (ImageView) networkErrorView
						.findViewById(R.id.network_error_img);
				imageView.setOnClickListener(this);
			}
		}
	}

	// 取消网络错误显示
	private void showNormal() {
		if (networkErrorView != null) {
			networkErrorView.setVisibility(View.GONE);
		}
	}
}
