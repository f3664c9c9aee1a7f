/*
 * Signs a user in with a mobile number and a verification code sent by the server. The send-code
 * button validates the number, asks the server for a code and starts the button's countdown
 * helper. The login button validates both fields, shows a loading dialog and posts the
 * credentials. On success the returned data is stored through userDao, the entry type and user
 * model are posted on the shared bus, push tag and alias are set, and the screen either opens the
 * first-time profile editor or lets LoginEnterHelper pick the next screen before finishing. Errors
 * appear in a status bar that a Handler hides three seconds later.
 */
package com.valderel.asthmanageraz.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valderel.asthmanageraz.R;
import com.valderel.asthmanageraz.dbmodel.UserInfoDbModel;
import com.valderel.asthmanageraz.fromdata.CommonData;
import com.valderel.asthmanageraz.fromdata.LoginNewData;
import com.valderel.asthmanageraz.network.RestClient;
import com.valderel.asthmanageraz.ottomodel.EventPost;
import com.valderel.asthmanageraz.ottomodel.LoginEnterTypeOtto;
import com.valderel.asthmanageraz.util.BusProvider;
import com.valderel.asthmanageraz.util.CountDownButtonHelper;
import com.valderel.asthmanageraz.util.LoginEnterHelper;
import com.valderel.asthmanageraz.util.Utils;
import com.valderel.asthmanageraz.view.MyDialog;
import com.socks.library.KLog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText mAccountEdit;
    private EditText mCodeEdit;
    private Button mLoginBtn;
    private ImageView mLoginBackBtn;
    private RelativeLayout mLoginStatus;
    private TextView mLoginStatusTextView;
    private LinearLayout mCodeOut;
    private LinearLayout mAgreeView;
    private Button mSendCodeBtn;
    //是否已经有病人绑定
    private boolean isHavePatient = false;
    private String userId;
    private String avatar;
    private MyDialog mLoadingDialog; // 加载对话框
    /**
     * Read from the launching intent and forwarded unchanged to the bus event, to
     * FirstEditInfoActivity and to LoginEnterHelper, so the screen shown after login depends on
     * where login was opened from.
     */
    private int mEnterType;
    private CountDownButtonHelper mCountHelper;
    //倒计时时间
    private int countDownTime = 60;
    /**
     * Set true once the server accepts a send-code request, and back to false when the countdown
     * helper reports it has finished.
     */
    private boolean isSendCode;

    private EventPost mEventPost;

    //监测手机是否成功绑定
    private boolean checkupAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout);
        // Registers on the bus and builds the LoginEnterHelper before any listener is attached, so
        // a click can never reach loginExecutor with the helper still null.
        initData();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register call in initData; the dialog is dismissed here as well in case a
        // login request is still running when the screen closes.
        BusProvider.getInstance().unregister(this);
        dismissDialog();
        //释放handler
        cancel();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Only the first back key event, with repeat count 0, closes the screen with the slide-out
        // animation and returns false; repeats of a held key and all other keys go to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            result = false;
            finish();
            overridePendingTransition(R.anim.alpha_anim, R.anim.slide_out_bottom);
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    private void initData() {
        mEventPost = new EventPost();
        BusProvider.getInstance().register(this);
        mLoginEnterHelper = new LoginEnterHelper(this);
        isSendCode = false;
        // Becomes -1 when the launching intent carries no entry type.
        mEnterType = getIntent().getIntExtra("extra_enter_type", -1);
    }

    private void initView() {
        mLoginStatus = (RelativeLayout) findViewById(R.id.login_status_relative);
        mLoginStatusTextView = (TextView) findViewById(R.id.login_status_text);
        mLoginBtn = (Button) findViewById(R.id.login_btn);
        mLoginBtn.setOnClickListener(this);
        // Login starts disabled, and the watchers below enable it only once both fields hold text.
        mLoginBtn.setEnabled(false);
        mAccountEdit = (EditText) findViewById(R.id.login_account_edit);
        mCodeEdit = (EditText) findViewById(R.id.login_code_edit);
        mLoginBackBtn = (ImageView) findViewById(R.id.login_back);
        mLoginBackBtn.setOnClickListener(this);
        mLoginBackBtn.setVisibility(View.VISIBLE);
        mAgreeView = (LinearLayout) findViewById(R.id.login_agree_view);
        mAgreeView.setOnClickListener(this);
        mSendCodeBtn = (Button) findViewById(R.id.login_send_code_btn);
        mSendCodeBtn.setOnClickListener(this);
        mCodeOut = (LinearLayout) findViewById(R.id.login_code_linear);

        if (TextUtils.isEmpty(mAccountEdit.getText().toString()) || TextUtils.isEmpty(mCodeEdit.getText().toString())) {
            mLoginBtn.setEnabled(false);
        } else {
            mLoginBtn.setEnabled(true);
        }
        mAccountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Enables login when both fields are non-empty. Clearing the account leaves the
                // button as it is; only the code watcher below disables it.
                String loginPw = mCodeEdit.getText().toString();
                if (!TextUtils.isEmpty(s)) {
                    if (!TextUtils.isEmpty(loginPw)) {
                        mLoginBtn.setEnabled(true);
                    }
                    if (isSendCode) {
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                String loginAccount = mAccountEdit.getText().toString();
                // An empty code always disables login. A non-empty code enables it only when the
                // account also holds text.
                if (TextUtils.isEmpty(s)) {
                    mLoginBtn.setEnabled(false);
                } else {
                    if (!TextUtils.isEmpty(loginAccount)) {
                        mLoginBtn.setEnabled(true);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mAccountEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Stops the parent from intercepting this gesture, so drags inside the field stay
                // with the EditText. Returning false keeps the default focus and cursor handling.
                v.getParent().requestDisallowInterceptTouchEvent(true);

                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                    default:
                        break;
                }

                return false;
            }
        });
        mCodeEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Same as the account field: the parent may not intercept, and the default
                // handling still runs.
                v.getParent().requestDisallowInterceptTouchEvent(true);

                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                    default:
                        break;
                }

                return false;
            }
        });

        mCountHelper = new CountDownButtonHelper(mSendCodeBtn, "获取验证码", countDownTime, 1);
        mCountHelper.setOnFinishListener(new CountDownButtonHelper.OnFinishListener() {
            @Override
            public void finish() {
                // After the countdown a new code may be requested, but the button is enabled only
                // while the account field holds text.
                isSendCode = false;
                if (!TextUtils.isEmpty(mAccountEdit.getText().toString())) {
                    mSendCodeBtn.setEnabled(true);
                } else {
                    mSendCodeBtn.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_back:
                hideInputSoft();
                finish();
                overridePendingTransition(R.anim.alpha_anim, R.anim.slide_out_bottom);
                break;
            case R.id.login_send_code_btn:
                final String accountCode = mAccountEdit.getText().toString();
                // Accepts 11 digits: a leading 1, a second digit of 3, 4, 5, 7 or 8, then nine
                // more digits. For example, 13800000000 passes and 12800000000 fails. Invalid
                // input shows the error bar and sends no request.
                if (!Utils.checkoutEdit(accountCode, "^((1[34578][0-9])|(15[^4,\\D])|(18[0,1-9]))\\d{8}$")) {
                    setMsg(R.string.login_account_error, true);
                    return;
                }
                getCode(accountCode);
                break;
            case R.id.login_btn:
                //重置错误信息
                setMsg("", false);

                hideSoftInput(mAccountEdit, mCodeEdit);
                final String account = mAccountEdit.getText().toString();
                final String code = mCodeEdit.getText().toString();

                // Same number pattern as the send-code branch, checked again because the account
                // can be edited after a code was requested.
                if (!Utils.checkoutEdit(account, "^((1[34578][0-9])|(15[^4,\\D])|(18[0,1-9]))\\d{8}$")) {
                    setMsg(R.string.login_account_error, true);
                    return;
                }
                // Codes shorter than four characters are rejected locally, without a request.
                if (code.length() < 4) {
                    setMsg("验证码错误", true);
                    return;
                }
                //显示加载对话框
                mLoadingDialog = DialogUtils.fullScreenLoad(LoginActivity.this, "登录中...");
                // effiMin is the fixed value 43200 sent as a string. The dialog shown above is
                // dismissed by the callback in every outcome.
                loginExecutor(account, code, String.valueOf(43200L));
                break;
            case R.id.login_agree_view:
                skipActivity(SignAgreeActivity.class);
                break;
            default:
                break;
        }
    }

    //收起键盘
    private void hideInputSoft() {
        hideSoftInput(mAccountEdit, mCodeEdit);
    }

    private void dismissDialog() {
        // Does nothing when no dialog was created or it is already hidden, so onDestroy and each
        // callback can call it without a check.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    //释放handler
    private void cancel() {
        // Removes every pending hide queued by setMsg, so none can touch views after the activity
        // is destroyed.
        if (runnable != null) {
            mHandler.removeCallbacks(runnable);
        }
    }

    public static final int LOGIN_TOAST = 1;
    /**
     * The no-argument constructor binds to the looper of the creating thread, here the UI thread.
     * LOGIN_TOAST hides the status bar and restores the account field's background.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOGIN_TOAST:
                    mLoginStatus.setVisibility(View.INVISIBLE);
                    mAccountEdit.setBackgroundResource(R.drawable.new_login_edit_background);
                    break;
                default:
                    break;
            }
        }
    };

    private void setMsg(String msg, boolean display) {
        if (display) {
            // Each call queues another hide without removing earlier ones. So after two errors
            // shown 1 s apart, the bar is hidden 3 s after the first, only 2 s after the second
            // appeared.
            mHandler.postDelayed(runnable, 3 * 1000);
            mLoginStatus.setVisibility(View.VISIBLE);
            mLoginStatusTextView.setText(msg);
        } else {
            mLoginStatus.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Posted with a delay by both setMsg overloads; it sends LOGIN_TOAST so the hiding itself runs
     * in handleMessage.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(LOGIN_TOAST);
        }
    };

    /**
     * Same as the String overload, but takes a string resource id.
     */
    private void setMsg(int msgId, boolean display) {
        if (display) {
            mHandler.postDelayed(runnable, 3 * 1000);
            mLoginStatus.setVisibility(View.VISIBLE);
            mLoginStatusTextView.setText(msgId);
        } else {
            mLoginStatus.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Posts the entry type first and the stored user model second on the shared bus.
     */
    private void loginSuccessPost(UserInfoDbModel userInfoDbModel, int enterType) {
        LoginEnterTypeOtto loginEnterTypeOtto = new LoginEnterTypeOtto();
        loginEnterTypeOtto.setEnterType(enterType);
        BusProvider.getInstance().post(loginEnterTypeOtto);
        BusProvider.getInstance().post(userInfoDbModel);
    }

    private LoginEnterHelper mLoginEnterHelper;


    private void getCode(String account) {
        // Requests a code for the account with the type argument "3". Only an errorCode parsed to
        // 0 marks the code as sent and starts the countdown; a non-zero code shows and logs the
        // server message. An unsuccessful HTTP status, an empty body or a network failure leave
        // the screen unchanged.
        RestClient.newInstance(this).sendCodeExecutor(account, String.valueOf(3), new Callback<CommonData>() {
            @Override
            public void onResponse(Call<CommonData> call, Response<CommonData> response) {
                if (response.isSuccessful()) {
                    CommonData commonData = response.body();
                    if (commonData == null) {
                        return;
                    }
                    int errorCode = Utils.stringToInt(commonData.errorCode);
                    if (errorCode == 0) {
                        isSendCode = true;
                        mCountHelper.start();
                    } else {
                        setMsg(commonData.errorMsg, true);
                        KLog.e("errorMsg " + commonData.errorMsg);

                    }

                }
            }

            @Override
            public void onFailure(Call<CommonData> call, Throwable t) {

            }
        });
    }

    private void loginExecutor(String account, String validCode, String effiMin) {
        RestClient.newInstance(this).loginNewExecutor(account, validCode, effiMin, new Callback<LoginNewData>() {
            @Override
            public void onResponse(Call<LoginNewData> call, Response<LoginNewData> response) {
                if (response.isSuccessful()) {
                    final LoginNewData loginNewData = response.body();
                    if (loginNewData == null) {
                        dismissDialog();

                        return;
                    }
                    int errorCode = Utils.stringToInt(loginNewData.errorCode);
                    if (errorCode == 0) {
                        // userDao stores the login data and returns the model that is posted to
                        // subscribers.
                        final UserInfoDbModel userInfoDbModel = userDao.insertUser(loginNewData);
                        loginSuccessPost(userInfoDbModel, mEnterType);
                        //设置推送别名
                        mPushSet.setLoginTag("logined");
                        mPushSet.setAlias(loginNewData.userId);
                        // An isFirst of 1 opens the first-time profile editor with the same entry
                        // type; any other value lets LoginEnterHelper choose. The login screen
                        // finishes in both cases.
                        int isFirst = Utils.stringToInt(loginNewData.isFirst);
                        if (isFirst == 1) {
                            Intent intent = new Intent(LoginActivity.this, FirstEditInfoActivity.class);
                            intent.putExtra("extra_enter_type", mEnterType);
                            startActivity(intent);
                        } else {
                            mLoginEnterHelper.loginAutoSkip(mEnterType);
                        }
                        finish();
                        overridePendingTransition(R.anim.alpha_anim, R.anim.slide_out_bottom);
                    } else {
                        // A non-zero errorCode keeps the screen open and shows the server's
                        // message.
                        setMsg(loginNewData.errorMsg, true);
                    }

                }
                // Runs for every HTTP response, successful or not, so the loading dialog goes away
                // whatever the outcome. An unsuccessful status shows no message.
                dismissDialog();
            }

            @Override
            public void onFailure(Call<LoginNewData> call, Throwable t) {
                // A network failure shows the generic network error and closes the loading dialog.
                setMsg(R.string.network_error_text, true);

                dismissDialog();
            }
        });
    }
}
