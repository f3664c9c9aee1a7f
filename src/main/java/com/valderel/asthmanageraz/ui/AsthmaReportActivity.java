/*
 * Shows a monthly asthma report and lets the user pick the month on a wheel. The wheel runs from
 * 2014 through the year after the one in the "yearMonth" extra, and each selected month is fetched
 * through RestClient to fill the PEF, symptom, drug chart and ACT score views. onCreate must run
 * initData, then initView, then initDataView: the font and the extra are needed by the views, and
 * the wheel setup needs the bound views. switchYear and switchMonth hold the selected month and
 * are shared by the wheel listener, the click handlers and the PEF bus event. The activity
 * registers on the Otto bus at creation and unregisters in onDestroy.
 */
package com.valderel.asthmanageraz.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valderel.asthmanageraz.R;
import com.valderel.asthmanageraz.fromdata.AsthmaReportFromData;
import com.valderel.asthmanageraz.network.RestClient;
import com.valderel.asthmanageraz.ottomodel.ActTestOttoModel;
import com.valderel.asthmanageraz.ottomodel.GuideEventOtto;
import com.valderel.asthmanageraz.ottomodel.PefValueOtto;
import com.valderel.asthmanageraz.params.RecordMonthParams;
import com.valderel.asthmanageraz.util.BusProvider;
import com.valderel.asthmanageraz.util.SPUtils;
import com.valderel.asthmanageraz.util.Utils;
import com.valderel.asthmanageraz.view.BarCharView;
import com.valderel.asthmanageraz.view.BarCharView3;
import com.valderel.asthmanageraz.view.DoubleTextView;
import com.valderel.asthmanageraz.view.LineCharView2;
import com.valderel.asthmanageraz.view.ReportWheelRecordView;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AsthmaReportActivity extends BaseActivity implements View.OnClickListener {

    /**
     * A negative value means no predicted PEF is known, and setDefaultPef then shows the "no
     * value" layout. The value is later overwritten by the local calculation, a bus event or the
     * server response.
     */
    private int mDefPefValue = -1;

    private DoubleTextView mSymptomCoughView;
    private DoubleTextView mSymptomWheezeView;
    private DoubleTextView mSymptomWakeView;
    private DoubleTextView mSymptomEmergenciesView;
    private BarCharView mBarCharView;
    private LineCharView2 mLineView;
    private BarCharView3 mBarCharView3;
    private RelativeLayout mDefPefNoRelative;
    private RelativeLayout mDefPefRelative;
    private TextView mDefaultPefValueView;
    private TextView mReportDataYearTV;
    private TextView mActScoreView;
    private TextView mActTypeView;
    private RelativeLayout mReportActScoreOut;

    private Typeface customFont;

    private String mYearMonth;
    private boolean disPlayTips = false;
    private ScrollView mScrollView;

    /**
     * These are passed to ActScoreActivity as they stand until the server or an ACT bus event
     * replaces them. Type "0" falls into the untested branch of setDefaultAct.
     */
    private String actScores = "-1";
    private String actType = "0";
    private String mTestTime;
    private boolean isCanTest = false;

    /**
     * Set first in initDataView and then on each wheel selection; every month-specific request and
     * screen launch is built from them.
     */
    private int switchMonth;
    private int switchYear;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData loads customFont and reads mYearMonth before initView applies the font and
        // initDataView parses the month, so these three calls cannot be reordered.
        setContentView(R.layout.asthma_report_layout);
        initData();
        initView();
        initDataView();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initData so the bus stops delivering events to a
        // destroyed activity.
        BusProvider.getInstance().unregister(this);
    }

    @Subscribe
    public void getActTestData(ActTestOttoModel actTestOttoModel) {
        String resultActType = actTestOttoModel.getActType();
        String resultActScores = actTestOttoModel.getActScores();
        // A result is applied only when both type and score are present; otherwise the current ACT
        // display is left unchanged.
        if (!TextUtils.isEmpty(resultActType) && !TextUtils.isEmpty(resultActScores)) {
            setDefaultAct(resultActType, resultActScores);
        }
    }

    @Subscribe
    public void setPefEvent(PefValueOtto pefEvent){
        // The float is truncated to int. The report for the selected month is then reloaded, and a
        // successful response replaces this value with the server's pefPredict.
        mDefPefValue = (int) pefEvent.getPefValue();
        setDefaultPef(mDefPefValue);
        getAsthmaReport(getParamsDate(switchYear,switchMonth),switchYear,switchMonth);
    }

    @Subscribe
    public void GuideEvent(GuideEventOtto guideEventOtto){

    }


    /**
     * Each clickable view is routed here; screens that depend on the month receive the currently
     * selected one, formatted by getParamsDate.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.asthma_report_back:
                finish();
                overridePendingTransition(R.anim.alpha_anim, R.anim.out_to_right);
                break;
            case R.id.asthma_report_act_out:
                ActScoreActivity.startActScoreActivity(this,mTestTime,actScores,actType,isCanTest,"");
                break;
            case R.id.asthma_report_symptom_linear:
                NewSymptomActivity.startNewSymptomActivity(this,
                        getParamsDate(switchYear, switchMonth));
                break;
            case R.id.asthma_report_drug_view:
                intent = new Intent(this,DrugTimesActivity.class);
                intent.putExtra("yearMonth",getParamsDate(switchYear,switchMonth));
                startActivity(intent);
                break;
            case R.id.asthma_report_pef_view:
                intent = new Intent(this, PefHistoryActivity.class);
                Bundle bundle = new Bundle();
                // The PEF history screen gets the month both as separate ints and as the padded
                // "yyyy-MM" string.
                bundle.putInt("year", switchYear);
                bundle.putInt("month", switchMonth);
                bundle.putString("yearMonth", getParamsDate(switchYear, switchMonth));
                intent.putExtras(bundle);
                startActivity(intent);
                break;

            case R.id.asthma_report_pef_text:
                // Opens the same daily PEF screen as the asthma_report_byl_tv click, differing
                // only in the last argument.
                DairyPEFActivity.startDairyPEFActivity(this, "", "", 1);
                break;

            // Both PEF layouts open GetDefPefActivity, so a predicted value can be set whether or
            // not one is shown.
            case R.id.asthma_report_no_def_value_relative:
            case R.id.asthma_report_def_value_relative:
                skipActivity(GetDefPefActivity.class);
                break;
            case R.id.asthma_report_byl_tv:
                DairyPEFActivity.startDairyPEFActivity(this, "", "", 2);
                break;
            default:
                break;
        }
    }

    private void initData() {
        // Loaded before initView, which applies this typeface to several text views.
        customFont = Typeface.createFromAsset(getAssets(), "fonts/text_otf.otf");
        BusProvider.getInstance().register(this);
        if (getIntent() != null) {
            // initDataView splits this value on "-", so it is expected in "year-month" form.
            mYearMonth = getIntent().getStringExtra("yearMonth");
        }
    }

    private void initView() {
        mScrollView = (ScrollView) findViewById(R.id.asthma_report_sv);
        TextView titleView = (TextView) findViewById(R.id.asthma_report_title_textView);
        titleView.setText(R.string.title_asthma_daily_text);
        ImageView mBackBtn = (ImageView) findViewById(R.id.asthma_report_back);
        mBackBtn.setOnClickListener(this);
        findViewById(R.id.asthma_report_pef_text).setOnClickListener(this);
        findViewById(R.id.asthma_report_byl_tv).setOnClickListener(this);
        mDefPefNoRelative = (RelativeLayout) findViewById(R.id
                .asthma_report_no_def_value_relative);
        mDefPefNoRelative.setOnClickListener(this);
        mDefPefRelative = (RelativeLayout) findViewById(R.id.asthma_report_def_value_relative);
        mDefPefRelative.setOnClickListener(this);
        mDefaultPefValueView = (TextView) findViewById(R.id.asthma_report_def_value_text);
        mDefaultPefValueView.setTypeface(customFont);
        mDefaultPefValueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mReportActScoreOut = (RelativeLayout) findViewById(R.id.asthma_report_act_out);
        mReportActScoreOut.setOnClickListener(this);
        mActScoreView = (TextView) findViewById(R.id.asthma_report_act_score_view);
        mActScoreView.setTypeface(customFont);
        mActTypeView = (TextView) findViewById(R.id.asthma_report_act_type);

        mSymptomCoughView = (DoubleTextView) findViewById(R.id.asthma_report_symptom_cough);
        mSymptomWheezeView = (DoubleTextView) findViewById(R.id.asthma_report_symptom_wheeze);
        mSymptomWakeView = (DoubleTextView) findViewById(R.id.asthma_report_symptom_wake);
        mSymptomEmergenciesView = (DoubleTextView) findViewById(R.id
                .asthma_report_symptom_emergencies);
        findViewById(R.id.asthma_report_symptom_linear).setOnClickListener(this);
        // When user info is present, a predicted PEF is computed locally from gender, age and
        // height so a value appears before the server answers. Otherwise it stays -1 and the "no
        // value" layout is shown.
        if (userInfoDbModel != null) {
            String userSex = userInfoDbModel.getGender();
            String userAge = userInfoDbModel.getAge();
            String userHigh = userInfoDbModel.getHeight();
            mDefPefValue = (int) Utils.getPefValue(userSex, userAge, userHigh);
        }
        setDefaultPef(mDefPefValue);
        mBarCharView = (BarCharView) findViewById(R.id.asthma_report_drug_bar_chart);
        findViewById(R.id.asthma_report_drug_view).setOnClickListener(this);
        mLineView = (LineCharView2) findViewById(R.id.asthma_report_pef_line);

        mBarCharView3 = (BarCharView3) findViewById(R.id.asthma_report_drug_bar_chart3);
        findViewById(R.id.asthma_report_pef_view).setOnClickListener(this);
    }


    private void initDataView() {
        String mSelectMonth = mYearMonth;
        // For example, "2016-05" splits into ["2016", "05"]; Integer.valueOf("05") later gives 5.
        String[] selectMonths = mSelectMonth.split("-");    //year-month
        ArrayList<RecordMonthParams> mRecordList = new ArrayList<>();
        // One year past the selected year is included, so the list always ends with two full
        // years: the selected year and the one after it.
        int size = Integer.valueOf(selectMonths[0]) + 1;
        // For "2016-05" the loop covers 2014 through 2017, giving 48 items with twelve per year.
        for (int i = 2014; i <= (size); i++) {
            for (int j = 1; j < 13; j++) {
                RecordMonthParams recordMonthParams = new RecordMonthParams();
                recordMonthParams.year = i;
                recordMonthParams.month = j;
                // This label is not zero-padded (for example "2016-5"), unlike the request string
                // built by getParamsDate.
                recordMonthParams.date = i + "-" + j;
                // Years strictly between 2014 and the selected year are fully enabled. In the
                // selected year only January through the selected month are enabled, and every
                // other year, including 2014, is disabled. For "2016-05" that means all of 2015
                // plus 2016-01 to 2016-05.
                if (i > 2014 && i < (size - 1)) {
                    recordMonthParams.status = 1;
                } else {
                    if (selectMonths[0].equals("" + i)) {
                        recordMonthParams.status = ((j >= 1) && (j <= (Integer
                                .valueOf(selectMonths[1])))) ? 1 : 0;
                    } else {
                        recordMonthParams.status = 0;
                    }
                }
                mRecordList.add(recordMonthParams);
            }
        }

        // Counting back 24 from the end reaches January of the selected year, and adding month-1
        // reaches the selected month. For "2016-05": 48 - 24 + 5 - 1 = 28, the index of 2016-05.
        int maxSelectIndex = (mRecordList.size()) - 24 + Integer.valueOf(selectMonths[1]) - 1;
        // Index 12 is January 2015, so months of 2014 can never be selected.
        int minSelectIndex = 12;

        ReportWheelRecordView mReportWheelRecordView = (ReportWheelRecordView) findViewById(R.id
                .asthma_report_month_change);
        mReportWheelRecordView.setOnWheelItemSelectedListener(onWheelItemSelectedListener);
        mReportWheelRecordView.setItems(mRecordList);
        mReportWheelRecordView.setMaxSelectableIndex(maxSelectIndex);
        mReportWheelRecordView.setMinSelectableIndex(minSelectIndex);
        // The wheel opens on the month passed in; the report for it is requested explicitly at the
        // end of this method.
        mReportWheelRecordView.selectIndex(maxSelectIndex);
        mReportWheelRecordView.setNoScroll(false);
        mReportDataYearTV = (TextView) findViewById(R.id.asthma_report_month_year);
        mReportDataYearTV.setTypeface(customFont);
        switchYear = Integer.valueOf(selectMonths[0]);
        switchMonth = Integer.valueOf(selectMonths[1]);
        mReportDataYearTV.setText(String.valueOf(switchYear) + "年");
        getAsthmaReport(mSelectMonth, switchYear, switchMonth);
    }

    private ReportWheelRecordView.OnWheelItemSelectedListener onWheelItemSelectedListener
            = new ReportWheelRecordView.OnWheelItemSelectedListener() {
        @Override
        public void onWheelItemChanged(ReportWheelRecordView wheelView, int position) {

        }

        @Override
        public void onWheelItemSelected(ReportWheelRecordView parent, int position) {
            List<RecordMonthParams> mItems = parent.getItems();
            RecordMonthParams recordMonthParams = mItems.get(position);
            switchMonth = recordMonthParams.month;
            switchYear = recordMonthParams.year;
            String yearMonth = getParamsDate(switchYear, switchMonth);
            mReportDataYearTV.setText(String.valueOf(switchYear) + "年");
            getAsthmaReport(yearMonth, switchYear, switchMonth);
        }

        @Override
        public void onWheelPerpareScroll() {

        }
    };

    private void setDefaultPef(int defPefValue) {
        // A negative value shows the "no default" layout and hides the value layout; visibility is
        // changed only when it differs from the target.
        if (defPefValue < 0) {
            if (mDefPefNoRelative.getVisibility() == View.GONE) {
                mDefPefNoRelative.setVisibility(View.VISIBLE);
            }
            if (mDefPefRelative.getVisibility() == View.VISIBLE) {
                mDefPefRelative.setVisibility(View.GONE);
            }
        } else {
            if (mDefPefNoRelative.getVisibility() == View.VISIBLE) {
                mDefPefNoRelative.setVisibility(View.GONE);
            }
            if (mDefPefRelative.getVisibility() == View.GONE) {
                mDefPefRelative.setVisibility(View.VISIBLE);
            }
            // This branch already guarantees a value of at least 0, so only exactly 0 shows "--".
            // Because setDefault clamps the server value to at least 0, a missing pefPredict lands
            // here.
            if (defPefValue <= 0) {
                mDefaultPefValueView.setText("--");
            } else {
                mDefaultPefValueView.setText(String.valueOf(defPefValue));
            }
        }
    }

    private String getParamsDate(int year, int month) {
        // Pads single-digit months: (2016, 5) gives "2016-05" and (2016, 11) gives "2016-11".
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(String.valueOf(year)).append("-").append(month > 9 ?
                month : "0" + month);
        return stringBuffer.toString();
    }

    /**
     * Applies one month's server data to every section; a null argument leaves all views as they
     * were.
     */
    private void setDefault(AsthmaReportFromData asthmaReportFromData, int year, int month) {
        if (asthmaReportFromData != null) {
            String defaultPef = asthmaReportFromData.pefPredict;
            String cough = asthmaReportFromData.cough;
            String wake = asthmaReportFromData.wake;
            String wheeze = asthmaReportFromData.wheeze;
            String emergencies = asthmaReportFromData.emergencies;
            String other = asthmaReportFromData.other;

            // An empty prediction is treated as "0", which displays "--" and keeps the value
            // layout visible.
            if (TextUtils.isEmpty(defaultPef)) {
                defaultPef = "0";
            }
            int defPefValue = Integer.valueOf(defaultPef);
            // Negative predictions are clamped to 0, so after server data mDefPefValue is never -1
            // and the "no default" layout stays hidden.
            defPefValue = defPefValue >= 0 ? defPefValue : 0;
            mDefPefValue = defPefValue;
            setDefaultPef(mDefPefValue);
            // The line chart receives the clamped predicted value together with the requested year
            // and month.
            mLineView.setValue(asthmaReportFromData, year, month, mDefPefValue);
            mBarCharView3.setValue(asthmaReportFromData, year, month);
            mBarCharView.setValue(asthmaReportFromData, year, month);
            // An empty symptom count is shown as "0".
            if (!TextUtils.isEmpty(cough)) {
                mSymptomCoughView.setBelowText(cough);
            } else {
                mSymptomCoughView.setBelowText(String.valueOf(0));
            }
            if (!TextUtils.isEmpty(wake)) {
                mSymptomWakeView.setBelowText(wake);
            } else {
                mSymptomWakeView.setBelowText(String.valueOf(0));
            }
            if (!TextUtils.isEmpty(wheeze)) {
                mSymptomWheezeView.setBelowText(wheeze);
            } else {
                mSymptomWheezeView.setBelowText(String.valueOf(0));
            }
            if (!TextUtils.isEmpty(emergencies)) {
                mSymptomEmergenciesView.setBelowText(emergencies);
            } else {
                mSymptomEmergenciesView.setBelowText(String.valueOf(0));
            }


            // Both fields are replaced even when empty, so ActScoreActivity gets the new values.
            // The score view, however, is refreshed only when both are present.
            actType = asthmaReportFromData.actType;
            actScores = asthmaReportFromData.scores;
            if (!TextUtils.isEmpty(actType) && !TextUtils.isEmpty(actScores)) {
                setDefaultAct(actType, actScores);
            }
            String isCurrentMonth = asthmaReportFromData.isCurrentMonth;
            // Testing is allowed only when the server marks the month as current with "1".
            isCanTest = !TextUtils.isEmpty(isCurrentMonth) && isCurrentMonth.equals("1") ? true :
                    false;
            mTestTime = asthmaReportFromData.createTime;
            // The ACT creation time from the server is kept in preferences under
            // "act_create_time".
            SPUtils.put(this,"act_create_time",mTestTime);
            // Posted so the scroll runs after the layout pass triggered by the chart and text
            // updates, returning the page to the top.
            mScrollView.post(new Runnable() {
                @Override
                public void run() {
                    mScrollView.scrollTo(0, 0);
                }
            });
        }
    }

    /**
     * When not tested, a question mark string is shown instead of the number; the background
     * drawable is applied either way.
     */
    private void setActScore(int actScore, int drawable, boolean isTested) {
        if (isTested) {
            mActScoreView.setText(String.valueOf(actScore));
            mReportActScoreOut.setBackgroundResource(drawable);
        } else {
            mActScoreView.setText(R.string.question_mark_text);
            mReportActScoreOut.setBackgroundResource(drawable);
        }
    }

    /**
     * An unparsable score stays -1. For types "1" and "2" that -1 falls into the lowest band and
     * is displayed as "-1".
     */
    private void setDefaultAct(String actType,String actScores) {
        this.actScores = actScores;
        this.actType = actType;
        int actScoreValue = -1;
        try {
            actScoreValue = Integer.parseInt(actScores);
         }catch (NumberFormatException e){
         e.printStackTrace();
         }
        // For C-ACT the bands are 19 or less, 20 to 22, and 23 or more. A score of 23 gets
        // report_act_score_complete here, but only the middle drawable under ACT.
        if (actType.equals("2")) {             //C-ACT测评
            SPUtils.put(this, "act_score", actScores);
            mActTypeView.setText("C-ACT测评");
            if (actScoreValue <= 19) {
                setActScore(actScoreValue, R.drawable.report_act_score_complete_no,true);
            } else if ((actScoreValue > 19) && (actScoreValue <= 22)) {
                setActScore(actScoreValue, R.drawable.report_act_score_complete_part,true);
            } else {
                setActScore(actScoreValue, R.drawable.report_act_score_complete,true);
            }

        } else if (actType.equals(String.valueOf(1))) {           //ACT测评
            SPUtils.put(this, "act_score", actScores);
            mActTypeView.setText("ACT测评");
            if (actScoreValue < 20) {
    setActScore(actScoreValue, R.drawable.report_act_score_complete_no,true);
            } else if ((actScoreValue >= 20) && (actScoreValue <= 24)) {
        setActScore(actScoreValue, R.drawable.report_act_score_complete_part,true);
            } else {
        setActScore(actScoreValue, R.drawable.report_act_score_complete,true);
            }

        } else {
            // Any other type, including the initial "0", is shown as untested.
            setActScore(actScoreValue, R.drawable.report_act_out_background,false);
        }
    }

    /**
     * mYear and mMonth are captured as finals, so the charts draw the month that was requested
     * even if the wheel has moved on by the time the response arrives.
     */
    private  void getAsthmaReport(final String yearMonth,final int mYear,final int mMonth){
        loadingDialog();
        RestClient.newInstance(this).asthmaReportExecutor(yearMonth,new Callback<AsthmaReportFromData>() {
            @Override
            public void onResponse(Call<AsthmaReportFromData> call, Response<AsthmaReportFromData> response) {
                // Views change only on an HTTP success whose errorCode converts to 0; any other
                // response leaves the previous month's data on screen.
                if(response.isSuccessful()){
                    AsthmaReportFromData asthmaReportFromData = response.body();
                    int mErrorCode = Utils.stringToInt(asthmaReportFromData.errorCode);
                    if(mErrorCode == 0){
                        setDefault(asthmaReportFromData,mYear,mMonth);
                    }
                }
                // The loading dialog opened above is closed on both the response path and the
                // failure path.
                closeDialog();
            }

            @Override
            public void onFailure(Call<AsthmaReportFromData> call, Throwable t) {
                closeDialog();
            }
        });
    }
}
