/*
 * Header for the symptom screen: it loads one month's symptom report and shows four counts as
 * text, each paired with a bar chart. getData calls the listener's start, sends the request
 * through RestClient, and on a successful response with error code 0 fills the header through
 * setData before passing the remark list to success. Every other path ends in fail. The listener
 * must be set before getData, because getData uses it without a null check.
 */
package com.valderel.asthmanageraz.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valderel.asthmanageraz.R;
import com.valderel.asthmanageraz.fromdata.SyItemData;
import com.valderel.asthmanageraz.fromdata.SymptomReportData;
import com.valderel.asthmanageraz.network.RestClient;
import com.valderel.asthmanageraz.util.Utils;
import com.valderel.asthmanageraz.view.BarCharView2;
import com.socks.library.KLog;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SymptomHeadView extends RelativeLayout {
    private TextView mCoughTV, mWheezeTV, mWakeTV, mEmergenciesTV;
    private Typeface customFont;
    private BarCharView2 mCoughBCV, mWheezeBCV, mWakeBCV, mEmergenciesBCV;
    private OnSyHeadClickListener onSyHeadClickListener;
    private Context mContent;


    /**
     * Each constructor stores the context for RestClient and builds the same child views.
     */
    public SymptomHeadView(Context context) {
        super(context);
        mContent = context;
        initView(context);
    }

    public SymptomHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContent = context;
        initView(context);
    }

    public SymptomHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContent = context;
        initView(context);
    }

    private void initView(Context context) {
        customFont = Typeface.createFromAsset(getResources().getAssets(), "fonts/text_otf.otf");
        // Inflated without a root and then added, so the layout's root gets default RelativeLayout
        // parameters rather than its own layout attributes.
        View view = LayoutInflater.from(context).inflate(R.layout.sy_h_v, null);
        mCoughTV = (TextView) view.findViewById(R.id.symptom_cough);
        mWheezeTV = (TextView) view.findViewById(R.id.symptom_wheeze);
        mWakeTV = (TextView) view.findViewById(R.id.symptom_wake);
        mEmergenciesTV = (TextView) view.findViewById(R.id.symptom_limitation);

        mCoughBCV = (BarCharView2) view.findViewById(R.id.symptom_cough_bc);
        mWheezeBCV = (BarCharView2) view.findViewById(R.id.symptom_wheeze_bc);
        mWakeBCV = (BarCharView2) view.findViewById(R.id.symptom_wake_bc);
        mEmergenciesBCV = (BarCharView2) view.findViewById(R.id.symptom_limitation_bc);

        mCoughTV.setTypeface(customFont);
        mWheezeTV.setTypeface(customFont);
        mWakeTV.setTypeface(customFont);
        mEmergenciesTV.setTypeface(customFont);
        addView(view);
    }

    /**
     * An empty count from the server is shown as "0". Each chart gets the whole report plus its
     * own index, 1 to 4, and the selected year and month.
     */
    public void setData(SymptomReportData symptomReportData, int switchYear, int switchMonth) {
        mCoughTV.setText(TextUtils.isEmpty(symptomReportData.cough) ? "0" : symptomReportData.cough);
        mWheezeTV.setText(TextUtils.isEmpty(symptomReportData.wheeze) ? "0" : symptomReportData.wheeze);
        mWakeTV.setText(TextUtils.isEmpty(symptomReportData.wake) ? "0" : symptomReportData.wake);
        mEmergenciesTV.setText(TextUtils.isEmpty(symptomReportData.emergencies) ? "0" : symptomReportData.emergencies);

        mCoughBCV.setValue(1, symptomReportData, switchYear, switchMonth);
        mWheezeBCV.setValue(2, symptomReportData, switchYear, switchMonth);
        mWakeBCV.setValue(3, symptomReportData, switchYear, switchMonth);
        mEmergenciesBCV.setValue(4, symptomReportData, switchYear, switchMonth);
    }


    public void setOnSyHeadClickListener(OnSyHeadClickListener onSyHeadClickListener) {
        this.onSyHeadClickListener = onSyHeadClickListener;
    }

    /**
     * start fires before every request. Exactly one of success or fail follows.
     */
    public interface OnSyHeadClickListener {
        void start();

        void success(ArrayList<SyItemData> itemList);

        void fail(String msg);
    }

    public void getData(String date, final int year, final int month) {
        onSyHeadClickListener.start();
        RestClient.newInstance(mContent).symptomReportExecutor(date, new Callback<SymptomReportData>() {
            @Override
            public void onResponse(Call<SymptomReportData> call, Response<SymptomReportData> response) {
                // For a non-2xx response fail is called with a generic load-failed message.
                if (response.isSuccessful()) {
                    SymptomReportData symptomReportData = response.body();
                    // Logs the whole response body as JSON under the "dev" tag.
                    KLog.i("dev", "SymptomReportData:" + new Gson().toJson(symptomReportData));
                    // The error code arrives as a string; 0 after parsing means the report is
                    // usable.
                    int errorCode = Utils.stringToInt(symptomReportData.errorCode);
                    if (errorCode == 0) {
                        // The header is refreshed before the list is checked, so fail can follow
                        // an already updated header when the remark list is missing.
                        setData(symptomReportData, year, month);
                        ArrayList<SyItemData> listData = symptomReportData.userRemarkList;
                        if (listData != null) {
                            onSyHeadClickListener.success(listData);
                        } else {
                            onSyHeadClickListener.fail(TextUtils.isEmpty(symptomReportData.errorCode) ? "加载失败" : symptomReportData.errorCode);
                        }
                    } else {
                        // Shows the server's error code text as the message, or the load-failed
                        // text when that code is empty.
                        onSyHeadClickListener.fail(TextUtils.isEmpty(symptomReportData.errorCode) ? "加载失败" : symptomReportData.errorCode);
                    }

                } else {
                    onSyHeadClickListener.fail("加载失败");
                }
            }

            @Override
            public void onFailure(Call<SymptomReportData> call, Throwable t) {
                // Covers transport errors and exceptions; the Throwable's detail is not passed on,
                // only the load-failed text.
                onSyHeadClickListener.fail("加载失败");
            }
        });
    }
}
