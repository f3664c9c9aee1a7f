/*
 * Shows a monthly asthma symptom report: four counts with bar charts and a wheel for picking the
 * month. Callers start it through startNewSymptomActivity with a "date" extra of the form
 * year-month. setScrollData parses that extra to preselect the wheel and fetch the first report.
 * Each later wheel selection calls getData, which fetches the report for that month through
 * RestClient and, when errorCode is 0, hands it to setData. switchYear and switchMonth hold the
 * year and month currently on display.
 */
package com.valderel.asthmanageraz.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valderel.asthmanageraz.R;
import com.valderel.asthmanageraz.fromdata.SymptomReportData;
import com.valderel.asthmanageraz.network.RestClient;
import com.valderel.asthmanageraz.params.RecordMonthParams;
import com.valderel.asthmanageraz.util.Utils;
import com.valderel.asthmanageraz.view.BarCharView2;
import com.valderel.asthmanageraz.view.BarCharView4;
import com.valderel.asthmanageraz.view.ReportWheelRecordView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 症状报告页面
 * 1.使用滚轮列表选择历史数据月份
 * 2.绘制各症状数据的柱状图
 */
public class NewSymptomActivity extends BaseActivity{

    private int switchYear;
    private int switchMonth;
    private Typeface customFont;
    private TextView mCoughTV;
    private TextView mWheezeTV;
    private TextView mWakeTV;
    private TextView mEmergenciesTV;
    private TextView mDataYearTV;
    private BarCharView2 mCoughBCV;
    private BarCharView2 mWheezeBCV;
    private BarCharView2 mWakeBCV;
    private BarCharView4 mEmergenciesBCV;
    private String yearMonth;

    public static void startNewSymptomActivity(Context context, String date) {
        Intent intent = new Intent(context, NewSymptomActivity.class);
        intent.putExtra("date", date);
        context.startActivity(intent);
    }

    /**
     * Leaves yearMonth null when there is no intent or no extra, and setScrollData then fails on
     * split.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            yearMonth = intent.getStringExtra("date");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_sy_h_v);
        getIntentData();
        /**
         * 设置自定义字体
         */
        customFont= Typeface.createFromAsset(getAssets(), "fonts/text_otf.otf");

        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        /**
         * 初始化控件，设置各个TextView的Typeface
         */
        mCoughTV = (TextView) findViewById(R.id.symptom_cough);
        mWheezeTV = (TextView) findViewById(R.id.symptom_wheeze);
        mWakeTV = (TextView) findViewById(R.id.symptom_wake);
        mEmergenciesTV = (TextView) findViewById(R.id.symptom_limitation);
        mCoughBCV = (BarCharView2) findViewById(R.id.symptom_cough_bc);
        mWheezeBCV = (BarCharView2) findViewById(R.id.symptom_wheeze_bc);
        mWakeBCV = (BarCharView2) findViewById(R.id.symptom_wake_bc);
        mEmergenciesBCV = (BarCharView4) findViewById(R.id.symptom_limitation_bc);

        mCoughTV.setTypeface(customFont);
        mWheezeTV.setTypeface(customFont);
        mWakeTV.setTypeface(customFont);
        mEmergenciesTV.setTypeface(customFont);

        setScrollData();
    }

    /**
     * Builds 12 entries per year from 2014 through the year after the current one. Example for
     * current month 2024-05: the years 2014–2025 give 144 entries, and the entry for year Y, month
     * M sits at index (Y-2014)*12 + M-1.
     */
    private void setScrollData() {
        int selectIndex = 0;
        boolean isGetIndex = false;
        // Requires a "-" between year and month; Integer.valueOf accepts leading zeros, so
        // "2023-03" parses as 2023 and 3.
        String[] monthSplit = yearMonth.split("-");
        int monthSplitYear = Integer.valueOf(monthSplit[0]);
        int monthSplitMonth = Integer.valueOf(monthSplit[1]);
        String mSelectMonth = Utils.getCurrentTime("yyyy-MM");
        String[] selectMonths = mSelectMonth.split("-");
        ArrayList<RecordMonthParams> mRecordList = new ArrayList<>();
        int size = Integer.valueOf(selectMonths[0]) + 1;
        for (int i = 2014; i <= size; i++) {
            for (int j = 1; j < 13; j++) {
                RecordMonthParams recordMonthParams = new RecordMonthParams();
                recordMonthParams.year = i;
                recordMonthParams.month = j;
                recordMonthParams.date = i + "-" + j;
                // Status 1 marks months from 2015 through the year before the current one, plus
                // months of the current year up to the current month; 2014, the following year and
                // later current-year months get 0.
                if (i > 2014 && i < size - 1) {
                    recordMonthParams.status = 1;
                } else {
                    if (selectMonths[0].equals(i + "")) {
                        recordMonthParams.status =  (j >= 1 && j <= (Integer.valueOf(selectMonths[1])))?1:0;
                    } else {
                        recordMonthParams.status = 0;
                    }
                }
                // selectIndex counts the entries before the requested month. If no entry matches,
                // it ends equal to the list size and falls outside the selectable range below.
                if (!isGetIndex){
                    if (monthSplitYear==i&&monthSplitMonth==j){
                        isGetIndex = true;
                    }else{
                        selectIndex++;
                    }
                }
                mRecordList.add(recordMonthParams);
            }
        }
        /**
         * selectIndex 默认选中的位置
         * maxSelectIndex能选择的最大位置
         * minSelectIndex能选择的最小位置
         */
        int maxSelectIndex = mRecordList.size()-24+Integer.valueOf(selectMonths[1])-1;
        // Index 12 is January 2015, so the months of 2014 cannot be selected.
        int minSelectIndex = 12;

        ReportWheelRecordView mReportWheelRecordView = (ReportWheelRecordView) findViewById(R.id.symptom_month_change);//日月滚轮
        mReportWheelRecordView.setOnWheelItemSelectedListener(onWheelItemSelectedListener);
        mReportWheelRecordView.setItems(mRecordList);
        mReportWheelRecordView.setMaxSelectableIndex(maxSelectIndex);
        mReportWheelRecordView.setMinSelectableIndex(minSelectIndex);
        mReportWheelRecordView.setNoScroll(false);
        // A requested month outside 12..max falls back to the current month. For example, "2023-3"
        // gives index 110 and is kept.
        if (selectIndex>=minSelectIndex&&selectIndex<=maxSelectIndex){
            mReportWheelRecordView.selectIndex(selectIndex);
        }else{
            mReportWheelRecordView.selectIndex(maxSelectIndex);
        }

        mDataYearTV = (TextView) findViewById(R.id.symptom_month_year);
        mDataYearTV.setTypeface(customFont);
        switchYear = monthSplitYear;
        switchMonth = monthSplitMonth;
        mDataYearTV.setText(String.valueOf(monthSplitYear) + "年");
        // The first load uses the raw extra string as the request date, while later loads format
        // the date through Utils.getParamsDate.
        getData(yearMonth, switchYear, switchMonth);
    }


    private ReportWheelRecordView.OnWheelItemSelectedListener onWheelItemSelectedListener = new ReportWheelRecordView.OnWheelItemSelectedListener() {
        public void onWheelPerpareScroll() {

        }

        @Override
        public void onWheelItemChanged(ReportWheelRecordView wheelView, int position) {

        }

        /**
         * 监听滚轮选择后对显示年月更改设置
         * @param wheelView 滚轮View对象
         * @param position  滚轮选中位置
         */
        public void onWheelItemSelected(ReportWheelRecordView wheelView, int position) {
            List<RecordMonthParams> mItems = wheelView.getItems();
            RecordMonthParams recordMonthParams= mItems.get(position);
            switchMonth = recordMonthParams.month;
            switchYear = recordMonthParams.year;
            String date = Utils.getParamsDate(switchYear, switchMonth);
            mDataYearTV.setText(String.valueOf(switchYear) + "年");
            getData(date, switchYear, switchMonth);
        }
    };

    /**
     * Empty or null counts are shown as "0"; the three BarCharView2 charts get the same report
     * with a different leading number (1, 2, 3).
     */
    public void setData(SymptomReportData symptomReportData, int switchYear, int switchMonth) {
        mCoughTV.setText(TextUtils.isEmpty(symptomReportData.cough)?"0":symptomReportData.cough);
        mWheezeTV.setText(TextUtils.isEmpty(symptomReportData.wheeze)?"0":symptomReportData.wheeze);
        mWakeTV.setText(TextUtils.isEmpty(symptomReportData.wake)?"0":symptomReportData.wake);
        mEmergenciesTV.setText(TextUtils.isEmpty(symptomReportData.emergencies)?"0":symptomReportData.emergencies);
        mCoughBCV.setValue(1, symptomReportData, switchYear, switchMonth);
        mWheezeBCV.setValue(2, symptomReportData, switchYear, switchMonth);
        mWakeBCV.setValue(3, symptomReportData, switchYear, switchMonth);
        mEmergenciesBCV.setValue(symptomReportData, switchYear, switchMonth);
    }

    /**
     * year and month are final because the callback passes them on to setData after the response
     * arrives.
     */
    public void getData(String date, final int year, final int month) {
        loadingDialog();
        RestClient.newInstance(this).symptomReportExecutor(date, new Callback<SymptomReportData>() {
            @Override
            public void onResponse(Call<SymptomReportData> call, Response<SymptomReportData> response) {
                // On an unsuccessful HTTP status, the dialog closes with no message and the
                // previous data stays on screen.
                if (response.isSuccessful()) {
                    SymptomReportData symptomReportData = response.body();
                    int errorCode = Utils.stringToInt(symptomReportData.errorCode);
                    if (errorCode == 0) {
                        setData(symptomReportData, year, month);
                    } else {
                        // A nonzero code shows the errorCode text itself, or the network-error
                        // text when it is empty.
                        makeToast(TextUtils.isEmpty(symptomReportData.errorCode)?"网络异常":symptomReportData.errorCode);
                    }
                }
                closeDialog();
            }

            @Override
            public void onFailure(Call<SymptomReportData> call, Throwable t) {
                closeDialog();
                makeToast("网络异常");
            }
        });
    }

}
