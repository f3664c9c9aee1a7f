/*
 * Shows one day's asthma diary entry and lets the user page through days: morning and evening
 * peak-flow (PEF) readings, morning and evening drug ticks, symptom chips, a rescue-drug count, a
 * doctor-visit flag and a remark. Each day is loaded by getAsthmaDiaryFromNet, which fills the
 * views through setDefaultValue and caches the response per date; any failure falls back to
 * getAsthmaDataFromCache. Edits clear isSave, and moving to another day while it is false goes
 * through tipsDataNoSave, which may submit through submitAsthmaDiary first. Otto bus events for
 * login, logout, sync and PEF changes reset or reload the shown day, and submitted PEF values feed
 * setbylTips, which can raise a doctor-chat dialog.
 */
package com.valderel.asthmanageraz.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dalvizo.mywidgetlib.adapter.ArrayWheelAdapter;
import com.dalvizo.mywidgetlib.lib.WheelView;
import com.valderel.asthmanageraz.R;
import com.valderel.asthmanageraz.dbmodel.CommonUrlDbDao;
import com.valderel.asthmanageraz.dbmodel.UserInfoDbModel;
import com.valderel.asthmanageraz.fromdata.AsthmaDiaryFromData;
import com.valderel.asthmanageraz.network.RestClient;
import com.valderel.asthmanageraz.ottomodel.ChatWithDocOtto;
import com.valderel.asthmanageraz.ottomodel.EditUserInfoOM;
import com.valderel.asthmanageraz.ottomodel.EventPost;
import com.valderel.asthmanageraz.ottomodel.ExitLoginOtto;
import com.valderel.asthmanageraz.ottomodel.LoginEnterTypeOtto;
import com.valderel.asthmanageraz.ottomodel.PefValueOtto;
import com.valderel.asthmanageraz.ottomodel.SyncSuccessOtto;
import com.valderel.asthmanageraz.ui.AsthmaReportActivity;
import com.valderel.asthmanageraz.ui.DairyPEFActivity;
import com.valderel.asthmanageraz.ui.LoginActivity;
import com.valderel.asthmanageraz.util.BusProvider;
import com.valderel.asthmanageraz.util.CacheKeyUtils;
import com.valderel.asthmanageraz.util.CacheUtils;
import com.valderel.asthmanageraz.util.CustomTypefaceSpan;
import com.valderel.asthmanageraz.util.JsonUtils;
import com.valderel.asthmanageraz.util.LoginEnterHelper;
import com.valderel.asthmanageraz.util.TimeUtils;
import com.valderel.asthmanageraz.util.Utils;
import com.valderel.asthmanageraz.view.DiaryDrugView;
import com.valderel.asthmanageraz.view.DiarySySelectView;
import com.valderel.asthmanageraz.view.MyDialog;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

import org.litepal.crud.DataSupport;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment is the click listener for its own views and for the views of the symptom dialog, so
 * onClick dispatches every tap by view id.
 */
public class AsthmaDiaryNewFragment extends BaseFragment implements View.OnClickListener {
    private View parentView;
    //更改日期的箭头控件
    private ImageView mDataLeftIV, mDataRightIV;
    //当前显示的控件
    private TextView mDataShowTV;
    /**
     * mTodayTimeMillis is fixed when initData runs and is the upper bound for paging.
     * mCurrentTimeMillis is the shown day and moves in steps of 86400000 ms. mEndDayTimeMillis is
     * the lower bound checked by dateMinus.
     */
    private long mTodayTimeMillis, mCurrentTimeMillis, mEndDayTimeMillis;
    //上午下午药品
    private DiaryDrugView mAmDrugView, mPmDrugView;
    /**
     * Morning and evening PEF inputs; their text watchers in initData track unsaved changes and
     * update the variability label.
     */
    private EditText mPEFDayET, mPEFNightET;
    /**
     * mPEFbylTV holds the variability label and is INVISIBLE unless both readings are positive;
     * mPEFDayTV and mPEFNightTV are hints shown only while their inputs are empty.
     */
    private TextView mPEFbylTV, mPEFDayTV, mPEFNightTV;
    /**
     * mSyMyDialog is built lazily by dialogOfSySelect; mRemarkDialog is built once by
     * remarkEditDialog during initView.
     */
    private MyDialog mSyMyDialog, mRemarkDialog;
    private RelativeLayout mSyWindowRL;
    private TextView mWindowCancelTV, mWindowSuccessTV;
    /**
     * Selection views inside the symptom dialog; they stay null until dialogOfSySelect first
     * inflates it, which is why onClick calls that method before touching them.
     */
    private DiarySySelectView mWindowNoSyDV, mWindowCougtDV, mWindowWheezeDV, mWindowWakeDV;
    //是否就医
    private TextView mVisDocTV;
    //备注
    private TextView mRemarksTV, mCougtTV, mWheezeTV, mWakeTV, mNoSyShowTV;
    /**
     * A TextView despite its suffix; it shows the rescue-drug count, left empty for zero, and
     * submitAsthmaDiary sends empty as "0".
     */
    private TextView mEmergenciesET;
    /**
     * Editor inside the remark dialog; its text is copied to mRemarksTV only when the submit
     * button is pressed.
     */
    private EditText mRemarksEditContentET;
    /**
     * True when mRemarksTV holds a real remark rather than the placeholder text, so
     * submitAsthmaDiary and the remark dialog treat the placeholder as an empty remark.
     */
    private boolean hasRemark = false;
    /**
     * Toggled by tapping mVisDocTV and sent as seeDoc "1" or "0"; setDefaultValue and clearAllData
     * reset it together with its icon.
     */
    private boolean isVisDoc = false;
    //登录状态控件
    private LoginEnterHelper mLoginEnterHelper;
    /**
     * Login tip view, inflated from a ViewStub on the first showLogin call and then only shown or
     * hidden.
     */
    private View mLoginTipsView;
    /**
     * Set true by initData; onCreateView consumes it once to clear the fields and reload the shown
     * day for a logged-in user.
     */
    private boolean isFirst;
    private Typeface customFont;
    private CommonUrlDbDao mCommonUrlDbDao;
    private EventPost mEventPost;
    /**
     * Set by mHandler when it opens LoginActivity, so later onCreateView calls with no user do not
     * clear and relaunch login again.
     */
    private boolean isShowLogin = false;
    //录入数据的标志
    private boolean isSave = true;
    /**
     * Rescue-drug count picked on the wheel, 0 to 5; changeDrugDialog uses it as the wheel's
     * starting index.
     */
    private int mDrugTimes = 0;
    /**
     * Wheel values 0..5, filled in initData; index and value are equal, so mDrugTimes works as
     * both.
     */
    private ArrayList<Integer> drugTimesList;

    /**
     * Registering in onCreate and unregistering in onDestroy keeps the subscription for the whole
     * fragment lifetime, so bus events arrive even while the view is not shown.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mEventPost = new EventPost();
        mEventPost.busRegister(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls, so initView and initData run only
        // on the first creation and later calls reuse the same views and state.
        if (parentView == null) {
            parentView = inflater.inflate(R.layout.asthma_diary_new_layout, container, false);
            initView();
            initData();
        }
        // With no user, the fields are cleared, the login tip is shown and, after
        // LoginEnterHelper.DELAYMILLIS, message 0 goes to mHandler, which opens LoginActivity;
        // isShowLogin stops this from repeating.
        if (userInfoDbModel == null) {
            if (!isShowLogin) {
                //清空所有数据
                clearAllData();
                showLogin("登录");
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mHandler.sendEmptyMessage(0);
                    }
                }, LoginEnterHelper.DELAYMILLIS);
            }
        } else {
            //调用数据显示
            if (isFirst) {
                isFirst = false;
                //清空所有数据
                clearAllData();
                getAsthmaDiaryFromNet(TimeUtils.millis2String(mCurrentTimeMillis, "yyyy-MM-dd"));
            }
        }
        return parentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no user, both PEF inputs are emptied on each resume; setText also runs their text
        // watchers.
        if (userInfoDbModel == null) {
            mPEFDayET.setText("");
            mPEFNightET.setText("");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mEventPost != null) {
            mEventPost.busUnregister(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        //取消时清空EditText焦点
        clearEditFocus();
    }

    /**
     * The posted model is ignored and the user is read again as the first LitePal row. The page
     * goes back to today, the login tip is hidden and the fields are cleared, but nothing is
     * fetched here; loginEnterType does the fetch.
     */
    @Subscribe
    public void loginStatus(UserInfoDbModel userInfoDbModel) {
        this.userInfoDbModel = DataSupport.findFirst(UserInfoDbModel.class);
        //调用数据显示
        mCurrentTimeMillis = mTodayTimeMillis;
        mDataShowTV.setText(TimeUtils.millis2String(mCurrentTimeMillis, "MM月dd日"));
        showNormal();
        clearAllData();
        clearEditFocus();
    }

    /**
     * Moves back to today and reloads it from the network; the arrow enabled states are not
     * touched here.
     */
    @Subscribe
    public void loginEnterType(LoginEnterTypeOtto loginEnterTypeOtto) {
        //调用数据显示
        mCurrentTimeMillis = mTodayTimeMillis;
        getAsthmaDiaryFromNet(TimeUtils.millis2String(mCurrentTimeMillis, "yyyy-MM-dd"));
        mDataShowTV.setText(TimeUtils.millis2String(mCurrentTimeMillis, "MM月dd日"));
    }

    /**
     * Clears the user reference before showing the login tip, so the null checks in onClick and
     * onResume take their logged-out paths.
     */
    @Subscribe
    public void exitsLogin(ExitLoginOtto exitLoginOtto) {
        this.userInfoDbModel = null;
        showLogin("登录");
        clearAllData();
    }

    /**
     * Reloads the shown day only when the event is present and reports success.
     */
    @Subscribe
    public void syncSuccessEvent(SyncSuccessOtto syncSuccessOtto) {
        if (syncSuccessOtto != null && syncSuccessOtto.isSyncSuccess()) {
            getAsthmaDiaryFromNet(getCurrentDate());
        }
    }

    /**
     * Both setPefEvent overloads subscribe separately, because Otto matches subscribers by
     * parameter type; each one reloads the shown day from the server.
     */
    @Subscribe
    public void setPefEvent(PefValueOtto pefEvent) {
        //重新获取数据
        getAsthmaDiaryFromNet(getCurrentDate());
    }

    @Subscribe
    public void setPefEvent(EditUserInfoOM editUserInfoOM) {
        //重新获取数据
        getAsthmaDiaryFromNet(getCurrentDate());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the report screen for the month of the shown day, passed as a yyyy-MM string.
            case R.id.dairy_title_what_to_data_show:
                Intent intent = new Intent(getActivity(), AsthmaReportActivity.class);
                intent.putExtra("yearMonth", TimeUtils.millis2String(mCurrentTimeMillis, "yyyy-MM"));
                startActivity(intent);
                break;
            case R.id.dairy_change_left:
                // Utils.isFastClick filters rapid repeat taps. When there are unsaved edits, the
                // move is deferred to tipsDataNoSave with state 2 for back or 1 for forward, the
                // same codes submitAsthmaDiary uses to move after saving.
                if (!Utils.isFastClick()) {
                    clearEditFocus();
                    if (isSave) {
                        dateMinus();
                    } else {
                        tipsDataNoSave(2);
                    }
                }
                break;
            case R.id.dairy_change_right:
                // Reaches here only while the right arrow is clickable; datePlus and initData make
                // it unclickable once the shown day is today or later.
                if (!Utils.isFastClick()) {
                    clearEditFocus();
                    if (isSave) {
                        datePlus();
                    } else {
                        tipsDataNoSave(1);
                    }
                }
                break;
            // Both PEF unit labels open DairyPEFActivity with mode 1, and the emergencies tip
            // below uses mode 3.
            case R.id.dairy_am_pef_unit_text:
            case R.id.dairy_pm_pef_unit_text:
                clearEditFocus();
                hideKeyBord();
                DairyPEFActivity.startDairyPEFActivity(getActivity(), "", "", 1);
                break;
            case R.id.dairy_am_drug:
                //取消EditText焦点
                clearEditFocus();
                //隐藏软件盘
                hideKeyBord();
                // A drug tick counts as an edit, so the flag is cleared before the check state is
                // flipped.
                isSave = false;
                if (mAmDrugView.getChecked()) {
                    mAmDrugView.setChecked(false);
                } else {
                    mAmDrugView.setChecked(true);
                }
                break;
            case R.id.dairy_pm_drug:
                //取消EditText焦点
                clearEditFocus();
                //隐藏软件盘
                hideKeyBord();
                isSave = false;
                if (mPmDrugView.getChecked()) {
                    mPmDrugView.setChecked(false);
                } else {
                    mPmDrugView.setChecked(true);
                }
                break;
            case R.id.dairy_sy_show_ll:
                //取消EditText焦点
                clearEditFocus();
                // The dialog is created or reshown first so its selection views exist, then its
                // selections are rebuilt from the visible chips on the page. The page chips are
                // the stored state; dialog picks are discarded on cancel and copied back only on
                // OK.
                dialogOfSySelect();
                //会破会症状对话框的显示
                if (mNoSyShowTV.getVisibility() == View.VISIBLE) {
                    mWindowNoSyDV.setSelect(true);
                    mWindowCougtDV.setSelect(false);
                    mWindowWheezeDV.setSelect(false);
                    mWindowWakeDV.setSelect(false);
                } else {
                    mWindowNoSyDV.setSelect(false);
                    mWindowCougtDV.setSelect(mCougtTV.getVisibility() == View.VISIBLE);
                    mWindowWheezeDV.setSelect(mWheezeTV.getVisibility() == View.VISIBLE);
                    mWindowWakeDV.setSelect(mWakeTV.getVisibility() == View.VISIBLE);
                }
                break;
            case R.id.dairy_sy_show_emergencies_tv:
                changeDrugDialog();
                break;
            case R.id.dairy_sy_show_emergencies_tips_tv:
                DairyPEFActivity.startDairyPEFActivity(getActivity(), "", "", 3);
                break;
            // Tapping the dim background or cancel closes the dialog without copying its
            // selections to the page.
            case R.id.diary_sy_window_rl:
            case R.id.diary_sy_window_cancel:
                mSyMyDialog.dismiss();
                break;
            case R.id.diary_sy_window_ok:
                // "No symptoms" wins over the others: when it is selected, all three symptom chips
                // are hidden.
                if (mWindowNoSyDV.getSelect()) {
                    setSyShow(true, mNoSyShowTV);
                    setSyShow(false, mCougtTV);
                    setSyShow(false, mWheezeTV);
                    setSyShow(false, mWakeTV);
                } else {
                    setSyShow(false, mNoSyShowTV);
                    setSyShow(mWindowCougtDV.getSelect(), mCougtTV);
                    setSyShow(mWindowWheezeDV.getSelect(), mWheezeTV);
                    setSyShow(mWindowWakeDV.getSelect(), mWakeTV);
                }
                mSyMyDialog.dismiss();
                break;
            // Choosing "no symptoms" clears the three symptom selections, keeping the two kinds of
            // choice mutually exclusive.
            case R.id.diary_sy_window_no_sy:
                mWindowNoSyDV.setSelect(true);
                mWindowCougtDV.setSelect(false);
                mWindowWheezeDV.setSelect(false);
                mWindowWakeDV.setSelect(false);
                isSave = false;
                break;
            case R.id.diary_sy_window_cough:
                setWindowSyShow(mWindowCougtDV);
                break;
            case R.id.diary_sy_window_wheeze:
                setWindowSyShow(mWindowWheezeDV);
                break;
            case R.id.diary_sy_window_wake:
                setWindowSyShow(mWindowWakeDV);
                break;
            case R.id.diary_doc_tv:
                isVisDoc = !isVisDoc;
                // The icon is swapped on every toggle so it always matches isVisDoc.
                Drawable drawable = getResources().getDrawable(isVisDoc ? R.mipmap.diary_doc_sel_icon : R.mipmap.diary_doc_un_sel_icon);
                mVisDocTV.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                break;
            case R.id.diary_remarks_tv:
                // With an existing remark, the editor is prefilled and its cursor put at the end;
                // otherwise it starts empty rather than holding the placeholder text.
                if (hasRemark) {
                    String str = mRemarksTV.getText().toString();
                    mRemarksEditContentET.setText(str);
                    mRemarksEditContentET.requestFocus();//获取焦点 光标出现
                    mRemarksEditContentET.setSelection(str.length());//将光标移至文字末尾
                } else {
                    mRemarksEditContentET.setText("");
                }
                // The dialog was built in initView; the null check covers the case where building
                // it threw and was swallowed.
                if (mRemarkDialog != null && !mRemarkDialog.isShowing()) {
                    mRemarkDialog.show();
                }
                break;
            case R.id.diary_save_tv:
                // State 0 saves the shown day without changing the date afterwards.
                if (!Utils.isFastClick()) {
                    //提交数据
                    submitAsthmaDiary(0, getCurrentDate());
                }
                break;
            case R.id.login_tips_text:
                // The tip only leads to login while no user is set; getActivity() may be null once
                // detached, so the transition call is guarded.
                if (userInfoDbModel == null) {
                    mLoginEnterHelper.skipActivity(LoginActivity.class);
                    try {
                        getActivity().overridePendingTransition(R.anim.slide_in_bottom, R.anim.alpha_anim);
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
     * Flips one symptom and recomputes "no symptoms" as true exactly when none of the three is
     * selected. Example: with only cough selected, tapping cough clears it, all three are off, and
     * "no symptoms" turns on.
     */
    private void setWindowSyShow(DiarySySelectView diarySySelectView) {
        isSave = false;
        diarySySelectView.setSelect(!diarySySelectView.getSelect());
        if (!mWindowCougtDV.getSelect() && !mWindowWheezeDV.getSelect() && !mWindowWakeDV.getSelect()) {
            mWindowNoSyDV.setSelect(true);
        } else {
            mWindowNoSyDV.setSelect(false);
        }
    }

    /**
     * Maps the flag to VISIBLE or GONE; the page chips' visibility is what submitAsthmaDiary reads
     * as each symptom's value.
     */
    private void setSyShow(boolean isShow, TextView tv) {
        if (isShow) {
            if (tv.getVisibility() != View.VISIBLE) {
                tv.setVisibility(View.VISIBLE);
            }
        } else {
            if (tv.getVisibility() != View.GONE) {
                tv.setVisibility(View.GONE);
            }
        }
    }

    private void initView() {
        // The font is loaded from assets and reused for the PEF inputs, the rescue count and the
        // number part of the variability label.
        customFont = Typeface.createFromAsset(mContext.getAssets(), "fonts/text_otf.otf");
        //自定义标题栏控件的声明
        parentView.findViewById(R.id.dairy_title_what_to_data_show).setOnClickListener(this);
        parentView.findViewById(R.id.dairy_am_pef_unit_text).setOnClickListener(this);
        parentView.findViewById(R.id.dairy_pm_pef_unit_text).setOnClickListener(this);
        parentView.findViewById(R.id.dairy_sy_show_emergencies_tips_tv).setOnClickListener(this);
        mDataLeftIV = (ImageView) parentView.findViewById(R.id.dairy_change_left);
        mDataLeftIV.setOnClickListener(this);
        mDataRightIV = (ImageView) parentView.findViewById(R.id.dairy_change_right);
        mDataRightIV.setOnClickListener(this);
        mDataShowTV = (TextView) parentView.findViewById(R.id.dairy_change_text);
        //药品控件的声明
        mAmDrugView = (DiaryDrugView) parentView.findViewById(R.id.dairy_am_drug);
        mAmDrugView.setOnClickListener(this);
        mPmDrugView = (DiaryDrugView) parentView.findViewById(R.id.dairy_pm_drug);
        mPmDrugView.setOnClickListener(this);
        //PEF控件的声明
        mPEFDayET = (EditText) parentView.findViewById(R.id.dairy_drug_record_pef_day);
        mPEFDayET.setTypeface(customFont);
        mPEFDayTV = (TextView) parentView.findViewById(R.id.dairy_am_pef_hint_text);
        mPEFNightET = (EditText) parentView.findViewById(R.id.dairy_drug_record_pef_night);
        mPEFNightET.setTypeface(customFont);
        mPEFNightTV = (TextView) parentView.findViewById(R.id.dairy_pm_pef_hint_text);
        mPEFbylTV = (TextView) parentView.findViewById(R.id.dairy_pm_pef_byl_text);
        //会破会症状控件的声明
        parentView.findViewById(R.id.dairy_sy_show_ll).setOnClickListener(this);
        mNoSyShowTV = (TextView) parentView.findViewById(R.id.dairy_sy_show_no_tv);
        mCougtTV = (TextView) parentView.findViewById(R.id.dairy_sy_show_cough_tv);
        mWheezeTV = (TextView) parentView.findViewById(R.id.dairy_sy_show_wheeze_tv);
        mWakeTV = (TextView) parentView.findViewById(R.id.dairy_sy_show_wake_tv);
        mEmergenciesET = (TextView) parentView.findViewById(R.id.dairy_sy_show_emergencies_tv);
        //急救按钮
        mEmergenciesET.setOnClickListener(this);
        //设置mEmergenciesET的字体
        mEmergenciesET.setTypeface(customFont);
        mVisDocTV = (TextView) parentView.findViewById(R.id.diary_doc_tv);
        mVisDocTV.setOnClickListener(this);
        mRemarksTV = (TextView) parentView.findViewById(R.id.diary_remarks_tv);
        mRemarksTV.setOnClickListener(this);
        parentView.findViewById(R.id.diary_save_tv).setOnClickListener(this);
        // The remark dialog is built here once, before any tap can open it.
        remarkEditDialog();
    }

    private void initData() {
        mCommonUrlDbDao = new CommonUrlDbDao(mContext);
        isFirst = true;
        mLoginEnterHelper = new LoginEnterHelper(mContext);
        mTodayTimeMillis = System.currentTimeMillis();
        // Lower bound for paging; dateMinus disables the left arrow once another step back would
        // pass it.
        mEndDayTimeMillis = TimeUtils.date2Millis(TimeUtils.string2Date("2015-01-01", "yyy-MM-dd"));
        mCurrentTimeMillis = mTodayTimeMillis;
        mDataShowTV.setText(TimeUtils.millis2String(mCurrentTimeMillis, "MM月dd日"));
        // The page starts on today, so only the back arrow is enabled.
        mDataLeftIV.setSelected(true);
        mDataLeftIV.setClickable(true);
        mDataRightIV.setSelected(false);
        mDataRightIV.setClickable(false);
        drugTimesList = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            drugTimesList.add(i);
        }
        // Each PEF watcher marks the entry unsaved, keeps the hint and variability label in step,
        // and drops non-positive input.
        mPEFDayET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = s.toString();
                // The text counts as unchanged when it is empty and the loaded default was -1 or
                // 0, or when it equals the default. Example: setDefaultValue loads 350 and then
                // sets "350", so isSave is untouched; typing to "3500" clears it.
                if (!((TextUtils.isEmpty(str) && (mDefDayPef == -1 || mDefDayPef == 0)) || (!TextUtils.isEmpty(str) && Integer.valueOf(str) == mDefDayPef))) {
                    isSave = false;
                }
                if (s.toString().length() > 0) {
                    if (mPEFDayTV.getVisibility() != View.GONE) {
                        mPEFDayTV.setVisibility(View.GONE);
                    }
                    try {
                        int num = Integer.valueOf(s.toString());
                        // A non-positive value such as "0" is replaced by empty text; that setText
                        // runs this watcher again with empty input, which brings the hint back.
                        if (num <= 0) {
                            mPEFDayET.setText("");
                            if (mPEFbylTV.getVisibility() != View.INVISIBLE) {
                                mPEFbylTV.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            // Variability is shown only when the evening value is also positive;
                            // the evening reading goes first to bylData, whose result does not
                            // depend on argument order.
                            String nightPEF = mPEFNightET.getText().toString().trim();
                            if (!TextUtils.isEmpty(nightPEF)) {
                                int nightNum = Integer.valueOf(nightPEF);
                                if (nightNum > 0) {
                                    if (mPEFbylTV.getVisibility() != View.VISIBLE) {
                                        mPEFbylTV.setVisibility(View.VISIBLE);
                                    }
                                    bylData(nightNum, num);
                                }
                            }
                        }
                    } catch (ClassCastException e) {
                        e.printStackTrace();
                    }
                } else {
                    if (mPEFbylTV.getVisibility() != View.INVISIBLE) {
                        mPEFbylTV.setVisibility(View.INVISIBLE);
                    }
                    if (mPEFDayTV.getVisibility() != View.VISIBLE) {
                        mPEFDayTV.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mPEFNightET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Mirror of the morning watcher, comparing against mDefNightPef and pairing with the
            // morning reading.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = s.toString();
                if (!((TextUtils.isEmpty(str) && (mDefNightPef == -1 || mDefNightPef == 0)) || (!TextUtils.isEmpty(str) && Integer.valueOf(str) == mDefNightPef))) {
                    isSave = false;
                }
                if (s.toString().length() > 0) {
                    if (mPEFNightTV.getVisibility() != View.GONE) {
                        mPEFNightTV.setVisibility(View.GONE);
                    }
                    try {
                        int num = Integer.valueOf(s.toString());
                        // Same clearing rule as the morning input: non-positive values are wiped
                        // and the watcher runs again with empty text.
                        if (num <= 0) {
                            mPEFNightET.setText("");
                            if (mPEFbylTV.getVisibility() != View.INVISIBLE) {
                                mPEFbylTV.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            String dayPEF = mPEFDayET.getText().toString().trim();
                            if (!TextUtils.isEmpty(dayPEF)) {
                                int dayNum = Integer.valueOf(dayPEF);
                                if (dayNum > 0) {
                                    if (mPEFbylTV.getVisibility() != View.VISIBLE) {
                                        mPEFbylTV.setVisibility(View.VISIBLE);
                                    }
                                    // Called with the evening value first, as in the morning
                                    // watcher.
                                    bylData(num, dayNum);
                                }
                            }
                        }
                    } catch (ClassCastException e) {
                        e.printStackTrace();
                    }

                } else {
                    if (mPEFbylTV.getVisibility() != View.INVISIBLE) {
                        mPEFbylTV.setVisibility(View.INVISIBLE);
                    }
                    if (mPEFNightTV.getVisibility() != View.VISIBLE) {
                        mPEFNightTV.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Loads the shown day right away for a logged-in user; onCreateView may request it again
        // through isFirst.
        if (userInfoDbModel != null) {
            getAsthmaDiaryFromNet(getCurrentDate());
        }
    }

    /**
     * The first call inflates the ViewStub and sets the tip text from tips; later calls only make
     * the view visible, so a different tips value does not change the text once inflated.
     */
    private void showLogin(String tips) {
        if (mLoginTipsView != null) {
            mLoginTipsView.setVisibility(View.VISIBLE);
        } else {
            ViewStub viewStub = (ViewStub) parentView.findViewById(R.id.diary_drug_login);
            if (viewStub != null) {
                mLoginTipsView = viewStub.inflate();
                TextView textView = (TextView) mLoginTipsView.findViewById(R.id.login_tips_text);
                textView.setOnClickListener(this);
                // The fixed prefix is drawn white and the tips text light blue through inline HTML
                // font colors.
                textView.setText(Html.fromHtml("<font color='#ffffff'>" + "请" + "</font>" + "<font color='#9BC6EC'>" + tips + "</font>"));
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
     * data must be a yyyy-MM-dd string, the format used for both the request and the cache key.
     * The loading dialog is closed on every path of both callbacks.
     */
    private void getAsthmaDiaryFromNet(String data) {
        //显示弹窗
        loadingDialog();
        final String diaryDate = data;
        RestClient.newInstance(mContext).getAsthmaDiaryExecutor(data, new Callback<AsthmaDiaryFromData>() {
            @Override
            public void onResponse(Call<AsthmaDiaryFromData> call, Response<AsthmaDiaryFromData> response) {
                if (response.isSuccessful()) {
                    AsthmaDiaryFromData asthmaDiaryFromData = response.body();
                    // errorCode arrives as a string; Utils.stringToInt turns it into the number
                    // tested against 0, which marks success.
                    int errorCode = Utils.stringToInt(asthmaDiaryFromData.errorCode);
                    if (errorCode == 0) {
                        // A successful response also refreshes three stored URLs from its act,
                        // variation and PEF address fields; the other four slots are written as
                        // empty strings.
                        mCommonUrlDbDao.updateAllUrl("", "", asthmaDiaryFromData.actAddress, asthmaDiaryFromData.variationAddress, asthmaDiaryFromData.pefAddress, "", "");
                        //设置默认值
                        setDefaultValue(asthmaDiaryFromData);
                        //缓存数据
                        submitAsthmaDiaryCache(diaryDate, asthmaDiaryFromData);
                    } else {
                        // A non-zero errorCode, an HTTP error or a network failure all fall back
                        // to the cached copy for the same date.
                        getAsthmaDataFromCache(diaryDate);
                    }
                } else {
                    getAsthmaDataFromCache(diaryDate);
                }
                //关闭弹窗
                closeDialog();
            }

            @Override
            public void onFailure(Call<AsthmaDiaryFromData> call, Throwable t) {
                getAsthmaDataFromCache(diaryDate);
                //关闭弹窗
                closeDialog();
            }
        });
    }

    /**
     * state 0 keeps the date, 1 moves one day forward and 2 one day back, and any move happens
     * only after the server returns errorCode 0. Symptoms are sent as "1" or "0" from chip
     * visibility, and empty numeric fields are sent as "0".
     */
    private void submitAsthmaDiary(final int state, final String date) {
        String diaryDate = date;
        String cough = mCougtTV.getVisibility() == View.VISIBLE ? "1" : "0";
        String wheeze = mWheezeTV.getVisibility() == View.VISIBLE ? "1" : "0";
        String wake = mWakeTV.getVisibility() == View.VISIBLE ? "1" : "0";
        String emergencies = mEmergenciesET.getText().toString();
        emergencies = TextUtils.isEmpty(emergencies) ? "0" : emergencies;
        String amPefValue = mPEFDayET.getText().toString();
        String pmPefValue = mPEFNightET.getText().toString();
        amPefValue = TextUtils.isEmpty(amPefValue) ? "0" : amPefValue;
        pmPefValue = TextUtils.isEmpty(pmPefValue) ? "0" : pmPefValue;
        // Final copies are kept for the callback, where they are parsed for setbylTips; the "0"
        // default keeps that parse from getting an empty string.
        final String finalAmPefValue = amPefValue;
        final String finalPmPefValue = pmPefValue;
        String daylightFlag = mAmDrugView.getChecked() ? "1" : "0";
        String nightFlag = mPmDrugView.getChecked() ? "1" : "0";
        String seeDoc = isVisDoc ? "1" : "0";
        // Sending "" when hasRemark is false keeps the placeholder text out of the stored remark.
        String remark = hasRemark ? mRemarksTV.getText().toString() : "";
        //显示弹窗
        loadingDialog();
        // The server call takes the symptoms in the order cough, wake, wheeze, not the order of
        // the chips on screen.
        RestClient.newInstance(mContext).submitAsthmaDiaryExecutor(diaryDate, cough, wake, wheeze, emergencies, amPefValue, pmPefValue, daylightFlag,
                nightFlag, remark, seeDoc, new Callback<AsthmaDiaryFromData>() {
                    @Override
                    public void onResponse(Call<AsthmaDiaryFromData> call, Response<AsthmaDiaryFromData> response) {
                        if (response.isSuccessful()) {
                            AsthmaDiaryFromData asthmaDiaryFromData = response.body();
                            int errorCode = Utils.stringToInt(asthmaDiaryFromData.errorCode);
                            if (errorCode == 0) {
                                makeToast("保存成功");
                                // isSave becomes true before the date moves, so the reload
                                // triggered by datePlus or dateMinus starts from a clean state.
                                isSave = true;
                                if (state == 1) {
                                    datePlus();
                                } else if (state == 2) {
                                    dateMinus();
                                }
                                // Warnings are computed from the values just submitted; on failure
                                // isSave stays false and the date does not move.
                                setbylTips(Integer.valueOf(finalAmPefValue), Integer.valueOf(finalPmPefValue));
                            }
                        }
                        //关闭弹窗
                        closeDialog();
                    }

                    @Override
                    public void onFailure(Call<AsthmaDiaryFromData> call, Throwable t) {
                        closeDialog();
                    }
                });
    }

    /**
     * mPefPredict is the predicted PEF from the last loaded entry; mDefDayPef and mDefNightPef are
     * the last loaded readings that the text watchers compare against.
     */
    private int mPefPredict, mDefDayPef, mDefNightPef;

    /**
     * Raises dialog state 1 (high risk) or 0 (caution) from the readings. pred60 and pred80 are
     * 60% and 80% of the prediction, truncated: a prediction of 500 gives 300 and 400. With both
     * readings, variability above 30 or the lower reading under pred60 gives state 1, and 20–30
     * variability or the lower reading within pred60..pred80 gives state 0. Example: 400 and 280
     * give variability 35, so state 1.
     */
    private void setbylTips(int dayPef, int NightPef) {
        int amPEF = dayPef;
        int pmPEF = NightPef;
        int pefMin = Math.min(amPEF, pmPEF);
        int pred60 = (int) (mPefPredict * 0.6);
        int pred80 = (int) (mPefPredict * 0.8);
        if (amPEF > 0 && pmPEF > 0) {
            int bylInt = byl(amPEF, pmPEF);
            if (bylInt > 30 || (pefMin > 0 && (pefMin < pred60))) {
                tipsChatWithDoc(1);
            } else if ((30 >= bylInt && bylInt >= 20) || (pred60 <= pefMin && pefMin <= pred80)) {
                tipsChatWithDoc(0);
            }
        } else if (amPEF > 0 && pmPEF <= 0) {
            if (amPEF < pred60) {
                tipsChatWithDoc(1);
            } else if (pred60 <= amPEF && amPEF <= pred80) {
                tipsChatWithDoc(0);
            }
        } else if (amPEF <= 0 && pmPEF > 0) {
            if (pmPEF < pred60) {
                tipsChatWithDoc(1);
            } else if (pred60 <= pmPEF && pmPEF <= pred80) {
                tipsChatWithDoc(0);
            }
        }
    }

    /**
     * Clears the fields first, so a missing or unreadable cache entry leaves the day blank. The
     * cache bucket comes from the shown date through CacheKeyUtils.getDiaryDateNum, and the entry
     * is read by the date string.
     */
    private void getAsthmaDataFromCache(String date) {
        //清空所有数据
        clearAllData();
        String jsonString = "";
        try {
            // Any exception leaves jsonString empty; a null result is also treated as empty by
            // TextUtils.isEmpty below.
            jsonString = CacheUtils.get(mContext, CacheKeyUtils.CACHE_DIARY_RECORD + CacheKeyUtils.getDiaryDateNum(getCurrentDate())).getAsString(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(jsonString)) {
            AsthmaDiaryFromData asthmaDiaryFromData = (AsthmaDiaryFromData) JsonUtils.newInstance(getActivity()).getObject(jsonString, AsthmaDiaryFromData.class);
            if (asthmaDiaryFromData != null) {
                //设置默认值
                setDefaultValue(asthmaDiaryFromData);
            }
        }
    }

    /**
     * Stores the whole response as Gson JSON in a bucket named from CACHE_DIARY_RECORD plus the
     * date number, keyed by the date string; getAsthmaDataFromCache reads it back with the same
     * scheme. Failures are only logged.
     */
    private void submitAsthmaDiaryCache(String diaryDateStr, AsthmaDiaryFromData asthmaDiaryFromData) {
        try {
            String jsonString = new Gson().toJson(asthmaDiaryFromData);
            if (!TextUtils.isEmpty(jsonString)) {
                CacheUtils.get(mContext, CacheKeyUtils.CACHE_DIARY_RECORD + CacheKeyUtils.getDiaryDateNum(diaryDateStr)).put(diaryDateStr, jsonString);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills every field from one diary record, so no earlier clear is needed. Count fields that
     * are missing or not numeric count as 0.
     */
    private void setDefaultValue(AsthmaDiaryFromData asthmaDiaryFromData) {
        if (asthmaDiaryFromData != null) {
            //设置预计值
            String pefPredictStr = asthmaDiaryFromData.pefPredict;
            // An empty or missing prediction becomes 0, which disables the predicted-value checks
            // in setbylTips.
            pefPredictStr = TextUtils.isEmpty(pefPredictStr) ? "0" : pefPredictStr;
            mPefPredict = Integer.valueOf(pefPredictStr);
            //设置会破会症状
            int cough = 0;
            try {
                // Integer.parseInt throws NumberFormatException on null or non-numeric input,
                // which these handlers catch, leaving the field at its default of 0.
                cough = Integer.parseInt(asthmaDiaryFromData.cough);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            setSyShow(cough > 0, mCougtTV);
            int wheeze = 0;
            try {
                wheeze = Integer.parseInt(asthmaDiaryFromData.wheeze);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            setSyShow(wheeze > 0, mWheezeTV);
            int wake = 0;
            try {
                wake = Integer.parseInt(asthmaDiaryFromData.wake);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            setSyShow(wake > 0, mWakeTV);
            // The "no symptoms" chip is shown only when all three counts are zero or below,
            // matching the exclusivity kept in the symptom dialog.
            setSyShow((cough <= 0) && (wheeze <= 0) && (wake <= 0), mNoSyShowTV);
            //设置急救次数
            int emergencies = 0;
            try {
                emergencies = Integer.parseInt(asthmaDiaryFromData.emergencies);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // Counts above zero are shown and kept in mDrugTimes for the wheel; zero or bad input
            // clears both.
            if (emergencies > 0) {
                mDrugTimes = emergencies;
                mEmergenciesET.setText(String.valueOf(emergencies));
            } else {
                mDrugTimes = 0;
                mEmergenciesET.setText("");
            }
            //设置峰流速
            int pef1 = 0;
            try {
                pef1 = Integer.parseInt(asthmaDiaryFromData.pef1);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // The default is stored before setText because setText runs the text watcher at once,
            // and the watcher compares against this default; reversing the order would mark a
            // just-loaded value as unsaved.
            mDefDayPef = pef1;
            mPEFDayET.setText(pef1 > 0 ? "" + pef1 : "");
            int pef2 = 0;
            try {
                pef2 = Integer.parseInt(asthmaDiaryFromData.pef2);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            mDefNightPef = pef2;
            mPEFNightET.setText(pef2 > 0 ? "" + pef2 : "");
            //设置药品
            int daylightFlag = Utils.stringToInt(asthmaDiaryFromData.daylightFlag);
            // Only the exact value 1 ticks a drug; any other value leaves it unticked.
            mAmDrugView.setChecked(daylightFlag == 1);
            int nightFlag = Utils.stringToInt(asthmaDiaryFromData.nightFlag);
            mPmDrugView.setChecked(nightFlag == 1);
            String note = asthmaDiaryFromData.note;
            //设置备注
            if (TextUtils.isEmpty(note)) {
                hasRemark = false;
                mRemarksTV.setText("请输入备注");
                mRemarksTV.setTextColor(getResources().getColor(R.color.diary_remarks_no_text));
                mRemarksTV.setBackgroundDrawable(getResources().getDrawable(R.drawable.diary_sy_show_bg));
            } else {
                hasRemark = true;
                mRemarksTV.setText(note);
                mRemarksTV.setTextColor(getResources().getColor(R.color.diary_remarks_have_text));
                mRemarksTV.setBackgroundColor(getResources().getColor(R.color.transparent));
            }
            //设置就诊
            isVisDoc = !TextUtils.isEmpty(asthmaDiaryFromData.seeDoctor) && "1".equals(asthmaDiaryFromData.seeDoctor);
            Drawable drawable = getResources().getDrawable(isVisDoc ? R.mipmap.diary_doc_sel_icon : R.mipmap.diary_doc_un_sel_icon);
            mVisDocTV.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
    }

    /**
     * Resets every field to a blank day: no PEF, only "no symptoms" shown, no rescue count, no
     * drugs ticked, no doctor visit and the placeholder remark. The PEF defaults used by the
     * watchers are left as they were.
     */
    private void clearAllData() {
        //Pef
        mPEFDayET.setText("");
        mPEFNightET.setText("");
        //取消EditText焦点
        clearEditFocus();
        //会破会症状
        if (mNoSyShowTV.getVisibility() == View.GONE) {
            mNoSyShowTV.setVisibility(View.VISIBLE);
        }
        if (mCougtTV.getVisibility() != View.GONE) {
            mCougtTV.setVisibility(View.GONE);
        }
        if (mWheezeTV.getVisibility() != View.GONE) {
            mWheezeTV.setVisibility(View.GONE);
        }
        if (mWakeTV.getVisibility() != View.GONE) {
            mWakeTV.setVisibility(View.GONE);
        }
        mDrugTimes = 0;
        //急救药品
        mEmergenciesET.setText("");
        //药品
        mAmDrugView.setChecked(false);
        mPmDrugView.setChecked(false);
        //就医
        isVisDoc = false;
        Drawable drawable = getResources().getDrawable(R.mipmap.diary_doc_un_sel_icon);
        mVisDocTV.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        //备注
        hasRemark = false;
        mRemarksTV.setText("请输入备注");
        mRemarksTV.setTextColor(getResources().getColor(R.color.diary_remarks_no_text));
        mRemarksTV.setBackgroundDrawable(getResources().getDrawable(R.drawable.diary_sy_show_bg));
    }

    /**
     * Builds the variability label text; the custom font is applied from character 4, just past
     * the colon, to the end, so only the number and percent sign use it. The background band
     * follows the same 20 and 30 limits as setbylTips.
     */
    private void bylData(int num1, int num2) {
        int bylInt = byl(num1, num2);
        String str = "变异率: " + bylInt + "%";
        mPEFbylTV.setText(str);
        Spannable span = new SpannableString(mPEFbylTV.getText());
        span.setSpan(new CustomTypefaceSpan("", customFont), 4, str.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        mPEFbylTV.setText(span);
        if (bylInt < 20) {
            mPEFbylTV.setBackgroundDrawable(getResources().getDrawable(R.drawable.dairy_pm_pef_byl_text_bg1));
        } else if (bylInt >= 20 && bylInt <= 30) {
            mPEFbylTV.setBackgroundDrawable(getResources().getDrawable(R.drawable.dairy_pm_pef_byl_text_bg2));
        } else if (bylInt > 30) {
            mPEFbylTV.setBackgroundDrawable(getResources().getDrawable(R.drawable.dairy_pm_pef_byl_text_bg3));
        }
    }

    /**
     * Absolute difference divided by the mean, times 100, truncated toward zero. Example: 400 and
     * 300 give 100 / 350 * 100 = 28.57, so 28. Callers pass only positive values, so the mean is
     * never zero.
     */
    private int byl(int p1, int p2) {
        float v = Math.abs(p1 - p2) / (((float) p1 + (float) p2) / 2) * 100;
        return (int) v;
    }

    /**
     * Moves one day forward and reloads it. The left arrow is always enabled afterwards, and the
     * right arrow is disabled once the shown day reaches today.
     */
    private void datePlus() {
        mCurrentTimeMillis += 86400000L;
        mDataShowTV.setText(TimeUtils.millis2String(mCurrentTimeMillis, "MM月dd日"));
        mDataLeftIV.setSelected(true);
        mDataLeftIV.setClickable(true);
        if (mCurrentTimeMillis >= mTodayTimeMillis) {
            mDataRightIV.setSelected(false);
            mDataRightIV.setClickable(false);
        } else {
            mDataRightIV.setSelected(true);
            mDataRightIV.setClickable(true);
        }
        getAsthmaDiaryFromNet(getCurrentDate());
    }

    /**
     * Moves one day back and reloads it. The right arrow is always enabled afterwards, and the
     * left arrow is disabled when one more step back would fall before mEndDayTimeMillis.
     */
    private void dateMinus() {
        mCurrentTimeMillis -= 86400000L;
        mDataShowTV.setText(TimeUtils.millis2String(mCurrentTimeMillis, "MM月dd日"));
        mDataRightIV.setSelected(true);
        mDataRightIV.setClickable(true);
        if (mCurrentTimeMillis - 86400000L < mEndDayTimeMillis) {
            mDataLeftIV.setSelected(false);
            mDataLeftIV.setClickable(false);
        } else {
            mDataLeftIV.setSelected(true);
            mDataLeftIV.setClickable(true);
        }
        getAsthmaDiaryFromNet(getCurrentDate());
    }

    /**
     * Shown day as yyyy-MM-dd, the string used for requests, saves and cache keys.
     */
    private String getCurrentDate() {
        return TimeUtils.millis2String(mCurrentTimeMillis, "yyyy-MM-dd");
    }

    /**
     * Offers to discard or save before changing day. Discard moves at once and marks the state
     * clean; save moves only when the server confirms, through the same state code. Taps outside
     * the dialog do not close it.
     */
    public void tipsDataNoSave(final int state) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.diary_dialog_no_save_layout, null);
        final MyDialog myDialog = new MyDialog(getActivity(), R.style.fullScreenDialogStyle);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (1 == state) {
                    datePlus();
                } else if (2 == state) {
                    dateMinus();
                }
                isSave = true;
                myDialog.dismiss();
            }
        });
        TextView save = (TextView) view.findViewById(R.id.save);
        save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                submitAsthmaDiary(state, getCurrentDate());
                myDialog.dismiss();
            }
        });
        myDialog.setMyDialogCanceledOnTouchOutside(false);
        myDialog.setContentView(view);
        myDialog.show();
    }

    /**
     * State 1 replaces the icon and text with the high-risk warning; any other state keeps the
     * layout's default text. Chat posts ChatWithDocOtto on the shared bus, and a tap on the
     * background just closes the dialog.
     */
    public void tipsChatWithDoc(int state) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.diary_dialog_chat_with_doc_layout, null);
        final MyDialog myDialog = new MyDialog(getActivity(), R.style.fullScreenDialogStyle);
        ImageView icon = (ImageView) view.findViewById(R.id.warn_icon);
        TextView tips = (TextView) view.findViewById(R.id.tips);
        TextView chat = (TextView) view.findViewById(R.id.chat);
        if (state == 1) {
            icon.setImageResource(R.mipmap.diary_dialog_red_warn);
            tips.setText("您的PEF低于预计值或变异率过大，发作风险高，需立即使用万托林、信必可等哮喘缓解药物并及时就医。");
        }
        chat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                myDialog.dismiss();
                //咨询医生
                BusProvider.getInstance().post(new ChatWithDocOtto());
            }
        });
        RelativeLayout bg = (RelativeLayout) view.findViewById(R.id.bg);
        bg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                myDialog.dismiss();
            }
        });
        myDialog.setContentView(view);
        myDialog.show();
    }

    /**
     * An existing dialog that is not showing is reshown with its old views; otherwise, including
     * the first call, a new dialog is inflated and its views replace the fields.
     */
    public void dialogOfSySelect() {
        if (mSyMyDialog != null && !mSyMyDialog.isShowing()) {
            mSyMyDialog.show();
        } else {
            mSyMyDialog = new MyDialog(getActivity(), R.style.fullScreenWhiteDialogStyle);
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View view = inflater.inflate(R.layout.diary_dialog_sy_select_layout, null);
            mSyWindowRL = (RelativeLayout) view.findViewById(R.id.diary_sy_window_rl);
            mWindowCancelTV = (TextView) view.findViewById(R.id.diary_sy_window_cancel);
            mWindowSuccessTV = (TextView) view.findViewById(R.id.diary_sy_window_ok);
            mWindowNoSyDV = (DiarySySelectView) view.findViewById(R.id.diary_sy_window_no_sy);
            mWindowCougtDV = (DiarySySelectView) view.findViewById(R.id.diary_sy_window_cough);
            mWindowWheezeDV = (DiarySySelectView) view.findViewById(R.id.diary_sy_window_wheeze);
            mWindowWakeDV = (DiarySySelectView) view.findViewById(R.id.diary_sy_window_wake);
            mSyWindowRL.setOnClickListener(this);
            mWindowCancelTV.setOnClickListener(this);
            mWindowSuccessTV.setOnClickListener(this);
            mWindowNoSyDV.setOnClickListener(this);
            mWindowCougtDV.setOnClickListener(this);
            mWindowWheezeDV.setOnClickListener(this);
            mWindowWakeDV.setOnClickListener(this);
            mSyMyDialog.setContentView(view);
            mSyMyDialog.show();
        }
    }

    /**
     * Built once from initView with mContext; any exception during setup is only logged, leaving
     * mRemarkDialog possibly unset. Cancel, outside tap and back key all hide the keyboard and
     * dismiss without applying the text.
     */
    public void remarkEditDialog() {
        try {
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_remark_edit_layout, null);
            LinearLayout mOutLayout = (LinearLayout) view.findViewById(R.id.dairy_remark_out_layout);
            mOutLayout.setOnClickListener(this);
            mOutLayout.setEnabled(false);
            mRemarkDialog = new MyDialog(mContext, R.style.fullScreenNoTitleStyle);
            RelativeLayout outsideRL = (RelativeLayout) view.findViewById(R.id.dairy_drug_record_remarks_edit_outside);
            TextView mRemarksEditCancelTV = (TextView) view.findViewById(R.id.dairy_drug_record_remarks_edit_cancel_btn);
            TextView mRemarksEditSubmitTV = (TextView) view.findViewById(R.id.dairy_drug_record_remarks_edit_submit_btn);
            mRemarksEditContentET = (EditText) view.findViewById(R.id.dairy_drug_record_remarks_edit_content_et);
            RelativeLayout mRemarksEditContentRL = (RelativeLayout) view.findViewById(R.id.dairy_drug_record_remarks_edit_content_rl);
            mRemarksEditSubmitTV.setEnabled(true);
            //点击外部取消
            outsideRL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideSoftInput(mRemarksEditContentET);
                    remarkDialogDismiss();
                }
            });
            //点击取消
            mRemarksEditCancelTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideSoftInput(mRemarksEditContentET);
                    remarkDialogDismiss();
                }
            });
            //点击提交
            mRemarksEditSubmitTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideSoftInput(mRemarksEditContentET);
                    remarkDialogDismiss();
                    String str = mRemarksEditContentET.getText().toString();
                    // The old remark counts as "" while the placeholder is shown, so opening and
                    // submitting an empty editor on a day without a remark does not mark the entry
                    // unsaved.
                    String oldRemark = hasRemark ? mRemarksTV.getText().toString() : "";
                    if (!oldRemark.equals(str)) {
                        isSave = false;
                    }
                    if (TextUtils.isEmpty(str)) {
                        hasRemark = false;
                        mRemarksTV.setText("请输入备注");
                        mRemarksTV.setTextColor(getResources().getColor(R.color.diary_remarks_no_text));
                        mRemarksTV.setBackgroundDrawable(getResources().getDrawable(R.drawable.diary_sy_show_bg));
                    } else {
                        hasRemark = true;
                        mRemarksTV.setText(str);
                        mRemarksTV.setTextColor(getResources().getColor(R.color.diary_remarks_have_text));
                        mRemarksTV.setBackgroundColor(getResources().getColor(R.color.transparent));
                    }
                }
            });
            //点击弹出软键盘
            mRemarksEditContentRL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!mRemarksEditContentET.isFocused()) {
                        mRemarksEditContentET.requestFocus();
                    }
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is forced open only when the input method is not already active
                    // for the editor.
                    if (!imm.isActive(mRemarksEditContentET)) {
                        imm.showSoftInput(mRemarksEditContentET, InputMethodManager.SHOW_FORCED);
                    }
                }
            });

            //返回键取消
            mRemarkDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                    // Only the first back key event closes the dialog; returning false still lets
                    // the dialog's own back handling run.
                    if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) {
                        remarkDialogDismiss();
                        hideSoftInput(mRemarksEditContentET);
                    }
                    return false;
                }
            });
            mRemarkDialog.setContentView(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Safe to call when the dialog is missing or already hidden.
     */
    private void remarkDialogDismiss() {
        if (mRemarkDialog != null && mRemarkDialog.isShowing()) {
            mRemarkDialog.dismiss();
        }
    }

    /**
     * Opens a wheel over drugTimesList starting at mDrugTimes. Finish maps the selected index back
     * through the list and marks the entry unsaved. Example: picking index 3 shows "3"; picking 0
     * empties the field, and it is submitted as "0".
     */
    private void changeDrugDialog() {
        final MyDialog myDialog = new MyDialog(getActivity(), R.style.fullScreenDialogStyle);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.asthma_diary_change_drug_times, null);
        myDialog.setContentView(view);
        TextView mCancelBtn = (TextView) view.findViewById(R.id.medicine_cancel_btn);
        TextView mFinishBtn = (TextView) view.findViewById(R.id.medicine_finish_btn);
        final WheelView wheelView = (WheelView) view.findViewById(R.id.medicine_wheelView);
        wheelView.setCurrentItem(mDrugTimes);
        wheelView.setItemAddZero(false);
        wheelView.setAdapter(new ArrayWheelAdapter<>(drugTimesList));
        wheelView.setCyclic(false);
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
            }
        });
        mFinishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
                mDrugTimes = drugTimesList.get(wheelView.getCurrentItem());
                isSave = false;
                if (mDrugTimes > 0) {
                    mEmergenciesET.setText(String.valueOf(mDrugTimes));
                } else {
                    mEmergenciesET.setText("");
                }
            }
        });
        myDialog.show();
    }

    private void hideKeyBord() {
        hideSoftInput(mPEFDayET, mPEFNightET);
    }

    /**
     * Clearing focus on both PEF inputs is done before paging, dialogs and stop, so neither input
     * keeps focus across these changes.
     */
    private void clearEditFocus() {
        //取消EditText焦点
        mPEFDayET.clearFocus();
        mPEFNightET.clearFocus();
    }

    /**
     * Handles only message 0, posted by onCreateView when no user is set. isShowLogin is set
     * before LoginActivity opens, and the transition call is guarded because getActivity() may be
     * null by the time the delayed message runs.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    isShowLogin = true;
                    mLoginEnterHelper.skipActivity(LoginActivity.class);
                    try {
                        getActivity().overridePendingTransition(R.anim.slide_in_bottom, R.anim.alpha_anim);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
}
