/*
 * Shows one consultation thread as a list: a header row for the original post, whose layout
 * depends on its content type, then one row per reply, plus a bottom bar that opens a reply dialog
 * and a footer for thanking the doctor. onCreate reads postId from the intent, registers on the
 * event bus and calls getConsultDetails. Its callback stores the response in
 * mInquiryMsgDetailsData and mList, and ConsultDetailAdapter reads those two fields directly, so
 * notifyDataSetChanged is all a refresh needs. Bus events and a successful reply queue
 * GET_CONSULT_DETAIL on mHandler to reload, and isReply makes that reload scroll the list down.
 * Reply drafts are saved per consultation id in ConsultCommentCacheDao while the user types and
 * are removed once a reply is sent.
 */
package com.valderel.asthmanageraz.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.gson.Gson;
import com.valderel.asthmanageraz.R;
import com.valderel.asthmanageraz.adapter.NineGridAdapter;
import com.valderel.asthmanageraz.audio.AudioPlayView;
import com.valderel.asthmanageraz.dbmodel.ConsultCommentCacheDao;
import com.valderel.asthmanageraz.fromdata.CommonData;
import com.valderel.asthmanageraz.fromdata.ImageResize;
import com.valderel.asthmanageraz.fromdata.InquiryDetailDataList;
import com.valderel.asthmanageraz.fromdata.InquiryMsgDetailsData;
import com.valderel.asthmanageraz.fromdata.ThankListData;
import com.valderel.asthmanageraz.network.RestClient;
import com.valderel.asthmanageraz.ottomodel.ActTestOttoModel;
import com.valderel.asthmanageraz.ottomodel.EventPost;
import com.valderel.asthmanageraz.ottomodel.GiftToDocSuccessOtto;
import com.valderel.asthmanageraz.ottomodel.PushNotifiyReceivedOtto;
import com.valderel.asthmanageraz.ottomodel.VideoUpdateFinishOtto;
import com.valderel.asthmanageraz.util.AppUtils;
import com.valderel.asthmanageraz.util.DisplayHelper;
import com.valderel.asthmanageraz.util.NetUtils;
import com.valderel.asthmanageraz.util.ScreenTools;
import com.valderel.asthmanageraz.util.ScreenUtils;
import com.valderel.asthmanageraz.util.Utils;
import com.valderel.asthmanageraz.view.DetailFooterView;
import com.valderel.asthmanageraz.view.Image;
import com.valderel.asthmanageraz.view.MyDialog;
import com.valderel.asthmanageraz.view.NineGridlayout;
import com.valderel.asthmanageraz.view.PullUpListView;
import com.socks.library.KLog;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 问诊详情回复界面
 */
public class ConsultDetailActivity extends BaseActivity implements View.OnClickListener, View.OnLayoutChangeListener {
    private PullUpListView mListView;
    /**
     * Message code that mHandler turns into a reload of the consultation from the server; sent by
     * bus subscribers and after a successful reply.
     */
    public static final int GET_CONSULT_DETAIL = 0;
    private String postId;
    /**
     * Minimum change, in pixels, of the reply dialog's bottom edge that onLayoutChange treats as
     * the soft keyboard opening or closing; initData sets it to a third of the screen width.
     */
    private int keyHeight = 0;
    private ConsultDetailAdapter mAdapter;
    private TextView mTitleView;
    private ImageView mBackBtn;
    /**
     * Event bus wrapper. It is registered in initData and unregistered in onDestroy, and each
     * successful load also uses it to post the read notification.
     */
    private EventPost mEventPost;
    private RelativeLayout mTitleLayout;
    /**
     * Latest successful server response. It stays null until the first load succeeds, and while it
     * is null the adapter reports no rows and the bottom bar ignores taps.
     */
    private InquiryMsgDetailsData mInquiryMsgDetailsData;
    private MyDialog mGetDetailLoading;
    private TextView mCommentSend;
    private TextView mCommentCancel;
    private EditText mCommentEdit;
    private MyDialog mCommentEditDialg;
    private MyDialog mReplyLoading;
    /**
     * Values of the "enterType" intent extra. ENTERT_CONSULT is the default, and only that mode
     * makes the thanks footer visible; ENTERT_VIDEO also blocks the thank action.
     */
    public static final int ENTERT_VIDEO = 17;
    public static final int ENTERT_CONSULT = 16;
    private int mEnterType;
    private ArrayList<ThankListData> mThankListData;
    /**
     * Ids and thank list handed to ThanksDocActivity; each successful response overwrites them.
     */
    private String ThankTargetId;
    private String ConsultId;
    private DetailFooterView mFooterView1;
    /**
     * Set before a reload that should finish with the list scrolled down, and cleared by whichever
     * branch of that reload's callback runs, except a non-2xx response.
     */
    private boolean isReply = false;
    private RelativeLayout mCommentDisplayLayout;
    /**
     * Draft store keyed by mCacheId; the TextWatcher writes to it on every edit, and a sent reply
     * deletes the entry.
     */
    private ConsultCommentCacheDao mConsultCommentCacheDao;
    private PopupWindow mPopupWindow;

    /**
     * Key for the reply draft. It stays "" until the bottom bar is tapped after a load that
     * returned a non-empty id, and then keeps that id.
     */
    private String mCacheId = "";
    /**
     * Reply entries. Adapter row p, for p of 1 or more, shows mList.get(p - 1); each successful
     * load replaces the whole list with the response's dataList.
     */
    private List<InquiryDetailDataList> mList = new ArrayList<InquiryDetailDataList>();

    /**
     * initData must run before initView, because it creates mAdapter, which initView attaches to
     * the list. It also reads postId, which the first load sends.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.consult_detail_layout);
        initData();
        initView();
        getConsultDetails(postId, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Releases every AudioPlayView player when the screen leaves the foreground, then calls the
     * inherited setSpeakerphoneOn.
     */
    @Override

    protected void onPause() {
        super.onPause();
        AudioPlayView.releaseAllAudios();
        setSpeakerphoneOn();
    }

    /**
     * Unregisters from the bus joined in initData, so later events no longer reach this activity,
     * and releases any audio still held.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mEventPost.busUnregister(this);
        AudioPlayView.releaseAllAudios();
    }

    /**
     * Created with no Looper argument, so it runs on the thread that built the activity, the main
     * thread. Reloads queued here start only after the current callback or subscriber method has
     * returned.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_CONSULT_DETAIL:
                    getConsultDetails(postId, false);
                    break;
            }
        }
    };

    /**
     * A push notification event was received. isReply is set first, so the reload it queues
     * scrolls the list toward the newest entry once it succeeds.
     */
    @Subscribe
    public void notifiyReceivedEvent(PushNotifiyReceivedOtto pushNotifiyReceivedOtto) {
        isReply = true;
        mHandler.sendEmptyMessage(GET_CONSULT_DETAIL);
    }

    /**
     * Reloads at once with isOpenThankDialog true, so a successful reload also shows the
     * short-lived gift dialog.
     */
    @Subscribe
    public void docGetYouGift(GiftToDocSuccessOtto giftToDocSuccessOtto) {
        getConsultDetails(postId, true);
    }

    /**
     * 上传视频完成后，重新获取问诊数据
     *
     * @param videoUpdateFinishOtto
     */
    @Subscribe
    public void videoUploadEvent(VideoUpdateFinishOtto videoUpdateFinishOtto) {
        // Goes through mHandler rather than calling getConsultDetails directly, so the reload
        // starts on the handler's thread.
        mHandler.sendEmptyMessage(GET_CONSULT_DETAIL);
    }

    /**
     * ACT测试完成后，重新获取问诊数据
     *
     * @param actTestOttoModel
     */
    @Subscribe
    public void actFinishEvent(ActTestOttoModel actTestOttoModel) {
        // Same reload as after a video upload. isReply is not touched, so the list keeps its
        // scroll position unless a reply reload is still pending.
        mHandler.sendEmptyMessage(GET_CONSULT_DETAIL);
    }

    /**
     * Handles the back button, the bottom comment bar, and the reply dialog's cancel and send
     * buttons. Other ids routed here, such as comment_out_layout, match no case and do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_noBtn_back:
                finish();
                break;
            case R.id.consult_comment_show_layout:
                // Nothing happens until the first load succeeds, because the draft key comes from
                // the loaded consultation.
                if (mInquiryMsgDetailsData != null) {
                    if (!TextUtils.isEmpty(mInquiryMsgDetailsData.id)) {
                        // If the loaded id is empty, mCacheId keeps its previous value, which is
                        // "" until a real id has been seen.
                        mCacheId = mInquiryMsgDetailsData.id;
                    }
                    // Restores the saved draft for this consultation. setText fires the
                    // TextWatcher, which writes the same text back to the cache, and setSelection
                    // puts the cursor after its last character.
                    String cache = mConsultCommentCacheDao.query(mCacheId);

                    mCommentEdit.setText(cache);
                    mCommentEdit.setSelection(cache.length());

                    // The bar is hidden while the dialog is up. Cancel, a tap outside the panel,
                    // or the keyboard closing makes it visible again.
                    mCommentDisplayLayout.setVisibility(View.GONE);
                    mCommentEditDialg.show();
                    mCommentEdit.requestFocus();
                    toggleSoftInput();
                }
                break;
            case R.id.comment_cancel:
                // Cancel only hides the keyboard. The dialog is dismissed later by onLayoutChange,
                // when the closing keyboard makes the content view taller.
                mCommentDisplayLayout.setVisibility(View.VISIBLE);
                hideSoftInput(mCommentEdit);
                break;
            case R.id.comment_send:
                // The text is sent untrimmed, although the send button is enabled only while the
                // trimmed text is non-empty.
                String content = mCommentEdit.getText().toString();
                mCommentDisplayLayout.setVisibility(View.VISIBLE);
                KLog.i("post id " + postId);

                // Reply type "1" with empty image and audio fields sends a text reply. The dialog
                // is not dismissed here, and the edit box is cleared only after the server accepts
                // the reply.
                replyConsult(postId, content, String.valueOf(1), "", "", "");

                break;
        }
    }

    /**
     * Wires the title bar, bottom comment bar, reply dialog, footer and list. It relies on
     * mAdapter and the DAO created in initData.
     */
    private void initView() {
        mTitleLayout = (RelativeLayout) findViewById(R.id.consult_detail_title);
        mBackBtn = (ImageView) mTitleLayout.findViewById(R.id.title_noBtn_back);
        mBackBtn.setOnClickListener(this);
        mCommentDisplayLayout = (RelativeLayout) findViewById(R.id.consult_comment_show_layout);
        mCommentDisplayLayout.setOnClickListener(this);


        mTitleView = (TextView) mTitleLayout.findViewById(R.id.title_noBtn_textView);
        mTitleView.setText("详情");

        commentEditDialog();

        mListView = (PullUpListView) findViewById(R.id.consult_detail_listView);

        // The footer starts invisible. getConsultDetails makes it visible only after a successful
        // load with mEnterType equal to ENTERT_CONSULT.
        mFooterView1 = new DetailFooterView(this);
        mFooterView1.setVisibility(View.INVISIBLE);
        mFooterView1.setOnThankDocClickListener(new DetailFooterView.DetailThankDocImp() {
            @Override
            public void OnThankDoc() {
                // Thank taps do nothing when the screen was opened in ENTERT_VIDEO mode.
                if (mEnterType != ENTERT_VIDEO) {
                    // tipButton "1" opens ThanksDocActivity straight away. Any other value shows
                    // the confirmation dialog built from remarkName, or a toast when remarkName is
                    // empty.
                    if (!TextUtils.isEmpty(mInquiryMsgDetailsData.tipButton) && mInquiryMsgDetailsData.tipButton.equals("1")) {
                        ThanksDocActivity.startThanksDocActivity(ConsultDetailActivity.this, ConsultId, ThankTargetId, mThankListData);
                    } else {
                        String remarkName = mInquiryMsgDetailsData.remarkName;
                        if (TextUtils.isEmpty(remarkName)) {
                            makeToast("打赏异常了");
                        } else {
                            closeThanksDialog(remarkName);
                        }
                    }
                }
            }
        });
        // The footer goes after the adapter rows, so its list position is one past the last reply
        // row.
        mListView.addFooterView(mFooterView1);
        mListView.setOnBottomStyle(false);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 is the consultation header, and later rows map to mList at position - 1.
                // Only rows whose thankType parses above zero open the red packet dialog. A
                // position past the last reply, such as the footer, makes mList.get throw
                // IndexOutOfBoundsException, which is caught and printed. Example, with no list
                // headers: 3 replies give adapter rows 0 to 3, and the footer at position 4 reads
                // mList.get(3) and throws.
                if (position > 0) {
                    try {
                        int thankType = Utils.stringToInt(mList.get(position - 1).thankType);
                        if (thankType > 0) {
                            thanksRedPacketDialog(position - 1);
                        }
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Runs first in onCreate. The bus registration here is paired with busUnregister in onDestroy.
     */
    private void initData() {
        mConsultCommentCacheDao = new ConsultCommentCacheDao(this);
        mEventPost = new EventPost();
        mEventPost.busRegister(this);
        mAdapter = new ConsultDetailAdapter(this);
        // Example: a screen 1080 px wide gives keyHeight 360 px, so only bottom-edge changes
        // larger than 360 px count as the keyboard moving.
        keyHeight = ScreenUtils.getScreenWidth(this) / 3;

        postId = getIntent().getStringExtra("postId");
        // A missing "enterType" extra defaults to ENTERT_CONSULT.
        mEnterType = getIntent().getIntExtra("enterType", ENTERT_CONSULT);
        KLog.i("post id " + postId);
    }


    /**
     * 发送感谢后拆红包弹出框
     *
     * @param position
     */
    private void thanksRedPacketDialog(int position) {
        // position is an index into mList, not an adapter position; the list click handler has
        // already subtracted one for the header row.
        final MyDialog myDialog = new MyDialog(this, R.style.fullScreenNoTitleStyle);
        View view = LayoutInflater.from(this).inflate(R.layout.thanks_dialog, null);
        TextView sender = (TextView) view.findViewById(R.id.red_packet_sender);
        RelativeLayout redPacketOutView = (RelativeLayout) view.findViewById(R.id.red_packet_out);
        CircleImageView senderAvatar = (CircleImageView) view.findViewById(R.id.red_packet_sender_avatar);
        ImageView thankIcon = (ImageView) view.findViewById(R.id.red_packet_thanks_icon);
        TextView thankTextIconText = (TextView) view.findViewById(R.id.red_packet_thanks_icon_text);
        TextView priceView = (TextView) view.findViewById(R.id.red_packet_price);
        TextView pricePenny = (TextView) view.findViewById(R.id.red_packet_price_penny);
        TextView thanksText = (TextView) view.findViewById(R.id.red_packet_thanks_text);
        CircleImageView docAvatarView = (CircleImageView) view.findViewById(R.id.red_packet_get_avatar);
        TextView docNameView = (TextView) view.findViewById(R.id.red_packet_doc_name);
        // Every field below is applied only when non-empty, so missing values leave the layout's
        // defaults in place.
        String senderName = mList.get(position).senderName;
        String senderAvatarUrl = mList.get(position).senderPic;
        String thanksContent = mList.get(position).replyContent;
        String docName = mList.get(position).doctorName;
        String docAvatar = mList.get(position).doctorPic;
        String price = mList.get(position).thankPrice;

        if (!TextUtils.isEmpty(docName)) {
            docNameView.setText(docName);
        }
        if (!TextUtils.isEmpty(docAvatar)) {
            Picasso.with(this).load(docAvatar).into(docAvatarView);
        }

        // The same parse the list click handler used to decide that this row is a thank entry, so
        // the value here is above zero.
        int thankType = Utils.stringToInt(mList.get(position).thankType);

        if (!TextUtils.isEmpty(senderName)) {
            sender.setText("发自：" + senderName);
        }
        if (!TextUtils.isEmpty(senderAvatarUrl)) {
            Picasso.with(this).load(senderAvatarUrl).into(senderAvatar);
        }
        if (!TextUtils.isEmpty(thanksContent)) {
            thanksText.setText(thanksContent);
        }

        if (!TextUtils.isEmpty(price)) {

            // Utils splits the price string into a main part and a penny part, shown in two
            // separate views.
            priceView.setText(Utils.showPrice(price));
            pricePenny.setText(Utils.showPricePenny(price));
        }
        // thankType 1 to 4 each select their own icon and text resource. Any other positive value
        // keeps the icon and text from the layout.
        if (thankType == 1) {
            thankIcon.setImageResource(R.mipmap.thanks_doc_flower_black_icon);
            thankTextIconText.setText(R.string.thanks_flower_text);
        } else if (thankType == 2) {
            thankIcon.setImageResource(R.mipmap.thanks_doc_coffee_black_icon);
            thankTextIconText.setText(R.string.thanks_coffee_text);
        } else if (thankType == 3) {
            thankIcon.setImageResource(R.mipmap.thanks_doc_cake_black_icon);
            thankTextIconText.setText(R.string.thanks_cake_text);
        } else if (thankType == 4) {
            thankIcon.setImageResource(R.mipmap.thanks_doc_flay_black_icon);
            thankTextIconText.setText(R.string.thanks_flay_text);
        }

        // A tap anywhere on the dialog's root view closes it.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });

        // The empty listener makes the card clickable, so taps on it are consumed there and never
        // reach the root view's dismiss listener.
        redPacketOutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        myDialog.setContentView(view);
        myDialog.show();
    }

    /**
     * 回复输入框
     */
    private void commentEditDialog() {
        // Built once from initView and reused for every reply. Its root view reports layout
        // changes to onLayoutChange, which is how the dialog notices the keyboard closing.
        mCommentEditDialg = new MyDialog(this, R.style.fullScreenDialogStyle);
        View view = LayoutInflater.from(this).inflate(R.layout.comment_edit_layout, null);
        view.addOnLayoutChangeListener(this);

        // The panel is given the activity as its click listener but is disabled. A clickable
        // disabled view still consumes touches, so taps on the panel do not reach the root view's
        // listener, and onClick has no case for this id in any event.
        RelativeLayout mOutLayout = (RelativeLayout) view.findViewById(R.id.comment_out_layout);
        mOutLayout.setOnClickListener(this);
        mOutLayout.setEnabled(false);


        TextView title = (TextView) view.findViewById(R.id.comment_title);
        title.setText("回复");

        mCommentCancel = (TextView) view.findViewById(R.id.comment_cancel);
        mCommentCancel.setOnClickListener(this);

        mCommentSend = (TextView) view.findViewById(R.id.comment_send);
        mCommentSend.setOnClickListener(this);

        mCommentEdit = (EditText) view.findViewById(R.id.comment_edit);
        // The edit box has just been inflated, so send starts disabled unless the layout supplies
        // initial text.
        if (!TextUtils.isEmpty(mCommentEdit.getText().toString())) {
            mCommentSend.setEnabled(true);
        } else {
            mCommentSend.setEnabled(false);
        }
        // A tap outside the panel shows the bar and hides the keyboard; onLayoutChange then
        // dismisses the dialog.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCommentDisplayLayout.setVisibility(View.VISIBLE);
                hideSoftInput(mCommentEdit);
            }
        });
        mCommentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the draft cache in step with every edit, keyed by mCacheId.
                // Whitespace-only text disables send and deletes any draft; other text enables
                // send and inserts or updates the trimmed text. Example: typing "hi " stores "hi",
                // and deleting back to "" removes the entry.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    mCommentSend.setEnabled(false);
                    if (mConsultCommentCacheDao.hasCache(mCacheId)) {
                        mConsultCommentCacheDao.delete(mCacheId);
                    }
                } else {
                    mCommentSend.setEnabled(true);
                    if (mConsultCommentCacheDao.hasCache(mCacheId)) {
                        mConsultCommentCacheDao.update(mCacheId, s.toString().trim());
                    } else {
                        mConsultCommentCacheDao.insertCache(mCacheId, s.toString().trim());
                    }
                }


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mCommentEditDialg.setContentView(view);
    }


    /**
     * 关闭感谢医生弹出框
     */
    public void closeThanksDialog(String docName) {
        // Confirmation shown when tipButton is not "1" and remarkName is set. Continuing opens
        // ThanksDocActivity with the same ids and list as the direct path, then closes this
        // dialog.
        View view = LayoutInflater.from(this).inflate(R.layout.close_thanks_doc_dialog, null);
        final MyDialog myDialog = new MyDialog(this, R.style.fullScreenNoTitleStyle);
        myDialog.setContentView(view);
        RelativeLayout outLayout = (RelativeLayout) view.findViewById(R.id.close_thanks_out);
        // Disabled, and given an empty click listener below, the panel swallows taps, so only taps
        // outside it reach the root view's dismiss listener.
        outLayout.setEnabled(false);
        TextView mTipsView = (TextView) view.findViewById(R.id.close_thanks_tips);

        // docName is inserted twice into the warning text.
        String tipsContent = docName + "医生关闭了患者感谢功能，您的感谢" + docName + "医生将无法收到，会直接转入平台白鲸医生名下。是否继续？";
        mTipsView.setText(tipsContent);

        TextView mCancelBtn = (TextView) view.findViewById(R.id.close_thanks_cancel_btn);
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });

        TextView mGoOnBtn = (TextView) view.findViewById(R.id.close_thanks_btn);
        mGoOnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThanksDocActivity.startThanksDocActivity(ConsultDetailActivity.this, ConsultId, ThankTargetId, mThankListData);
                myDialog.dismiss();
            }
        });

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
        outLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        myDialog.show();
    }


    /**
     * 获取礼物弹出框
     */
    private void getGiftDialog() {
        // Not cancelable, so the back key cannot close it; it closes itself 1000 ms after being
        // shown.
        final MyDialog myDialog = new MyDialog(this, R.style.commonDialogStyleNoBg);
        View view = View.inflate(this, R.layout.consult_detail_get_gift_layout, null);
        myDialog.setCancelable(false);
        myDialog.setContentView(view);
        myDialog.show();

        // new Handler() binds to the calling thread's looper. Here that is the main thread,
        // because the only caller is the Retrofit callback in getConsultDetails.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Any exception thrown by dismiss is printed and swallowed.
                        try {
                            myDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }, 1000);

    }

    /**
     * Detects the soft keyboard from the reply dialog content view's bottom edge. Both bottoms
     * must be non-zero, which skips the first layout. A shrink larger than keyHeight means the
     * keyboard opened and is ignored; growth larger than keyHeight means it closed, so the dialog
     * is dismissed and the bar shown. Example: with keyHeight 360, a bottom going from 1100 to
     * 1800 grows by 700 and closes the dialog, while a 200 px change does nothing.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > keyHeight) {//弹出
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > keyHeight) {//收起
            mCommentEditDialg.dismiss();
            mCommentDisplayLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 问诊主界面展现接口()
     */
    private void getConsultDetails(String postId, final boolean isOpenThankDialog) {
        // The loading dialog is created once through DialogUtils.load and shown again on later
        // calls, so every callback path below dismisses that same instance.
        if (mGetDetailLoading == null) {
            mGetDetailLoading = DialogUtils.load(this);
        } else {
            mGetDetailLoading.show();
        }
        // The app's version name is sent with its dots removed; for example "2.3.1" becomes "231".
        RestClient.newInstance(this)
                .inquiryMsgDetailsExecutor(postId, AppUtils.getVersionName(this).replace(".", ""), new Callback<InquiryMsgDetailsData>() {
                    @Override
                    public void onResponse(Call<InquiryMsgDetailsData> call, Response<InquiryMsgDetailsData> response) {
                        // A non-2xx response skips every update and only dismisses the loading
                        // dialog; isReply is left as it was.
                        if (response.isSuccessful()) {
                            InquiryMsgDetailsData inquiryMsgDetailsData = response.body();
                            // Logs the whole parsed response as JSON through Gson.
                            KLog.i("hcy", "inquiryMsgDetailsData:" + new Gson().toJson(inquiryMsgDetailsData));
                            // errorCode arrives as a string. Zero means success; any other value
                            // shows errorMsg and drops the pending scroll.
                            int errorCode = Utils.stringToInt(inquiryMsgDetailsData.errorCode);
                            if (errorCode == 0) {
                                if (isOpenThankDialog) {
                                    getGiftDialog();
                                }
                                // Only ENTERT_CONSULT mode shows the thanks footer, so it stays
                                // invisible in other modes and after failed loads.
                                if (mEnterType == ENTERT_CONSULT) {//进来界面是咨询
                                    mFooterView1.setVisibility(View.VISIBLE);
                                }
                                ConsultId = inquiryMsgDetailsData.id;
                                ThankTargetId = inquiryMsgDetailsData.thankTargetId;
                                // The cast requires thankList to hold an ArrayList at runtime.
                                mThankListData = (ArrayList<ThankListData>) inquiryMsgDetailsData.thankList;
                                String totalCount = inquiryMsgDetailsData.totalCount;
                                // Posts the read event with postId and the server's totalCount.
                                mEventPost.consultReadEvent(postId, totalCount);//通知已读
                                // The adapter reads mInquiryMsgDetailsData and mList directly, so
                                // both must be replaced before notifyDataSetChanged below.
                                mInquiryMsgDetailsData = inquiryMsgDetailsData;
                                mList = inquiryMsgDetailsData.dataList;

                                // The flag is cleared before scheduling, so a reply triggers only
                                // one scroll. The scroll is posted 200 ms later so that it runs
                                // after the data change below has reached the list.
                                if (isReply) {
                                    isReply = false;
                                    mHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            mListView.setSelection(mListView.getBottom());
                                        }
                                    }, 200);
                                }

                                mAdapter.notifyDataSetChanged();

                            } else {
                                isReply = false;
                                makeToast(inquiryMsgDetailsData.errorMsg);
                            }
                        }
                        if (mGetDetailLoading != null && mGetDetailLoading.isShowing()) {
                            mGetDetailLoading.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Call<InquiryMsgDetailsData> call, Throwable t) {
                        // Transport failures show the generic network error, close the loading
                        // dialog and drop any pending scroll.
                        makeToast(R.string.network_error_text);
                        if (mGetDetailLoading != null && mGetDetailLoading.isShowing()) {
                            mGetDetailLoading.dismiss();
                        }
                        isReply = false;
                    }
                });
    }


    /**
     * 回复     type=1
     */
    private void replyConsult(String postId, String content, String replyType, String imgUrls, String
            audioLength, String audioUrl) {

        // A new loading dialog is created for each reply and dismissed in both callbacks.
        mReplyLoading = DialogUtils.load(this);
        RestClient.newInstance(this)
                .replyInquiryExecutor(postId, content, replyType, imgUrls, audioLength, audioUrl, new Callback<CommonData>() {
                    @Override
                    public void onResponse(Call<CommonData> call, Response<CommonData> response) {
                        if (response.isSuccessful()) {
                            CommonData commonData = response.body();
                            int errorCode = Utils.stringToInt(commonData.errorCode);
                            if (errorCode == 0) {
                                // On success the draft is deleted, a reload is queued and the edit
                                // box cleared. setText("") then fires the TextWatcher's empty
                                // branch, which finds no draft to delete.
                                mConsultCommentCacheDao.delete(mCacheId);
                                mHandler.sendEmptyMessage(GET_CONSULT_DETAIL);//刷新数据
                                mCommentEdit.setText("");
                                // Set after queuing the reload, but the queued message runs only
                                // after this main-thread callback returns, so that reload still
                                // sees a reply and scrolls down.
                                isReply = true;
                                makeToast(R.string.send_success_text);
                            } else {
                                makeToast(commonData.errorMsg);
                            }
                        }
                        if (mReplyLoading != null && mReplyLoading.isShowing()) {
                            mReplyLoading.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Call<CommonData> call, Throwable t) {
                        makeToast(R.string.network_error_text);
                        if (mReplyLoading != null && mReplyLoading.isShowing()) {
                            mReplyLoading.dismiss();
                        }
                    }
                });


    }


    /**
     * 问诊详情列表适配器
     */
    public class ConsultDetailAdapter extends BaseAdapter {
        private Context mContext;
        private LayoutInflater layoutInflater;
        /**
         * Holds the value from the last getCount call.
         */
        private int maxSize;
        /**
         * Grid adapter most recently built by handlerOneImage; replaced on every header bind that
         * has images.
         */
        private NineGridAdapter adapter;
        private Typeface customFont;

        public ConsultDetailAdapter(Context context) {
            this.mContext = context;
            layoutInflater = LayoutInflater.from(mContext);
            // The asset font is loaded once per adapter and used only for the ACT header's type
            // and score text.
            customFont = Typeface.createFromAsset(context.getAssets(), "fonts/text_otf.otf");
        }

        /**
         * No rows until the details have loaded; after that, the header plus one row per reply.
         * Example: 3 replies give 4 rows, and an empty reply list still gives the header alone.
         */
        @Override
        public int getCount() {
            if (mInquiryMsgDetailsData == null) {
                maxSize = 0;
            } else {

                if (mList.size() > 0) {
                    maxSize = mList.size() + 1;
                } else {
                    maxSize = 1;
                }

            }
            return maxSize;
        }

        /**
         * Items are identified only by position; rows read their data from mInquiryMsgDetailsData
         * and mList.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * View type ids. They must stay between 0 and getViewTypeCount() - 1, because ListView
         * keeps a separate recycle pool for each type.
         */
        public static final int COMMENT = 0;
        public static final int HEADER = 1;
        public static final int HEADER_AUDIO = 2;
        public static final int HEADER_VIDEO = 3;
        public static final int HEADER_SEND_VIDEO_ACT = 4;
        public static final int HEADER_SEND_ARTICLE = 5;
        public static final int HEADER_ACT_ACT = 6;
        public static final int COMMENT_AUDIO = 7;

        public static final int COMMENT_THANK = 8;

        /**
         * Nine types, COMMENT through COMMENT_THANK, numbered 0 to 8.
         */
        @Override
        public int getViewTypeCount() {
            return 9;
        }

        /**
         * Row 0's type comes from the consultation's contentType: 1, 2, 5 and any unknown value
         * give HEADER; 3 video; 4 audio; 6 and 9 article; 7 and 8 send video or ACT; 10 ACT
         * result. For reply rows, replyContentType 4 is checked first, so an audio reply with a
         * thank type still shows as audio; otherwise thankType above 0 gives COMMENT_THANK, else
         * COMMENT. Example: contentType "9" gives HEADER_SEND_ARTICLE.
         */
        @Override
        public int getItemViewType(int position) {
            int type;
            if (position == 0) {
                int contentType = Utils.stringToInt(mInquiryMsgDetailsData.contentType);
                if (contentType == 1 || contentType == 2 || contentType == 5) {//普通图片文本都在这一列表显示
                    type = HEADER;
                } else if (contentType == 3) {
                    type = HEADER_VIDEO;
                } else if (contentType == 4) {
                    type = HEADER_AUDIO;
                } else if (contentType == 6 || contentType == 9) {
                    type = HEADER_SEND_ARTICLE;
                } else if (contentType == 7 || contentType == 8) {
                    type = HEADER_SEND_VIDEO_ACT;
                } else if (contentType == 10) {
                    type = HEADER_ACT_ACT;
                } else {
                    type = HEADER;
                }
            } else {
                int replyContentType = Utils.stringToInt(mList.get(position - 1).replyContentType);
                if (replyContentType == 4) {//回复是语音
                    type = COMMENT_AUDIO;
                } else {
                    int thankType = Utils.stringToInt(mList.get(position - 1).thankType);//回复的谢意类型thankType
                    if (thankType > 0) {
                        type = COMMENT_THANK;
                    } else {
                        type = COMMENT;
                    }

                }

            }
            return type;
        }

        /**
         * Holder pattern. A new row is inflated for its type and its holder stored as the tag, and
         * ListView only passes back a convertView of the same type, so the tag casts in the else
         * branch match. The last switch binds data on every call, new or recycled, so each binding
         * sets the views it needs for this position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            // After the next two switches, only the holder that matches type is non-null.
            HeaderViewHolder headerViewHolder = null;
            HeaderAudioViewHolder headerAudioViewHolder = null;
            HeaderVideoViewHolder headerVideoViewHolder = null;
            HeaderSendVideoViewHolder headerSendVideoViewHolder = null;
            HeaderSendArticleViewHolder headerSendArticleViewHolder = null;
            HeaderActViewHolder headerActViewHolder = null;
            CommentViewHolder commentViewHolder = null;
            CommentAudioViewHolder commentAudioViewHolder = null;
            CommentThankViewHolder commentThankViewHolder = null;
            if (convertView == null) {
                switch (type) {
                    case HEADER://文本和图文
                        // Inflated with a null parent, so the layout's root layout parameters are
                        // not applied when the row is created.
                        convertView = layoutInflater.inflate(R.layout.consult_detail_header, null);
                        headerViewHolder = new HeaderViewHolder();
                        convertView.setTag(headerViewHolder);
                        headerViewHolder.mHeaderAvatarView = (CircleImageView) convertView.findViewById(R.id.consult_detail_avatar);
                        headerViewHolder.mNicknameView = (TextView) convertView.findViewById(R.id.consult_detail_nickname);
                        headerViewHolder.mTimeView = (TextView) convertView.findViewById(R.id.consult_detail_time);
                        headerViewHolder.mContentView = (TextView) convertView.findViewById(R.id.consult_detail_content);
                        headerViewHolder.mNineGridLayout = (NineGridlayout) convertView.findViewById(R.id.consult_detail_nineGrid);
                        headerViewHolder.mCommentView = (ImageView) convertView.findViewById(R.id.consult_detail_comment_img);
                        break;
                    case HEADER_AUDIO://语音
                        convertView = layoutInflater.inflate(R.layout.consult_detail_audio_header, null);
                        headerAudioViewHolder = new HeaderAudioViewHolder();
                        convertView.setTag(headerAudioViewHolder);
                        headerAudioViewHolder.mHeaderAvatarView = (CircleImageView) convertView.findViewById(R.id.consult_audio_detail_avatar);
                        headerAudioViewHolder.mNicknameView = (TextView) convertView.findViewById(R.id.consult_audio_detail_nickname);
                        headerAudioViewHolder.mTimeView = (TextView) convertView.findViewById(R.id.consult_audio_detail_time);
                        headerAudioViewHolder.mAudioPlayView = (AudioPlayView) convertView.findViewById(R.id.consult_audio_play);
                        headerAudioViewHolder.mCommentView = (ImageView) convertView.findViewById(R.id.consult_audio_detail_comment_img);
                        break;
                    case HEADER_VIDEO://视频
                        convertView = layoutInflater.inflate(R.layout.consult_detail_video_header, null);
                        headerVideoViewHolder = new HeaderVideoViewHolder();
                        convertView.setTag(headerVideoViewHolder);
                        headerVideoViewHolder.mHeaderAvatarView = (CircleImageView) convertView.findViewById(R.id.consult_video_detail_avatar);
                        headerVideoViewHolder.mNicknameView = (TextView) convertView.findViewById(R.id.consult_video_detail_nickname);
                        headerVideoViewHolder.mTimeView = (TextView) convertView.findViewById(R.id.consult_video_detail_time);
                        headerVideoViewHolder.mContentView = (TextView) convertView.findViewById(R.id.consult_video_detail_content);
                        headerVideoViewHolder.mVideoImageView = (ImageView) convertView.findViewById(R.id.consult_video_img);
                        headerVideoViewHolder.mCommentView = (ImageView) convertView.findViewById(R.id.consult_video_detail_comment_img);
                        break;
                    case HEADER_SEND_VIDEO_ACT://发视频和发ACT测试
                        convertView = layoutInflater.inflate(R.layout.consult_detail_send_video_header, null);
                        headerSendVideoViewHolder = new HeaderSendVideoViewHolder();
                        convertView.setTag(headerSendVideoViewHolder);
                        headerSendVideoViewHolder.mHeaderAvatarView = (CircleImageView) convertView.findViewById(R.id.consult_send_video_detail_avatar);
                        headerSendVideoViewHolder.mNicknameView = (TextView) convertView.findViewById(R.id.consult_send_video_detail_nickname);
                        headerSendVideoViewHolder.mTimeView = (TextView) convertView.findViewById(R.id.consult_send_video_detail_time);
                        headerSendVideoViewHolder.mContentView = (TextView) convertView.findViewById(R.id.consult_send_video_detail_content);
                        headerSendVideoViewHolder.mSendVideoStatusView = (TextView) convertView.findViewById(R.id.consult_send_video_detail_status);
                        headerSendVideoViewHolder.mSendViewRL = (RelativeLayout) convertView.findViewById(R.id.consult_send_video_detail_img_rl);
                        headerSendVideoViewHolder.mTipsView = (TextView) convertView.findViewById(R.id.consult_send_video_detail_tips);
                        headerSendVideoViewHolder.mTypeView = (ImageView) convertView.findViewById(R.id.consult_send_video_detail_img);
                        headerSendVideoViewHolder.mCommentView = (ImageView) convertView.findViewById(R.id.consult_send_video_detail_comment_img);
                        break;
                    case HEADER_SEND_ARTICLE://发文章
                        convertView = layoutInflater.inflate(R.layout.consult_detail_send_article_header, null);
                        headerSendArticleViewHolder = new HeaderSendArticleViewHolder();
                        convertView.setTag(headerSendArticleViewHolder);
                        headerSendArticleViewHolder.mHeaderAvatarView = (CircleImageView) convertView.findViewById(R.id.consult_send_article_detail_avatar);
                        headerSendArticleViewHolder.mNicknameView = (TextView) convertView.findViewById(R.id.consult_send_article_detail_nickname);
                        headerSendArticleViewHolder.mTimeView = (TextView) convertView.findViewById(R.id.consult_send_article_detail_time);
                        headerSendArticleViewHolder.mContentView = (TextView) convertView.findViewById(R.id.consult_send_article_detail_content);
                        headerSendArticleViewHolder.mTitleView = (TextView) convertView.findViewById(R.id.consult_send_article_title);
                        headerSendArticleViewHolder.mDescView = (TextView) convertView.findViewById(R.id.consult_send_article_desc);
                        headerSendArticleViewHolder.mArticleImageView = (ImageView) convertView.findViewById(R.id.consult_send_article_img);
                        headerSendArticleViewHolder.mSendArticleRL = (RelativeLayout) convertView.findViewById(R.id.consult_send_article_detail_img_rl);
                        headerSendArticleViewHolder.mCommentView = (ImageView) convertView.findViewById(R.id.consult_send_article_detail_comment_img);
                        break;
                    case HEADER_ACT_ACT:
                        convertView = layoutInflater.inflate(R.layout.consult_detail_act_header, null);
                        headerActViewHolder = new HeaderActViewHolder();
                        convertView.setTag(headerActViewHolder);
                        headerActViewHolder.mHeaderAvatarView = (CircleImageView) convertView.findViewById(R.id.consult_act_detail_avatar);
                        headerActViewHolder.mNicknameView = (TextView) convertView.findViewById(R.id.consult_act_detail_nickname);
                        headerActViewHolder.mTimeView = (TextView) convertView.findViewById(R.id.consult_act_detail_time);
                        headerActViewHolder.mOutRl = (RelativeLayout) convertView.findViewById(R.id.consult_act_detail_img_rl);
                        headerActViewHolder.mTypeView = (TextView) convertView.findViewById(R.id.consult_act_detail_tips);
                        headerActViewHolder.mScoresView = (TextView) convertView.findViewById(R.id.consult_act_detail_score);
                        headerActViewHolder.mCommentView = (ImageView) convertView.findViewById(R.id.consult_act_detail_comment_img);
                        // The custom font is set once at inflation; the TextViews keep it across
                        // rebinds.
                        headerActViewHolder.mTypeView.setTypeface(customFont);
                        headerActViewHolder.mScoresView.setTypeface(customFont);
                        break;
                    case COMMENT_AUDIO://语音回复
                        convertView = layoutInflater.inflate(R.layout.consult_detail_comment_audio_item, null);
                        commentAudioViewHolder = new CommentAudioViewHolder();
                        convertView.setTag(commentAudioViewHolder);
                        commentAudioViewHolder.mCommentChatIcon = (ImageView) convertView.findViewById(R.id.consult_comment_audio_iv);
                        commentAudioViewHolder.mNickname = (TextView) convertView.findViewById(R.id.consult_comment_audio_nickname);
                        commentAudioViewHolder.mAudioPlayView = (AudioPlayView) convertView.findViewById(R.id.consult_comment_audio_play);
                        commentAudioViewHolder.mTimeView = (TextView) convertView.findViewById(R.id.consult_comment_audio_time);
                        // The chat icon shows only on the first reply row, position 1. For audio
                        // rows this is decided when the row is inflated, not on each bind.
                        commentAudioViewHolder.mCommentChatIcon.setVisibility(position == 1 ? View.VISIBLE : View.INVISIBLE);
                        commentAudioViewHolder.mLineView = convertView.findViewById(R.id.consult_comment_audio_line);
                        break;
                    case COMMENT_THANK://谢意回复
                        convertView = layoutInflater.inflate(R.layout.consult_detail_comment_thank_item, null);
                        commentThankViewHolder = new CommentThankViewHolder();
                        convertView.setTag(commentThankViewHolder);
                        commentThankViewHolder.mTimeView = (TextView) convertView.findViewById(R.id.consult_comment_thank_time);
                        commentThankViewHolder.mCommentChatIcon = (ImageView) convertView.findViewById(R.id.consult_comment_thank_head_chat_iv);
                        commentThankViewHolder.mNickname = (TextView) convertView.findViewById(R.id.consult_comment_thank_nickname);
                        commentThankViewHolder.mCommentContent = (TextView) convertView.findViewById(R.id.consult_comment_thank_content);
                        commentThankViewHolder.mCommentThankIcon = (ImageView) convertView.findViewById(R.id.consult_comment_thank_iv);
                        commentThankViewHolder.mLineView = convertView.findViewById(R.id.consult_comment_thank_line);
                        break;
                    case COMMENT://文本回复
                    // Any unmatched type falls back to the text reply layout and holder, matching
                    // the binding switch below.
                    default:
                        convertView = layoutInflater.inflate(R.layout.consult_detail_comment_item, null);
                        commentViewHolder = new CommentViewHolder();
                        convertView.setTag(commentViewHolder);
                        commentViewHolder.mCommentChatIcon = (ImageView) convertView.findViewById(R.id.consult_comment_head_chat_iv);
                        commentViewHolder.mCommentContent = (TextView) convertView.findViewById(R.id.consult_comment_content_ll);
                        commentViewHolder.mNickname = (TextView) convertView.findViewById(R.id.consult_comment_nickname);
                        commentViewHolder.mTimeView = (TextView) convertView.findViewById(R.id.consult_comment_time);
                        commentViewHolder.mLineView = convertView.findViewById(R.id.consult_comment_line);
                        break;
                }


            } else {
                switch (type) {
                    case HEADER://文本和图文
                        headerViewHolder = (HeaderViewHolder) convertView.getTag();
                        break;
                    case HEADER_AUDIO://语音
                        headerAudioViewHolder = (HeaderAudioViewHolder) convertView.getTag();
                        break;
                    case HEADER_VIDEO://视频
                        headerVideoViewHolder = (HeaderVideoViewHolder) convertView.getTag();
                        break;
                    case HEADER_SEND_VIDEO_ACT://发视频和发ACT测试

                        headerSendVideoViewHolder = (HeaderSendVideoViewHolder) convertView.getTag();
                        break;
                    case HEADER_SEND_ARTICLE://发文章
                        headerSendArticleViewHolder = (HeaderSendArticleViewHolder) convertView.getTag();
                        break;
                    case HEADER_ACT_ACT:
                        headerActViewHolder = (HeaderActViewHolder) convertView.getTag();
                        break;
                    case COMMENT_AUDIO://语音回复
                        commentAudioViewHolder = (CommentAudioViewHolder) convertView.getTag();
                        break;
                    case COMMENT_THANK:
                        commentThankViewHolder = (CommentThankViewHolder) convertView.getTag();
                        break;
                    case COMMENT://文本回复
                    default:
                        commentViewHolder = (CommentViewHolder) convertView.getTag();
                        break;
                }
            }
            switch (type) {
                case HEADER://文本和图文
                    // Fills avatar, name, time and text, and shows the image grid only when
                    // imgUrls yields at least one image.
                    headerCommonParams(headerViewHolder.mHeaderAvatarView, headerViewHolder.mNicknameView, headerViewHolder.mTimeView, headerViewHolder.mContentView);
                    List<Image> image = Utils.getImageList(mInquiryMsgDetailsData.imgUrls);
                    if (image.size() > 0) {
                        headerViewHolder.mNineGridLayout.setVisibility(View.VISIBLE);
                        handlerOneImage(headerViewHolder, image);
                    } else {
                        headerViewHolder.mNineGridLayout.setVisibility(View.GONE);
                    }
                    headerCommentIconClick(headerViewHolder.mCommentView);
                    break;
                case HEADER_AUDIO://语音
                    // The audio header has no text view, so null is passed and headerCommonParams
                    // skips the content.
                    headerCommonParams(headerAudioViewHolder.mHeaderAvatarView, headerAudioViewHolder.mNicknameView, headerAudioViewHolder.mTimeView, null);
                    // The audio length arrives as a string and is parsed before being handed to
                    // the player.
                    headerAudioViewHolder.mAudioPlayView.setAudioResources(mInquiryMsgDetailsData.audioUrl, Utils.stringToInt(mInquiryMsgDetailsData.audioLength));
                    headerCommentIconClick(headerAudioViewHolder.mCommentView);
                    break;
                case HEADER_VIDEO://视频
                    headerCommonParams(headerVideoViewHolder.mHeaderAvatarView, headerVideoViewHolder.mNicknameView, headerVideoViewHolder.mTimeView, headerVideoViewHolder.mContentView);
                    String videoImg = mInquiryMsgDetailsData.videoPic;
                    if (!TextUtils.isEmpty(videoImg)) {
                        Picasso.with(mContext).load(videoImg).placeholder(R.color.invalidate_color).into(headerVideoViewHolder.mVideoImageView);
                    }
                    // The listener is replaced on every bind and reads the video URLs from the
                    // current details when tapped.
                    headerVideoViewHolder.mVideoImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            final String videoUrl = mInquiryMsgDetailsData.videoUrl;
                            final String videoPic = mInquiryMsgDetailsData.videoPic;
                            // With no network, a toast is shown; on mobile data, DialogUtils shows
                            // a warning that carries the URLs; on Wi-Fi the player opens directly
                            // with a slide-in animation.
                            if (!NetUtils.isConnected(mContext)) {
                                makeToast(R.string.network_error_text);
                            } else if (!NetUtils.isWifi(mContext)) {
                                DialogUtils.playVideoNetworkTips(mContext, videoUrl, videoPic);
                            } else {
                                ConsultVideoActivity.startConsultVideoActivity(mContext, videoUrl, videoPic);
                                overridePendingTransition(R.anim.slide_in_bottom, R.anim.alpha_anim);
                            }
                        }
                    });
                    headerCommentIconClick(headerVideoViewHolder.mCommentView);
                    break;
                case HEADER_SEND_VIDEO_ACT://发视频和发ACT测试
                    headerCommonParams(headerSendVideoViewHolder.mHeaderAvatarView, headerSendVideoViewHolder.mNicknameView, headerSendVideoViewHolder.mTimeView, headerSendVideoViewHolder.mContentView);
                    // Copied into finals for the click listener. contentType 7 is a video request
                    // and 8 an ACT test request.
                    final int isComplete = Utils.stringToInt(mInquiryMsgDetailsData.isComplete);
                    final int videoActContentType = Utils.stringToInt(mInquiryMsgDetailsData.contentType);
                    if (videoActContentType == 7) {
                        headerSendVideoViewHolder.mTypeView.setImageResource(R.mipmap.send_video_icon);
                        headerSendVideoViewHolder.mTipsView.setText(R.string.send_video_tips_text);
                    } else if (videoActContentType == 8) {
                        headerSendVideoViewHolder.mTypeView.setImageResource(R.mipmap.send_act_icon);
                        headerSendVideoViewHolder.mTipsView.setText(R.string.send_act_tips_text);
                    }
                    // isComplete 1 shows the completed text and color; any other value, including
                    // a missing one, shows the not-completed state.
                    if (isComplete == 1) {
                        headerSendVideoViewHolder.mSendVideoStatusView.setText(R.string.complete_text);
                        headerSendVideoViewHolder.mSendVideoStatusView.setTextColor(ContextCompat.getColor(mContext, R.color.send_video_or_act_finish_color));
                    } else {
                        headerSendVideoViewHolder.mSendVideoStatusView.setText(R.string.no_complete_text);
                        headerSendVideoViewHolder.mSendVideoStatusView.setTextColor(ContextCompat.getColor(mContext, R.color.send_video_or_act_no_finish_color));
                    }
                    headerSendVideoViewHolder.mSendViewRL.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Needs postId. Completed items open DialogUtils.takeVideoDialog;
                            // otherwise type 7 opens DrugVideoActivity and type 8 opens
                            // ActEnterActivity, each with the postId.
                            if (!TextUtils.isEmpty(postId)) {
                                if (isComplete == 1) {
                                    DialogUtils.takeVideoDialog(mContext, postId, videoActContentType);
                                } else {
                                    if (videoActContentType == 7) {//视频
                                        Intent intent = new Intent(mContext, DrugVideoActivity.class);
                                        intent.putExtra("postId", postId);
                                        startActivity(intent);
                                    } else if (videoActContentType == 8) {//测试
                                        ActEnterActivity.startActEnterActivity(mContext, postId);
                                    }
                                }
                            }

                        }
                    });
                    headerCommentIconClick(headerSendVideoViewHolder.mCommentView);
                    break;
                case HEADER_SEND_ARTICLE://发文章
                    headerCommonParams(headerSendArticleViewHolder.mHeaderAvatarView, headerSendArticleViewHolder.mNicknameView, headerSendArticleViewHolder.mTimeView, headerSendArticleViewHolder.mContentView);
                    // contentType 6 reads the lesson fields and 9 the wiki fields. Empty values
                    // leave the matching view unchanged.
                    int contentType = Utils.stringToInt(mInquiryMsgDetailsData.contentType);
                    String articleTitle = "";
                    String articleDesc = "";
                    String articlePicUrl = "";
                    if (contentType == 6) {
                        articleTitle = mInquiryMsgDetailsData.lessionVideoTitle;
                        articleDesc = mInquiryMsgDetailsData.lessionVideoDesc;
                        articlePicUrl = mInquiryMsgDetailsData.lessionPreImg;
                    } else if (contentType == 9) {
                        articleTitle = mInquiryMsgDetailsData.wikiTitle;
                        articleDesc = mInquiryMsgDetailsData.wikiSimpleDesc;
                        articlePicUrl = mInquiryMsgDetailsData.wikiPreImg;
                    }

                    if (!TextUtils.isEmpty(articleTitle)) {
                        headerSendArticleViewHolder.mTitleView.setText(articleTitle);
                    }
                    if (!TextUtils.isEmpty(articleDesc)) {
                        headerSendArticleViewHolder.mDescView.setText(articleDesc);
                    }
                    if (!TextUtils.isEmpty(articlePicUrl)) {
                        Picasso.with(mContext).load(articlePicUrl).placeholder(R.color.invalidate_color).into(headerSendArticleViewHolder.mArticleImageView);
                    }
                    headerSendArticleViewHolder.mSendArticleRL.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the lesson video or the wiki page, but only when its URL is
                            // non-empty.
                            if (contentType == 6) {//视频
                                try {
                                    String lessionUrl = mInquiryMsgDetailsData.lessionUrl;
                                    if (!TextUtils.isEmpty(lessionUrl)) {
                                        VideoPreviewActivity.startVideoPreviewActivity(mContext, lessionUrl, postId);
                                    }
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                }
                            } else if (contentType == 9) {//维基
                                try {
                                    String wikiUrl = mInquiryMsgDetailsData.wikiUrl;
                                    if (!TextUtils.isEmpty(wikiUrl)) {
                                        WikiPreViewWebActivity.startWikiWebActivity(mContext, wikiUrl, postId);
                                    }
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                    headerCommentIconClick(headerSendArticleViewHolder.mCommentView);
                    break;
                case HEADER_ACT_ACT:
                    headerCommonParams(headerActViewHolder.mHeaderAvatarView, headerActViewHolder.mNicknameView, headerActViewHolder.mTimeView, null);
                    // Score and type arrive as strings; setAct chooses the label, the score text
                    // and the background from them.
                    int actScores = Utils.stringToInt(mInquiryMsgDetailsData.actScore);
                    int actType = Utils.stringToInt(mInquiryMsgDetailsData.actType);
                    setAct(headerActViewHolder.mOutRl, headerActViewHolder.mTypeView, headerActViewHolder.mScoresView, actScores, actType);
                    headerActViewHolder.mOutRl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cuts the creation time from "yyyy-MM-dd HH:mm:ss" down to
                            // "yyyy-MM-dd" before opening ActScoreActivity; the false flag and
                            // postId are passed through unchanged.
                            String time = Utils.timeTypeChange("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", mInquiryMsgDetailsData.createTime);
                            String actScores = mInquiryMsgDetailsData.actScore;
                            String actType = mInquiryMsgDetailsData.actType;
                            ActScoreActivity.startActScoreActivity(mContext, time, actScores, actType, false, postId);
                        }
                    });
                    headerCommentIconClick(headerActViewHolder.mCommentView);
                    break;
                case COMMENT_AUDIO://语音回复
                    // Reply times are reformatted from "yyyy-MM-dd HH:mm:ss" to month, day, hour
                    // and minute.
                    String time_audio = Utils.timeTypeChange("yyyy-MM-dd HH:mm:ss", "M月d日 HH:mm", mList.get(position - 1).createTime);
                    String replyName_audio = mList.get(position - 1).senderName;
                    if (!TextUtils.isEmpty(replyName_audio)) {
                        commentAudioViewHolder.mNickname.setText(replyName_audio);
                    }
                    commentAudioViewHolder.mTimeView.setText(time_audio);
                    commentAudioViewHolder.mAudioPlayView.setAudioResources(mList.get(position - 1).audioUrl, Utils.stringToInt(mList.get(position - 1).audioLength));
                    // The divider is hidden only on the last row: with 3 replies getCount is 4, so
                    // row 3 hides it.
                    commentAudioViewHolder.mLineView.setVisibility(getCount() - 1 == position ? View.INVISIBLE : View.VISIBLE);
                    break;
                case COMMENT_THANK://谢意回复
                    String thankName = mList.get(position - 1).senderName;
                    String thankTime = Utils.timeTypeChange("yyyy-MM-dd HH:mm:ss", "M月d日 HH:mm", mList.get(position - 1).createTime);
                    String thankContent = mList.get(position - 1).replyContent;
                    String thankType = mList.get(position - 1).thankType;
                    commentThankViewHolder.mNickname.setText(thankName);
                    commentThankViewHolder.mTimeView.setText(thankTime);
                    commentThankViewHolder.mCommentContent.setText(thankContent);
                    commentThankViewHolder.mCommentChatIcon.setVisibility(position == 1 ? View.VISIBLE : View.INVISIBLE);
                    // The thank icon is made visible when thankType is non-empty.
                    if (!TextUtils.isEmpty(thankType)) {
                        commentThankViewHolder.mCommentThankIcon.setVisibility(View.VISIBLE);
                    }
                    commentThankViewHolder.mLineView.setVisibility(getCount() - 1 == position ? View.INVISIBLE : View.VISIBLE);
                    break;
                case COMMENT://文本回复
                default:
                    // Recomputed on every bind: only position 1, the first reply, shows the chat
                    // icon.
                    commentViewHolder.mCommentChatIcon.setVisibility(position == 1 ? View.VISIBLE : View.INVISIBLE);
                    String replyName = mList.get(position - 1).senderName;
                    String commentTime = Utils.timeTypeChange("yyyy-MM-dd HH:mm:ss", "M月d日 HH:mm", mList.get(position - 1).createTime);
                    String replyContent = mList.get(position - 1).replyContent;
                    commentViewHolder.mNickname.setText(replyName);
                    commentViewHolder.mTimeView.setText(commentTime);
                    commentViewHolder.mCommentContent.setText(replyContent);
                    commentViewHolder.mLineView.setVisibility(getCount() - 1 == position ? View.INVISIBLE : View.VISIBLE);
                    break;
            }
            return convertView;
        }

        /**
         * Opens the reply dialog from a header's comment icon, as the bottom bar does, but without
         * loading the cached draft or updating mCacheId.
         */
        private void headerCommentIconClick(ImageView headerCommentView) {
            headerCommentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCommentDisplayLayout.setVisibility(View.GONE);
                    mCommentEditDialg.show();
                    mCommentEdit.requestFocus();
                    toggleSoftInput();
                }
            });
        }

        /**
         * actType 1 uses three bands: below 20, 20 to 24, and 25 or more. actType 2 uses up to 19,
         * 20 to 22, and 23 or more. Example: a score of 24 gets the partial background for type 1
         * but the complete one for type 2. Any other type shows "？" on the plain background.
         */
        private void setAct(RelativeLayout outRl, TextView typeView, TextView scoresView, int scores, int actType) {
            if (actType == 1) {///type 1 成人哮喘 2 儿童哮喘

                typeView.setText(R.string.act_test_text);
                scoresView.setText(scores + "");

                if (scores < 20) {
                    outRl.setBackgroundResource(R.drawable.report_act_score_complete_no);
                } else if (scores >= 20 && scores <= 24) {
                    outRl.setBackgroundResource(R.drawable.report_act_score_complete_part);
                } else {
                    outRl.setBackgroundResource(R.drawable.report_act_score_complete);
                }

            } else if (actType == 2) {///type 1 成人哮喘 2 儿童哮喘

                typeView.setText(R.string.cact_test_text);
                scoresView.setText(scores + "");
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
         * Shared by every header type. Each value is applied only when non-empty, and contentView
         * may be null for headers that have no text view.
         */
        private void headerCommonParams(CircleImageView avatarView, TextView nicknameView, TextView timeView, TextView contentView) {
            String avatar = mInquiryMsgDetailsData.senderPic;
            String senderName = mInquiryMsgDetailsData.senderName;
            String content = mInquiryMsgDetailsData.content;
            String createTime = Utils.timeTypeChange("yyyy-MM-dd HH:mm:ss", "M月d日 HH:mm", mInquiryMsgDetailsData.createTime);
            if (!TextUtils.isEmpty(avatar)) {
                // Appends a fixed query carrying h/100 and w/100 to the avatar URL before loading
                // it with Picasso.
                String newAvatarUrl = avatar + "?imageView2/0/h/100/w/100/";
                Picasso.with(mContext).load(newAvatarUrl).placeholder(R.mipmap.login_account_icon).into(avatarView);
            }
            if (!TextUtils.isEmpty(senderName)) {
                nicknameView.setText(senderName);
            }
            if (!TextUtils.isEmpty(createTime)) {

                timeView.setText(createTime);
            }
            if (!TextUtils.isEmpty(content) && contentView != null) {
                contentView.setText(content);
            }
        }

        /**
         * Sets the grid's default cell size. A single image uses Utils.getResize's targets when
         * both are positive; otherwise, and for any larger set, the default is 120 by 160 dp.
         * imageResize stays null unless there is exactly one image.
         */
        private void handlerOneImage(HeaderViewHolder viewHolder, List<Image> image) {
            ImageResize imageResize = null;
            if (image.size() == 1) {
                imageResize = Utils.getResize(image.get(0).getUrl(), mContext);
                if (imageResize.targetWidth > 0 && imageResize.targetHeight > 0) {
                    viewHolder.mNineGridLayout.setDefaultWidth((int) imageResize.targetWidth);
                    viewHolder.mNineGridLayout.setDefaultHeight((int) imageResize.targetHeight);
                } else {
                    viewHolder.mNineGridLayout.setDefaultWidth(ScreenTools.instance(mContext).dip2px(120));
                    viewHolder.mNineGridLayout.setDefaultHeight(ScreenTools.instance(mContext).dip2px(160));
                }
            } else {
                viewHolder.mNineGridLayout.setDefaultWidth(ScreenTools.instance(mContext).dip2px(120));
                viewHolder.mNineGridLayout.setDefaultHeight(ScreenTools.instance(mContext).dip2px(160));
            }
            // A new grid adapter is built on every bind. MyNineGridAdapter reads the resize only
            // when its list holds one image, which is the case where it was computed above.
            adapter = new MyNineGridAdapter(mContext, image, imageResize);
            viewHolder.mNineGridLayout.setAdapter(adapter);

            viewHolder.mNineGridLayout.setOnItemClickListerner(new NineGridlayout.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Tapping a cell opens a popup anchored to the title bar, showing the image
                    // list starting at that position.
                    mPopupWindow = DisplayHelper.instance(mContext).displayPop(mTitleLayout, image, position);
                }
            });
        }

        /**
         * Views shared by every header holder.
         */
        public class HeaderCommonHolder {
            public CircleImageView mHeaderAvatarView;
            public TextView mNicknameView;
            public TextView mTimeView;
            public TextView mTitleView;
            public ImageView mCommentView;

        }

        /**
         * 文本和图文
         */
        public class HeaderViewHolder extends HeaderCommonHolder {
            public TextView mContentView;
            public NineGridlayout mNineGridLayout;
        }

        /**
         * 语音头部
         */
        public class HeaderAudioViewHolder extends HeaderCommonHolder {
            public AudioPlayView mAudioPlayView;
        }

        /**
         * 视频头部
         */
        public class HeaderVideoViewHolder extends HeaderCommonHolder {
            public TextView mContentView;
            public ImageView mVideoImageView;

        }

        /**
         * 发视频 测试头
         */
        public class HeaderSendVideoViewHolder extends HeaderCommonHolder {
            public TextView mContentView;
            public TextView mSendVideoStatusView;
            public RelativeLayout mSendViewRL;
            public TextView mTipsView;
            public ImageView mTypeView;
        }

        /**
         * 发文章头
         */
        public class HeaderSendArticleViewHolder extends HeaderCommonHolder {
            public TextView mContentView;
            public TextView mDescView;
            public ImageView mArticleImageView;
            public RelativeLayout mSendArticleRL;
            public TextView mTitleView;
        }

        /**
         * ACT测试头
         */
        public class HeaderActViewHolder extends HeaderCommonHolder {
            public TextView mContentView;
            public RelativeLayout mOutRl;
            public TextView mTypeView;
            public TextView mScoresView;
        }

        /**
         * 抽取医生回复信息
         */
        public class CommonViewHolder {
            /**
             * Views shared by every reply row holder.
             */
            public ImageView mCommentChatIcon;
            public TextView mNickname;
            public TextView mTimeView;
            public View mLineView;
        }


        /**
         * 文本回复信息
         */
        public class CommentViewHolder extends CommonViewHolder {
            public TextView mCommentContent;


        }

        /**
         * 语音回复信息
         */
        public class CommentAudioViewHolder extends CommonViewHolder {
            public AudioPlayView mAudioPlayView;

        }

        /**
         * 谢意回复信息
         */
        public class CommentThankViewHolder extends CommonViewHolder {
            public TextView mCommentContent;
            public ImageView mCommentThankIcon;
        }
    }

    /**
     * Supplies the cells of the header's image grid. list and context are inherited from
     * NineGridAdapter, and each cell is a Fresco SimpleDraweeView that loads its URL with a size
     * query appended.
     */
    public class MyNineGridAdapter extends NineGridAdapter {
        private Context mContext;
        private ImageResize mImageResize;

        public MyNineGridAdapter(Context context, List list, ImageResize imageResize) {
            super(context, list);
            this.mImageResize = imageResize;
            this.mContext = mContext;
        }

        @Override
        public int getCount() {
            // An absent list yields zero cells.
            return list == null ? 0 : list.size();
        }

        @Override
        public String getUrl(int position) {
            // null for a missing item; otherwise the Image's URL.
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
            SimpleDraweeView iv = null;
            // Reuses the given view when it is an ImageView; otherwise creates a new
            // SimpleDraweeView.
            if (view == null || !(view instanceof ImageView)) {
                iv = new SimpleDraweeView(context);
            } else {
                iv = (SimpleDraweeView) view;
            }

            // The background color shows until the image arrives, and CENTER_CROP fills the cell.
            iv.setBackgroundResource(R.color.invalidate_color);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);

            String url = getUrl(i);
            String newUrl = "";

            // A single image whose Utils.getImageInfoByUrl result has more than three parts uses
            // the resize targets from handlerOneImage. Otherwise, and for every multi-image grid,
            // the query is h/300/w/400. Example: a target width of 240 and height of 180 give
            // "?imageView2/0/h/180/w/240/".
            if (list.size() == 1) {
                String[] imageInfo = Utils.getImageInfoByUrl(url);
                if (imageInfo == null || imageInfo.length <= 3) {
                    newUrl = url + "?imageView2/0/h/300/w/400/";

                } else {
                    newUrl = url + "?imageView2/0/h/" + ((int) mImageResize.targetHeight) + "/w/" + ((int) mImageResize.targetWidth) + "/";

                }
            } else {
                newUrl = url + "?imageView2/0/h/300/w/400/";
            }
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(newUrl)).build();
            // setOldController lets Fresco reuse the cell's previous controller when the view is
            // recycled.
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setOldController(iv.getController())
                    .build();
            iv.setController(controller);
            return iv;
        }
    }

}
