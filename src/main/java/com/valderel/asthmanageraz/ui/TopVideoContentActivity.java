/*
 * Shows a video page in a WebView under a title bar with back and share buttons, with full-screen
 * video put into a separate container when the page asks for it. The address is built from the
 * lesson id extra, and share data comes ready-made from the intent. The page is blanked in onPause
 * and reloaded from articleUrl in onResume, and the back key first closes any full-screen video,
 * otherwise blanks the page and finishes.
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

public class TopVideoContentActivity extends BaseActivity implements
		View.OnClickListener {

	private final String DEV_URL_HTTP = "http://dev.vendor.example/asthma-app/html/video_view.htm?id=";
	/**
	 * The lesson id is appended to this address in initData.
	 */
	private final String SERVICE_URL_HTTP = "http://service.vendor.example/asthma-app/html/video_view.htm?id=";

	private ImageView mBackBtn;
	private TextView mTitleView;
	private WebView mWebView;
	private FrameLayout mVideoView;
	private String articleUrl;
	private View mProgressVideo;
	/**
	 * The full-screen video view while one is shown, or null; inCustomView reads it.
	 */
	private View mCustomView;
	private RelativeLayout mTitleLayout;
	/**
	 * Kept so onHideCustomView can tell the WebView the full-screen view has closed.
	 */
	private WebChromeClient.CustomViewCallback mCustomViewCallback;
	private ImageView mShareBtn;
	private ProgressBar progressbar;

	private TopShareData mTopShareData;

	private PopupWindow mPopupWindow;

	private String messionId;

	private ShareHelper mShareHelper;

	private MyWebChromeClient myWebChromeClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initData fills articleUrl before initView loads it.
		setContentView(R.layout.top_video_content);
		initData();
		initView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mWebView.onPause();
		// Blanking stops playback while paused; onResume loads articleUrl again.
		mWebView.loadUrl("about:blank");
	}

	@Override
	protected void onResume() {
		super.onResume();
		mWebView.onResume();
		mWebView.loadUrl(articleUrl);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mWebView.loadUrl("about:blank");
		// Undoes the bus registration made in initData.
		BusProvider.getInstance().unregister(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumed by default; false once the activity finishes, and other keys or repeated
		// presses get the superclass result.
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// Back while full-screen video shows closes only that view.
			if (myWebChromeClient.inCustomView()) {
				myWebChromeClient.onHideCustomView();
			} else {
				mWebView.loadUrl("about:blank");
				ret = false;
				finish();
			}
		} else {
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}

	@Override
	public void onClick(View v) {
		int parentId = v.getId();
		switch (parentId) {
		case R.id.share_title_back:
			// Finishes and blanks the page so playback stops.
			finish();
			mWebView.loadUrl("about:blank");
			break;
		case R.id.share_title_btn:
			// Share data comes only from the intent's shareExtra; without it sharing shows an
			// error toast.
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

	private void initData() {
		BusProvider.getInstance().register(this);
		mShareHelper = new ShareHelper(this);
		messionId = getIntent().getStringExtra("lessionId");
		// The id is appended as is, so id "42" gives the service page address ending in "?id=42";
		// a missing extra appends the text "null".
		articleUrl = SERVICE_URL_HTTP + messionId;
		mTopShareData = (TopShareData) getIntent().getSerializableExtra(
				"shareExtra");
	}

	private void initView() {

		// Thin horizontal bar at the WebView's top-left, full width and 10 pixels high, driven by
		// onProgressChanged.
		progressbar = new ProgressBar(this, null,
				android.R.attr.progressBarStyleHorizontal);
		progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(
				AbsoluteLayout.LayoutParams.MATCH_PARENT, 10, 0, 0));

		mTitleLayout = (RelativeLayout) findViewById(R.id.top_video_content_title);

		mBackBtn = (ImageView) mTitleLayout.findViewById(R.id.share_title_back);
		mBackBtn.setOnClickListener(this);

		mTitleView = (TextView) mTitleLayout
				.findViewById(R.id.share_title_textView);
		mTitleView.setText(R.string.title_video_teach_text);
		mShareBtn = (ImageView) mTitleLayout.findViewById(R.id.share_title_btn);
		mShareBtn.setOnClickListener(this);
		mShareBtn.setVisibility(View.VISIBLE);

		mVideoView = (FrameLayout) findViewById(R.id.top_video_view);
		mWebView = (WebView) findViewById(R.id.top_video_content_view);
		mWebView.addView(progressbar);

		myWebChromeClient = new MyWebChromeClient(this);
		WebSettings ws = mWebView.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		ws.setLoadWithOverviewMode(true);
		ws.setSaveFormData(true);
		// 开启JS支持
		mWebView.getSettings().setJavaScriptEnabled(true);
		// 启用地理定位
		ws.setGeolocationEnabled(true);
		// 设置定位的数据库路径
		ws.setGeolocationDatabasePath("/data/data/com.valderel.asthma/databases/");
		ws.setDomStorageEnabled(true);
		// The user agent is built from the WebView default by Utils.myUserAgent.
		ws.setUserAgentString(Utils.myUserAgent(ws.getUserAgentString(), this));
		mWebView.setWebChromeClient(myWebChromeClient);
		mWebView.setWebViewClient(new XWebViewClient());
		mWebView.loadUrl(articleUrl);
	}

	/**
	 * Puts page-requested full-screen video into mVideoView and keeps the progress bar in step
	 * with page loading.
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
			// At 100 the bar hides; lower values show it again and set its level.
			if (newProgress == 100) {
				progressbar.setVisibility(View.GONE);
			} else {
				if (progressbar.getVisibility() == View.GONE)
					progressbar.setVisibility(View.VISIBLE);
				progressbar.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			mVideoView.setVisibility(View.GONE);
			// A second request while one view is shown is answered as hidden at once.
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
			// No view shown means nothing to undo.
			if (mCustomView == null)
				return;

			mCustomView.setVisibility(View.GONE);
			mVideoView.removeView(mCustomView);
			// Clearing the field makes inCustomView false before the WebView is told the view
			// closed.
			mCustomView = null;
			mVideoView.setVisibility(View.GONE);
			mCustomViewCallback.onCustomViewHidden();
		}

		@Override
		public View getVideoLoadingProgressView() {
			// Inflated on first request and reused after.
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
			// False keeps every link inside this WebView.
			return false;
		}
	}

}
