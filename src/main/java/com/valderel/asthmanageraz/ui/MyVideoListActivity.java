/*
 * Shows the user's own video posts in a list with pull-down refresh and pull-up paging. onCreate
 * first fills mList from a JSON cache, then posts GET_DATA so the handler fetches page 1. The
 * Retrofit callback hands each page to setConsultRoomList, which replaces or extends mList,
 * rewrites the cache, sets the paging footer state and toggles the empty-list image. The inner
 * adapter reads mList directly, so every change to mList is followed by notifyDataSetChanged. Otto
 * subscribers patch one row's read state or reply count when an event carries a matching post id.
 */
package com.valderel.asthmanageraz.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valderel.asthmanageraz.R;
import com.valderel.asthmanageraz.fromdata.ConsultRoomList;
import com.valderel.asthmanageraz.fromdata.ConsultRoomMsgData;
import com.valderel.asthmanageraz.network.RestClient;
import com.valderel.asthmanageraz.ottomodel.ConsultReadOtto;
import com.valderel.asthmanageraz.ottomodel.EventPost;
import com.valderel.asthmanageraz.util.AppUtils;
import com.valderel.asthmanageraz.util.CacheKeyUtils;
import com.valderel.asthmanageraz.util.CacheUtils;
import com.valderel.asthmanageraz.util.NetUtils;
import com.valderel.asthmanageraz.util.ScreenTools;
import com.valderel.asthmanageraz.util.Utils;
import com.valderel.asthmanageraz.view.PullUpListView;
import com.socks.library.KLog;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 功能描述：我的视频列表
 */
public class MyVideoListActivity extends BaseActivity implements View.OnClickListener {

    private EventPost mEventPost;

    //title布局
    private RelativeLayout mTitleLayout;
    private ImageView mBackBtn;
    private TextView mTitleView;

    //没有视频显示区域
    private ImageView mVideoNoView;

    //没登录
    private RelativeLayout mLoginTipsRelative;
    private TextView mLoginTipsText;

    private RelativeLayout mFloatingActionButton;

    private PullUpListView mPullUpListView;
    private MyVideoAdapter myVideoAdapter;

    private PtrClassicFrameLayout mPtrFrameLayout;

    private List<ConsultRoomList> mList = new ArrayList<>();

    /**
     * Request size and also the "more pages" threshold: a page that returns exactly this many rows
     * is taken to mean another page may follow.
     */
    private int mPageSize = 10;
    /**
     * Next page to request. GET_DATA resets it to 1, and a non-empty successful page moves it to
     * pageNo + 1; failures leave it unchanged, so load-more retries the same page.
     */
    private int mPageNo = 1;

    /**
     * Message code for "reload from the first page", sent both on start and on pull-down refresh.
     */
    public static final int GET_DATA = 3;

    /**
     * Built when the activity is constructed, so it is bound to the main thread's looper; sending
     * GET_DATA from any thread runs the fetch and all later UI work on the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_DATA:
                    // Resetting the page makes setConsultRoomList replace mList rather than
                    // append, so a refresh discards any pages loaded earlier.
                    mPageNo = 1;
                    // Every fetch in this screen passes "1" as the queryVideoList argument.
                    getConsultRoomMsgList(mPageSize, mPageNo, String.valueOf(1));
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_video_list_layout);
        initData();
        initView();

        // A cached list is shown before any network reply. The adapter already holds mList by way
        // of the outer class and reads it in getCount, so the first layout pass sees the cached
        // rows without a notify call.
        if (getCacheData() != null) {
            mList = getCacheData();
        }

        // Queued rather than called directly, so the request starts after onCreate returns and the
        // views are ready.
        mHandler.sendEmptyMessage(GET_DATA);

        // The empty image reflects only the cache until the first page arrives, at which point
        // setConsultRoomList sets it again.
        if (mList != null && mList.size() > 0) {
            setMyVideoNo(false);
        } else {
            setMyVideoNo(true);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes a refresh header that may still be open, for example when a refresh was in
        // progress as the user left the screen.
        if (mPtrFrameLayout != null) {
            mPtrFrameLayout.refreshComplete();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches busRegister in initData; without it the bus would keep delivering events to a
        // destroyed activity.
        mEventPost.busUnregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_noBtn_back://返回
                finish();
                break;
            case R.id.my_video_floating_tab://发布视频
                skipActivity(DrugVideoActivity.class);
                break;
        }
    }

    /**
     * 监听聊天室消息已读事件，更新消息状态
     *
     * @param consultReadOtto consultReadOtto
     */
    @Subscribe
    public void consultReadChangeEvent(ConsultReadOtto consultReadOtto) {
        // Finds the first row whose id equals the event's post id and sets notifyType "0", which
        // setNotifyByType draws as read with no banner. Rows are matched by id, not by position,
        // so a reordered list still updates the right row.
        if (consultReadOtto != null) {
            String postId = consultReadOtto.getPostId();
            for (int i = 0; i < mList.size(); i++) {
                String id = mList.get(i).id;
                if (id.equals(postId)) {
                    mList.get(i).notifyType = "0";
                    myVideoAdapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }


    /**
     * 更新评论数目的订阅方法
     *
     * @param consultReadOtto consultReadOtto
     */
    @Subscribe
    public void updateReplyNumberEvent(ConsultReadOtto consultReadOtto) {
        // Otto delivers a ConsultReadOtto to every method subscribed to that type, so each such
        // event also runs consultReadChangeEvent. The catch covers a null event, a null row id or
        // a null adapter; any of these stops the update without a crash. A null total count blanks
        // the reply label.
        try {
            String postId = consultReadOtto.getPostId();
            String totalCount = consultReadOtto.getTotalCount();
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).id.equals(postId)) {
                    mList.get(i).totalCount = totalCount;
                    myVideoAdapter.notifyDataSetChanged();
                    return;
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs before initView because initView attaches myVideoAdapter to the list, and the bus must
     * be registered before any event can arrive.
     */
    private void initData() {
        mEventPost = new EventPost();
        mEventPost.busRegister(this);

        myVideoAdapter = new MyVideoAdapter(this);
    }

    private void initView() {
        mLoginTipsRelative = (RelativeLayout) findViewById(R.id.my_video_login_tips_relative);
        mLoginTipsRelative.setOnClickListener(this);
        mLoginTipsRelative.setEnabled(false);
        mLoginTipsText = (TextView) findViewById(R.id.my_video_login_tips_text);
        mLoginTipsText.setOnClickListener(this);

        mTitleLayout = (RelativeLayout) findViewById(R.id.my_video_title_title);
        mBackBtn = (ImageView) mTitleLayout.findViewById(R.id.title_noBtn_back);
        mBackBtn.setOnClickListener(this);
        mTitleView = (TextView) mTitleLayout.findViewById(R.id.title_noBtn_textView);
        mTitleView.setText(R.string.title_my_video_title_text);

        //没有视频的提示
        mVideoNoView = (ImageView) findViewById(R.id.my_video_no_rl);

        //右下角发布按钮
        mFloatingActionButton = (RelativeLayout) findViewById(R.id.my_video_floating_tab);
        mFloatingActionButton.setOnClickListener(this);

        //ListView
        mPtrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.my_video_refresh);
        mPullUpListView = (PullUpListView) findViewById(R.id.my_video_listView);
        // The adapter has no data of its own; it renders whatever mList refers to when getView is
        // called.
        mPullUpListView.setAdapter(myVideoAdapter);
        mPullUpListView.setOnBottomStyle(false);
        mPullUpListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Intent intent = new Intent(MyVideoListActivity.this, ConsultDetailActivity.class);
                    // Position is used directly as the index into mList. Any exception, such as an
                    // index past the end of the list, is caught and logged, so the click simply
                    // does nothing.
                    intent.putExtra("postId", mList.get(position).id);
                    // The video entry: ConsultDetailActivity shows no thank footer for it.
                    intent.putExtra("enterType", ConsultDetailActivity.ENTERT_VIDEO);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        mPullUpListView.setOnBottomListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests mPageNo, which the last successful page has already moved forward, so
                // this loads the next page or retries the page that failed.
                getConsultRoomMsgList(mPageSize, mPageNo, String.valueOf(1));
            }
        });

        initRefreshLayout();

    }

    //滑动到列表顶部
    private void scrollToTop(final AbsListView listView) {
        // A smooth scroll may stop before the top on long lists. The runnable checks every 200 ms,
        // jumps straight to row 0 with setSelection, and reposts itself until the first visible
        // row is 0.
        listView.smoothScrollToPosition(0);

        // 未到顶部时每200ms重试一次
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listView.getFirstVisiblePosition() > 0) {
                    listView.setSelection(0);
                    mHandler.postDelayed(this, 200);
                }
            }
        }, 200);
    }


    /**
     * 设置没有视频提示区域的显示
     *
     * @param isVisibleStatus 是否可见状态
     */
    private void setMyVideoNo(boolean isVisibleStatus) {
        // Switches only between GONE and VISIBLE; a view in any other state is left as it is.
        if (isVisibleStatus) {
            if (mVideoNoView.getVisibility() == View.GONE) {
                mVideoNoView.setVisibility(View.VISIBLE);
            }
        } else {
            if (mVideoNoView.getVisibility() == View.VISIBLE) {
                mVideoNoView.setVisibility(View.GONE);
            }
        }
    }


    /**
     * 设置提示文字
     */
    private void setLoginTips(String shuoMing, boolean isvVsibility) {
        // The HTML shows "请" in white followed by the given text in blue, for example a prompt to
        // log in.
        if (isvVsibility) {
            mLoginTipsRelative.setVisibility(View.VISIBLE);
            mLoginTipsText.setText(Html.fromHtml("<font color='#ffffff'>请</font><font color='#07A3FF'>" + shuoMing + "</font>"));
        } else {
            mLoginTipsRelative.setVisibility(View.GONE);
        }
    }

    /**
     * The Material header draws its spinner in the colors from the google_colors array, with 15 dp
     * of padding above and 10 dp below.
     */
    private void initRefreshLayout() {
        // header
        final MaterialHeader header = new MaterialHeader(this);
        int[] colors = getResources().getIntArray(R.array.google_colors);
        header.setColorSchemeColors(colors);
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        header.setPadding(0, ScreenTools.instance(this).dip2px(15), 0, ScreenTools.instance(this).dip2px(10));
        header.setPtrFrameLayout(mPtrFrameLayout);
        //加载最小时间(ms)
        mPtrFrameLayout.setLoadingMinTime(1000);
        mPtrFrameLayout.setDurationToCloseHeader(1500);
        mPtrFrameLayout.setHeaderView(header);
        mPtrFrameLayout.addPtrUIHandler(header);
        mPtrFrameLayout.setLastUpdateTimeRelateObject(this);
        //设置PtrHandler,根据content是否可以下拉来判断是否可以下拉刷新
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The worker thread only posts GET_DATA; the handler then runs the fetch on the
                // main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        mHandler.sendEmptyMessage(GET_DATA);
                    }
                }).start();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh may start only when the list is scrolled to its top, so a downward
                // drag in the middle of the list scrolls it instead.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        mPtrFrameLayout.setResistance(1.7f); // 阻力
        // With a ratio of 1.2, the header must be pulled to 1.2 times its own height before
        // releasing it starts a refresh.
        mPtrFrameLayout.setRatioOfHeaderHeightToRefresh(1.2f); // 触发刷新时移动的位置比例
        mPtrFrameLayout.setDurationToClose(200); // 回弹延时
        //刷新完成后滑动延时
        mPtrFrameLayout.setDurationToCloseHeader(1000);
    }

    /**
     * 功能描述：Adapter
     */
    public class MyVideoAdapter extends BaseAdapter {

        private Context mContext;
        private LayoutInflater layoutInflater;

        public MyVideoAdapter(Context context) {
            mContext = context;
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Equivalent to mList.size(); mList must not be null when the list lays out.
            return mList.size() > 0 ? mList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the row object; callers read mList themselves.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.consult_video_item, null);
                viewHolder = new ViewHolder();
                convertView.setTag(viewHolder);

                viewHolder.mTimeLinePointView = (ImageView) convertView.findViewById(R.id.consult_video_room_time_line_point);

                viewHolder.mNicknameView = (TextView) convertView.findViewById(R.id.consult_video_room_nickname);
                viewHolder.mAvatarView = (CircleImageView) convertView.findViewById(R.id.consult_video_room_avatar);

                viewHolder.mContentView = (TextView) convertView.findViewById(R.id.consult_video_room_content);
                viewHolder.mPublishTimeView = (TextView) convertView.findViewById(R.id.consult_video_room_time);
                viewHolder.mDocTitleView = (TextView) convertView.findViewById(R.id.consult_video_room_doc_title);

                //未读
                viewHolder.mNewReplyTextView = (TextView) convertView.findViewById(R.id.consult_video_room_new_reply_view);
                viewHolder.mReplyNumberView = (TextView) convertView.findViewById(R.id.consult_video_room_reply_number_view);

                viewHolder.mVideoImageView = (ImageView) convertView.findViewById(R.id.consult_video_room_img);
                viewHolder.mInvisibleView = convertView.findViewById(R.id.consult_video_room_invisible_view);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The extra view is shown for the first row only and hidden on all others, so a
            // recycled first-row view does not carry it lower down.
            viewHolder.mInvisibleView.setVisibility((position == 0 ? View.VISIBLE : View.GONE));
            setCommonView(viewHolder.mAvatarView, viewHolder.mNicknameView, viewHolder.mDocTitleView, viewHolder.mPublishTimeView,
                    viewHolder.mContentView, viewHolder.mReplyNumberView, viewHolder.mNewReplyTextView, viewHolder.mTimeLinePointView, position);

            String videoPic = mList.get(position).videoPic;
            if (!TextUtils.isEmpty(videoPic)) {
                // A missing thumbnail URL sets the placeholder color directly, so a recycled row
                // never keeps the previous item's picture.
                Picasso.with(mContext).load(videoPic).placeholder(R.color.invalidate_color).into(viewHolder.mVideoImageView);
            } else {
                viewHolder.mVideoImageView.setImageResource(R.color.invalidate_color);
            }

            // A new listener is set on every bind so that it captures the current position, not
            // the one the recycled view was first built for.
            viewHolder.mVideoImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {

                    final String videoUrl = mList.get(position).videoUrl;
                    String videoPic = mList.get(position).videoPic;

                    // With no connection the user sees a toast. On a non-Wi-Fi network a dialog
                    // receives the video URL and picture first, and only on Wi-Fi does playback
                    // start at once.
                    if (!NetUtils.isConnected(mContext)) {
                        makeToast(R.string.network_error_text);
                    } else {
                        if (!NetUtils.isWifi(mContext)) {
                            DialogUtils.playVideoNetworkTips(mContext, videoUrl, videoPic);
                        } else {
                            ConsultVideoActivity.startConsultVideoActivity(mContext, videoUrl, videoPic);
                            // Applies to the activity started on the line above: it slides in from
                            // the bottom while this screen fades.
                            overridePendingTransition(R.anim.slide_in_bottom, R.anim.alpha_anim);
                        }
                    }
                }
            });

            // The doctor title is always hidden in this list, whatever setCommonView put into it.
            viewHolder.mDocTitleView.setVisibility(View.GONE);

            return convertView;
        }

        /**
         * 设置通用的Layout
         */
        private void setCommonView(CircleImageView avatarView, TextView nicknameView, TextView docTitleView,
                                   TextView timeView, TextView contentView, TextView replySumView, TextView newReplyView, ImageView pointView, int position) {
            String avatar = mList.get(position).senderPic;
            String content = mList.get(position).content;
            String pubTime = mList.get(position).createTime;
            String senderName = mList.get(position).senderName;
            String notifyType = mList.get(position).notifyType;
            String newReplyPersonName = mList.get(position).newReplyPersonName;
            String totalCount = mList.get(position).totalCount;

            // Turns the server's "yyyy-MM-dd HH:mm:ss" time into "M月d日 HH:mm", which drops the
            // year and the seconds.
            pubTime = Utils.timeTypeChange("yyyy-MM-dd HH:mm:ss", "M月d日 HH:mm", pubTime);
            // The text notifyType is parsed to an int; values other than 0, 1 and 2 fall through
            // to the read style in setNotifyByType.
            setNotifyByType(newReplyView, pointView, Utils.stringToInt(notifyType), newReplyPersonName);
            // Each text field is set when its value is non-empty and cleared otherwise, so a
            // recycled row does not keep the previous item's text.
            if (!TextUtils.isEmpty(totalCount)) {
                // A total count of "5", for example, shows as "回复(5)".
                replySumView.setText("回复("+totalCount+")");
            } else {
                replySumView.setText("");
            }

            if (!TextUtils.isEmpty(avatar)) {
                Picasso.with(mContext).load(avatar).placeholder(R.mipmap.login_account_icon).into(avatarView);
            } else {
                avatarView.setImageResource(R.mipmap.login_account_icon);
            }
            if (!TextUtils.isEmpty(senderName)) {
                nicknameView.setText(senderName);
            } else {
                nicknameView.setText("");
            }

            if (!TextUtils.isEmpty(content)) {
                // The content view is null-checked here although the other views are used
                // directly.
                if (contentView != null) {
                    contentView.setText(content);
                }

            } else if (contentView != null) {
                contentView.setText("");
            }

            if (!TextUtils.isEmpty(pubTime)) {
                timeView.setText(pubTime);
            } else {
                timeView.setText("");
            }
        }

        /**
         * 0 shows the read dot and hides the banner. 1 shows the unread dot, plus the banner only
         * if a replier name is present. 2 shows the unread dot with no banner. Any other value is
         * treated like 0. For example, 1 with an empty name gives the unread dot and a hidden
         * banner.
         */
        private void setNotifyByType(TextView newReplyView, ImageView timeLinePointView, int notifyTpe, String newReplyPersonName) {
            switch (notifyTpe) {
                case 0://没有新回复(已读状态)
                    if (newReplyView.getVisibility() == View.VISIBLE) {
                        newReplyView.setVisibility(View.GONE);
                    }
                    timeLinePointView.setImageResource(R.mipmap.consult_room_read_icon);
                    break;
                case 1://有新回复(未读状态)
                    timeLinePointView.setImageResource(R.mipmap.consult_room_no_read_icon);
                    if (!TextUtils.isEmpty(newReplyPersonName)) {
                        if (newReplyView.getVisibility() == View.GONE) {
                            newReplyView.setVisibility(View.VISIBLE);
                        }
                        // The banner shows the replier's name in gray followed by " 有新回复" in blue.
                        newReplyView.setText(Html.fromHtml("<font color='#FF606987'>" + newReplyPersonName + "</font>" + "<font color='#07A3FF'> 有新回复</font>"));
                    } else {
                        if (newReplyView.getVisibility() == View.VISIBLE) {
                            newReplyView.setVisibility(View.GONE);
                        }
                    }
                    break;
                case 2://未读状态,不显示新回复提示
                    timeLinePointView.setImageResource(R.mipmap.consult_room_no_read_icon);
                    if (newReplyView.getVisibility() == View.VISIBLE) {
                        newReplyView.setVisibility(View.GONE);
                    }
                    break;
                default:
                    timeLinePointView.setImageResource(R.mipmap.consult_room_read_icon);
                    if (newReplyView.getVisibility() == View.VISIBLE) {
                        newReplyView.setVisibility(View.GONE);
                    }
                    break;
            }
        }

        public class ViewHolder {
            public View mInvisibleView;

            public ImageView mTimeLinePointView;
            public CircleImageView mAvatarView;

            public TextView mNicknameView;
            public TextView mContentView;
            public TextView mPublishTimeView;
            public TextView mDocTitleView;

            public TextView mNewReplyTextView;
            public TextView mReplyNumberView;

            public ImageView mVideoImageView;
        }

    }

    /**
     * 读取我的视频列表缓存
     *
     * @return List
     */
    private List<ConsultRoomList> getCacheData() {
        // With nothing cached the result is an empty list, not null; otherwise Gson parses the
        // stored JSON into a typed list of ConsultRoomList.
        List<ConsultRoomList> cacheList = new ArrayList<>();
        String myVideoListJson = CacheUtils.get(this, CacheKeyUtils.CACHE_MY_VIDEO_LIST)
                .getAsString(CacheKeyUtils.CacheKey.MY_VIDEO_LIST_KEY);

        if (!TextUtils.isEmpty(myVideoListJson)) {
            cacheList = new Gson().fromJson(myVideoListJson, new TypeToken<List<ConsultRoomList>>() {
            }.getType());
        }
        return cacheList;
    }

    /**
     * When isCache is false, page 1 replaces mList and later pages append to it. A null list or an
     * empty later page only turns paging off. An empty first page clears the rows on screen. The
     * empty-list image is refreshed after any non-null result.
     */
    private void setConsultRoomList(boolean isCache, List<ConsultRoomList> listDatas, int pageNo) {
        if (listDatas == null) {
            mPullUpListView.setHasMore(false);
            mPullUpListView.setOnBottomStyle(false);
        } else {
            int size = listDatas.size();
            KLog.i("room msg size is " + size);

            if (size > 0) {
                if (isCache) {
                    // Cached data replaces the list and turns paging off; it neither rewrites the
                    // cache nor moves mPageNo.
                    mList = listDatas;
                    mPullUpListView.setHasMore(false);
                    mPullUpListView.setOnBottomStyle(false);
                } else {
                    if (pageNo == 1) {
                        // mList now refers to the response's own list, and later pages are
                        // appended into that same object.
                        mList = listDatas;
                    } else {
                        mList.addAll(listDatas);
                    }

                    // The whole of mList is written for pages 1 to 9 only. From page 10 on the
                    // stored JSON stays at whatever page 9 wrote, which is at most 90 rows with a
                    // page size of 10.
                    if (pageNo < 10) {
                        CacheUtils.get(this, CacheKeyUtils.CACHE_MY_VIDEO_LIST)
                                .put(CacheKeyUtils.CacheKey.MY_VIDEO_LIST_KEY, new Gson().toJson(mList));
                    }

                    // With a page size of 10, a page of 10 rows turns on auto-load at the bottom,
                    // while a page of 7 marks the end of the list.
                    if (size == mPageSize) {
                        mPullUpListView.setAutoLoadOnBottom(true);
                        mPullUpListView.setHasMore(true);
                        mPullUpListView.setOnBottomStyle(true);
                    } else {
                        mPullUpListView.setHasMore(false);
                        mPullUpListView.setOnBottomStyle(false);
                    }
                    // The only place the page counter advances, so a load-more request always asks
                    // for the page after the last one that succeeded.
                    mPageNo = pageNo + 1;
                }
                myVideoAdapter.notifyDataSetChanged();
            } else {
                // An empty first page means the server has no videos, so any rows shown from the
                // cache or from earlier pages are removed.
                if (pageNo == 1) {
                    if (mList != null && mList.size() > 0) {
                        mList.clear();
                        myVideoAdapter.notifyDataSetChanged();
                    }
                }
                mPullUpListView.setHasMore(false);
                mPullUpListView.setOnBottomStyle(false);
            }

            // Runs after every non-null result, so the empty image tracks mList whether rows were
            // replaced, appended or cleared.
            if (mList != null && mList.size() > 0) {
                setMyVideoNo(false);
            } else {
                setMyVideoNo(true);
            }
        }
    }


    /**
     * 获取我的视频列表
     */
    private void getConsultRoomMsgList(int maxGetSize, final int pageNo, String queryVideoList) {
        // Page size and page number are sent as strings.
        final String pageSize = String.valueOf(maxGetSize);
        String pageNos = String.valueOf(pageNo);
        // The version name is sent with its dots removed, so each part's digits run together.
        String verCode = (AppUtils.getVersionName(this)).replace(".", "");
        RestClient.newInstance(this).consultRoomMsgExecutor(pageSize, pageNos, verCode, queryVideoList, new Callback<ConsultRoomMsgData>() {
            @Override
            public void onResponse(Call<ConsultRoomMsgData> call, Response<ConsultRoomMsgData> response) {
                // Only an HTTP success with errorCode 0 updates the list. A non-zero code or an
                // HTTP error instead shows a manual "more" footer with auto-load off, so the user
                // can tap to retry the same page.
                if (response.isSuccessful()) {
                    ConsultRoomMsgData consultRoomMsgData = response.body();
                    int errorCode = Utils.stringToInt(consultRoomMsgData.errorCode);
                    KLog.i("errorCode is " + errorCode);
                    if (errorCode == 0) {
                        setConsultRoomList(false, consultRoomMsgData.dataList, pageNo);
                    } else {
                        mPullUpListView.setAutoLoadOnBottom(false);
                        mPullUpListView.setHasMore(true);
                        mPullUpListView.setOnBottomStyle(true);
                    }
                } else {
                    mPullUpListView.setAutoLoadOnBottom(false);
                    mPullUpListView.setHasMore(true);
                    mPullUpListView.setOnBottomStyle(true);
                }
                // Both indicators are closed whichever gesture started the request, because this
                // callback does not know whether a refresh or a load-more triggered it.
                mPtrFrameLayout.refreshComplete();
                mPullUpListView.onBottomComplete();
            }

            @Override
            public void onFailure(Call<ConsultRoomMsgData> call, Throwable t) {
                // On a transport failure the user sees a toast and the same tap-to-retry footer;
                // mPageNo stays put, so the retry asks for the same page.
                makeToast(R.string.network_error_text);
                mPullUpListView.setAutoLoadOnBottom(false);
                mPullUpListView.setHasMore(true);
                mPullUpListView.setOnBottomStyle(true);
                mPullUpListView.onBottomComplete();
                mPtrFrameLayout.refreshComplete();
            }
        });
    }

}
