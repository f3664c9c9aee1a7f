/*
 * Shows a web page in a WebView under a title bar with back and share buttons, and puts
 * full-screen video that the page asks for into a separate container. The page comes straight from
 * intent extras or, when an item id is passed, from getWiki, which fetches the address and share
 * data from the server while a loading dialog shows and a one-second timer counts time on the
 * page. onPause blanks the page and onResume reloads articleUrl, so the current address must stay
 * in that field. The back key first closes any full-screen video, and with an item id, leaving may
 * depend on the timer count.
 */
package com.valderel.asthmanageraz.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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

import com.valderel.asthmanageraz.Common;
import com.valderel.asthmanageraz.R;
import com.valderel.asthmanageraz.fromdata.GetWikiTaskFromData;
import com.valderel.asthmanageraz.fromdata.TopShareData;
import com.valderel.asthmanageraz.network.RestClient;
import com.valderel.asthmanageraz.util.BusProvider;
import com.valderel.asthmanageraz.util.ShareHelper;
import com.valderel.asthmanageraz.util.Utils;
import com.valderel.asthmanageraz.view.MyDialog;
import com.socks.library.KLog;

import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Response;

public class TaskWikiWebActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Compared with completeType in onKeyDown; only when they match does the back key wait on the
	 * timer before leaving.
	 */
	public static final int ALLOW_SET_COMPLETED = 0;
	private ImageView mBackBtn;
	private TextView mTitleView;
	private WebView mWebView;
	private FrameLayout mVideoView;
	private String articleUrl;
	private View mProgressVideo;
	private View mCustomView;
	private RelativeLayout mTitleLayout;
	private WebChromeClient.CustomViewCallback mCustomViewCallback;
	private ImageView mShareBtn;
	private ProgressBar progressbar;

	private TopShareData mTopShareData;

	private PopupWindow mPopupWindow;

	private String videoTitle;

	private ShareHelper mShareHelper;

	private MyWebChromeClient myWebChromeClient;

	private String lessionId;

	private Timer timer;
	private TimerTask timerTask;
	/**
	 * Seconds counted by the timer task on its own thread and read by onKeyDown.
	 */
	private int useTime;
	private String itemId;

	private long startTime;
	private long endTime;
	private int completeType;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
		}
	};
	private MyDialog myDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initData must run before initView, since initView loads articleUrl only if initData has
		// already filled it from the extras.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_content_layout);
		initData();
		initView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Blanking the page stops any playback while paused; onResume loads articleUrl again.
		mWebView.onPause();
		mWebView.loadUrl("about:blank");
	}

	@Override
	protected void onResume() {
		super.onResume();
		startTime = System.currentTimeMillis();
		mWebView.onResume();
		// Reloads the page blanked in onPause. When the page came from the server, articleUrl
		// stays null until getWiki has loaded the wiki address and stored it.
		mWebView.loadUrl(articleUrl);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		endTime = System.currentTimeMillis();
		mWebView.loadUrl("about:blank");
		// Stops the timer so useTime stops counting once the screen is gone; the bus registration
		// from initData is undone next.
		cancelTimer();
		BusProvider.getInstance().unregister(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Starts as consumed; set to false only where the activity finishes, and replaced by the
		// superclass result for other keys or repeated presses.
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// A back press while full-screen video shows only leaves that view and keeps the page.
			if (myWebChromeClient.inCustomView()) {
				myWebChromeClient.onHideCustomView();
			} else {
				// Without an item id, or when completeType differs from ALLOW_SET_COMPLETED, back
				// leaves at once.
				if (TextUtils.isEmpty(itemId)
						|| completeType != ALLOW_SET_COMPLETED) {
					mWebView.loadUrl("about:blank");
					ret = false;
					finish();
				}else{
					// With an item id and a matching type, back leaves only while useTime is at
					// most 5; the timer's first tick fires at once, so useTime reaches 6 about
					// five seconds after start, and from then on the press is consumed and the
					// activity stays open.
					if (useTime <= 5) {
						mWebView.loadUrl("about:blank");
						ret = false;
						finish();
					}
				}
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
			// The back button finishes the activity and blanks the page so playback stops.
			finish();
			mWebView.loadUrl("about:blank");
			break;
		case R.id.share_title_btn:
			// Share data comes from the intent or from getWiki; until one of them supplies it,
			// sharing shows an error toast instead.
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
		// Registered here and unregistered in onDestroy.
		BusProvider.getInstance().register(this);
		mShareHelper = new ShareHelper(this);

		itemId = getIntent().getStringExtra(Common.EXTRA_ITEM_ID);

		// An item id switches to the server path: the timer, the loading dialog and getWiki run,
		// and the return skips reading the address, title and share data from the extras.
		if (!TextUtils.isEmpty(itemId)) {

			// counts the seconds spent on the page
			timer = new Timer();
			timerTask = new TimerTask() {
				public void run() {
					useTime++;
				}
			};
			// No initial delay and a one-second period, so useTime goes up by one right away and
			// then once each second.
			timer.schedule(timerTask, 0, 1000);
			myDialog = DialogUtils.load(this);
			getWiki(itemId);
			return;
		}
		// Without an item id, the page address, title and share data come straight from the intent
		// extras.
		articleUrl = getIntent().getStringExtra(Common.EXTRA_VIDEO_URI);
		videoTitle = getIntent().getStringExtra(Common.EXTRA_VIDEO_TITLE);
		mTopShareData = (TopShareData) getIntent().getSerializableExtra(
				"video_data");
		if (null != mTopShareData) {
			KLog.e("---videoTitle share ------- " + videoTitle + articleUrl);
			if (!TextUtils.isEmpty(mTopShareData.getTitle())) {
				mTopShareData.getTitle();
			}
			if (!TextUtils.isEmpty(mTopShareData.getDesc())) {
				mTopShareData.getDesc();
			}

		}

	}

	private void initView() {

		// Horizontal bar laid over the WebView at its top-left corner, full width and 10 pixels
		// high; MyWebChromeClient updates it.
		progressbar = new ProgressBar(this, null,
				android.R.attr.progressBarStyleHorizontal);
		progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(
				AbsoluteLayout.LayoutParams.MATCH_PARENT, 10, 0, 0));

		mTitleLayout = (RelativeLayout) findViewById(R.id.video_content_title);

		mBackBtn = (ImageView) mTitleLayout.findViewById(R.id.share_title_back);
		mBackBtn.setOnClickListener(this);

		mTitleView = (TextView) mTitleLayout
				.findViewById(R.id.share_title_textView);

		mShareBtn = (ImageView) mTitleLayout.findViewById(R.id.share_title_btn);
		mShareBtn.setOnClickListener(this);
		mShareBtn.setVisibility(View.VISIBLE);

		mVideoView = (FrameLayout) findViewById(R.id.video_view);
		mWebView = (WebView) findViewById(R.id.video_content_view);
		mWebView.addView(progressbar);

		myWebChromeClient = new MyWebChromeClient(this);
		WebSettings ws = mWebView.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		ws.setLoadWithOverviewMode(true);
		ws.setSaveFormData(true);
		// 开启JS支持
		ws.setJavaScriptEnabled(true);
		// 启用地理定位
		ws.setGeolocationEnabled(true);
		// The user agent string is built from the WebView's default one by Utils.myUserAgent.
		ws.setUserAgentString(Utils.myUserAgent(ws.getUserAgentString(), this));
		// 设置定位的数据库路径
		ws.setGeolocationDatabasePath("/data/data/com.valderel.asthma/databases/");
		ws.setDomStorageEnabled(true);

		mWebView.setWebChromeClient(myWebChromeClient);
		mWebView.setWebViewClient(new XWebViewClient());

		// On the server path articleUrl is still null here, so neither the load nor the title
		// happens; getWiki loads the page when its reply arrives.
		if (!TextUtils.isEmpty(articleUrl)) {
			mWebView.loadUrl(articleUrl);
			mTitleView.setText(R.string.title_video_teach_text);
		}
	}

	/**
	 * Cancels both the timer and its task; either may be null when no item id was passed.
	 */
	private void cancelTimer() {
		if (timer != null) {
			timer.cancel();
		}
		if (timerTask != null) {
			timerTask.cancel();
		}
	}

	/**
	 * Shows page-requested full-screen video in mVideoView, tracks it in the activity's
	 * mCustomView and drives the progress bar.
	 */
	public class MyWebChromeClient extends WebChromeClient {
		private Context mContext;

		public MyWebChromeClient(Context context) {
			mContext = context;
		}

		/**
		 * True while a full-screen view is attached; onKeyDown uses this to decide whether back
		 * only closes the video.
		 */
		public boolean inCustomView() {
			return (mCustomView != null);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// At 100 the bar hides; any lower value shows it again and sets its level, so each new
			// page load brings it back.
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
			// If a full-screen view is already shown, the new request is answered as hidden at
			// once and nothing is attached.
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
			// Does nothing when no view is shown, so a repeated call has no effect.
			if (mCustomView == null)
				return;

			mCustomView.setVisibility(View.GONE);
			mVideoView.removeView(mCustomView);
			// Clearing mCustomView makes inCustomView false again; the callback then tells the
			// WebView the full-screen view is gone.
			mCustomView = null;
			mVideoView.setVisibility(View.GONE);
			mCustomViewCallback.onCustomViewHidden();
		}

		@Override
		public View getVideoLoadingProgressView() {
			// Inflated once on first request and reused after.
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
			// Returning false lets the WebView load every link itself instead of handing it to
			// another app.
			return false;
		}
	}

	/**
	 * Fetches the wiki entry for the item id; when the reply is a successful HTTP response whose
	 * errorCode parses to 0, it stores the share data and wiki id, records the address in
	 * articleUrl and loads it. Any other reply or a failure only dismisses the loading dialog,
	 * leaving the page blank.
	 */
	private void getWiki(final String uid) {
		RestClient.newInstance(this)
				.getWikiTaskExecutor(uid,
						new retrofit2.Callback<GetWikiTaskFromData>() {

							@Override
							public void onResponse(
									Call<GetWikiTaskFromData> call,
									Response<GetWikiTaskFromData> response) {
								if (response.isSuccessful()) {
									GetWikiTaskFromData getWikiTaskFromData = response
											.body();
									int code = Utils
											.stringToInt(getWikiTaskFromData.errorCode);
									if (code == 0) {
										mTopShareData = getWikiTaskFromData.shareExtra;
										if (null != mTopShareData) {
											if (!TextUtils
													.isEmpty(mTopShareData
															.getTitle())) {
												mTopShareData.getTitle();
											}
											if (!TextUtils
													.isEmpty(mTopShareData
															.getDesc())) {
												mTopShareData.getDesc();
											}

										}
										lessionId = getWikiTaskFromData.wikiId;
										// Stored before loading so onResume reloads this page
										// after a pause.
										articleUrl = getWikiTaskFromData.url;
										mWebView.loadUrl(articleUrl);
									}
								}
								// The dialog is dismissed for every HTTP response.
								if (myDialog.isShowing()) {
									myDialog.dismiss();
								}
							}

							@Override
							public void onFailure(
									Call<GetWikiTaskFromData> call, Throwable t) {
								// A network failure also dismisses the dialog.
								if (myDialog.isShowing()) {
									myDialog.dismiss();
								}
							}
						});
	}

}
