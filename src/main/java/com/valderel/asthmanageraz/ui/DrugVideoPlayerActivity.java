/*
 * Plays the user's most recent uploaded drug video and shows its details and its first comment.
 * The flow starts in onCreate: getDrugVideoList requests page 1 of the list with page size 3 while
 * a loading dialog is up. The first item's uploadId goes through mHandler to getDetail, and
 * setDefault fills the views from that answer. An OrientationEventListener, enabled in onResume
 * and disabled in onPause, switches the player to full screen when the phone turns sideways after
 * playback has started. The floating button opens a confirm dialog leading to MediaActivity, and
 * the title button opens DrugHistoryActivity.
 */
package com.valderel.asthmanageraz.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valderel.asthmanageraz.R;
import com.valderel.asthmanageraz.fromdata.MyVideoCommentListData;
import com.valderel.asthmanageraz.fromdata.MyVideoDetailFromData;
import com.valderel.asthmanageraz.fromdata.MyVideoFromData;
import com.valderel.asthmanageraz.fromdata.MyVideoListData;
import com.valderel.asthmanageraz.fromdata.VideoDetailData;
import com.valderel.asthmanageraz.network.RestClient;
import com.valderel.asthmanageraz.util.Utils;
import com.valderel.asthmanageraz.view.MyDialog;
import com.valderel.asthmanageraz.view.MyJCVideoPlayer;
import com.melnykov.fab.FloatingActionButton;
import com.socks.library.KLog;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import dalvizo.mjcvideoplayer.JCBuriedPointStandard;
import dalvizo.mjcvideoplayer.JCVideoPlayer;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DrugVideoPlayerActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout mTitleLayout;
    private ImageView mBackBtn;
    private ImageView mHistoryBtn;
    private TextView mTitleView;
    private TextView mDescribleView;
    private TextView mDescTimeView;
    private TextView mStatusView;
    private CircleImageView mAvatarView;
    private TextView mNicknameView;
    private TextView mCommentTimeView;
    private FloatingActionButton mDrugVideoBtn;
    private TextView mCommentContentView;
    /**
     * Only the first list entry is used. The page size caps the request, and the page number stays
     * at 1.
     */
    private int mPageSize = 3;
    private int mPageNo = 1;
    private MyJCVideoPlayer mJCVideoPlayer;
    private Dialog mLoadingDialog;
    /**
     * The what-code of the message that carries an uploadId from the list answer to getDetail.
     */
    public static final int GET_DRUG_VIDEO_DETAIL = 0x000;
    private TextView mDrugWaitView;
    private RelativeLayout mComentRelative;
    /**
     * Records whether the last reading settled in a landscape band. The full-screen switch then
     * fires once per turn into landscape, not on every sensor event.
     */
    private boolean mIsLand = false;
    /**
     * Set true by the start-thumb and start-icon callbacks and never set false in this class.
     * Before any playback starts, turning the phone does not open full screen.
     */
    private boolean mIsStartVideo = false;
    private OrientationEventListener mOrientationEventListener;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_DRUG_VIDEO_DETAIL:
                    String uploadId = (String) msg.obj;
                    getDetail(uploadId);
                    break;
            }
        }
    };

    /**
     * 播放器回调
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
        setContentView(R.layout.drug_player_layout);

        initView();
        // initView runs before initData, so the views that setDefault writes to are found before
        // any request can answer.
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != mOrientationEventListener) {
            mOrientationEventListener.enable();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any playing video when the screen goes to the background. The listener is disabled
        // here and enabled again in onResume, so sensor readings are not handled while paused.
        JCVideoPlayer.releaseAllVideos();
        if (null != mOrientationEventListener) {
            mOrientationEventListener.disable();
        }
    }

    private void initData() {
        getDrugVideoList(mPageNo, mPageSize);
    }

    private void initView() {
        // Only creates the listener; it starts reporting once onResume enables it.
        startOrientation();
        mTitleLayout = (RelativeLayout) findViewById(R.id.drug_player_title);
        mBackBtn = (ImageView) mTitleLayout.findViewById(R.id.share_title_back);
        mBackBtn.setOnClickListener(this);
        mTitleView = (TextView) mTitleLayout.findViewById(R.id.share_title_textView);
        mTitleView.setText(R.string.main_new_menu_guide_text);
        mHistoryBtn = (ImageView) findViewById(R.id.share_title_btn);
        mHistoryBtn.setImageResource(R.mipmap.main_menu_top);
        mHistoryBtn.setOnClickListener(this);


        mJCVideoPlayer = (MyJCVideoPlayer) findViewById(R.id.drug_video_play);
        // Lets the start callbacks set mIsStartVideo, which the orientation listener checks.
        mJCVideoPlayer.setJcBuriedPointStandard(mJCBuriedPointStandard);

        mDescribleView = (TextView) findViewById(R.id.drug_describe_textView);
        mDescTimeView = (TextView) findViewById(R.id.drug_desc_time_view);
        mStatusView = (TextView) findViewById(R.id.drug_status_view);

        mAvatarView = (CircleImageView) findViewById(R.id.drug_doc_avatar);
        mNicknameView = (TextView) findViewById(R.id.drug_doc_nickname);
        mCommentTimeView = (TextView) findViewById(R.id.drug_comment_time);

        mDrugVideoBtn = (FloatingActionButton) findViewById(R.id.drug_video_fab);
        mDrugVideoBtn.setOnClickListener(this);

        mCommentContentView = (TextView) findViewById(R.id.drug_comment_content_view);
        mDrugWaitView = (TextView) findViewById(R.id.drug_status_wait_view);
        mComentRelative = (RelativeLayout) findViewById(R.id.drug_comment_relative);
    }


    private MyDialog dialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.ok_dialog_layout, null);
        final MyDialog mDialog = new MyDialog(this, R.style.fullScreenDialogStyle);
        TextView content = (TextView) view.findViewById(R.id.ok_dialog_text);
        Button btn = (Button) view.findViewById(R.id.ok_dialog_btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens MediaActivity with no extras, unlike the entry screen, which passes a
                // postId.
                skipActivity(MediaActivity.class);
                mDialog.dismiss();
            }
        });
        mDialog.setContentView(view);
        // A tap that reaches the root view closes the dialog without opening anything.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mDialog.show();
        return mDialog;
    }

    private void startOrientation() {
        mOrientationEventListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int i) {
                // -1 is reported when the orientation cannot be found, for example with the device
                // lying flat.
                if (i == -1) {
                    return;
                }
                int orientation = 0;
                // Only readings within 10 degrees of 0, 90, 180 or 270 count. Anything between
                // returns early, so mIsLand keeps its value while the phone is tilted part way.
                // For example, 95 maps to 90 and 45 is ignored.
                if ((i > 350 || i < 10)) {
                    orientation = 0;
                } else if (i > 80 && i < 100) {
                    orientation = 90;
                } else if (i > 170 && i < 190) {
                    orientation = 180;
                } else if (i > 260 && i < 280) {
                    orientation = 270;
                } else {
                    return;
                }
                if (orientation == 0 || orientation == 180) {
                    // A portrait reading only clears the flag. It does not leave full screen, so a
                    // later turn to landscape can trigger again.
                    if (mIsLand) {
                        mIsLand = false;
                    }
                } else if (orientation == 90 || orientation == 270) {
                    if (!mIsLand) {
                        mIsLand = true;
                        if (mIsStartVideo) {
                            // The switch is posted 100 ms later rather than called directly from
                            // the sensor callback.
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


    private void setDefault(MyVideoDetailFromData fromData) {
       // Each field is applied only when it is non-empty, so a missing value leaves the view's
       // current content.
       if (null != fromData) {
           VideoDetailData detailData = fromData.videoDetail;
           if (null != detailData) {
               String descTime = detailData.createdAt;
               String desc = detailData.videoDesc;
               String status = detailData.correctStatus;
               String playerImg = detailData.preImg;
               String videoUrl = detailData.url;
               KLog.i("videoUrl is " + videoUrl);

               if (!TextUtils.isEmpty(descTime)) {
                   // Reformats the time from the server's "yyyy-MM-dd HH:mm:ss" form into a month,
                   // day and hour-minute form, after a fixed prefix.
                   mDescTimeView.setText("我发布于:  " + Utils.timeTypeChange("yyyy-MM-dd HH:mm:ss","M月d日 HH:mm",descTime));
               }

               if (!TextUtils.isEmpty(playerImg)) {
                   Picasso.with(this).load(playerImg).into(mJCVideoPlayer.ivThumb);
               }

               if (!TextUtils.isEmpty(videoUrl)) {
                   // The video title passed to the player is empty.
                   mJCVideoPlayer.setUp(videoUrl, "");
               }

               if (!TextUtils.isEmpty(desc)) {
                   mDescribleView.setText(desc);
               }

               if (!TextUtils.isEmpty(status)) {
             // If status is not a number, result stays 0 and the wait state is shown. For example,
             // "abc" gives 0, "2" gives the bad state and "7" falls to the default. An empty
             // status skips setCorrectStatus entirely.
             int result = 0;
                   try {
                       result = Integer.parseInt(status);
                   } catch (NumberFormatException e) {
                       e.printStackTrace();
                   }

                   setCorrectStatus(result);
               }
           }

           // Only the first comment is shown, whoever wrote it. A null or empty list leaves the
           // comment views as they are.
           List<MyVideoCommentListData> mList = fromData.commentList;
           KLog.i("video comment list size " + (null == mList ? 0 : mList.size()));
           if (null != mList && mList.size() > 0) {
               MyVideoCommentListData commentListData = mList.get(0);
               if (null != commentListData) {
                   String nickname = commentListData.nickname;
                   if (!TextUtils.isEmpty(nickname)) {
                       mNicknameView.setText(nickname);
                   }

                   String avatar = commentListData.avatar;
                   if (!TextUtils.isEmpty(avatar)) {
                       Picasso.with(this).load(avatar).placeholder(R.mipmap.login_account_icon).into(mAvatarView);
                   }

                   String commentTime = commentListData.createdAt;
                   if (!TextUtils.isEmpty(commentTime)) {
                       // The comment time keeps the full year-month-day form, unlike the publish
                       // time above.
                       mCommentTimeView.setText(Utils.timeTypeChange("yyyy-MM-dd HH:mm:ss","yyyy-MM-dd HH:mm",commentTime));
                   }

                   String commentContent = commentListData.content;
                   if (!TextUtils.isEmpty(commentContent)) {
                       mCommentContentView.setText(commentContent);
                   }
               }

           }
       }
   }

    /**
     * 获取医生评论
     * @param commentDataList comment list
     */
    private MyVideoCommentListData getDoctorInfo(List<MyVideoCommentListData> commentDataList) {
        // Returns the first entry whose isDoctor value converts to 0, or null if none does. The
        // list itself must not be null, since size() is called on it directly.
        MyVideoCommentListData videoCommentListData = null;
        for (int i = 0; i < commentDataList.size(); i ++) {
            int isDoctor = Utils.stringToInt(commentDataList.get(i).isDoctor);
            if (isDoctor == 0) {
                videoCommentListData = commentDataList.get(i);
                break;
            }
        }
        return videoCommentListData;
    }

    private void setCorrectStatus(int status) {
        switch (status) {
            // Status 0 hides the comment block and the status label and shows the waiting text
            // instead.
            case 0:
                mComentRelative.setVisibility(View.GONE);
                mDrugWaitView.setVisibility(View.VISIBLE);
                mStatusView.setVisibility(View.GONE);
                break;
            case 1:
                // Cases 1, 2 and default change only the label's background and text. They leave
                // visibilities as they are, so a view hidden by an earlier 0 stays hidden.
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
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The floating button asks for confirmation in a dialog before opening MediaActivity.
            case R.id.drug_video_fab:
                dialog();
                break;
            case R.id.share_title_back:
                finish();
                break;
            case R.id.share_title_btn:
                skipActivity(DrugHistoryActivity.class);
                break;
        }
    }

    private void dismissLoading() {
        // Checking for null and isShowing lets the many failure paths call this more than once, or
        // before any dialog exists.
        if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    private void getDrugVideoList(int pageNo, int pageSize) {
        // The loading dialog stays up across two requests: it is dismissed here on failure or an
        // empty list, and otherwise by the detail request that follows.
        mLoadingDialog = DialogUtils.load(this);
        RestClient.newInstance(this).myVideoListExecutor(String.valueOf(pageNo), String.valueOf(pageSize), new Callback<MyVideoFromData>() {
            @Override
            public void onResponse(Call<MyVideoFromData> call, Response<MyVideoFromData> response) {
                if (response.isSuccessful()) {
                    MyVideoFromData videoFromData = response.body();
                    // An error code of 0 means success. Any other code shows a toast, closes the
                    // loading dialog and logs the server's errorMsg.
                    int errorCode = Utils.stringToInt(videoFromData.errorCode);
                    if (errorCode == 0) {
                        List<MyVideoListData> dataList = videoFromData.dataList;
                        if (null != dataList && dataList.size() > 0) {
                            KLog.i("list videoUrl " + dataList.get(0).url);
                        }
                        // A null list is treated as a failure with a toast, while an empty list
                        // just closes the loading dialog without a message.
                        if (null == dataList) {
                            dismissLoading();
                            makeToast("获取数据失败");
                        } else {
                            int size = dataList.size();
                            if (size > 0) {
                                // The detail request runs through the handler with the first
                                // video's upload id. If the list is empty, no detail request is
                                // made and the loading dialog is dismissed here.
                                mHandler.sendMessage(mHandler.obtainMessage(GET_DRUG_VIDEO_DETAIL,dataList.get(0).uploadId));
                            } else {
                                dismissLoading();
                            }
                        }
                    } else {
                        makeToast("获取数据失败");
                        dismissLoading();
                        KLog.e("获取视频列表失败：" + videoFromData.errorMsg);
                    }
                } else {
                    makeToast("获取数据失败");
                    dismissLoading();
                }
            }

            @Override
            public void onFailure(Call<MyVideoFromData> call, Throwable t) {
                makeToast("网络异常");
                dismissLoading();
            }
        });
    }

    private void getDetail(String uploadId) {
        // The first argument is fixed at "1" and the uploadId comes from the first list entry.
        RestClient.newInstance(this).myVideoDetailExecutor(String.valueOf(1), uploadId, new Callback<MyVideoDetailFromData>() {
            @Override
            public void onResponse(Call<MyVideoDetailFromData> call, Response<MyVideoDetailFromData> response) {
                if (response.isSuccessful()) {
                    // setDefault is called only on an HTTP success with error code 0. A non-zero
                    // code leaves the views as they were.
                    MyVideoDetailFromData videoDetailFromData = response.body();
                    int errorCode = Utils.stringToInt(videoDetailFromData.errorCode);
                    if (errorCode == 0) {
                        setDefault(videoDetailFromData);
                    }
                }
                // Runs whatever the HTTP status or error code, so a failed answer ends the loading
                // state without a message.
                dismissLoading();
            }

            @Override
            public void onFailure(Call<MyVideoDetailFromData> call, Throwable t) {
                // A transport failure gets the same network toast as the list request, and it also
                // closes the loading dialog.
                makeToast("网络异常");
                dismissLoading();
            }
        });
    }

}
