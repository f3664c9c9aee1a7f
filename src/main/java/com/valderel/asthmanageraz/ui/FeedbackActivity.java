/*
 * Collects free-text feedback and sends it to the server through RestClient, or sends the user to
 * the login screen when no user is known. initView wires the three clickable views to onClick and
 * enables the submit button only while the text has a non-whitespace character. onClick checks the
 * inherited userInfoDbModel, which loginStatus replaces whenever a UserInfoDbModel is posted on
 * the bus between onCreate's register and onDestroy's unregister. onClick opens the loading dialog
 * before calling feedback, and each response or failure path in feedback closes it.
 */
package com.valderel.asthmanageraz.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valderel.asthmanageraz.R;
import com.valderel.asthmanageraz.dbmodel.UserInfoDbModel;
import com.valderel.asthmanageraz.fromdata.CommonData;
import com.valderel.asthmanageraz.network.RestClient;
import com.valderel.asthmanageraz.util.BusProvider;
import com.valderel.asthmanageraz.util.Utils;
import com.valderel.asthmanageraz.view.MyDialog;
import com.squareup.otto.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTitleView;

    private EditText mFeedbackContent;

    private ImageView mBackBtn;

    private TextView mSubmitBtn;

    private LinearLayout mFeedbackPhone;

    /**
     * Loading dialog opened in onClick just before feedback; the callbacks in feedback dereference
     * it, so it must be assigned before that request starts.
     */
    private MyDialog myDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_layout);
        BusProvider.getInstance().register(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.feedback_title_back:
                hideSoftInput(mFeedbackContent);
                finish();
                break;
            case R.id.feedback_title_btn:
                // Login is checked before content: with no known user, skipActivity opens
                // LoginActivity with a slide-in animation and nothing is sent.
                if (userInfoDbModel == null) {
                    skipActivity(LoginActivity.class);
                    overridePendingTransition(R.anim.slide_in_bottom, R.anim.alpha_anim);
                } else {
                    String feedbackContent = mFeedbackContent.getText().toString();
                    // The watcher trims, so it already keeps the button disabled for text such as
                    // "   "; this untrimmed check sends " hi " with its spaces intact.
                    if (TextUtils.isEmpty(feedbackContent)) {
                        makeToast(R.string.feedback_toast_text);
                    } else {
                        myDialog = DialogUtils.load(this);
                        hideSoftInput(mFeedbackContent);
                        feedback(feedbackContent);
                    }
                }
                break;
            case R.id.feedback_phone_layout:
                Utils.startCallPhone(this);
                break;
            default:
                break;
        }
    }

    /**
     * Replaces the inherited userInfoDbModel with each posted model, so a login completed
     * elsewhere lets the next submit go through without reopening this screen.
     */
    @Subscribe
    public void loginStatus(UserInfoDbModel userInfoDbModel) {
        this.userInfoDbModel = userInfoDbModel;
    }

    private void initView() {
        mTitleView = (TextView) findViewById(R.id.feedback_title_textView);
        mSubmitBtn = (TextView) findViewById(R.id.feedback_title_btn);
        mSubmitBtn.setOnClickListener(this);
        mBackBtn = (ImageView) findViewById(R.id.feedback_title_back);
        mFeedbackContent = (EditText) findViewById(R.id.feedback_edit);
        mBackBtn.setOnClickListener(this);
        mFeedbackPhone = (LinearLayout) findViewById(R.id.feedback_phone_layout);
        mFeedbackPhone.setOnClickListener(this);
        // Sets the starting button state by the same rule the watcher applies later, so the button
        // is right before the first keystroke.
        if (TextUtils.isEmpty(mFeedbackContent.getText().toString().trim())) {
            mSubmitBtn.setEnabled(false);
        } else {
            mSubmitBtn.setEnabled(true);
        }
        mFeedbackContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trims before testing: "  " disables the button, while " a" enables it.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    mSubmitBtn.setEnabled(false);
                } else {
                    mSubmitBtn.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    private void feedback(String content) {
        RestClient.newInstance(this).feedbackExecutor(content, new Callback<CommonData>() {
            @Override
            public void onResponse(Call<CommonData> call, Response<CommonData> response) {
                if (response.isSuccessful()) {
                    CommonData commonData = response.body();
                    // errorCode arrives as a string and Utils.stringToInt turns it into the int
                    // compared with 0. On 0 the field is cleared, a success toast shows and the
                    // screen finishes; otherwise the server's errorMsg is shown and the text stays
                    // for another try.
                    int errorCode = Utils.stringToInt(commonData.errorCode);
                    if (errorCode == 0) {
                        mFeedbackContent.setText("");
                        makeToast(R.string.send_success_text);
                        finish();
                    } else {
                        makeToast(commonData.errorMsg);
                    }
                    // Still runs after finish(), which only schedules the teardown and does not
                    // stop this method.
                    if (myDialog.isShowing()) {
                        myDialog.dismiss();
                    }
                } else {
                    makeToast(R.string.network_error_text);
                    if (myDialog.isShowing()) {
                        myDialog.dismiss();
                    }
                }

            }

            @Override
            public void onFailure(Call<CommonData> call, Throwable t) {
                // A transport failure gets the same toast as a non-2xx response.
                makeToast(R.string.network_error_text);
                if (myDialog.isShowing()) {
                    myDialog.dismiss();
                }
            }
        });
    }
}
