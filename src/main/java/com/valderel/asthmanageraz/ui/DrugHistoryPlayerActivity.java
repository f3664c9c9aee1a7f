/*
 * Shows the detail of one uploaded video. onCreate reads uploadId from the intent, then initView
 * binds the views and calls getDetail, which shows a loading dialog and asks RestClient for the
 * detail. A successful answer goes to setDefault, which fills in the player, description, publish
 * time, correction status and first comment. An OrientationEventListener tracks whether the phone
 * is held in landscape; once the user has started playback (a flag set by the buried-point
 * callbacks), turning sideways posts a switch to full screen. The listener is created during
 * onCreate, enabled in onResume and disabled in onPause.
 */
package com.valderel.asthmanageraz.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valderel.asthmanageraz.R;
import com.valderel.asthmanageraz.fromdata.MyVideoCommentListData;
import com.valderel.asthmanageraz.fromdata.MyVideoDetailFromData;
import com.valderel.asthmanageraz.fromdata.VideoDetailData;
import com.valderel.asthmanageraz.network.RestClient;
import com.valderel.asthmanageraz.util.Utils;
import com.valderel.asthmanageraz.view.MyDialog;
import com.valderel.asthmanageraz.view.MyJCVideoPlayer;
import com.socks.library.KLog;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import dalvizo.mjcvideoplayer.JCBuriedPointStandard;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 视频播放详情页
 */

public class DrugHistoryPlayerActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mTitleLayout;
    private ImageView mBackBtn;
    private ImageView mHistoryBtn;
    private TextView mTitleView;

    /**
     * Overwritten in initData by the "uploadId" intent extra; getStringExtra yields null when the
     * extra is absent, and that value is passed on unchanged to getDetail.
     */
    private String uploadId = "";
    private MyJCVideoPlayer mJCVideoPlayer;
    private TextView mDescribeView;
    private TextView mDescTimeView;
    private TextView mStatusView;
    private CircleImageView mAvatarView;
    private TextView mNicknameView;
    private TextView mCommentTimeView;
    private TextView mCommentContentView;
    private MyDialog mLoadingDialog;
    private TextView mDrugWaitView;
    private RelativeLayout mCommentRelative;
    private OrientationEventListener mOrientationEventListener;
    /**
     * True after the last recognised orientation band was 90 or 270. It makes the full-screen
     * switch fire once per move into landscape rather than on every sensor reading.
     */
    private boolean mIsLand = false;
    /**
     * Only ever set to true, by the two start callbacks below. It gates the automatic full-screen
     * switch, so rotating before playback has started does nothing visible.
     */
    private boolean mIsStartVideo = false;
    /**
     * Used only for postDelayed in the orientation listener; handleMessage adds nothing beyond the
     * base class.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    /**
     * Player event listener attached in initView. Only the thumbnail-start and start-icon
     * callbacks act, and both just record that playback was started.
     */
    private JCBuriedPointStandard mJCBuriedPointStandard = new JCBuriedPointStandard() {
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drug_history_player);
        // Must run before initView, because initView ends by calling getDetail(uploadId) with the
        // value read here.
        initData();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null check covers the case where onCreate has not reached startOrientation; normally
        // initView has already created the listener.
        if (mOrientationEventListener != null) {
            mOrientationEventListener.enable();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mOrientationEventListener != null) {
            mOrientationEventListener.disable();
        }
    }

    private void initData() {
        uploadId = getIntent().getStringExtra("uploadId");
    }

    private void initView() {
        // Only creates the listener; sensor delivery starts when onResume calls enable().
        startOrientation();
        mTitleLayout = (RelativeLayout) findViewById(R.id.history_player_title);
        mBackBtn = (ImageView) mTitleLayout.findViewById(R.id.title_noBtn_back);
        mBackBtn.setOnClickListener(this);
        mTitleView = (TextView) mTitleLayout.findViewById(R.id.title_noBtn_textView);
        mTitleView.setText(R.string.main_new_menu_guide_text);
        mJCVideoPlayer = (MyJCVideoPlayer) findViewById(R.id.history_video_play);
        // Without this hook mIsStartVideo would stay false, and rotation would never trigger full
        // screen.
        mJCVideoPlayer.setJcBuriedPointStandard(mJCBuriedPointStandard);
        mDescribeView = (TextView) findViewById(R.id.history_describe_textView);
        mDescTimeView = (TextView) findViewById(R.id.history_desc_time_view);
        mStatusView = (TextView) findViewById(R.id.history_status_view);
        mAvatarView = (CircleImageView) findViewById(R.id.history_doc_avatar);
        mNicknameView = (TextView) findViewById(R.id.history_doc_nickname);
        mCommentTimeView = (TextView) findViewById(R.id.history_comment_time);
        mCommentContentView = (TextView) findViewById(R.id.history_comment_content_view);
        mDrugWaitView = (TextView) findViewById(R.id.history_status_wait_view);
        mCommentRelative = (RelativeLayout) findViewById(R.id.history_comment_relative);
        getDetail(uploadId);
    }

    private void startOrientation() {
        mOrientationEventListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int orientation) {
                // ORIENTATION_UNKNOWN arrives when the device lies flat, so such readings are
                // ignored.
                if (orientation == ORIENTATION_UNKNOWN) return;
                int value = 0;
                // Only readings within about 10 degrees of a right angle count. Anything in
                // between returns early and keeps the previous state, so the state does not
                // flicker. For example, 45 is ignored, 85 maps to 90 and 355 maps to 0.
                if ((orientation > 350 || orientation < 10)) {
                    value = 0;
                } else if (orientation > 80 && orientation < 100) {
                    value = 90;
                } else if (orientation > 170 && orientation < 190) {
                    value = 180;
                } else if (orientation > 260 && orientation < 280) {
                    value = 270;
                } else {
                    return;
                }
                // The portrait bands (0 and 180) only clear mIsLand. They do not leave full
                // screen, but they re-arm the next landscape transition.
                if (value == 0) {
                    if (mIsLand) {
                        mIsLand = false;
                    }
                } else if (value == 180) {
                    if (mIsLand) {
                        mIsLand = false;
                    }
                } else if (value == 90) {
                    // For example, a reading of 95 maps to 90. If mIsLand was false it becomes
                    // true, and if playback had started, toFullScreen is posted. Further readings
                    // in the same band do nothing until a portrait band clears the flag.
                    if (!mIsLand) {
                        mIsLand = true;
                        if (mIsStartVideo) {
                            // The switch runs 100 ms later on mHandler's looper rather than inside
                            // the sensor callback.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mJCVideoPlayer.toFullScreen();
                                }
                            }, 100);
                        }
                    }
                } else if (value == 270) {
                    if (!mIsLand) {
                        mIsLand = true;
                        if (mIsStartVideo) {
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mJCVideoPlayer.toFullScreen();
                                }
                            }, 100);
                        }
                    }
                }
            }
        };
    }

    /**
     * Does nothing if getDetail has not created the dialog yet or the dialog is already closed, so
     * both request callbacks can call it unconditionally.
     */
    private void dismissLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing())
            mLoadingDialog.dismiss();
    }

    /**
     * Applies each server field only when it is non-empty, so a missing field leaves the layout's
     * default text or image in place. A null argument or null videoDetail skips that whole
     * section.
     */
    private void setDefault(MyVideoDetailFromData myVideoDetailFromData) {
        if (myVideoDetailFromData != null) {
            VideoDetailData videoDetailData = myVideoDetailFromData.videoDetail;
            if (videoDetailData != null) {
                String descTime = videoDetailData.createdAt;
                String desc = videoDetailData.videoDesc;
                String status = videoDetailData.correctStatus;
                String playerImg = videoDetailData.preImg;
                String videoUrl = videoDetailData.url;
                KLog.i("videoUrl is " + videoUrl);
                if (!TextUtils.isEmpty(descTime)) {
                    // Reformats the server timestamp from the full pattern to the shorter
                    // month/day pattern before adding the prefix.
                    mDescTimeView.setText("我发布于:  " + Utils.timeTypeChange("yyyy-MM-dd HH:mm:ss", "M月d日 HH:mm", descTime));
                }

                if (!TextUtils.isEmpty(playerImg)) {
                    // The preview image goes into the player's own thumbnail view, so it shows
                    // until playback starts.
                    Picasso.with(this).load(playerImg).into(mJCVideoPlayer.ivThumb);
                }

                if (!TextUtils.isEmpty(videoUrl)) {
                    // The video is only playable if a URL arrived. The second argument passes an
                    // empty title.
                    mJCVideoPlayer.setUp(videoUrl, "");
                }

                if (!TextUtils.isEmpty(desc)) {
                    mDescribeView.setText(desc);
                }
                if (!TextUtils.isEmpty(status)) {
                    // A status that fails to parse stays 0 and is shown as the waiting state. For
                    // example, "x" gives 0, which hides the comment area and shows the wait view.
                    // An empty status skips setCorrectStatus entirely.
                    int correctStatus = 0;
                    try {
                        correctStatus = Integer.parseInt(status);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    setCorrectStatus(correctStatus);
                }
            }

            List<MyVideoCommentListData> mList = myVideoDetailFromData.commentList;
            if (mList != null && mList.size() > 0) {
                // Only the first comment in the list is displayed; any further comments are
                // ignored here.
                MyVideoCommentListData myVideoCommentListData = mList.get(0);
                if (myVideoCommentListData != null) {
                    String nickname = myVideoCommentListData.nickname;
                    if (!TextUtils.isEmpty(nickname)) {
                        mNicknameView.setText(nickname);
                    }
                    String avatar = myVideoCommentListData.avatar;
                    if (!TextUtils.isEmpty(avatar)) {
                        // The placeholder shows until the avatar loads.
                        Picasso.with(this).load(avatar).placeholder(R.mipmap.login_account_icon).into(mAvatarView);
                    }
                    String commentTime = myVideoCommentListData.createdAt;
                    if (!TextUtils.isEmpty(commentTime)) {
                        mCommentTimeView.setText(Utils.timeTypeChange("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", commentTime));
                    }
                    String commentContent = myVideoCommentListData.content;
                    if (!TextUtils.isEmpty(commentContent)) {
                        mCommentContentView.setText(commentContent);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_noBtn_back:
                finish();
                break;
        }
    }

    private void getDetail(String uploadId) {
        // The dialog is created before the request starts; both onResponse and onFailure end by
        // dismissing it.
        mLoadingDialog = DialogUtils.load(this);
        // The first argument is the constant "1", and the id is whatever initData read.
        RestClient.newInstance(this).myVideoDetailExecutor(String.valueOf(1), uploadId, new Callback<MyVideoDetailFromData>() {
            @Override
            public void onResponse(Call<MyVideoDetailFromData> call, Response<MyVideoDetailFromData> response) {
                if (response.isSuccessful()) {
                    MyVideoDetailFromData myVideoDetailFromData = response.body();
                    // Only error code 0 fills the screen. Other codes and unsuccessful HTTP
                    // responses close the dialog without any message, leaving the layout defaults.
                    int errorCode = Utils.stringToInt(myVideoDetailFromData.errorCode);
                    switch (errorCode) {
                        case 0:
                            setDefault(myVideoDetailFromData);
                            break;
                    }
                }
                dismissLoading();
            }

            @Override
            public void onFailure(Call<MyVideoDetailFromData> call, Throwable t) {
                // Only transport failures reach here and show a toast.
                makeToast("网络异常");
                dismissLoading();
            }
        });
    }

    /**
     * Scans in list order and returns the first entry whose isDoctor converts to 0, or null if
     * none does.
     */
    private MyVideoCommentListData getDoctorInfo(List<MyVideoCommentListData> list) {
        MyVideoCommentListData data = null;
        for (int i = 0; i < list.size(); i++) {
            int isDoctor = Utils.stringToInt(list.get(i).isDoctor);
            if (isDoctor == 0) {
                data = list.get(i);
                return data;
            }
        }
        return data;
    }

    /**
     * Maps the parsed correction status onto the badge. 0 hides the comment block and badge and
     * shows the waiting text instead; 1 and 2 pick the good and bad styles; any other value shows
     * the waiting badge. Cases 1, 2 and default do not undo the visibility changes made by case 0.
     */
    private void setCorrectStatus(int status) {
        switch (status) {
            case 0:
                mCommentRelative.setVisibility(View.GONE);
                mDrugWaitView.setVisibility(View.VISIBLE);
                mStatusView.setVisibility(View.GONE);
                break;
            case 1:
                mStatusView.setBackgroundResource(R.drawable.drug_video_status_good);
                mStatusView.setText(R.string.video_status_good_text);
                break;
            case 2:
                mStatusView.setBackgroundResource(R.drawable.drug_video_status_bad);
                mStatusView.setText(R.string.video_status_bad_text);
                break;
            default:
                mStatusView.setBackgroundResource(R.drawable.drug_video_status_wait);
                mStatusView.setText(R.string.video_status_wait_text);
        }
    }
}
