/*
 * Shows one wiki article in a WebView placed as the header of a pull-up comment list, and lets the
 * user like it with a zan, comment on it and share it. The article detail is requested first. A
 * successful reply loads its URL, and when WebView progress reaches 100 the chrome client posts
 * WEB_FINISH to mHandler, which dismisses the loading dialog, reveals the header and fetches a
 * page of comments. A published comment posts COMMENT_SUCCESS, which resets paging to page 1 and
 * reloads the list. mList, mPageNo, zanNum and the login record in userInfoDbModel are shared
 * between the network callbacks, the listeners and the adapter. An Otto bus registration made in
 * initData is undone in onDestroy.
 */
package com.valderel.asthmanageraz.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valderel.asthmanageraz.R;
import com.valderel.asthmanageraz.dbmodel.UserInfoDbModel;
import com.valderel.asthmanageraz.fromdata.CommonData;
import com.valderel.asthmanageraz.fromdata.TopShareData;
import com.valderel.asthmanageraz.fromdata.WebCommentFromData;
import com.valderel.asthmanageraz.fromdata.WebCommentListData;
import com.valderel.asthmanageraz.fromdata.WikiDetailFromData;
import com.valderel.asthmanageraz.fromdata.ZanFromData;
import com.valderel.asthmanageraz.listener.WebHeaderViewListener;
import com.valderel.asthmanageraz.network.RestClient;
import com.valderel.asthmanageraz.ottomodel.WebZanOttoModel;
import com.valderel.asthmanageraz.util.BusProvider;
import com.valderel.asthmanageraz.util.ShareHelper;
import com.valderel.asthmanageraz.util.Utils;
import com.valderel.asthmanageraz.view.MyDialog;
import com.valderel.asthmanageraz.view.PullUpListView;
import com.valderel.asthmanageraz.view.WebHeaderView;
import com.socks.library.KLog;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Expects an Intent extra "wikiId", which is used as the key for every request this screen makes.
 */
public class WikiWebViewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * what codes for mHandler: COMMENT_SUCCESS is sent after a comment is accepted, and WEB_FINISH
     * is sent by MyWebChromeClient when page progress reaches 100.
     */
    public static final int COMMENT_SUCCESS = 0;
    public static final int WEB_FINISH = 1;
    private RelativeLayout mTitleLayout;
    private ImageView mBackBtn;
    private Button mSendBtn;
    private EditText mCommentContent;
    private TextView mTitleView;
    private ImageView mShareBtn;
    private ProgressBar progressbar;
    private MyWebChromeClient myWebChromeClient;
    private FrameLayout mVideoView;
    private WebHeaderView mWebHeaderView;
    private WebView mWebView;
    private PullUpListView mListView;
    private WikiCommentAdapter mAdapter;
    private ShareHelper mShareHelper;
    private TopShareData mTopShareData;
    /**
     * Stays null until the detail request succeeds; onResume reloads it whenever it is non-empty.
     */
    private String articleUrl;
    private String wikiId;
    private MyDialog myLoadingDialog;

    /**
     * The fullscreen video view the WebView hands over, held while it is attached to mVideoView;
     * null means no video is fullscreen.
     */
    private View mCustomView;
    private WebChromeClient.CustomViewCallback mCustomViewCallback;
    private View mProgressVideo;
    private PopupWindow mPopupWindow;
    /**
     * mPageNo is the next comment page to request, starting at 1; getCommentList moves it forward
     * and COMMENT_SUCCESS resets it.
     */
    private int mPageSize = 10;
    private int mPageNo = 1;
    /**
     * Like count parsed from the detail response; onZanClick shows this value plus one.
     */
    private int zanNum = 0;

    /**
     * Backing data for WikiCommentAdapter; getCommentList either replaces it with page 1 or
     * appends later pages.
     */
    private List<WebCommentListData> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wiki_web_layout);
        initData();
        initView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the header's WebView with the activity so page media and timers stop while it is
        // hidden.
        mWebView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebView.onResume();
        // On the first resume articleUrl is still empty, so the detail callback does the first
        // load; every later resume reloads the page, which fires onProgressChanged and WEB_FINISH
        // again.
        if (!TextUtils.isEmpty(articleUrl)) {
            mWebView.loadUrl(articleUrl);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initData so the bus no longer delivers to a destroyed
        // activity.
        BusProvider.getInstance().unregister(this);
    }

    //点击返回键会关闭视频，否则关闭页面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // Only the first back event counts, because held-key repeats have a non-zero repeat count.
        // While a video is fullscreen, back only leaves fullscreen and consumes the key. Otherwise
        // the activity finishes and ret stays false; every other key goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (myWebChromeClient.inCustomView()) {
                myWebChromeClient.onHideCustomView();
                ret = true;
            } else {
                finish();
            }
        } else
            ret = super.onKeyDown(keyCode, event);
        return ret;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_title_back:
                finish();
                break;
            case R.id.share_title_btn:
                // shareExtra can be absent from the detail reply, or the reply may not have come
                // yet, so sharing is refused with a toast instead.
                if (mTopShareData == null) {
                    makeToast(R.string.share_error);
                } else {
                    mShareHelper.shareBoard(this, mTopShareData);
                }
                break;
            case R.id.wiki_web_comment_publish_btn:
                String content = mCommentContent.getText().toString();
                // Whitespace-only input is rejected with a toast, but accepted text is sent
                // untrimmed, with its spaces kept.
                if (TextUtils.isEmpty(content.trim())) {
                    makeToast("请输入评论内容");
                } else {
                    hideSoftInput(mCommentContent);
                    publishComment(wikiId, content);
                }
                break;
        }
    }

    /**
     * Otto subscriber: the posted object is ignored and the first UserInfoDbModel row is re-read
     * from LitePal. When none is stored the field becomes null, which the comment box and zan
     * listener treat as logged out.
     */
    @Subscribe
    public void loginStatus(UserInfoDbModel userInfoDbModel) {
        //user logged in or not
        this.userInfoDbModel = DataSupport.findFirst(UserInfoDbModel.class);
    }

    /**
     * Registers on the bus and starts the detail request before initView builds the views, so the
     * detail callback depends on mWebView and mWebHeaderView existing by the time it runs.
     */
    private void initData() {
        BusProvider.getInstance().register(this);
        mShareHelper = new ShareHelper(this);
        wikiId = getIntent().getStringExtra("wikiId");
        // The dialog stays up until WEB_FINISH or a failed detail request dismisses it.
        myLoadingDialog = DialogUtils.load(this);
        myWebChromeClient = new MyWebChromeClient(this);
        getWikiContent(wikiId);
        // Created here but attached to mListView only at the end of initView, after the header is
        // added.
        mAdapter = new WikiCommentAdapter(this);
    }

    private void initView() {
        // Horizontal progress bar, full width and 10 pixels tall at position 0,0, driven by
        // MyWebChromeClient.onProgressChanged.
        progressbar = new ProgressBar(this, null,
                android.R.attr.progressBarStyleHorizontal);
        progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 10, 0, 0));
        mTitleLayout = (RelativeLayout) findViewById(R.id.wiki_title);

        mBackBtn = (ImageView) mTitleLayout.findViewById(R.id.share_title_back);
        mBackBtn.setOnClickListener(WikiWebViewActivity.this);
        mSendBtn = (Button) findViewById(R.id.wiki_web_comment_publish_btn);
        mSendBtn.setOnClickListener(this);
        mCommentContent = (EditText) findViewById(R.id.wiki_web_content_edit);
        mTitleView = (TextView) mTitleLayout.findViewById(R.id.share_title_textView);
        mTitleView.setVisibility(View.GONE);
        mShareBtn = (ImageView) mTitleLayout.findViewById(R.id.share_title_btn);
        mShareBtn.setOnClickListener(WikiWebViewActivity.this);
        mShareBtn.setVisibility(View.VISIBLE);
        mVideoView = (FrameLayout) findViewById(R.id.video_view);
        mWebHeaderView = new WebHeaderView(this);
        // Kept hidden until WEB_FINISH, so a half-loaded article is never shown above the
        // comments.
        mWebHeaderView.setVisibility(View.GONE);
        mWebHeaderView.setWebView(myWebChromeClient);
        // The WebView is owned by WebHeaderView; this activity only keeps a reference for loading,
        // pausing and resuming.
        mWebView = mWebHeaderView.getWebView();
        mListView = (PullUpListView) findViewById(R.id.wiki_pullUpListView);
        // The header is added before setAdapter, as older ListView versions require, so list
        // position 0 is the article and comments start at position 1.
        mListView.addHeaderView(mWebHeaderView);
        mListView.setOnBottomStyle(false);
        mListView.setOnBottomListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loads the page in mPageNo, which getCommentList has already moved past the last
                // page received.
                getCommentList(mPageSize, mPageNo, false);
            }
        });

        //软键盘与listview滑动冲突
        mCommentContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops the parent list from taking over touch gestures that start in the input
                // box, so scrolling the list does not fight with typing.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        // A logged-out user is sent to login on touch down. The method still
                        // returns false, so the EditText handles the touch as usual.
                        if (userInfoDbModel == null) {
                            skipActivity(LoginActivity.class);
                            overridePendingTransition(R.anim.slide_in_bottom, R.anim.alpha_anim);
                        }
                        break;
                }
                return false;
            }
        });

        mWebHeaderView.setWebZanListener(new WebHeaderViewListener() {
            @Override
            public void onZanClick(int zanStatus) {
                if (userInfoDbModel == null) {
                    skipActivity(LoginActivity.class);
                    overridePendingTransition(R.anim.slide_in_bottom, R.anim.alpha_anim);
                } else {
                    // A zanStatus of 1 means the user has already given a zan. Otherwise the
                    // header is updated before the request: with zanNum 5 it shows status "1" and
                    // count "6", while zanNum itself stays 5.
                    if (zanStatus == 1) {
                        makeToast("你已经赞过");
                    } else {
                        mWebHeaderView.setZan(String.valueOf(1), String.valueOf(zanNum + 1));
                        webZan(wikiId);
                    }
                }
            }

            @Override
            public void onWebFinish() {
            }
        });

        mListView.setAdapter(mAdapter);
    }

    /**
     * Renders mList rows with avatar, nickname and text, reusing recycled row views through a
     * ViewHolder tag.
     */
    private class WikiCommentAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private Context mContext;

        public WikiCommentAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            mContext = context;
        }

        @Override
        public int getCount() {
            return (mList.size() > 0) ? mList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the comment data; rows are filled straight from
            // mList in getView.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.wiki_web_comment_item, null);
                viewHolder = new ViewHolder();
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Child views are looked up again on every call, even when the holder came from a
            // recycled row.
            viewHolder.mWebAvatarView = (ImageView) convertView.findViewById(R.id.web_comment_item_avatar);
            viewHolder.mNicknameView = (TextView) convertView.findViewById(R.id.web_comment_item_nickname);
            viewHolder.mContentView = (TextView) convertView.findViewById(R.id.web_comment_item_comment_text);
            String avatar = mList.get(position).avatar;
            String nickname = mList.get(position).nickname;
            String content = mList.get(position).content;
            if (!TextUtils.isEmpty(avatar)) {
                // A fixed suffix is appended to the avatar URL before Picasso loads it, with a
                // colour placeholder while it loads.
                String newAvatar = avatar + "?imageView2/0/h/100/w/100/";
                Picasso.with(mContext)
                        .load(newAvatar)
                        .placeholder(R.color.invalidate_color)
                        .into(viewHolder.mWebAvatarView);
            } else {
                // Cancels any earlier Picasso load still aimed at this recycled ImageView, so an
                // old avatar cannot land in a row with no avatar.
                Picasso.with(mContext).cancelRequest(viewHolder.mWebAvatarView);
                viewHolder.mWebAvatarView.setImageResource(R.color.invalidate_color);
            }
            // Empty fields clear the view, so a recycled row does not keep the previous row's
            // text or image.
            if (!TextUtils.isEmpty(nickname)) {
                viewHolder.mNicknameView.setText(nickname);
            } else {
                viewHolder.mNicknameView.setText("");
            }
            if (!TextUtils.isEmpty(content)) {
                viewHolder.mContentView.setText(content);
            } else {
                viewHolder.mContentView.setText("");
            }

            return convertView;
        }

        public class ViewHolder {
            public ImageView mWebAvatarView;
            public TextView mNicknameView;
            public TextView mContentView;
        }
    }

    @SuppressWarnings("deprecation")
    public class MyWebChromeClient extends WebChromeClient {


        private Context mContext;

        public MyWebChromeClient(Context context) {
            mContext = context;
        }

        //判断webview是否全屏，是否有自定义的View
        public boolean inCustomView() {
            // True only between onShowCustomView storing a view and onHideCustomView clearing it.
            return (mCustomView != null);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress == 100) {
                // Can fire more than once, for example after an onResume reload. Each time
                // WEB_FINISH fetches comments with the current mPageNo, which after the first page
                // is the next page.
                mHandler.sendEmptyMessage(WEB_FINISH);
                progressbar.setVisibility(View.GONE);
            } else {
                if (progressbar.getVisibility() == View.GONE)
                    progressbar.setVisibility(View.VISIBLE);
                progressbar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        //全屏显示视频
        @Override
        public void onShowCustomView(View view, CustomViewCallback cb) {

            // A second fullscreen request while one is already shown is refused by telling the
            // WebView at once that the new view is hidden.
            mVideoView.setVisibility(View.GONE);
            if (mCustomView != null) {
                cb.onCustomViewHidden();
                return;
            }

            mVideoView.addView(view);
            mCustomView = view;
            mCustomViewCallback = cb;
            mVideoView.setVisibility(View.VISIBLE);
        }

        //视频播放退出全屏会被调用的
        @Override
        public void onHideCustomView() {
            if (mCustomView == null) {
                return;
            }
            // Detaches the video view and clears mCustomView before notifying the WebView, so
            // inCustomView is false by the time the callback runs.
            mCustomView.setVisibility(View.GONE);
            mVideoView.removeView(mCustomView);
            mCustomView = null;
            mVideoView.setVisibility(View.GONE);
            mCustomViewCallback.onCustomViewHidden();
        }

        //视频加载时进程loading
        @Override
        public View getVideoLoadingProgressView() {

            // Inflated on the first request and the same view is returned on later calls.
            if (mProgressVideo == null) {
                LayoutInflater inflater = LayoutInflater.from(mContext);
                mProgressVideo = inflater.inflate(R.layout.video_loading_progress, null);
            }
            return mProgressVideo;

        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, so
     * messages from network callbacks are handled there.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case COMMENT_SUCCESS:
                    // Clears the input and reloads from page 1 with the comment flag set, so the
                    // list is replaced and scrolled to the first comment.
                    mCommentContent.setText("");
                    mPageNo = 1;
                    getCommentList(mPageSize, mPageNo, true);
                    break;
                case WEB_FINISH:
                    // dismiss loading dialog
                    if (myLoadingDialog != null && myLoadingDialog.isShowing()) {
                        myLoadingDialog.dismiss();
                    }
                    mWebHeaderView.setVisibility(View.VISIBLE);
                    // The header is shown first, then a page of comments is requested, so comments
                    // never load before the article has finished.
                    getCommentList(mPageSize, mPageNo, false);
                    break;
            }
        }
    };

    /**
     * On errorCode 0 this stores the URL, like count and share data, then loads the page. The
     * loading dialog is left up until WEB_FINISH. On a non-zero code, a non-successful HTTP
     * status or a network failure the dialog is dismissed here.
     */
    private void getWikiContent(String wikiId) {
        RestClient.newInstance(this).wikiDetailExecutor(wikiId, new Callback<WikiDetailFromData>() {
            @Override
            public void onResponse(Call<WikiDetailFromData> call, Response<WikiDetailFromData> response) {
                if (response.isSuccessful()) {
                    WikiDetailFromData wikiDetailFromData = response.body();
                    int errorCode = Utils.stringToInt(wikiDetailFromData.errorCode);
                    if (errorCode == 0) {
                        articleUrl = wikiDetailFromData.wikiUrl;
                        try {
                            // If zanNum is not a number the exception is printed and zanNum keeps
                            // its old value, 0 on first load, while the raw string still goes to
                            // setZan.
                            zanNum = Integer.parseInt(wikiDetailFromData.zanNum);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mTopShareData = wikiDetailFromData.shareExtra;
                        mWebView.loadUrl(articleUrl);
                        // Passes the server's flag and count strings straight to the header;
                        // onZanClick later gets that flag back as zanStatus.
                        mWebHeaderView.setZan(wikiDetailFromData.myZanFlag, wikiDetailFromData.zanNum);
                        // shareExtra may be missing, matching the null check made before
                        // sharing in onClick.
                        if (wikiDetailFromData.shareExtra != null) {
                            String title = wikiDetailFromData.shareExtra.getTitle();
                            wikiDetailFromData.shareExtra.getDesc();
                            wikiDetailFromData.shareExtra.getImgUrl();
                            wikiDetailFromData.shareExtra.getUrl();
                            mTitleView.setText(title);
                        }
                    } else {
                        KLog.e("get wiki detail is : " + wikiDetailFromData.errorMsg);
                        if (myLoadingDialog != null && myLoadingDialog.isShowing()) {
                            myLoadingDialog.dismiss();
                        }
                    }
                } else {
                    if (myLoadingDialog != null && myLoadingDialog.isShowing()) {
                        myLoadingDialog.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(Call<WikiDetailFromData> call, Throwable t) {
                if (myLoadingDialog != null && myLoadingDialog.isShowing()) {
                    myLoadingDialog.dismiss();
                }
            }
        });

    }

    /**
     * pageNo 1 replaces mList with the response list, and later pages append to it. A full page
     * marks more to load; for example, with a page size of 10, ten items keep auto-load on and set
     * mPageNo to pageNo + 1. Seven items end paging but still advance mPageNo, and an empty page
     * ends paging without advancing it. The comment flag only controls scrolling.
     */
    private void getCommentList(int pageSize, final int pageNo, final boolean comment) {
        RestClient.newInstance(this).webCommentListExecutor(wikiId, String.valueOf(pageSize), String.valueOf(pageNo), new Callback<WebCommentFromData>() {
            @Override
            public void onResponse(Call<WebCommentFromData> call, Response<WebCommentFromData> response) {
                if (response.isSuccessful()) {
                    WebCommentFromData webCommentFromData = response.body();
                    int errorCode = Utils.stringToInt(webCommentFromData.errorCode);
                    if (errorCode == 0) {
                        List<WebCommentListData> list = webCommentFromData.dataList;
                        int size = list.size();
                        if (size > 0) {
                            if (pageNo == 1) {
                                mList = list;
                            } else {
                                mList.addAll(list);
                            }
                            // Compares with the mPageSize field instead of the pageSize argument;
                            // every caller passes mPageSize, so both are equal.
                            if (size == mPageSize) {
                                mListView.setAutoLoadOnBottom(true);
                                mListView.setHasMore(true);
                                mListView.setOnBottomStyle(true);
                            } else {
                                mListView.setHasMore(false);
                                mListView.setOnBottomStyle(false);
                            }
                            mAdapter.notifyDataSetChanged();
                            // Built from the captured pageNo, not from mPageNo, so it stays
                            // correct even if mPageNo was reset while this request was in flight.
                            mPageNo = pageNo + 1;

                            if (comment && mList.size() >= 0) {
                                // Position 1 is the first comment, because position 0 is the
                                // WebHeaderView.
                                mListView.setSelection(1);
                            }
                        } else {
                            mListView.setHasMore(false);
                            mListView.setOnBottomStyle(false);
                        }
                    } else {
                        KLog.e("error msg " + webCommentFromData.errorMsg);
                        // Turns auto-load off and back on and keeps hasMore true, so the bottom
                        // control can request the same page again; mPageNo was not advanced.
                        mListView.setAutoLoadOnBottom(false);
                        mListView.setHasMore(true);
                        mListView.setAutoLoadOnBottom(true);
                    }
                }
                // Called on every HTTP response, whatever the status or errorCode, so the list's
                // bottom loading state always ends.
                mListView.onBottomComplete();
            }

            @Override
            public void onFailure(Call<WebCommentFromData> call, Throwable t) {
                // A network failure leaves mList and mPageNo as they were and re-arms loading at
                // the bottom, like the error-code branch.
                makeToast(R.string.network_error_text);
                mListView.setAutoLoadOnBottom(false);
                mListView.setHasMore(true);
                mListView.setAutoLoadOnBottom(true);
                mListView.onBottomComplete();
            }
        });
    }

    /**
     * On errorCode 0 the refresh goes through mHandler instead of touching the list here. A server
     * error shows its message; a non-successful HTTP status shows nothing and leaves the typed
     * text in place.
     */
    private void publishComment(String wikiId, String content) {
        RestClient.newInstance(this).webPublishCommentExecutor(wikiId, content, new Callback<CommonData>() {
            @Override
            public void onResponse(Call<CommonData> call, Response<CommonData> response) {
                if (response.isSuccessful()) {
                    CommonData commonData = response.body();
                    int errorCode = Utils.stringToInt(commonData.errorCode);
                    if (errorCode == 0) {
                        makeToast(R.string.send_success_text);
                        mHandler.sendEmptyMessage(COMMENT_SUCCESS);
                    } else {
                        makeToast(commonData.errorMsg);
                    }
                }
            }

            @Override
            public void onFailure(Call<CommonData> call, Throwable t) {
                makeToast(R.string.network_error_text);
            }
        });
    }

    /**
     * On success posts a WebZanOttoModel with zan type 0, the wiki id and the server's count on
     * the bus; no method in this class subscribes to that type. The header value set in onZanClick
     * is left as it is on every outcome here.
     */
    private void webZan(final String wikiId) {
        RestClient.newInstance(this).webZanExecutor(wikiId, new Callback<ZanFromData>() {
            @Override
            public void onResponse(Call<ZanFromData> call, Response<ZanFromData> response) {
                if (response.isSuccessful()) {
                    ZanFromData zanFromData = response.body();
                    int errorCode = Utils.stringToInt(zanFromData.errorCode);
                    if (errorCode == 0) {
                        WebZanOttoModel webZanOttoModel = new WebZanOttoModel();
                        webZanOttoModel.setZanType(0);
                        webZanOttoModel.setWikiId(wikiId);
                        webZanOttoModel.setZanNum(zanFromData.zanNum);
                        BusProvider.getInstance().post(webZanOttoModel);
                    } else {
                        makeToast(zanFromData.errorMsg);
                    }
                }
            }

            @Override
            public void onFailure(Call<ZanFromData> call, Throwable t) {

            }
        });
    }
}
