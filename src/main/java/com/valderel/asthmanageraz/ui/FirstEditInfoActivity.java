/*
 * Completes a user's profile after first login: an optional avatar image and a nickname are sent
 * to the server, then the user is forwarded according to the entry type from the intent. onCreate
 * registers for bus events, requests an upload token and stores "2" as the isFirst flag. On submit
 * the nickname is checked and a loading dialog opens. Then either the avatar bytes are uploaded,
 * or the handler gets UPLOAD_AVATAR_FINISH at once. A successful upload sends the same message,
 * which calls modifyBaseNew. Shared fields hold the token, the pending flag, the bytes and the
 * resulting URL.
 */
package com.valderel.asthmanageraz.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvizo.imageselecter.utils.BitmapUtil;
import com.valderel.asthmanageraz.R;
import com.valderel.asthmanageraz.dbmodel.UserInfoDbModel;
import com.valderel.asthmanageraz.fromdata.LoginNewData;
import com.valderel.asthmanageraz.fromdata.QiNiuTokenFromData;
import com.valderel.asthmanageraz.network.RestClient;
import com.valderel.asthmanageraz.ottomodel.ClipAvatarOttoModel;
import com.valderel.asthmanageraz.ottomodel.LoginEnterTypeOtto;
import com.valderel.asthmanageraz.util.BusProvider;
import com.valderel.asthmanageraz.util.LoginEnterHelper;
import com.valderel.asthmanageraz.util.Utils;
import com.valderel.asthmanageraz.view.MyDialog;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FirstEditInfoActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mBackBtn;

    private RelativeLayout mAvatarRelative;

    private CircleImageView mAvatarView;

    private EditText mNicknameEdit;

    private EditText mInviteCodeEdit;

    private RelativeLayout mMsgStatus;

    private TextView mMsgStatusTextView;

    private Button mSubmitBtn;

    private ImageView mInviteCodeTipsView;

    private LoginEnterHelper mLoginEnterHelper;

    private String mNicknameValue;

    private MyDialog mLoadingDialog;

    /**
     * Avatar bytes from the bus; null means submit skips the upload and sends currentAvatar as it
     * stands.
     */
    private byte[] avatarBytes;

    private int mEnterType;

    /**
     * Public URL of the uploaded avatar, set only after a successful upload and null until then.
     */
    private String currentAvatar;

    public static final int FIRST_TOAST = 0;

    public static final int UPLOAD_AVATAR_FINISH = 1;

    private UploadManager uploadManager;

    private String uploadToken;

    /**
     * Storage key of the latest upload, also appended to the base URL to form currentAvatar.
     */
    private String uploadImageUrl;

    /**
     * Set when a submit needs an upload before any token has arrived; onUploadTokenResult reads
     * and clears it, so each token reply resumes at most one upload.
     */
    private boolean mUploadPending;

    /**
     * Handler built during activity construction, so its messages run on the main thread.
     * FIRST_TOAST hides the status banner and restores the nickname background.
     * UPLOAD_AVATAR_FINISH sends the profile with currentAvatar and the nickname cached by
     * isEnable, which moves the upload result onto this thread before modifyBaseNew runs.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case FIRST_TOAST:
                    mNicknameEdit.setBackgroundResource(R.drawable.new_login_edit_background);
                    mMsgStatus.setVisibility(View.INVISIBLE);
                    break;
                case UPLOAD_AVATAR_FINISH:
                    modifyBaseNew(currentAvatar, mNicknameValue);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Queued 3000 ms ahead by setMsg; it only sends FIRST_TOAST, so the banner is cleared by the
     * handler.
     */
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            mHandler.sendMessage(mHandler.obtainMessage(FIRST_TOAST));
        }
    };

    /**
     * On success builds currentAvatar from the base URL plus uploadImageUrl and triggers the
     * profile update; on failure it only closes the loading dialog, leaving the user on this
     * screen.
     */
    private UpCompletionHandler upCompletionHandler = new UpCompletionHandler() {
        @Override
        public void complete(String key, ResponseInfo info, JSONObject response) {
            if (info.isOK()) {
                currentAvatar = "https://media.example/" + uploadImageUrl;
                mHandler.sendEmptyMessage(UPLOAD_AVATAR_FINISH);
            } else if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
        }
    };

    private UploadOptions uploadOptions = new UploadOptions(null, null, false,
            new UpProgressHandler() {
                public void progress(String key, double percent) {
                    Log.i("qiniu", key + ": " + percent);
                }
            }, null);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.first_eidit_info_layout);
        initData();
        initView();
        // The flag is written as soon as the screen opens, before any submit succeeds.
        updateFirstLogin(2);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.first_edit_back_btn:
                finish();
                break;
            case R.id.first_edit_info_avatar:
                Intent intent = new Intent(this, SelectAvatarActivity.class);
                intent.putExtra("show_camera", true);
                intent.putExtra("select_count_mode", 0);
                startActivity(intent);
                break;
            case R.id.first_edit_inviteCode_tips:
                DialogUtils.alertTips(this, R.string.sign_inviteCode_tips_text);
                break;
            case R.id.first_edit_submit_btn:
                if (Utils.checkoutSpecialChar(mNicknameEdit.getText().toString(), "[A-Za-z0-9\\u4e00-\\u9fff]*")) {
                    setMsg(R.string.edit_special_char, true);
                } else {
                    // Opened before either path so the later token, upload and profile callbacks
                    // can close it.
                    mLoadingDialog = DialogUtils.fullScreenLoad(this);
                    if (avatarBytes == null) {
                        // No new avatar: the upload is skipped and the profile update gets
                        // currentAvatar, which is null unless an earlier upload on this screen
                        // succeeded.
                        mHandler.sendEmptyMessage(UPLOAD_AVATAR_FINISH);
                    } else {
                        uploadBitmap(avatarBytes);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Stores the bytes from a posted ClipAvatarOttoModel and previews them; a null payload clears
     * avatarBytes, so the next submit skips the upload, but the old preview stays.
     */
    @Subscribe
    public void avatarBytes(ClipAvatarOttoModel clipAvatarOttoModel) {
        avatarBytes = clipAvatarOttoModel.getBitmapBytes();
        if (avatarBytes != null) {
            mAvatarView.setImageBitmap(BitmapUtil.bytes2Bitmap(avatarBytes));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is swallowed on this screen
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initData() {
        BusProvider.getInstance().register(this);
        mLoginEnterHelper = new LoginEnterHelper(this);
        // -1 is used when the caller passes no extra_enter_type; the value goes unchanged to
        // loginAutoSkip and the bus event.
        mEnterType = getIntent().getIntExtra("extra_enter_type", -1);
        uploadManager = new UploadManager();
        // The token comes back async; a submit without a token requests it again before uploading.
        getUploadToken();
    }

    private void initView() {
        mBackBtn = (ImageView) findViewById(R.id.first_edit_back_btn);
        mBackBtn.setOnClickListener(this);
        mAvatarRelative = (RelativeLayout) findViewById(R.id.first_edit_info_avatar);
        mAvatarRelative.setOnClickListener(this);
        mAvatarView = (CircleImageView) findViewById(R.id.first_edit_avatar);
        mNicknameEdit = (EditText) findViewById(R.id.first_edit_nickname_editView);
        mInviteCodeEdit = (EditText) findViewById(R.id.first_edit_inviteCode_editView);
        mSubmitBtn = (Button) findViewById(R.id.first_edit_submit_btn);
        mSubmitBtn.setOnClickListener(this);
        mInviteCodeTipsView = (ImageView) findViewById(R.id.first_edit_inviteCode_tips);
        mInviteCodeTipsView.setOnClickListener(this);
        mMsgStatus = (RelativeLayout) findViewById(R.id.first_edit_status_relative);
        mMsgStatusTextView = (TextView) findViewById(R.id.first_edit_status_text);
        setSubmitEnable();
        mNicknameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setSubmitEnable();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    private void setAvatar(String avatar) {
        if (!TextUtils.isEmpty(avatar)) {
            Picasso.with(this).load(avatar).placeholder(R.color.invalidate_color).into(mAvatarView);
        }
    }

    /**
     * Also caches the current text in mNicknameValue; the watcher calls this on every change, so
     * the cached value matches the field when UPLOAD_AVATAR_FINISH sends it. No trim here: " "
     * enables the button.
     */
    private boolean isEnable() {
        mNicknameValue = mNicknameEdit.getText().toString();
        if (!TextUtils.isEmpty(mNicknameValue)) {
            return true;
        } else {
            return false;
        }
    }

    private void setSubmitEnable() {
        if (isEnable()) {
            mSubmitBtn.setEnabled(true);
        } else {
            mSubmitBtn.setEnabled(false);
        }
    }

    /**
     * Drops a banner-hiding runnable still queued by setMsg; the banner then stays until setMsg
     * with display false hides it.
     */
    private void cancel() {
        if (runnable != null) {
            mHandler.removeCallbacks(runnable);
        }

    }

    /**
     * Each call queues another hide 3 seconds out, so the earliest queued one decides when the
     * banner disappears.
     */
    private void setMsg(String msg, boolean display) {
        if (display) {
            mHandler.postDelayed(runnable, 3000L);
            mMsgStatus.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(msg)) {

            }
            mMsgStatusTextView.setText(msg);
        } else {
            mMsgStatus.setVisibility(View.INVISIBLE);
        }
    }

    private void setMsg(int stringId, boolean display) {
        if (display) {
            mHandler.postDelayed(runnable, 3000L);
            mMsgStatus.setVisibility(View.VISIBLE);
            mMsgStatusTextView.setText(stringId);
        } else {
            mMsgStatus.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Without a token the upload is deferred: mUploadPending is set and a new token request
     * starts, and onUploadTokenResult calls back here when it answers. With a token the key is
     * built and the bytes go to UploadManager, whose result arrives in upCompletionHandler.
     */
    private void uploadBitmap(byte[] imageBytes) {
        if (uploadToken == null) {
            mUploadPending = true;
            getUploadToken();
            return;
        }
        long currentTime = System.currentTimeMillis();
        String httpPath = "valderel/pro/img/android";
        // Example key: "valderel/pro/img/android/1700000000000/<uuid>.jpg"; time plus uuid
        // keeps keys unique.
        uploadImageUrl = httpPath + "/" + currentTime + "/" + Utils.getUuid() + ".jpg";
        uploadManager.put(imageBytes, uploadImageUrl, uploadToken, upCompletionHandler, uploadOptions);
    }

    private UserInfoDbModel updateFirstLogin(int first) {
        UserInfoDbModel userInfoDbModel = new UserInfoDbModel();
        userInfoDbModel.setIsFirst(String.valueOf(first));
        userInfoDbModel.updateAll();
        return userInfoDbModel;
    }

    /**
     * The token is stored only for a 2xx reply whose errorCode parses to 0; every outcome,
     * transport failure included, ends in onUploadTokenResult.
     */
    private void getUploadToken() {
        RestClient.newInstance(this).qiNiuTokenExecutor(new Callback<QiNiuTokenFromData>() {
            @Override
            public void onResponse(Call<QiNiuTokenFromData> call, Response<QiNiuTokenFromData> response) {
                if (response.isSuccessful()) {
                    QiNiuTokenFromData qiNiuTokenFromData = response.body();
                    int errorCode = Utils.stringToInt(qiNiuTokenFromData.errorCode);
                    if (errorCode == 0) {
                        uploadToken = qiNiuTokenFromData.token;
                    }
                }
                onUploadTokenResult();
            }

            @Override
            public void onFailure(Call<QiNiuTokenFromData> call, Throwable t) {
                onUploadTokenResult();
            }
        });
    }

    /**
     * Ignores replies when no submit is waiting, such as the early request from initData. A
     * waiting submit uploads if a token now exists; otherwise its dialog closes and a new submit
     * requests another token.
     */
    private void onUploadTokenResult() {
        if (!mUploadPending) {
            return;
        }
        mUploadPending = false;
        if (uploadToken != null) {
            uploadBitmap(avatarBytes);
        } else if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Only avatar and nickname are supplied; the other ten arguments are empty strings. On
     * errorCode 0 the reply is saved through userDao, a new UserInfoDbModel and the entry type are
     * posted on the bus, and loginAutoSkip forwards the user before this screen finishes. Any
     * other outcome only closes the dialog so the user can retry.
     */
    private void modifyBaseNew(String avatar, String nickname) {
        RestClient.newInstance(this).modifyBaseNewExecutor(avatar, nickname, "", "", "", "", "", "", "", "", "", "", new Callback<LoginNewData>() {

            @Override
            public void onResponse(Call<LoginNewData> call, Response<LoginNewData> response) {
                if (response.isSuccessful()) {
                    LoginNewData loginNewData = response.body();
                    int errorCode = Utils.stringToInt(loginNewData.errorCode);
                    if (errorCode == 0) {
                        userDao.updateEditUserInfo(loginNewData);
                        UserInfoDbModel userInfoDbModel = new UserInfoDbModel();
                        BusProvider.getInstance().post(userInfoDbModel);
                        LoginEnterTypeOtto loginEnterTypeOtto = new LoginEnterTypeOtto();
                        loginEnterTypeOtto.setEnterType(mEnterType);
                        BusProvider.getInstance().post(loginEnterTypeOtto);
                        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                            mLoadingDialog.dismiss();
                        }
                        mLoginEnterHelper.loginAutoSkip(mEnterType);
                        finish();
                        return;
                    }
                }
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<LoginNewData> call, Throwable t) {

                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
            }
        });

    }

}
