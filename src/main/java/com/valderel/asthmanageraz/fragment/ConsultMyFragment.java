/*
 * Shows the signed-in user's own consultation posts as a paged, pull-to-refresh list, with a
 * header for the bound doctor and the new-reply count, and a login prompt when no user is signed
 * in. Nearly all reloads go through mHandler: lifecycle callbacks, bus events, pull-to-refresh and
 * taps send message codes, and the handler starts the matching network request. The list request
 * feeds setConsultRoomList, which replaces or extends the shared mList, advances mPageNo and
 * writes the list to the cache. InquiryAdapter reads mList directly and picks one of six row
 * layouts from each post's content type. Handler messages run in send order, but their network
 * replies can come back in any order.
 */
package com.valderel.asthmanageraz.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valderel.asthmanageraz.R;
import com.valderel.asthmanageraz.adapter.NineGridAdapter;
import com.valderel.asthmanageraz.audio.AudioPlayView;
import com.valderel.asthmanageraz.dbmodel.UserInfoDbModel;
import com.valderel.asthmanageraz.fromdata.ConsultRoomList;
import com.valderel.asthmanageraz.fromdata.ConsultRoomMsgData;
import com.valderel.asthmanageraz.fromdata.GetApplyDocStatusData;
import com.valderel.asthmanageraz.fromdata.GetDocIdData;
import com.valderel.asthmanageraz.fromdata.GetDocListIdData;
import com.valderel.asthmanageraz.fromdata.ImageResize;
import com.valderel.asthmanageraz.fromdata.NewReplyCountData;
import com.valderel.asthmanageraz.network.RestClient;
import com.valderel.asthmanageraz.ottomodel.ActTestOttoModel;
import com.valderel.asthmanageraz.ottomodel.BindDocOtto;
import com.valderel.asthmanageraz.ottomodel.ConsultReadOtto;
import com.valderel.asthmanageraz.ottomodel.EventPost;
import com.valderel.asthmanageraz.ottomodel.ExitLoginOtto;
import com.valderel.asthmanageraz.ottomodel.NewReplyClearOtto;
import com.valderel.asthmanageraz.ottomodel.PushNotifiyReceivedOtto;
import com.valderel.asthmanageraz.ottomodel.VideoUpdateFinishOtto;
import com.valderel.asthmanageraz.ui.ActEnterActivity;
import com.valderel.asthmanageraz.ui.ActScoreActivity;
import com.valderel.asthmanageraz.ui.BindStatusActivity;
import com.valderel.asthmanageraz.ui.ConsultDetailActivity;
import com.valderel.asthmanageraz.ui.ConsultNewReplyActivity;
import com.valderel.asthmanageraz.ui.ConsultPublishActivity;
import com.valderel.asthmanageraz.ui.ConsultVideoActivity;
import com.valderel.asthmanageraz.ui.DialogUtils;
import com.valderel.asthmanageraz.ui.DrugVideoActivity;
import com.valderel.asthmanageraz.ui.LoginActivity;
import com.valderel.asthmanageraz.ui.VideoPreviewActivity;
import com.valderel.asthmanageraz.ui.WikiPreViewWebActivity;
import com.valderel.asthmanageraz.util.AllCapTransformationMethod;
import com.valderel.asthmanageraz.util.AppUtils;
import com.valderel.asthmanageraz.util.CacheKeyUtils;
import com.valderel.asthmanageraz.util.CacheUtils;
import com.valderel.asthmanageraz.util.DisplayHelper;
import com.valderel.asthmanageraz.util.LoginEnterHelper;
import com.valderel.asthmanageraz.util.NetUtils;
import com.valderel.asthmanageraz.util.ScreenTools;
import com.valderel.asthmanageraz.util.Utils;
import com.valderel.asthmanageraz.view.ConsultRoomHeaderView;
import com.valderel.asthmanageraz.view.Image;
import com.valderel.asthmanageraz.view.IntervalAddTagEditText;
import com.valderel.asthmanageraz.view.MyDialog;
import com.valderel.asthmanageraz.view.NineGridlayout;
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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ConsultMyFragment extends BaseFragment implements View.OnClickListener{
    /**
     * Message codes that mHandler dispatches on; code 0 is also handled and opens the login
     * screen.
     */
    public static final int GET_DOC_AND_MSG = 1 ,GET_DOC_STATUS = 3,GET_NEW_REPLY_COUNT = 4;
    public static final int RESEARCH_LIST = 2;
    /**
     * Request code used to start ConsultPublishActivity; a RESULT_OK reply under this code scrolls
     * to the top and refreshes.
     */
    public static final int REQUEST_CODE_MY = 0;
    private static final int POST_TYPE_INQUIRY = 1;
    private RelativeLayout mConsultRoomTitle;
    private ImageView mConsultRoomTitleBtn;
    private ConsultRoomHeaderView mConsultRoomHeaderView;
    private ImageView mFloatingActionButton;
    private View parentView;
    private RelativeLayout mConsultNoView;
    private PtrClassicFrameLayout mPtrFrameLayout;
    private PullUpListView mPullUpListView;
    private InquiryAdapter mAdapter;
    /**
     * Page size sent to the server. A page that comes back with exactly this many rows is taken to
     * mean another page may exist.
     */
    private int mPageSize = 10;
    private View mLoginTipsView ;
    /**
     * Next page to request, 1-based. Message GET_DOC_AND_MSG resets it to 1, and each successful
     * non-empty page sets it to the loaded page plus one.
     */
    private int mPageNo = 1;
    /**
     * Set once the delayed login redirect has fired, so later onCreateView calls while still
     * signed out do not open the login screen again.
     */
    private boolean isShowLogin = false;
    private PopupWindow mPopupWindow;
    private EventPost mEventPost;
    /**
     * True until the first page request after creation; it stops onCreateView from requesting
     * again each time the cached view is reused.
     */
    private boolean isFirst;
    private LoginEnterHelper mLoginEnterHelper;
    private MyDialog myDialog;
    /**
     * Times of the last two taps on the title bar, oldest first, used to detect a double tap.
     */
    private long[] mHits = new long[2];
    /**
     * Backing list shared by the adapter, the event handlers and the click listeners. It can be
     * replaced by reference, so listeners read it at click time rather than keeping their own
     * copy.
     */
    private List<ConsultRoomList> mList = new ArrayList<>();
    /**
     * Created with no Looper argument, so it binds to the thread that builds the fragment (the
     * main thread). Messages sent from the refresh worker thread are therefore handled on the UI
     * thread, where the views may be touched.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_DOC_AND_MSG:
                    mPageNo = 1;
                    getConsultRoomMsgList(mPageSize, mPageNo);
                    break;
                // Jumps to the top and starts an automatic pull refresh after 100 ms. With no
                // break it then also runs the new-reply-count request.
                case RESEARCH_LIST:
                    mPullUpListView.setSelection(0);
                    mPtrFrameLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mPtrFrameLayout.autoRefresh();
                        }
                    },100);
                    // 继续刷新新回复数
                case GET_NEW_REPLY_COUNT:
                    getNewReplyCount();
                    break;
                case GET_DOC_STATUS:
                    getAppleyDocStatus();
                    break;
                // Sent after LoginEnterHelper.DELAYMILLIS when onCreateView finds no user; marks
                // the redirect as done and opens LoginActivity with a slide-in animation.
                case 0:
                    isShowLogin = true;
                    mLoginEnterHelper.skipActivity(LoginActivity.class);
                    try {
                        getActivity().overridePendingTransition(R.anim.slide_in_bottom, R.anim.alpha_anim);
                    }catch (NullPointerException ee){
                        ee.printStackTrace();
                    }
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated once and kept. initData must run before initView, because
        // initView reads mList and attaches mAdapter, and both are set up in initData.
        if (parentView == null) {
            parentView = inflater.inflate(R.layout.inquiry_my_layout, null);
            initData();
            initView();
        }
        // A null user model is treated as signed out. The list is emptied and the login screen is
        // opened after a delay, unless that redirect has already happened.
        if (userInfoDbModel == null) {
            if(!isShowLogin){
                showLogin("登录");
                if (mList.size()>0){
                    mList.clear();
                    mAdapter.notifyDataSetChanged();
                }
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mHandler.sendEmptyMessage(0);
                    }
                }, LoginEnterHelper.DELAYMILLIS);
            }
        }else{
            // On the first creation with a signed-in user, page 1 is loaded here. Later creations
            // reuse the loaded rows.
            if (isFirst) {
                isFirst = false;
                mHandler.sendEmptyMessage(GET_DOC_AND_MSG);
            }
        }
        return parentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume refreshes the doctor-binding status and the reply count for a signed-in
        // user, but does not reload the list itself.
        if (userInfoDbModel!=null){
            mHandler.sendEmptyMessage(GET_DOC_STATUS);
            mHandler.sendEmptyMessage(GET_NEW_REPLY_COUNT);
        }
        // Ends any pull-refresh animation still running, because a request sent before the pause
        // may not have called refreshComplete.
        if (mPtrFrameLayout != null) {
            mPtrFrameLayout.refreshComplete();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
        // Stops every playing audio row before setSpeakerphoneOn runs, so nothing keeps playing
        // once the fragment is off screen.
        AudioPlayView.releaseAllAudios();
        setSpeakerphoneOn();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the busRegister call in initData, which runs only once because parentView is
        // kept.
        mEventPost.busUnregister(this);
        AudioPlayView.releaseAllAudios();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to the publish screen is handled. The list goes back to position
        // 0 and refreshes after 100 ms, so the new post shows at the top.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case REQUEST_CODE_MY:
                        mPullUpListView.setSelection(0);
                        mPtrFrameLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mPtrFrameLayout.autoRefresh();
                            }
                        }, 100);
                        break;
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The title button and the header's doctor area share one branch that acts on the binding
        // status held by the header view.
        switch (v.getId()){
            case R.id.consult_room_floating_tab:
                Intent intent = new Intent(getActivity(), ConsultPublishActivity.class);
                startActivityForResult(intent, REQUEST_CODE_MY);
                break;
            case R.id.consult_room_title_btn:
            case R.id.consult_room_header_doc:
                String bindUserId = mConsultRoomHeaderView.getBindDocId();
                int applyDocStatus = mConsultRoomHeaderView.getBindDocStatus();
                // Status -1 or 3 opens the doctor-code dialog; 0, 1 or 2 opens the binding status
                // page with the bound doctor id. Any other value does nothing.
                switch (applyDocStatus){
                    case -1:
                    case 3: //没有绑定医生
                        bindDocTips();
                        break;
                    case 0: //待确认
                    case 1:
                    case 2:
                        BindStatusActivity.startBindWaitingActivity(mContext,bindUserId,applyDocStatus,false);
                        break;
                }
                break;
            case R.id.consult_room_header_new_reply_btn:
                skipActivity(ConsultNewReplyActivity.class);
                break;
            case R.id.login_tips_text:
                if (userInfoDbModel == null) {
                    mLoginEnterHelper.skipActivity(LoginActivity.class);
                    try {
                        getActivity().overridePendingTransition(R.anim.slide_in_bottom, R.anim.alpha_anim);
                    } catch (NullPointerException eee) {
                        eee.printStackTrace();
                    }
                }
                break;
        }
    }

    @Subscribe
    public void loginStatus(UserInfoDbModel mUserInfoDbModel){
        // The event's own argument is not used; the user is read again from the local database
        // before the prompt is hidden and page 1 is loaded.
        userInfoDbModel = DataSupport.findFirst(UserInfoDbModel.class);
        showNormal();
        // Cleared here so that a later onCreateView does not send a second page-1 request.
        isFirst = false;
        mHandler.sendEmptyMessage(GET_DOC_AND_MSG);
    }

    @Subscribe
    public void exitsLogin(ExitLoginOtto exitLoginOtto){
        // Sign-out clears the user, shows the prompt and empties the list. Hiding the bottom
        // loader stops it from offering more pages for a list that no longer exists.
        userInfoDbModel = null;
        showLogin("登录");
        if (mList.size() > 0) {
            mList.clear();
            mPullUpListView.setOnBottomStyle(false);
            mAdapter.notifyDataSetChanged();
        }

        // Puts the header back to its signed-out look: no doctor shown, the large image shown and
        // a reply count of zero.
        if (mConsultRoomHeaderView != null) {
            mConsultRoomHeaderView.displayMyDoc(false);
            mConsultRoomHeaderView.displayBigImage(true);
            mConsultRoomHeaderView.setNewReply(0);
        }
    }

    @Subscribe
    public void bindDocEvent(BindDocOtto bindDocOtto){
        // Sends three requests in order (binding status, page 1, reply count). Each is
        // asynchronous, so their replies can land in any order.
        mHandler.sendEmptyMessage(GET_DOC_STATUS);
        mHandler.sendEmptyMessage(GET_DOC_AND_MSG);
        mHandler.sendEmptyMessage(GET_NEW_REPLY_COUNT);
    }

    @Subscribe
    public void pushNOtifiyReceivedEvent(PushNotifiyReceivedOtto pushNotifiyReceivedOtto){
        mHandler.sendEmptyMessage(GET_DOC_STATUS);
        mHandler.sendEmptyMessage(GET_DOC_AND_MSG);
        mHandler.sendEmptyMessage(GET_NEW_REPLY_COUNT);
    }

    @Subscribe
    public void consultReadChangeEvent(ConsultReadOtto consultReadOtto) {
        // Finds the first row whose id equals the event's post id and sets its notifyType to "0",
        // which setNotifyByType draws as read with the new-reply line hidden.
        if (consultReadOtto != null) {
            String postId = consultReadOtto.getPostId();
            for (int i = 0; i < mList.size(); i++) {
                String id = mList.get(i).id;
                if (id.equals(postId)) {
                    mList.get(i).notifyType = "0";
                    mAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Subscribe
    public void newReplyClearEvent(NewReplyClearOtto newReplyClearOtto){
        if (newReplyClearOtto != null) {
            mHandler.sendEmptyMessage(GET_DOC_AND_MSG);
            mHandler.sendEmptyMessage(GET_NEW_REPLY_COUNT);
        }
    }

    /**
     * This also takes a ConsultReadOtto, so the bus calls both this method and
     * consultReadChangeEvent for the same event. One marks the row read, the other updates its
     * reply count.
     */
    @Subscribe
    public void updateReplyNumberEvent(ConsultReadOtto consultReadOtto){
        try {
            String postId = consultReadOtto.getPostId();
            int totalCount = Utils.stringToInt(consultReadOtto.getTotalCount());
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).id.equals(postId)) {
                    // Only a parsed count of zero or more replaces the stored total. The adapter
                    // is still refreshed when the count is not replaced.
                    if (totalCount > -1) {
                        mList.get(i).totalCount = String.valueOf(totalCount);
                    }
                    mAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }catch (NullPointerException e){
            e.printStackTrace();
        }
    }

    @Subscribe
    public void videoUploadEvent(VideoUpdateFinishOtto videoUpdateFinishOtto) {
        // Starts a smooth scroll, then checks every 200 ms and snaps to row 0 with setSelection
        // until the first visible row is 0. The loop stops by itself once the top is reached.
        mPullUpListView.smoothScrollToPosition(0);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mPullUpListView.getFirstVisiblePosition() > 0) {
                    mPullUpListView.setSelection(0);
                    mHandler.postDelayed(this, 200);
                }
            }
        }, 200);
        // Reloads page 1 so the finished upload shows in the list; this is sent at once and does
        // not wait for the scroll loop.
        mHandler.sendEmptyMessage(GET_DOC_AND_MSG);
    }

    @Subscribe
    public void actFinishEvent(ActTestOttoModel actTestOttoModel) {
        // Uses the same scroll-to-top-then-reload steps as videoUploadEvent, here after a test has
        // been finished.
        mPullUpListView.smoothScrollToPosition(0);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mPullUpListView.getFirstVisiblePosition() > 0) {
                    mPullUpListView.setSelection(0);
                    mHandler.postDelayed(this, 200);
                }
            }
        }, 200);
        mHandler.sendEmptyMessage(GET_DOC_AND_MSG);
    }

    private void initData() {
        mEventPost = new EventPost();
        // Registered here, not in onCreateView, so that the view-reuse path does not register
        // twice; onDestroy undoes it.
        mEventPost.busRegister(this);
        isFirst = true;
        mLoginEnterHelper = new LoginEnterHelper(mContext);
        // Cached rows are shown only to a signed-in user. getCacheData is called twice, and each
        // call parses the cached JSON again.
        if (userInfoDbModel!=null) {
            if (getCacheData()!=null){
                mList = getCacheData();
            }
        }
        // Built after mList is set, but the adapter reads the mList field on every call, so later
        // replacements of the list still show.
        mAdapter = new InquiryAdapter(getActivity());
    }

    private void initView() {
        mPtrFrameLayout = (PtrClassicFrameLayout) parentView.findViewById(R.id.inquiry_my_layout);
        mConsultRoomTitle = (RelativeLayout) parentView.findViewById(R.id.consult_room_title);
        mConsultRoomTitleBtn = (ImageView) parentView.findViewById(R.id.consult_room_title_btn);
        mConsultRoomTitleBtn.setOnClickListener(this);
        // The header is added as the list's first item. Because of this, list positions are one
        // higher than adapter positions, as onItemClickListener allows for.
        mConsultRoomHeaderView = new ConsultRoomHeaderView(mContext);
        mConsultRoomHeaderView.setOnHeaderListener(this);
        // The large header image shows when there is at most one post. For example, a cache of 3
        // rows hides it and an empty cache shows it.
        if (mList.size() > 1) {
            mConsultRoomHeaderView.displayBigImage(false);
        } else {
            mConsultRoomHeaderView.displayBigImage(true);
        }
        mFloatingActionButton = (ImageView) parentView.findViewById(R.id.consult_room_floating_tab);
        mFloatingActionButton.setOnClickListener(this);
        mPullUpListView  = (PullUpListView) parentView.findViewById(R.id.inquiry_my_listView);
        mPullUpListView.addHeaderView(mConsultRoomHeaderView);
        mPullUpListView.setOnItemClickListener(onItemClickListener);
        mPullUpListView.setOnBottomStyle(false);
        // Tapping the bottom loader requests mPageNo, the next unloaded page; after a failed
        // request this is how the user retries.
        mPullUpListView.setOnBottomListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getConsultRoomMsgList(mPageSize, mPageNo);
            }
        });
        mPullUpListView.setAdapter(mAdapter);
        initRefreshLayout();
        mConsultRoomTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shifts the older tap out and stores the new one. With taps at 1000 and 1300 ms,
                // mHits is {1000, 1300} and 1000 >= 1300 - 500, so the list scrolls to the top;
                // taps 600 ms apart do not.
                System.arraycopy(mHits, 1, mHits, 0, mHits.length-1);
                mHits[mHits.length-1] = SystemClock.uptimeMillis();
                if (mHits[0] >= (SystemClock.uptimeMillis()-500)) {
                    scrollToTop(mPullUpListView);
                }
            }
        });
    }

    private void bindDocTips(){
        // This local dialog hides the field of the same name; the cancel and submit listeners both
        // dismiss this local instance.
        MyDialog myDialog = new MyDialog(getActivity(), R.style.fullScreenWhiteDialogStyle);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_consult_add_doc_tips, null);
        ImageView iv = (ImageView) view.findViewById(R.id.cancel);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
        final Button submit = (Button) view.findViewById(R.id.submit);
        final IntervalAddTagEditText et = (IntervalAddTagEditText) view.findViewById(R.id.edit);
        et.setTransformationMethod(new AllCapTransformationMethod());
        et.setDefalutUnit(6);
        // Submit starts disabled and is enabled by the text watcher as soon as the code field
        // holds any text.
        submit.setEnabled(false);
        submit.setClickable(false);
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String ss = s.toString();
                if (TextUtils.isEmpty(ss)) {
                    submit.setEnabled(false);
                    submit.setClickable(false);
                } else {
                    submit.setEnabled(true);
                    submit.setClickable(true);
                }
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The empty check is repeated here because the button can still be reached in the
                // field's empty state; an empty code shows the prompt toast and sends nothing.
                final String docCode = et.getText().toString();
                if (!TextUtils.isEmpty(docCode)){
                    loadingDialog();
                    RestClient.newInstance(getActivity()).getDocIdExecutor(docCode, new Callback<GetDocListIdData>() {
                        @Override
                        public void onResponse(Call<GetDocListIdData> call, Response<GetDocListIdData> response) {
                            if (response.isSuccessful()) {
                                GetDocListIdData getDocIdData = response.body();
                                // A zero error code with at least one doctor opens the waiting
                                // page for the first doctor and closes the dialog. Any other
                                // result keeps the dialog open and shows the server message, or a
                                // network-error text when the message is empty.
                                int errorCode = Utils.stringToInt(getDocIdData.errorCode);
                                if (errorCode==0) {
                                    ArrayList<GetDocIdData> idList = getDocIdData.doctorList;
                                    if (idList.size()>0) {
                                        BindStatusActivity.startBindWaitingActivity(getActivity(),idList.get(0).doctorId,true);
                                        myDialog.dismiss();
                                    } else {
                                        makeToast(TextUtils.isEmpty(getDocIdData.errorMsg)?"网络异常":getDocIdData.errorMsg);
                                    }
                                }else{
                                    makeToast(TextUtils.isEmpty(getDocIdData.errorMsg)?"网络异常":getDocIdData.errorMsg);
                                }
                            }
                            // The loading dialog is closed after every reply, including an
                            // unsuccessful HTTP status, which shows no toast.
                            closeDialog();
                        }
                        @Override
                        public void onFailure(Call<GetDocListIdData> call, Throwable t) {
                            makeToast(getResources().getString(R.string.network_error_text));
                            closeDialog();
                        }
                    });
                }else{
                    makeToast("请输入医生编码");
                }
            }
        });
        myDialog.setContentView(view);
        myDialog.show();
    }

    /**
     * Like the bus-driven scroll loop, except that each tick that still finds the list below the
     * top also sends RESEARCH_LIST, which snaps to row 0, schedules an auto refresh and requests
     * the reply count.
     */
    private void scrollToTop(final AbsListView listView) {
        listView.smoothScrollToPosition(0);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listView.getFirstVisiblePosition() > 0) {
                    listView.setSelection(0);
                    mHandler.sendEmptyMessage(RESEARCH_LIST);
                    mHandler.postDelayed(this, 200);
                }
            }
        }, 200);
    }

    /**
     * A ViewStub can inflate only once and then leaves the layout, so findViewById would not find
     * it again; the inflated view is kept in mLoginTipsView and only shown again. As a result, the
     * tips text is applied only on the first call.
     */
    private void showLogin(String tips) {
        if (mLoginTipsView != null) {
            mLoginTipsView.setVisibility(View.VISIBLE);
        } else {
            ViewStub viewStub = (ViewStub) parentView.findViewById(R.id.consult_my_login);
            if (viewStub != null) {
                mLoginTipsView = viewStub.inflate();
                TextView textView = (TextView) mLoginTipsView.findViewById(R.id.login_tips_text);
                textView.setOnClickListener(this);
                // Builds the prompt from two coloured HTML fragments: a fixed white word followed
                // by the tips text in light blue.
                textView.setText(Html.fromHtml("<font color='#ffffff'>请</font><font color='#9BC6EC'>" + tips + "</font>"));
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
     * Sets up a material-style spinner header for the pull frame. Its LayoutParams (-1, -2) mean
     * match-parent width and wrap-content height.
     */
    private void initRefreshLayout() {
        final MaterialHeader header = new MaterialHeader(getContext());
        int[] colors = getResources().getIntArray(R.array.google_colors);
        header.setColorSchemeColors(colors);
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        header.setPadding(0, ScreenTools.instance(mContext).dip2px(15), 0, ScreenTools.instance(mContext).dip2px(10));
        header.setPtrFrameLayout(mPtrFrameLayout);
        mPtrFrameLayout.setLoadingMinTime(1000);
        // setDurationToCloseHeader is called again near the end with 1000, and the later call is
        // the value that applies.
        mPtrFrameLayout.setDurationToCloseHeader(1500);
        mPtrFrameLayout.setHeaderView(header);
        mPtrFrameLayout.addPtrUIHandler(header);
        mPtrFrameLayout.setLastUpdateTimeRelateObject(this);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // The worker thread only posts three messages; the requests themselves start on
                // the UI thread through mHandler. The list request's reply ends the refresh by
                // calling refreshComplete.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        mHandler.sendEmptyMessage(GET_DOC_STATUS);
                        mHandler.sendEmptyMessage(GET_DOC_AND_MSG);
                        mHandler.sendEmptyMessage(GET_NEW_REPLY_COUNT);
                    }
                }).start();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        // Resistance 1.7 makes the pull move slower than the finger. The header must be dragged to
        // 1.2 times its height before releasing starts a refresh.
        mPtrFrameLayout.setResistance(1.7f);
        mPtrFrameLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrameLayout.setDurationToClose(200);
        mPtrFrameLayout.setDurationToCloseHeader(1000);
    }

    /**
     * 从缓存中读取咨询室消息列表，没有缓存时返回空列表
     */
    private List<ConsultRoomList> getCacheData(){
        // An empty or missing cache string returns a new empty list; otherwise the JSON is read
        // back into ConsultRoomList objects through a Gson TypeToken.
        List<ConsultRoomList> cacheList = new ArrayList<>();
        List<ConsultRoomList> cacheList1;
        String cacheGson = CacheUtils.get(mContext, CacheKeyUtils.CACHE_CONSULT_ROOM_MSG_DATA).getAsString(CacheKeyUtils.CacheKey.CONSULT_ROOM_MSG_DATA_KEY);
        if (TextUtils.isEmpty(cacheGson)) {
            cacheList1 = cacheList;
        } else {
            Type type = new TypeToken<List<ConsultRoomList>>() {
            }.getType();
            cacheList1 = new Gson().fromJson(cacheGson, type);
        }
        return cacheList1;
    }

    /**
     * isCache chooses between showing stored rows without paging and merging a server page. pageNo
     * tells a fresh first page, which replaces mList, from later pages, which are appended.
     */
    private void setConsultRoomList(boolean isCache, List<ConsultRoomList> listDatas, int pageNo) {
        // A null data list from the server turns paging off but leaves the rows already shown.
        if (listDatas == null) {
            mPullUpListView.setHasMore(false);
            mPullUpListView.setOnBottomStyle(false);
        } else {
            int size = listDatas.size();
            KLog.i("room msg size is " + size);
            if (size > 0) {
                // Cached rows replace the list with paging off, since nothing tells how many
                // server pages they came from.
                if (isCache) {  //缓存数据
                    mList = listDatas;
                    mPullUpListView.setHasMore(false);
                    mPullUpListView.setOnBottomStyle(false);
                } else {  //正常数据
                    if (pageNo==1){
                        mList = listDatas;
                        // A fresh first page posts a new-message count of 0 on the bus and resets
                        // the large header image from the new row count.
                        mEventPost.postGetNewMsg(0);
                        if (mList.size() > 1) {
                            mConsultRoomHeaderView.displayBigImage(false);
                        } else {
                            mConsultRoomHeaderView.displayBigImage(true);
                        }
                    }else{
                        mList.addAll(listDatas);
                    }
                    // The cache is written after each of pages 1 to 9 and holds the whole merged
                    // list, so after page 3 it holds up to 30 rows. Pages 10 and later are not
                    // cached.
                    if (pageNo < 10){
                        CacheUtils.get(mContext,CacheKeyUtils.CACHE_CONSULT_ROOM_MSG_DATA).put(CacheKeyUtils.CacheKey.CONSULT_ROOM_MSG_DATA_KEY,new Gson().toJson(mList));
                    }
                    // With mPageSize 10, a page of 10 rows turns on auto-load and the loader,
                    // while a page of 4 marks the end. Either way mPageNo becomes the loaded page
                    // plus one.
                    if (size == mPageSize) {
                        mPullUpListView.setAutoLoadOnBottom(true);
                        mPullUpListView.setHasMore(true);
                        mPullUpListView.setOnBottomStyle(true);
                    } else {  //隐藏上拉加载view
                        mPullUpListView.setHasMore(false);
                        mPullUpListView.setOnBottomStyle(false);
                    }
                    mPageNo = pageNo + 1;
                }
                mAdapter.notifyDataSetChanged();
            } else {
                // An empty first page means the user has no posts, so old rows are removed. An
                // empty later page only ends paging.
                if (pageNo == 1 && mList != null && mList.size() > 0) {
                    mList.clear();
                    mAdapter.notifyDataSetChanged();
                }
                mPullUpListView.setHasMore(false);
                mPullUpListView.setOnBottomStyle(false);
            }
        }
    }

    /**
     * Updates the header from the binding status. Status 0 or 1 gives the title button one icon
     * and every other status the other. Failures and non-zero error codes leave both views as they
     * were.
     */
    private void getAppleyDocStatus(){
        RestClient.newInstance(mContext).getApplyDocStatusExecutor(new Callback<GetApplyDocStatusData>(){
            @Override
            public void onResponse(Call<GetApplyDocStatusData> call, Response<GetApplyDocStatusData> response) {
                if (response.isSuccessful()){
                    GetApplyDocStatusData getApplyDocStatusData = response.body();
                    int errorCode = Utils.stringToInt(getApplyDocStatusData.errorCode);
                    if (errorCode==0) {
                        mConsultRoomHeaderView.setDocStatus(getApplyDocStatusData);
                        int applyStatus = Utils.stringToInt(getApplyDocStatusData.applyStatus);
                        mConsultRoomTitleBtn.setImageResource(applyStatus == 0 || applyStatus == 1 ? R.mipmap.add_doctor : R.mipmap.add_doctor2_icon);
                    }
                }
            }
            @Override
            public void onFailure(Call<GetApplyDocStatusData> call, Throwable t) {

            }
        });
    }

    /**
     * Adapter rows begin after the header at list position 0, so position - 1 is the index into
     * mList. A tap on the header itself goes to index -1 and is caught by the try block.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                Intent intent = new Intent(mContext, ConsultDetailActivity.class);
                // The detail screen gets the post id and enterType 16.
                intent.putExtra("postId", mList.get(position - 1).id);
                intent.putExtra("enterType", 16);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Sets the header's reply count only for a zero error code and when the header exists.
     * Failures are ignored and the old count stays.
     */
    private void getNewReplyCount() {
        RestClient.newInstance(mContext).newReplyCountExecuotr(new Callback<NewReplyCountData>() {
            @Override
            public void onResponse(Call<NewReplyCountData> call, Response<NewReplyCountData> response) {
                if (response.isSuccessful()){
                    NewReplyCountData newReplyCountData = response.body();
                    int errorCode = Utils.stringToInt(newReplyCountData.errorCode);
                    KLog.i("errorCode is " + errorCode + " newReplyCount is " + newReplyCountData.newReplyCount);
                    if (errorCode == 0 && mConsultRoomHeaderView != null) {
                        mConsultRoomHeaderView.setNewReply(Utils.stringToInt(newReplyCountData.newReplyCount));
                    }
                }
            }
            @Override
            public void onFailure(Call<NewReplyCountData> call, Throwable t) {

            }
        });
    }

    private void getConsultRoomMsgList(int maxGetSize,final int pageNo){
        // Sends the page size, page number, app version name with its dots removed (so "2.3.1"
        // becomes "231") and a fixed "0" as strings.
        RestClient.newInstance(mContext).consultRoomMsgExecutor(String.valueOf(maxGetSize), String.valueOf(pageNo),AppUtils.getVersionName(mContext).replace(".",""),String.valueOf(0), new Callback<ConsultRoomMsgData>() {
            @Override
            public void onResponse(Call<ConsultRoomMsgData> call, Response<ConsultRoomMsgData> response) {
                if (response.isSuccessful()) {
                    ConsultRoomMsgData consultRoomMsgData = response.body();
                    int errorCode = Utils.stringToInt(consultRoomMsgData.errorCode);
                    KLog.i("errorCode is "+errorCode);
                    if (errorCode==0){
                        setConsultRoomList(false,consultRoomMsgData.dataList,pageNo);
                    }else{
                        // A server error turns auto-load off but keeps the loader visible with
                        // more pages marked, so the user can tap it to retry the same mPageNo.
                        mPullUpListView.setAutoLoadOnBottom(false);
                        mPullUpListView.setHasMore(true);
                        mPullUpListView.setOnBottomStyle(true);
                    }
                }else{
                    mPullUpListView.setAutoLoadOnBottom(false);
                    mPullUpListView.setHasMore(true);
                    mPullUpListView.setOnBottomStyle(true);
                }
                // Both the pull header and the bottom loader are closed after every reply, so
                // neither stays spinning whatever the result.
                mPtrFrameLayout.refreshComplete();
                mPullUpListView.onBottomComplete();
            }
            @Override
            public void onFailure(Call<ConsultRoomMsgData> call, Throwable t) {
                // A network failure shows a toast and sets up the same tap-to-retry loader as a
                // server error.
                makeToast(R.string.network_error_text);
                mPullUpListView.setAutoLoadOnBottom(false);
                mPullUpListView.setHasMore(true);
                mPullUpListView.setOnBottomStyle(true);
                mPullUpListView.onBottomComplete();
                mPtrFrameLayout.refreshComplete();
            }
        });
    }

    /**
     * Grid adapter for the picture thumbnails in a common row. It holds the computed size of a
     * lone image so that image can be requested at the size it is drawn.
     */
    class MyNineAdapter extends NineGridAdapter {
        private ImageResize mImageResize;
        public MyNineAdapter(Context context, List datas,ImageResize imageResize) {
            super(context, datas);
            mImageResize = imageResize;
        }

        @Override
        public int getCount() {
            // The null checks on list return 0 items and null URLs, so an unset image list renders
            // as an empty grid.
            return list == null ? 0 : list.size();
        }

        @Override
        public String getUrl(int position) {
            return getItem(position) == null ? null : ((Image) getItem(position)).getUrl();
        }

        @Override
        public Object getItem(int position) {
            return list == null ? null : list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int i, View view) {
            SimpleDraweeView iv;
            // A recycled view is reused only if it is an ImageView and is then cast to
            // SimpleDraweeView; otherwise a new drawee view is created.
            if (view!=null&&(view instanceof ImageView)){
                iv = (SimpleDraweeView) view;
            }else{
                iv = new SimpleDraweeView(context);
            }
            GenericDraweeHierarchy mHierarchy = iv.getHierarchy();
            mHierarchy.setPlaceholderImage(R.mipmap.placeholder_icon, ScalingUtils.ScaleType.CENTER_INSIDE);
            iv.setHierarchy(mHierarchy);
            iv.setBackgroundResource(R.color.invalidate_color);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String url = getUrl(i);
            String newUrl = "";
            // A lone image is requested at its resized height and width when
            // Utils.getImageInfoByUrl returns more than three fields. Otherwise, and for grids of
            // two or more, height 300 and width 400 are appended to the URL.
            if (list.size() == 1) {
                String[] imageInfo = Utils.getImageInfoByUrl(url);
                if (imageInfo != null && imageInfo.length > 3) {
                    newUrl = url + "?imageView2/0/h/" + (int)mImageResize.targetHeight + "/w/" + (int)mImageResize.targetWidth + "/";
                } else {
                    newUrl = url + "?imageView2/0/h/" + 300 + "/w/" + 400 + "/";
                }
            } else {
                newUrl = url + "?imageView2/0/h/" + 300 + "/w/" + 400 + "/";
            }
            ImageRequest request = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(newUrl))
                    .build();
            // Passing the old controller lets Fresco reuse it for the recycled view instead of
            // building a new one each bind.
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setOldController(iv.getController())
                    .build();
            iv.setController(controller);
           return iv;
        }
    }

    /**
     * Row adapter for mList with one layout per post kind. Each row keeps its holder in the view
     * tag, and each bind reads the post's current values from mList by position.
     */
    private class InquiryAdapter extends BaseAdapter {
        private NineGridAdapter adapter;
        private Context mContext;
        private LayoutInflater layoutInflater;
        /**
         * Loaded once per adapter from the app's assets and applied to the test-type and score
         * text of test rows.
         */
        private Typeface customFont;
        private static final int COMMON_VIEW = 0,AUDIO_VIEW = 1, VIDEO_VIEW = 2,SEND_VIDEO_ACT_VIEW = 3
                ,SEND_ARTICLE_VIEW = 4,ACT_VIEW = 5;

        public InquiryAdapter(Context context) {
            mContext = context;
            layoutInflater = LayoutInflater.from(context);
            customFont = Typeface.createFromAsset(context
                    .getAssets(), "fonts/text_otf.otf");
        }

        @Override
        public int getCount() {
            // Counts the adapter rows only; the header added in initView is not among them.
            return mList.size() > 0 ? mList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not a ConsultRoomList; callers index mList directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Must stay equal to the number of type constants (0 to 5), because ListView recycles
            // views by the type number getItemViewType returns.
            return 6;
        }

        @Override
        public int getItemViewType(int position) {
            // Content type 3 is video, 4 audio, 6 and 9 article cards, 7 and 8 the
            // send-video-or-test card, 10 a test result, and any other value a common
            // text-and-picture row.
            int type = COMMON_VIEW;
            if (mList != null && mList.size() > 0) {
                int contentType = Utils.stringToInt(mList.get(position).contentType);
                if (contentType==3){
                    type = VIDEO_VIEW;
                }else if (contentType==4){
                    type = AUDIO_VIEW;
                }else if (contentType==6){
                    type = SEND_ARTICLE_VIEW;
                }else if (contentType==7){
                    type = SEND_VIDEO_ACT_VIEW;
                }else if (contentType==8){
                    type = SEND_VIDEO_ACT_VIEW;
                }else if (contentType == 9) {
                    type = SEND_ARTICLE_VIEW;
                }else if (contentType == 10) {
                    type = ACT_VIEW;
                }
            }
            return type;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The view type decides which holder is created or read from the tag. The cast on a
            // recycled view is safe because ListView passes back only views of the same type.
            int viewType = getItemViewType(position);
            HolderView mHolderView = null;
            AudioViewHolder mAudioViewHolder = null;
            VideoViewHolder mVideoViewHolder = null;
            SendVideoViewHolder sendVideoViewHolder = null;
            SendArticleViewHolder sendArticleViewHolder = null;
            ActViewHolder actViewHolder = null;

            if (convertView == null) {
                switch (viewType) {
                    case COMMON_VIEW:
                        convertView = layoutInflater.inflate(R.layout.consult_my_item, null);
                        mHolderView = new HolderView();
                        convertView.setTag(mHolderView);
                        mHolderView.mTimeLinePointView = (ImageView) convertView.findViewById(R.id.consult_room_time_line_point);
                        mHolderView.mNicknameView = (TextView) convertView.findViewById(R.id.consult_room_nickname);
                        mHolderView.mAvatarView = (CircleImageView) convertView.findViewById(R.id.consult_room_avatar);
                        mHolderView.mContentView = (TextView) convertView.findViewById(R.id.consult_room_content);
                        mHolderView.mPublishTimeView = (TextView) convertView.findViewById(R.id.consult_room_time);
                        mHolderView.mDocTitleView = (TextView) convertView.findViewById(R.id.consult_room_doc_title);
                        mHolderView.mNineGrid = (NineGridlayout) convertView.findViewById(R.id.consult_room_nineGrid);
                        mHolderView.mNewReplyTextView = (TextView) convertView.findViewById(R.id.consult_room_new_reply_view);
                        mHolderView.mReplyNumberView = (TextView) convertView.findViewById(R.id.consult_room_reply_number_view);
                        mHolderView.mInvisbleView = convertView.findViewById(R.id.consult_room_invisible_view);
                        break;
                    case AUDIO_VIEW:
                        convertView = layoutInflater.inflate(R.layout.consult_audio_item, null);
                        mAudioViewHolder = new AudioViewHolder();
                        convertView.setTag(mAudioViewHolder);
                        mAudioViewHolder.mTimeLinePointView = (ImageView) convertView.findViewById(R.id.consult_audio_room_time_line_point);
                        mAudioViewHolder.mNicknameView = (TextView) convertView.findViewById(R.id.consult_audio_room_nickname);
                        mAudioViewHolder.mAvatarView = (CircleImageView) convertView.findViewById(R.id.consult_audio_room_avatar);
                        mAudioViewHolder.mPublishTimeView = (TextView) convertView.findViewById(R.id.consult_audio_room_time);
                        mAudioViewHolder.mDocTitleView = (TextView) convertView.findViewById(R.id.consult_audio_room_doc_title);
                        mAudioViewHolder.mNewReplyTextView = (TextView) convertView.findViewById(R.id.consult_audio_room_new_reply_view);
                        mAudioViewHolder.mReplyNumberView = (TextView) convertView.findViewById(R.id.consult_audio_room_reply_number_view);
                        mAudioViewHolder.mAudioPlayView = (AudioPlayView) convertView.findViewById(R.id.consult_audio_play);
                        mAudioViewHolder.mInvisbleView = convertView.findViewById(R.id.consult_audio_room_invisible_view);
                        break;
                    case VIDEO_VIEW:
                        convertView = layoutInflater.inflate(R.layout.consult_video_item, null);
                        mVideoViewHolder = new VideoViewHolder();
                        convertView.setTag(mVideoViewHolder);
                        mVideoViewHolder.mTimeLinePointView = (ImageView) convertView.findViewById(R.id.consult_video_room_time_line_point);
                        mVideoViewHolder.mNicknameView = (TextView) convertView.findViewById(R.id.consult_video_room_nickname);
                        mVideoViewHolder.mAvatarView = (CircleImageView) convertView.findViewById(R.id.consult_video_room_avatar);
                        mVideoViewHolder.mContentView = (TextView) convertView.findViewById(R.id.consult_video_room_content);
                        mVideoViewHolder.mPublishTimeView = (TextView) convertView.findViewById(R.id.consult_video_room_time);
                        mVideoViewHolder.mDocTitleView = (TextView) convertView.findViewById(R.id.consult_video_room_doc_title);
                        mVideoViewHolder.mNewReplyTextView = (TextView) convertView.findViewById(R.id.consult_video_room_new_reply_view);
                        mVideoViewHolder.mReplyNumberView = (TextView) convertView.findViewById(R.id.consult_video_room_reply_number_view);
                        mVideoViewHolder.mVideoImageView = (ImageView) convertView.findViewById(R.id.consult_video_room_img);
                        mVideoViewHolder.mInvisbleView = convertView.findViewById(R.id.consult_video_room_invisible_view);
                        break;
                    case SEND_VIDEO_ACT_VIEW:
                        convertView = layoutInflater.inflate(R.layout.consult_send_video_item, null);
                        sendVideoViewHolder = new SendVideoViewHolder();
                        convertView.setTag(sendVideoViewHolder);

                        sendVideoViewHolder.mTimeLinePointView = (ImageView) convertView.findViewById(R.id.consult_send_video_room_time_line_point);
                        sendVideoViewHolder.mNicknameView = (TextView) convertView.findViewById(R.id.consult_send_video_room_nickname);
                        sendVideoViewHolder.mAvatarView = (CircleImageView) convertView.findViewById(R.id.consult_send_video_room_avatar);
                        sendVideoViewHolder.mPublishTimeView = (TextView) convertView.findViewById(R.id.consult_send_video_room_time);
                        sendVideoViewHolder.mDocTitleView = (TextView) convertView.findViewById(R.id.consult_send_video_room_doc_title);
                        sendVideoViewHolder.mNewReplyTextView = (TextView) convertView.findViewById(R.id.consult_send_video_room_new_reply_view);
                        sendVideoViewHolder.mReplyNumberView = (TextView) convertView.findViewById(R.id.consult_send_video_room_reply_number_view);
                        sendVideoViewHolder.mContentView = (TextView) convertView.findViewById(R.id.consult_send_video_room_content);
                        sendVideoViewHolder.mSendViewOutView = (RelativeLayout) convertView.findViewById(R.id.consult_send_video_room_out);
                        sendVideoViewHolder.mStatusView = (TextView) convertView.findViewById(R.id.consult_send_video_status);
                        sendVideoViewHolder.mInvisbleView = convertView.findViewById(R.id.consult_send_video_room_invisible_view);
                        sendVideoViewHolder.mTipsView = (TextView) convertView.findViewById(R.id.consult_send_video_tips);
                        sendVideoViewHolder.mTypeView = (ImageView) convertView.findViewById(R.id.consult_send_video_img);
                        break;
                    case SEND_ARTICLE_VIEW:
                        convertView = layoutInflater.inflate(R.layout.consult_send_article_item, null);
                        sendArticleViewHolder = new SendArticleViewHolder();
                        convertView.setTag(sendArticleViewHolder);

                        sendArticleViewHolder.mTimeLinePointView = (ImageView) convertView.findViewById(R.id.consult_send_article_room_time_line_point);
                        sendArticleViewHolder.mNicknameView = (TextView) convertView.findViewById(R.id.consult_send_article_room_nickname);
                        sendArticleViewHolder.mAvatarView = (CircleImageView) convertView.findViewById(R.id.consult_send_article_room_avatar);
                        sendArticleViewHolder.mPublishTimeView = (TextView) convertView.findViewById(R.id.consult_send_article_room_time);
                        sendArticleViewHolder.mDocTitleView = (TextView) convertView.findViewById(R.id.consult_send_article_room_doc_title);
                        sendArticleViewHolder.mNewReplyTextView = (TextView) convertView.findViewById(R.id.consult_send_article_room_new_reply_view);
                        sendArticleViewHolder.mReplyNumberView = (TextView) convertView.findViewById(R.id.consult_send_article_room_reply_number_view);
                        sendArticleViewHolder.mContentView = (TextView) convertView.findViewById(R.id.consult_send_article_room_content);

                        sendArticleViewHolder.mArticleTitleView = (TextView) convertView.findViewById(R.id.consult_send_article_title);
                        sendArticleViewHolder.mArticleDescView = (TextView) convertView.findViewById(R.id.consult_send_article_desc);
                        sendArticleViewHolder.mArticleImageView = (ImageView) convertView.findViewById(R.id.consult_send_article_img);
                        sendArticleViewHolder.mArticleOutView = (RelativeLayout) convertView.findViewById(R.id.consult_send_article_room_out);
                        sendArticleViewHolder.mInvisbleView = convertView.findViewById(R.id.consult_send_article_room_invisible_view);
                        break;
                    case ACT_VIEW:
                        convertView = layoutInflater.inflate(R.layout.consult_act_item, null);
                        actViewHolder = new ActViewHolder();
                        convertView.setTag(actViewHolder);

                        actViewHolder.mTimeLinePointView = (ImageView) convertView.findViewById(R.id.consult_act_room_time_line_point);
                        actViewHolder.mNicknameView = (TextView) convertView.findViewById(R.id.consult_act_room_nickname);
                        actViewHolder.mAvatarView = (CircleImageView) convertView.findViewById(R.id.consult_act_room_avatar);
                        actViewHolder.mPublishTimeView = (TextView) convertView.findViewById(R.id.consult_act_room_time);
                        actViewHolder.mDocTitleView = (TextView) convertView.findViewById(R.id.consult_act_room_doc_title);
                        actViewHolder.mNewReplyTextView = (TextView) convertView.findViewById(R.id.consult_act_room_new_reply_view);
                        actViewHolder.mReplyNumberView = (TextView) convertView.findViewById(R.id.consult_act_room_reply_number_view);
                        actViewHolder.mInvisbleView = convertView.findViewById(R.id.consult_act_room_invisible_view);
                        actViewHolder.mOutRl = (RelativeLayout) convertView.findViewById(R.id.consult_act_room_out);
                        actViewHolder.mTypeView = (TextView) convertView.findViewById(R.id.consult_act_tips);
                        actViewHolder.mScoresView = (TextView) convertView.findViewById(R.id.consult_act_score);
                        actViewHolder.mTypeView.setTypeface(customFont);
                        actViewHolder.mScoresView.setTypeface(customFont);
                        break;
                }
            } else {
                switch (viewType) {
                    case COMMON_VIEW:
                        mHolderView = (HolderView) convertView.getTag();
                        break;
                    case AUDIO_VIEW:
                        mAudioViewHolder = (AudioViewHolder) convertView.getTag();
                        break;
                    case VIDEO_VIEW:
                        mVideoViewHolder = (VideoViewHolder) convertView.getTag();
                        break;
                    case SEND_VIDEO_ACT_VIEW:
                        sendVideoViewHolder = (SendVideoViewHolder) convertView.getTag();
                        break;
                    case SEND_ARTICLE_VIEW:
                        sendArticleViewHolder = (SendArticleViewHolder) convertView.getTag();
                        break;
                    case ACT_VIEW:
                        actViewHolder = (ActViewHolder) convertView.getTag();
                        break;
                }
            }
            // Binds the shared header fields through setCommonView, then the fields that belong to
            // this type. Click listeners are set again on every bind so they use this row's
            // position.
            switch (viewType) {
                case COMMON_VIEW:
                    setCommonView(mHolderView.mAvatarView,mHolderView.mNicknameView,mHolderView.mDocTitleView,mHolderView.mPublishTimeView
                            ,mHolderView.mContentView,mHolderView.mReplyNumberView,mHolderView.mNewReplyTextView,mHolderView.mTimeLinePointView,mHolderView.mInvisbleView,position);
                    // Pictures are parsed from the post's picUrls. The grid is hidden when there
                    // are none, so a recycled row does not show the previous post's pictures.
                    List<Image> imageList = Utils.getImageList(mList.get(position).picUrls);
                    if (imageList.size() > 0) {
                        mHolderView.mNineGrid.setVisibility(View.VISIBLE);
                        handlerOneImage(mHolderView, imageList);
                    }else{
                        mHolderView.mNineGrid.setVisibility(View.GONE);
                    }
                    break;
                case AUDIO_VIEW:
                    // Audio rows pass null as the content view because their layout has no text
                    // body; setCommonView skips null content.
                    setCommonView(mAudioViewHolder.mAvatarView,mAudioViewHolder.mNicknameView,mAudioViewHolder.mDocTitleView,mAudioViewHolder.mPublishTimeView,null
                            ,mAudioViewHolder.mReplyNumberView,mAudioViewHolder.mNewReplyTextView,mAudioViewHolder.mTimeLinePointView,mAudioViewHolder.mInvisbleView,position);
                    mAudioViewHolder.mAudioPlayView.setAudioResources(mList.get(position).audioUrl,Utils.stringToInt(mList.get(position).audioLength));
                    break;
                case VIDEO_VIEW:
                    setCommonView(mVideoViewHolder.mAvatarView,mVideoViewHolder.mNicknameView,mVideoViewHolder.mDocTitleView,mVideoViewHolder.mPublishTimeView
                            ,mVideoViewHolder.mContentView,mVideoViewHolder.mReplyNumberView,mVideoViewHolder.mNewReplyTextView,mVideoViewHolder.mTimeLinePointView,mVideoViewHolder.mInvisbleView,position);
                    // A missing cover shows the placeholder colour in place of an image.
                    String videoPic = mList.get(position).videoPic;
                    if (!TextUtils.isEmpty(videoPic)) {
                        Picasso.with(mContext).load(videoPic).placeholder(R.color.invalidate_color).into(mVideoViewHolder.mVideoImageView);
                    } else {
                        mVideoViewHolder.mVideoImageView.setImageResource(R.color.invalidate_color);
                    }
                    mVideoViewHolder.mVideoImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String videoUrl = mList.get(position).videoUrl;
                            String videoPic = mList.get(position).videoPic;
                            // With no connection a toast is shown. On a non-Wi-Fi network a
                            // confirmation dialog comes first, and on Wi-Fi the player opens at
                            // once with a slide-in animation.
                            if (!NetUtils.isConnected(mContext)) {
                                makeToast(R.string.network_error_text);
                            } else if (!NetUtils.isWifi(mContext)) {
                                DialogUtils.playVideoNetworkTips(mContext, videoUrl, videoPic);
                            } else {
                                ConsultVideoActivity.startConsultVideoActivity(mContext, videoUrl, videoPic);
                                getActivity().overridePendingTransition(R.anim.slide_in_bottom, R.anim.alpha_anim);
                            }
                        }
                    });
                    break;
                case SEND_VIDEO_ACT_VIEW:
                    setCommonView(sendVideoViewHolder.mAvatarView,sendVideoViewHolder.mNicknameView,sendVideoViewHolder.mDocTitleView,sendVideoViewHolder.mPublishTimeView
                            ,sendVideoViewHolder.mContentView,sendVideoViewHolder.mReplyNumberView,sendVideoViewHolder.mNewReplyTextView,sendVideoViewHolder.mTimeLinePointView,sendVideoViewHolder.mInvisbleView,position);
                    // Completion state and content type are kept as finals for the click listener
                    // below. Type 7 uses the video icon and tips, type 8 the test icon and tips.
                    final int isComplete = Utils.stringToInt(mList.get(position).isComplete);
                    final int videoActContentType = Utils.stringToInt(mList.get(position).contentType);
                    if (videoActContentType==7){  //视频
                        sendVideoViewHolder.mTypeView.setImageResource(R.mipmap.send_video_icon);
                        sendVideoViewHolder.mTipsView.setText(R.string.send_video_tips_text);
                    }else if (videoActContentType ==8){  //量表
                        sendVideoViewHolder.mTypeView.setImageResource(R.mipmap.send_act_icon);
                        sendVideoViewHolder.mTipsView.setText(R.string.send_act_tips_text);
                    }
                    if (isComplete==1) {
                        sendVideoViewHolder.mStatusView.setText(R.string.complete_text);
                        sendVideoViewHolder.mStatusView.setTextColor(ContextCompat.getColor(mContext,R.color.send_video_or_act_finish_color));
                    } else{
                        sendVideoViewHolder.mStatusView.setText(R.string.no_complete_text);
                        sendVideoViewHolder.mStatusView.setTextColor(ContextCompat.getColor(mContext,R.color.send_video_or_act_no_finish_color));
                    }
                    sendVideoViewHolder.mSendViewOutView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String postId = mList.get(position).id;
                            if (!TextUtils.isEmpty(postId)) {
                                // A completed item opens a dialog for this post and type.
                                // Otherwise type 7 opens the video-recording screen and type 8
                                // starts the test.
                                if (isComplete == 1) {
                                    DialogUtils.takeVideoDialog(mContext, postId,videoActContentType);
                                } else {
                                    if (videoActContentType == 7) {
                                        Intent intent = new Intent(mContext, DrugVideoActivity.class);
                                        intent.putExtra("postId", postId);
                                        startActivity(intent);
                                    } else if (videoActContentType == 8) {
                                        ActEnterActivity.startActEnterActivity(mContext, postId);
                                    }
                                }
                            }
                        }
                    });
                    break;
                case SEND_ARTICLE_VIEW:
                    setCommonView(sendArticleViewHolder.mAvatarView,sendArticleViewHolder.mNicknameView,sendArticleViewHolder.mDocTitleView,sendArticleViewHolder.mPublishTimeView
                            ,sendArticleViewHolder.mContentView,sendArticleViewHolder.mReplyNumberView,sendArticleViewHolder.mNewReplyTextView,sendArticleViewHolder.mTimeLinePointView,sendArticleViewHolder.mInvisbleView,position);
                    // Article cards take title, description and picture from the lesson fields for
                    // type 6 and from the wiki fields for type 9.
                    final int contentType = Utils.stringToInt(mList.get(position).contentType);
                    String articleTitle = "",articleDesc = "",articlePicUrl = "";
                    if (contentType==6) {
                        articleTitle = mList.get(position).lessionVideoTitle;
                        articleDesc = mList.get(position).lessionVideoDesc;
                        articlePicUrl = mList.get(position).lessionPreImg;
                    }else if (contentType==9){
                        articleTitle = mList.get(position).wikiTitle;
                        articleDesc = mList.get(position).wikiSimpleDesc;
                        articlePicUrl = mList.get(position).wikiPreImg;
                    }
                    // Empty title, description or picture clears the view, so a recycled row
                    // does not keep the previous post's values for those fields.
                    if (!TextUtils.isEmpty(articleTitle)) {
                        sendArticleViewHolder.mArticleTitleView.setText(articleTitle);
                    } else {
                        sendArticleViewHolder.mArticleTitleView.setText("");
                    }
                    if (!TextUtils.isEmpty(articleDesc)) {
                        sendArticleViewHolder.mArticleDescView.setText(articleDesc);
                    } else {
                        sendArticleViewHolder.mArticleDescView.setText("");
                    }
                    if (!TextUtils.isEmpty(articlePicUrl)) {
                        Picasso.with(mContext).load(articlePicUrl).placeholder(R.color.invalidate_color).into(sendArticleViewHolder.mArticleImageView);
                    } else {
                        Picasso.with(mContext).cancelRequest(sendArticleViewHolder.mArticleImageView);
                        sendArticleViewHolder.mArticleImageView.setImageResource(R.color.invalidate_color);
                    }
                    // The card opens the lesson preview for type 6 or the wiki page for type 9,
                    // each with the post id, and only when the matching URL is non-empty.
                    sendArticleViewHolder.mArticleOutView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (contentType==6) {
                                try {
                                    String lessionUrl = mList.get(position).lessionUrl;
                                    if (!TextUtils.isEmpty(lessionUrl)) {
                                        VideoPreviewActivity.startVideoPreviewActivity(mContext, lessionUrl,mList.get(position).id);
                                    }
                                }catch (NullPointerException e){
                                    e.printStackTrace();
                                }
                            }else if (contentType==9){
                                try {
                                    String wikiUrl = mList.get(position).wikiUrl;
                                    if (!TextUtils.isEmpty(wikiUrl)) {
                                        WikiPreViewWebActivity.startWikiWebActivity(mContext,wikiUrl,mList.get(position).id);
                                    }
                                }catch (NullPointerException e){
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                    break;
                case ACT_VIEW:
                    setCommonView(actViewHolder.mAvatarView, actViewHolder.mNicknameView, actViewHolder.mDocTitleView, actViewHolder.mPublishTimeView
                            , actViewHolder.mContentView, actViewHolder.mReplyNumberView, actViewHolder.mNewReplyTextView, actViewHolder.mTimeLinePointView, actViewHolder.mInvisbleView, position);
                    // Scores and type are parsed before setAct chooses the card background. The
                    // click reformats createTime from a full timestamp pattern to a date-only
                    // pattern before opening the score screen.
                    int scores = Utils.stringToInt(mList.get(position).actScore);
                    int actType = Utils.stringToInt(mList.get(position).actType);
                    setAct(actViewHolder.mOutRl, actViewHolder.mTypeView, actViewHolder.mScoresView, scores, actType);
                    actViewHolder.mOutRl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String time = Utils.timeTypeChange("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", mList.get(position).createTime);
                            String actScores =  mList.get(position).actScore;
                            String actType = mList.get(position).actType;
                            ActScoreActivity.startActScoreActivity(mContext, time, actScores, actType,false,mList.get(position).id);
                        }
                    });
                    break;
            }
            return convertView;
        }

        /**
         * Type 1 colours scores below 20 as not complete, 20 to 24 as partly complete, and 25 or
         * more as complete; a score of 22 gets the partial background. Type 2 splits at 19 and 22
         * instead. Any other type shows "？" on the default background.
         */
        private void setAct(RelativeLayout outRl, TextView typeView, TextView scoresView, int scores, int actType) {
            if (actType == 1) {
                typeView.setText(R.string.act_test_text);
                scoresView.setText("" + scores);
                if (scores < 20) {
                    outRl.setBackgroundResource(R.drawable.report_act_score_complete_no);
                } else if (scores >= 20 && scores <= 24) {
                    outRl.setBackgroundResource(R.drawable.report_act_score_complete_part);
                } else {
                    outRl.setBackgroundResource(R.drawable.report_act_score_complete);
                }
            } else if (actType == 2) {
                typeView.setText(R.string.cact_test_text);
                scoresView.setText("" + scores);
                if (scores <= 19) {
                    outRl.setBackgroundResource(R.drawable.report_act_score_complete_no);
                } else if (scores > 19 && scores <= 22) {
                    outRl.setBackgroundResource(R.drawable.report_act_score_complete_part);
                } else {
                    outRl.setBackgroundResource(R.drawable.report_act_score_complete);
                }
            } else {
                typeView.setText(R.string.act_test_text);
                scoresView.setText("？");
                outRl.setBackgroundResource(R.drawable.report_act_out_background);
            }
        }

        /**
         * Common row holder, adding the text body and the picture grid to the shared fields.
         */
        private class HolderView extends CommonViewHolder {
            public TextView mContentView;
            public NineGridlayout mNineGrid;
        }

        private class AudioViewHolder extends CommonViewHolder{
            public AudioPlayView mAudioPlayView;
        }

        private class VideoViewHolder extends CommonViewHolder{
            public TextView mContentView;
            public ImageView mVideoImageView;
        }

        private class SendVideoViewHolder extends CommonViewHolder{
            public TextView mContentView;
            public RelativeLayout mSendViewOutView;
            public TextView mStatusView;
            public ImageView mTypeView;
            public TextView mTipsView;
        }

        private class SendArticleViewHolder extends CommonViewHolder{
            public TextView mContentView;
            public TextView mArticleTitleView;
            public TextView mArticleDescView;
            public ImageView mArticleImageView;
            public RelativeLayout mArticleOutView;
        }

        /**
         * mContentView is not filled in getView for test rows, so setCommonView gets null and
         * skips the content text.
         */
        private class ActViewHolder extends CommonViewHolder {
            public TextView mContentView;
            public RelativeLayout mOutRl;
            public TextView mTypeView;
            public TextView mScoresView;
        }

        /**
         * Fields found in every row layout and filled by setCommonView; each subclass adds the
         * views of its own layout.
         */
        private class CommonViewHolder {
            public ImageView mTimeLinePointView;
            public TextView mNicknameView;
            public CircleImageView mAvatarView;
            public TextView mDocTitleView;
            public TextView mPublishTimeView;
            public TextView mReplyNumberView;
            public TextView mNewReplyTextView;
            public View mInvisbleView;
        }

        /**
         * Fills the shared row parts from mList at this position. Reply count, avatar, name,
         * content and time are written only when the post has a value for them.
         */
        private void setCommonView(CircleImageView avatarView,TextView nicknameView,TextView docTitleView,TextView timeView,TextView contentView,TextView replySumView,TextView newReplyView,ImageView pointView,View invisibleView,int position) {
            String avatar = mList.get(position).senderPic;
            String content = mList.get(position).content;
            String pubTime = Utils.timeTypeChange("yyyy-MM-dd HH:mm:ss", "M月d日 HH:mm", mList.get(position).createTime);
            String senderName = mList.get(position).senderName;
            String notifyType = mList.get(position).notifyType;
            String newReplyPersonName = mList.get(position).newReplyPersonName;
            String totalCount = mList.get(position).totalCount;
            int sendType = Utils.stringToInt(mList.get(position).senderType);
            String docTitle = mList.get(position).doctorTitle;
            // The read marker and new-reply line come from notifyType, and the doctor title from
            // senderType; both are worked out before the plain text fields are set.
            setNotifyByType(newReplyView, pointView, Utils.stringToInt(notifyType), newReplyPersonName);
            setSendByType(docTitleView, sendType, docTitle);

            if (!TextUtils.isEmpty(totalCount)) {
                replySumView.setText("回复(" + totalCount + ")");
            }

            if (!TextUtils.isEmpty(avatar)) {
                // Requests the avatar at 100 by 100 through URL size parameters, showing the
                // account icon until it loads.
                String newAvatar = avatar + "?imageView2/0/h/" + 100 + "/w/" + 100 + "/";
                Picasso.with(mContext).load(newAvatar).placeholder(R.mipmap.login_account_icon).into(avatarView);
            }

            if (!TextUtils.isEmpty(senderName)) {
                nicknameView.setText(senderName);
            }

            if (!TextUtils.isEmpty(content) && contentView != null) {
                contentView.setText(content);
            }

             if (!TextUtils.isEmpty(pubTime)) {
                 timeView.setText(pubTime);
             }

            // The extra view is shown only above the first row and hidden for all others.
            invisibleView.setVisibility((position==0?View.VISIBLE:View.GONE));
        }

        /**
         * Sender type 1 hides the title. Types 2 and 3 show it only when it is non-empty. Any
         * other type leaves the title's visibility and text as they were.
         */
        private void setSendByType(TextView docTitleView, int sendType, String docTitle) {
            if (sendType == 1) {
                if (docTitleView.getVisibility() == View.VISIBLE) {
                    docTitleView.setVisibility(View.GONE);
                }
            } else if (sendType == 2 || sendType == 3) {
                if (!TextUtils.isEmpty(docTitle)) {
                    if (docTitleView.getVisibility() == View.GONE) {
                        docTitleView.setVisibility(View.VISIBLE);
                    }
                    docTitleView.setText(docTitle);
                } else {
                    if (docTitleView.getVisibility() == View.VISIBLE) {
                        docTitleView.setVisibility(View.GONE);
                    }
                }
            }
        }

        /**
         * Type 0 draws the read icon and hides the line. Type 1 draws the unread icon and shows
         * "name 有新回复" when a name is present. Type 2 draws the unread icon with no line. Other
         * values are treated like read.
         */
        private void setNotifyByType(TextView newReplyView, ImageView timeLinePointView, int notifyTpe, String newReplyPersonName) {
            switch (notifyTpe) {
                case 0:  //已读
                    if (newReplyView.getVisibility() == View.VISIBLE) {
                        newReplyView.setVisibility(View.GONE);
                    }
                    timeLinePointView.setImageResource(R.mipmap.consult_room_read_icon);
                    break;
                case 1:  //有新回复
                    timeLinePointView.setImageResource(R.mipmap.consult_room_no_read_icon);
                    if (TextUtils.isEmpty(newReplyPersonName)) {
                        if (newReplyView.getVisibility() == View.VISIBLE) {
                            newReplyView.setVisibility(View.GONE);
                        }
                    } else {
                        if (newReplyView.getVisibility() == View.GONE) {
                            newReplyView.setVisibility(View.VISIBLE);
                        }
                        newReplyView.setText(Html.fromHtml("<font color='#FF606987'>" + newReplyPersonName + "</font><font color='#9bc6ec'> 有新回复</font>"));
                    }
                    break;
                case 2:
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
            }
        }

        /**
         * Sizes the grid before attaching a new MyNineAdapter. A lone image with a positive target
         * size uses that size, and every other case uses 120 by 160 dp.
         */
        private void handlerOneImage(HolderView viewHolder, final List<Image> image) {
            ImageResize imageResize = null;
            if (image.size() == 1) {
                imageResize = Utils.getResize(image.get(0).getUrl(), mContext);
                if (imageResize.targetWidth > 0 && imageResize.targetHeight > 0) {
                    viewHolder.mNineGrid.setDefaultWidth((int) imageResize.targetWidth);
                    viewHolder.mNineGrid.setDefaultHeight((int) imageResize.targetHeight);
                } else {
                    viewHolder.mNineGrid.setDefaultWidth(ScreenTools.instance(mContext).dip2px(120));
                    viewHolder.mNineGrid.setDefaultHeight(ScreenTools.instance(mContext).dip2px(160));
                }
            } else {
                viewHolder.mNineGrid.setDefaultWidth(ScreenTools.instance(mContext).dip2px(120));
                viewHolder.mNineGrid.setDefaultHeight(ScreenTools.instance(mContext).dip2px(160));
            }
            adapter = new MyNineAdapter(mContext, image,imageResize);
            viewHolder.mNineGrid.setAdapter(adapter);
            // Tapping a thumbnail opens the full-picture popup over the fragment's root view,
            // starting at the tapped index, and keeps it in mPopupWindow.
            viewHolder.mNineGrid.setOnItemClickListerner(new NineGridlayout.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    mPopupWindow = DisplayHelper.instance(mContext).displayPop(parentView, image, position);
                }
            });
        }
    }
}
