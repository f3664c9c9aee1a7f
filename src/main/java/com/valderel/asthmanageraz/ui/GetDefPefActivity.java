/*
 * Lets the user enter gender, age and height, shows a predicted peak-flow value computed from them
 * by Utils.getPefValue as they type, and submits the three values to the server. Starting values
 * come from the inherited userInfoDbModel in initData, which must run before initView because
 * initView prefills the views and styles them from those fields. Every edit path (the two
 * TextWatchers and the gender dialog) updates the shared fields, re-evaluates the submit button
 * and redraws the result. On submit, RestClient sends the values; a response with errorCode 0
 * updates the local user record, hands the value to mEventPost and closes the screen.
 */
package com.valderel.asthmanageraz.ui;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valderel.asthmanageraz.R;
import com.valderel.asthmanageraz.fromdata.LoginNewData;
import com.valderel.asthmanageraz.network.RestClient;
import com.valderel.asthmanageraz.ottomodel.EventPost;
import com.valderel.asthmanageraz.util.Utils;
import com.valderel.asthmanageraz.view.EditPefItemView;
import com.valderel.asthmanageraz.view.MyDialog;
import com.valderel.asthmanageraz.view.SelectPefItemView;
import com.socks.library.KLog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetDefPefActivity extends BaseActivity implements View.OnClickListener {

    private SelectPefItemView mGenderView;
    private EditPefItemView mAgeView;
    private EditPefItemView mHeightView;
    private Button mSubmitBtn;
    private TextView mErrorMsgView;
    private TextView mPefView;
    /**
     * Current gender code ("M" or "F" once picked in the dialog), age text and height text, shared
     * by the watchers, the dialog and submit; isEnable also overwrites the age and height fields
     * from the views.
     */
    private String mGenderValue;
    private String mAgeVale;
    private String mHeightValue;
    /**
     * Loading dialog shown while the submit request runs; both callback paths dismiss it if it is
     * still showing.
     */
    private MyDialog mLoading;
    private EventPost mEventPost;
    private Typeface customFont;
    private ImageView mBackBtn;
    private ImageView mTipsBtn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.get_def_pef);
        mEventPost=new EventPost();
        // initData has to come first: initView reads customFont and the three value fields that
        // initData sets.
        initData();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.get_def_pef_back:
                hideSoftInput(mAgeView.getEditView(), mHeightView.getEditView());
                finish();
                break;
            case R.id.get_def_title_btn:
                skipActivity(PefTipsActivity.class);
                break;
            case R.id.get_def_pef_gender:
                selectGenderDialog();
                break;
            case R.id.get_def_pef_age:
                // Tapping anywhere on the row, not only the edit box, moves focus to the age input
                // and toggles the keyboard.
                mAgeView.getEditView().requestFocus();
                toggleSoftInput();

                break;
            case R.id.get_def_pef_height:
                mHeightView.getEditView().requestFocus();
                toggleSoftInput();
                break;
            case R.id.get_def_submit_btn:
                // A negative result from Utils.getPefValue blocks sending and shows the error line
                // instead; the raw strings, not the computed value, are what gets submitted.
                if(Utils.getPefValue(mGenderValue, mAgeVale, mHeightValue) < 0f){
                    disPlayErrorView("请正确填写患者信息");
                }else{
                    submitModifyInfo(mGenderValue, mAgeVale, mHeightValue);
                }
                break;
        }
    }
    private void initData(){
        // Values may be empty or non-numeric; initView prefills a view only when its value parses
        // above zero.
        mGenderValue=userInfoDbModel.getGender();
        mAgeVale=userInfoDbModel.getAge();
        mHeightValue=userInfoDbModel.getHeight();
        // Loaded once here and applied to the result text and both number inputs in initView.
        customFont = Typeface.createFromAsset(getAssets(), "fonts/text_otf.otf");
    }
    private void initView(){
        mBackBtn=(ImageView)findViewById(R.id.get_def_pef_back);
        mBackBtn.setOnClickListener(this);
        mTipsBtn=(ImageView)findViewById(R.id.get_def_title_btn);
        mTipsBtn.setOnClickListener(this);
        mErrorMsgView = (TextView)findViewById(R.id.get_def_pef_error_msg);
        mPefView = (TextView)findViewById(R.id.get_def_pef_result);
        mPefView.setTypeface(customFont);
        mGenderView = (SelectPefItemView)findViewById(R.id.get_def_pef_gender);
        mGenderView.setOnClickListener(this);
        // The gender label is prefilled only when a gender exists and both age and height parse
        // above zero, so a stored gender without usable age and height stays blank on screen
        // although mGenderValue still holds it; any value other than "M" shows the second label.
        if(!TextUtils.isEmpty(mGenderValue) && Utils.stringToInt(mAgeVale) > 0 && Utils.stringToInt(mHeightValue) > 0 ){
            mGenderView.setValue(mGenderValue.equals("M")?"男":"女");
        }
        mAgeView = (EditPefItemView)findViewById(R.id.get_def_pef_age);
        mAgeView.setOnClickListener(this);
        // Number input type gives the age field a numeric keyboard; the height field does the same
        // below.
        mAgeView.setInputType(InputType.TYPE_CLASS_NUMBER);
        mAgeView.setTypeface(customFont);
        if(Utils.stringToInt(mAgeVale) > 0){
            mAgeView.setValue(mAgeVale);
        }
        mHeightView = (EditPefItemView)findViewById(R.id.get_def_pef_height);
        mHeightView.setOnClickListener(this);
        mHeightView.setInputType(InputType.TYPE_CLASS_NUMBER);
        mHeightView.setTypeface(customFont);
        if(Utils.stringToInt(mHeightValue) > 0){
            mHeightView.setValue(mHeightValue);
        }
        mSubmitBtn = (Button)findViewById(R.id.get_def_submit_btn);
        mSubmitBtn.setOnClickListener(this);
        // The watchers are registered after the setValue calls above, so prefilling does not
        // trigger them; the explicit calls at the end of this method cover the initial state.
        mAgeView.getEditView().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The age field is stored before the recompute so Utils.getPefValue sees the new
                // text.
                mAgeVale = s.toString();
                setSubmitEnable();
                // The cast truncates, e.g. 412.7 is shown as 412; zero or negative results show
                // the placeholder.
                setPefValue((int)Utils.getPefValue(mGenderValue, mAgeVale, mHeightValue));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mHeightView.getEditView().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // setSubmitEnable runs before mHeightValue is assigned, but isEnable reads height
                // from the view itself, so the button state still reflects the new text.
                setSubmitEnable();
                mHeightValue = s.toString();
                setPefValue((int)Utils.getPefValue(mGenderValue, mAgeVale, mHeightValue));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        KLog.i("pef valaue is " + mGenderValue + " " + mAgeVale + " " + mHeightValue);
        // Draws the result and button state once for the prefilled values, since the watchers only
        // fire on later edits.
        setPefValue((int)Utils.getPefValue(mGenderValue, mAgeVale, mHeightValue));
        setSubmitEnable();
    }

    private void disPlayErrorView(String errorValue){
        // Text is replaced only while the line is hidden, so an error arriving while another is
        // visible keeps the earlier message.
        if(mErrorMsgView.getVisibility() == View.INVISIBLE){
            mErrorMsgView.setVisibility(View.VISIBLE);
            mErrorMsgView.setText(errorValue);
        }
        // Each call schedules its own hide after 3000 ms; a hide posted by an earlier call can
        // close a later message before its full 3 seconds.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(mErrorMsgView.getVisibility()==View.VISIBLE){
                    mErrorMsgView.setVisibility(View.INVISIBLE);
                }
            }
        }, 3000);
    }
    private void setPefValue(int pefValue){
        // Any value not above zero, including the negative marker for unusable input, is shown as
        // "--" in the alternate color.
        if(pefValue > 0){
            mPefView.setText(String.valueOf(pefValue));
            mPefView.setTextColor(Color.parseColor("#686868"));
        }else{
            mPefView.setText("--");
            mPefView.setTextColor(Color.parseColor("#E71F10"));
        }
    }
    /**
     * Builds and shows a new full-screen gender picker on each call; tapping the background or
     * cancel only dismisses, while either gender button sets mGenderValue and the row label,
     * refreshes the submit state and the result, then dismisses.
     */
    private MyDialog selectGenderDialog(){
        final MyDialog myDialog = new MyDialog(GetDefPefActivity.this, R.style.fullScreenDialogStyle);
        View view = LayoutInflater.from(this).inflate(R.layout.edit_gender_pop, null);
        TextView mMaleBtn = (TextView)view.findViewById(R.id.edit_gender_male);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
        mMaleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGenderValue = "M";
                mGenderView.setValue("男");
                setSubmitEnable();
                setPefValue((int)Utils.getPefValue(mGenderValue, mAgeVale, mHeightValue));
                myDialog.dismiss();
            }
        });
        TextView mFemaleBtn = (TextView)view.findViewById(R.id.edit_gender_female);
        mFemaleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGenderValue = "F";
                mGenderView.setValue("女");
                setSubmitEnable();
                setPefValue((int)Utils.getPefValue(mGenderValue, mAgeVale, mHeightValue));
                myDialog.dismiss();
            }
        });
        TextView mCancelBtn = (TextView)view.findViewById(R.id.edit_gender_cancel);
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
        myDialog.setContentView(view);
        myDialog.show();
        return myDialog;
    }
    private boolean isEnable(){
        // Besides returning the answer, this copies the views' current values into mAgeVale and
        // mHeightValue, so every call to setSubmitEnable also syncs those fields.
        mAgeVale = mAgeView.getValue();
        mHeightValue = mHeightView.getValue();
        // Only emptiness is checked here; whether the numbers give a usable value is left to the
        // submit check in onClick.
        return !TextUtils.isEmpty(mGenderValue) && !TextUtils.isEmpty(mHeightValue) && !TextUtils.isEmpty(mAgeVale);
    }
    private void setSubmitEnable(){
        if(isEnable()){
            mSubmitBtn.setEnabled(true);
        }else{
            mSubmitBtn.setEnabled(false);
        }
    }
    private void submitModifyInfo(final String gender, final String age, final String height){
        // The dialog returned by DialogUtils.load is kept in mLoading so either callback can close
        // it.
        mLoading = DialogUtils.load(GetDefPefActivity.this);
        RestClient.newInstance(GetDefPefActivity.this).getPefModifyInfoExecutor(gender, age, height, new Callback<LoginNewData>() {
            @Override
            public void onResponse(Call<LoginNewData> call, Response<LoginNewData> response) {
                if(response.isSuccessful()){
                    LoginNewData loginNewData = response.body();
                    // errorCode arrives as a string; only 0 counts as accepted.
                    int errorCode = Utils.stringToInt(loginNewData.errorCode);
                    if(errorCode == 0){
                        // The local user record is updated from the response before the event is
                        // set and the screen closes.
                        userDao.updateEditUserInfo(loginNewData);
                        // Recomputed from the submitted arguments rather than the fields, so the
                        // reported value matches exactly what was sent.
                        mEventPost.setDefPefEvent(Utils.getPefValue(gender,age,height));
                        makeToast(R.string.send_success_text);
                        finish();
                    }else{
                        // Falls back to the same form error text used by the submit check when the
                        // server sends no message.
                        String errorMsg = TextUtils.isEmpty(loginNewData.errorMsg)?"请正确填写患者信息":loginNewData.errorMsg;
                        disPlayErrorView(errorMsg);
                    }
                }
                // Runs after accepted, rejected and non-successful HTTP responses alike; a
                // non-successful code shows no message, only closes the loading dialog.
                if(mLoading != null && mLoading.isShowing()){
                    mLoading.dismiss();
                }
            }

            @Override
            public void onFailure(Call<LoginNewData> call, Throwable t) {
                // A transport failure closes the loading dialog and shows a network toast; the
                // screen stays open so the user can retry.
                if(mLoading != null && mLoading.isShowing()){
                    mLoading.dismiss();
                }
                makeToast("网络异常");
            }
        });

    }
}
