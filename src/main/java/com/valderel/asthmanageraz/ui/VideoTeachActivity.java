/*
 * Shows a list of teaching videos, filled first from a JSON cache and then from a network request
 * whose successful result overwrites that cache. When userInfoDbModel is null, a login prompt is
 * inflated from a ViewStub and LoginActivity is opened after a delay; a login event on the Otto
 * bus later reloads the list and hides the prompt. Like and share taps change the in-memory rows
 * at once and report to the server through thankOrShare, whose result is not read. Bus events from
 * other screens copy like and share state back into mList, and they are delivered only between
 * busRegister in initData and busUnregister in onDestroy.
 */
package com.valderel.asthmanageraz.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valderel.asthmanageraz.Common;
import com.valderel.asthmanageraz.R;
import com.valderel.asthmanageraz.dbmodel.UserInfoDbModel;
import com.valderel.asthmanageraz.fromdata.CommonData;
import com.valderel.asthmanageraz.fromdata.TopShareData;
import com.valderel.asthmanageraz.fromdata.VideoItems;
import com.valderel.asthmanageraz.fromdata.VideoLessionFromData;
import com.valderel.asthmanageraz.network.RestClient;
import com.valderel.asthmanageraz.ottomodel.EventPost;
import com.valderel.asthmanageraz.ottomodel.TeachVideoShareOtto;
import com.valderel.asthmanageraz.ottomodel.VideoContentOtto;
import com.valderel.asthmanageraz.util.CacheKeyUtils;
import com.valderel.asthmanageraz.util.CacheUtils;
import com.valderel.asthmanageraz.util.JsonUtils;
import com.valderel.asthmanageraz.util.LoginEnterHelper;
import com.valderel.asthmanageraz.util.ShareHelper;
import com.valderel.asthmanageraz.util.Utils;
import com.valderel.asthmanageraz.view.MySwipeRefreshLayout;
import com.valderel.asthmanageraz.view.ThumbCommentView;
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
 * 演示视频
 */

public class VideoTeachActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private ImageView mBackBtn, mShareBtn;
    private TextView mTitleView;
    private ListView mListView;
    /**
     * Backing data for VideoAdapter, which reads this field on every call, so assigning a new list
     * here and calling notifyDataSetChanged is enough to switch what is shown.
     */
    private List<VideoItems> mList = new ArrayList<>();
    private VideoAdapter mAdapter;
    private ShareHelper mShareHelper;
    /**
     * Stays null until showLogin first inflates the ViewStub; after that, only its visibility is
     * toggled.
     */
    private View mLoginTipsView;
    private LoginEnterHelper mLoginEnterHelper;
    private EventPost mEventPost;
    private MySwipeRefreshLayout mySwipeRefreshLayout;
    private RelativeLayout mTitleLayout;

    /**
     * Message 0 opens LoginActivity with a slide-in animation; it is sent after a delay from
     * onCreate, and pending messages are cleared on destroy or when the user taps the login text
     * first.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    mLoginEnterHelper.skipActivity(LoginActivity.class);
                    try {
                        overridePendingTransition(R.anim.slide_in_bottom, R.anim.alpha_anim);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initData must run before initView, because initView attaches mAdapter to the ListView
        // and initData is where mAdapter is created.
        setContentView(R.layout.video_teach_layout);

        initData();
        initView();

        // With no stored user, the prompt appears at once and the login screen opens automatically
        // after LoginEnterHelper.DELAYMILLIS.
        if (userInfoDbModel == null) {
            showLogin("登录");

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mHandler.sendEmptyMessage(0);
                }
            }, LoginEnterHelper.DELAYMILLIS);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the delayed login message so LoginActivity is not started after this screen has
        // gone.
        mHandler.removeCallbacksAndMessages(null);
        mEventPost.busUnregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_noBtn_back:
                finish();
                break;
            case R.id.login_tips_text:
                // Navigates only while still logged out, and cancels the delayed message first so
                // the login screen is not opened a second time when the timer fires.
                if (userInfoDbModel == null) {
                    mHandler.removeCallbacksAndMessages(null);
                    mLoginEnterHelper.skipActivity(LoginActivity.class);
                    try {
                        overridePendingTransition(R.anim.slide_in_bottom, R.anim.alpha_anim);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * The event payload is not used; the user is re-read as the first UserInfoDbModel row from
     * LitePal, then the list is fetched again and the login prompt is hidden.
     */
    @Subscribe
    public void LoginStatus(UserInfoDbModel _userInfoDbModel) {
        userInfoDbModel = DataSupport.findFirst(UserInfoDbModel.class);

        getVideoListData();

        showNormal();
    }

    /**
     * 点赞同步
     **/
    @Subscribe
    public void videoContentEvent(VideoContentOtto videoContentOtto) {
        // Copies the detail screen's like state and counts into the first row whose lessionId
        // matches, stopping there; for example, an event with thankNum 5 stores the string "5".
        // Rows with no match are left untouched.
        String lessionId = videoContentOtto.getLessionId();
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).lessionId.equals(lessionId)) {
                mList.get(i).hasThank = String.valueOf(videoContentOtto.getHasThank());
                mList.get(i).thankNum = String.valueOf(videoContentOtto.getThankNum());
                mList.get(i).shareNum = String.valueOf(videoContentOtto.getShareNum());

                mAdapter.notifyDataSetChanged();

                break;
            }
        }
    }

    @Subscribe
    public void videoShareEvent(TeachVideoShareOtto teachVideoShareOtto) {
        // A position of -1 or below is ignored. Otherwise the stored string count is parsed and
        // bumped, e.g. "3" becomes "4", and the share is reported with type "2" and value "1".
        int position = teachVideoShareOtto.getPosition();
        if (position > -1) {
            mList.get(position).shareNum = String.valueOf(Utils.stringToInt(mList.get(position).shareNum) + 1);
            mAdapter.notifyDataSetChanged();

            thankOrShare(mList.get(position).lessionId, String.valueOf(2), String.valueOf(1));
        }
    }

    private void initData() {
        mEventPost = new EventPost();
        mEventPost.busRegister(this);

        mLoginEnterHelper = new LoginEnterHelper(this);
        mShareHelper = new ShareHelper(this);

        // Cached rows are shown while the request below is in flight, so the list is not blank on
        // start.
        mList = getCacheData();

        // The loading dialog is shown only for a logged-in user; the network request below runs
        // either way.
        if (userInfoDbModel != null) {
            loadingDialog();
        }

        getVideoListData();

        mAdapter = new VideoAdapter(this);
    }

    private void initView() {
        mTitleLayout = (RelativeLayout) findViewById(R.id.video_teach_title);
        mTitleView = (TextView) mTitleLayout.findViewById(R.id.title_noBtn_textView);
        mTitleView.setText(R.string.title_video_teach_text);
        mBackBtn = (ImageView) mTitleLayout.findViewById(R.id.title_noBtn_back);
        mBackBtn.setOnClickListener(this);

        mySwipeRefreshLayout = (MySwipeRefreshLayout) findViewById(R.id.video_teach_refresh);
        mySwipeRefreshLayout.setColorSchemeResources(R.color.title_background, R.color.error_red_color);
        mySwipeRefreshLayout.setOnRefreshListener(this);

        mListView = (ListView) findViewById(R.id.video_teach_gridView);
        mListView.setAdapter(mAdapter);
        // Packs the tapped row's fields into the extras for VideoContentActivity, keeping counts
        // as the strings stored in VideoItems; videoContentEvent brings back changes to those
        // counts.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TopShareData topShareData = mList.get(position).shareExtra;

                KLog.i("topShareData is==== " + (topShareData != null ? topShareData.getTitle() : null));

                Intent intent = new Intent(VideoTeachActivity.this, VideoContentActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("video_data", topShareData);
                bundle.putString(Common.EXTRA_VIDEO_URI, mList.get(position).url);
                bundle.putString(Common.EXTRA_VIDEO_TITLE, mList.get(position).videoTitle);
                bundle.putString("preImg", mList.get(position).preImg);
                bundle.putString("videoUrl", mList.get(position).videoUrl);
                bundle.putString("thankNum", mList.get(position).thankNum);
                bundle.putString("hasThank", mList.get(position).hasThank);
                bundle.putString("shareNum", mList.get(position).shareNum);
                bundle.putString("lessionId", mList.get(position).lessionId);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * The first call inflates the stub and wires it up; later calls only make the existing view
     * visible again. The text renders "请" in white followed by tips in light blue, so "登录" shows
     * as 请登录.
     */
    private void showLogin(String tips) {
        if (mLoginTipsView != null) {
            mLoginTipsView.setVisibility(View.VISIBLE);
        } else {
            ViewStub viewStub = (ViewStub) findViewById(R.id.teach_video_login);
            if (viewStub != null) {
                mLoginTipsView = viewStub.inflate();

                TextView textView = (TextView) mLoginTipsView.findViewById(R.id.login_tips_text);
                textView.setOnClickListener(this);
                textView.setText(Html.fromHtml("<font color='#ffffff'>" + "请" + "</font><font color='#9BC6EC'>" + tips + "</font>"));

                // The surrounding layout gets the listener but is disabled, so tapping it does not
                // run onClick; only the text opens login.
                RelativeLayout mLoginTipsRelative = (RelativeLayout) mLoginTipsView.findViewById(R.id.login_tips_relative);
                mLoginTipsRelative.setOnClickListener(this);
                mLoginTipsRelative.setEnabled(false);
            }
        }
    }

    private void showNormal() {
        if (mLoginTipsView != null) {
            mLoginTipsView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns a new empty list when nothing is cached or the JSON does not parse; otherwise it
     * returns the cached object's dataList.
     */
    private List<VideoItems> getCacheData() {
        List<VideoItems> list = new ArrayList<>();

        String cacheJson = CacheUtils.get(this, CacheKeyUtils.CACHE_PUB_VIDEO_TEACH)
                .getAsString(CacheKeyUtils.CacheKey.VIDEO_TEACH);
        if (!TextUtils.isEmpty(cacheJson)) {
            VideoLessionFromData videoLessionFromData = (VideoLessionFromData) JsonUtils.newInstance(this).getObject(cacheJson, VideoLessionFromData.class);

            if (videoLessionFromData != null) {
                list = videoLessionFromData.dataList;
            }
        }

        return list;
    }

    private void getVideoListData() {
        // Only an errorCode that parses to 0 saves the whole response as JSON in the cache and
        // shows its list; any other code reloads from the cache. An unsuccessful HTTP response
        // leaves mList as it was. Every path closes the dialog and stops the refresh spinner.
        RestClient.newInstance(this).videoLessionExecutor(new Callback<VideoLessionFromData>() {
            @Override
            public void onResponse(Call<VideoLessionFromData> call, Response<VideoLessionFromData> response) {
                if (response.isSuccessful()) {
                    VideoLessionFromData videoLessionFromData = response.body();

                    int errorCode = Utils.stringToInt(videoLessionFromData.errorCode);
                    if (errorCode == 0) {
                        CacheUtils.get(VideoTeachActivity.this, CacheKeyUtils.CACHE_PUB_VIDEO_TEACH)
                                .put(CacheKeyUtils.CacheKey.VIDEO_TEACH, new Gson().toJson(videoLessionFromData));

                        mList = videoLessionFromData.dataList;
                        mAdapter.notifyDataSetChanged();
                    } else {
                        mList = getCacheData();
                        mAdapter.notifyDataSetChanged();
                    }
                }

                closeDialog();
                mySwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<VideoLessionFromData> call, Throwable t) {
                // A network failure keeps the current rows and only reports the error with a
                // toast.
                mySwipeRefreshLayout.setRefreshing(false);
                makeToast(R.string.network_error_text);
                closeDialog();
            }
        });
    }

    /**
     * Callers here pass "1" for a like and "2" for a share, with "1" to add and "0" to cancel.
     * Both callbacks are empty, so local counts are not rolled back if the server rejects the
     * change.
     */
    private void thankOrShare(String lessionId, String thankOrShare, String buttonOrCancel) {
        RestClient.newInstance(this).videoThankOrShareExecutor(lessionId, thankOrShare, buttonOrCancel, new Callback<CommonData>() {
            @Override
            public void onResponse(Call<CommonData> call, Response<CommonData> response) {

            }

            @Override
            public void onFailure(Call<CommonData> call, Throwable t) {

            }
        });
    }

    @Override
    public void onRefresh() {
        // The spinner is stopped in the request callbacks, not here.
        getVideoListData();
    }

    private class VideoAdapter extends BaseAdapter {
        private LayoutInflater layoutInflater;
        private Context mContext;

        public VideoAdapter(Context context) {
            mContext = context;
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Reads mList live, so a replaced list is picked up on the next layout pass.
            return mList.size() > 0 ? mList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the row; the code here always indexes mList
            // directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder mHolder;
            // A Holder is created once per inflated view and kept in its tag, but the child
            // lookups below are redone on every call.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.video_teach_item, null);
                mHolder = new Holder();

                convertView.setTag(mHolder);
            } else {
                mHolder = (Holder) convertView.getTag();
            }

            mHolder.mImageView = (ImageView) convertView.findViewById(R.id.video_teach_item_image);
            mHolder.mTextView = (TextView) convertView.findViewById(R.id.video_teach_item_text);
            mHolder.mDescTextView = (TextView) convertView.findViewById(R.id.video_teach_item_desc);
            mHolder.mLikeView = (ThumbCommentView) convertView.findViewById(R.id.video_teach_like_view);
            mHolder.mShareView = (ThumbCommentView) convertView.findViewById(R.id.video_teach_share_view);

            // Image, title and description are set only when the value is non-empty.
            String picUrl = mList.get(position).preImg;
            if (!TextUtils.isEmpty(picUrl)) {
                Picasso.with(mContext).load(picUrl).placeholder(R.color.invalidate_color).into(mHolder.mImageView);
            }

            String title = mList.get(position).videoTitle;
            if (!TextUtils.isEmpty(title)) {
                mHolder.mTextView.setText(title);
            }

            String desc = mList.get(position).videoDesc;
            if (!TextUtils.isEmpty(desc)) {
                mHolder.mDescTextView.setText(desc);
            }

            // A hasThank of "1" marks the row as liked and picks the red icon.
            if (mList.get(position).hasThank.equals("1")) {
                mHolder.mLikeView.setTcResource(R.mipmap.video_like_red_icon);
            } else {
                mHolder.mLikeView.setTcResource(R.mipmap.video_teach_like_icon);
            }
            mHolder.mLikeView.setTcText(mList.get(position).thankNum);

            mHolder.mShareView.setTcResource(R.mipmap.video_teach_share_icon);
            mHolder.mShareView.setTcText(mList.get(position).shareNum);

            final Holder finalMHolder = mHolder;

            // Toggles the like in place without notifyDataSetChanged. For example, hasThank "1"
            // and thankNum "7" become "0" and "6" with the grey icon, reported as (1, 0);
            // otherwise they become "1" and "8" with the red icon, reported as (1, 1).
            mHolder.mLikeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int hasThank = Utils.stringToInt(mList.get(position).hasThank);
                    int thankNum = Utils.stringToInt(mList.get(position).thankNum);
                    if (hasThank == 1) {
                        hasThank = 0;
                        thankNum--;

                        finalMHolder.mLikeView.setTcResource(R.mipmap.video_teach_like_icon);
                        finalMHolder.mLikeView.setTcText(String.valueOf(thankNum));

                        mList.get(position).hasThank = String.valueOf(hasThank);
                        mList.get(position).thankNum = String.valueOf(thankNum);

                        thankOrShare(mList.get(position).lessionId, String.valueOf(1), String.valueOf(0));
                    } else {
                        hasThank = 1;
                        thankNum++;

                        finalMHolder.mLikeView.setTcResource(R.mipmap.video_like_red_icon);
                        finalMHolder.mLikeView.setTcText(String.valueOf(thankNum));

                        mList.get(position).hasThank = String.valueOf(hasThank);
                        mList.get(position).thankNum = String.valueOf(thankNum);

                        thankOrShare(mList.get(position).lessionId, String.valueOf(1), String.valueOf(1));
                    }
                }
            });

            // Rows with no shareExtra only show an error toast. Otherwise the share board is
            // opened with the row position; videoShareEvent bumps the count for the position
            // carried by TeachVideoShareOtto.
            mHolder.mShareView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mList.get(position).shareExtra == null) {
                        makeToast(R.string.share_error);
                    } else {
                        mShareHelper.shareBoardByPosition(VideoTeachActivity.this, mList.get(position).shareExtra, position);
                    }
                }
            });

            return convertView;
        }

        /**
         * Holds the child views of one recycled row so getView can update them without a new
         * inflate.
         */
        private class Holder {
            private ImageView mImageView;
            private TextView mTextView;
            private TextView mDescTextView;
            private ThumbCommentView mLikeView;
            private ThumbCommentView mShareView;
        }
    }
}
