/*
 * Lists the hospitals of the city whose id arrives in the cityid extra and opens the doctor list
 * for a tapped one. getHosList shows a loading dialog, fetches through RestClient, and on success
 * fills mHosList and shows the names in a simple ArrayAdapter. The click listener indexes back
 * into mHosList, so the list and the adapter must stay in the same order. The activity is
 * registered on the Otto bus from onCreate to onDestroy for FinishBindOttoModel.
 */
package com.valderel.asthmanageraz.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.squareup.otto.Subscribe;
import com.valderel.asthmanageraz.R;
import com.valderel.asthmanageraz.fromdata.HosData;
import com.valderel.asthmanageraz.fromdata.HosListData;
import com.valderel.asthmanageraz.network.RestClient;
import com.valderel.asthmanageraz.ottomodel.FinishBindOttoModel;
import com.valderel.asthmanageraz.util.BusProvider;
import com.valderel.asthmanageraz.util.Utils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 绑定医生：列出所选城市的医院，点击进入该医院的医生列表
 */
public class BindCityActivity extends BaseActivity implements View.OnClickListener {
    private ListView mListView;
    private View mNoDataView;
    /**
     * Source for click positions; the names shown are copied from it in the same order.
     */
    private ArrayList<HosListData> mHosList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 绑定完成后和其他绑定页面一起关闭
        BusProvider.getInstance().register(this);
        setContentView(R.layout.bind_city_layout);
        initView();
        // A missing extra passes null straight to the request.
        getHosList(getIntent().getStringExtra("cityid"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bind_city_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void finishBindPage(FinishBindOttoModel finishBindOttoModel) {
        finish();
    }

    private void initView() {
        findViewById(R.id.bind_city_back).setOnClickListener(this);
        mNoDataView = findViewById(R.id.bind_city_nodata);
        mListView = (ListView) findViewById(R.id.bind_city_lv);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight into mHosList because the adapter names were built
                // from it in order.
                HosListData hos = mHosList.get(position);
                BindDoctorActivity.startBindDoctorActivity(BindCityActivity.this, hos.orgId, hos.orgName);
            }
        });
    }

    /**获取医院列表**/
    private void getHosList(String cityId) {
        loadingDialog();
        RestClient.newInstance(this).getHosExecutor(cityId, new retrofit2.Callback<HosData>() {
            @Override
            public void onResponse(Call<HosData> call, Response<HosData> response) {
                closeDialog();
                // An HTTP error status is reported the same way as a failed call.
                if (!response.isSuccessful()) {
                    makeToast(R.string.network_error_text);
                    return;
                }
                HosData hosData = response.body();
                // errorCode is text; only a code that converts to 0 counts as success, and
                // anything else shows the server's message with the list left untouched.
                if (Utils.stringToInt(hosData.errorCode) != 0) {
                    makeToast(hosData.errorMsg);
                    return;
                }
                // A null orgList is treated as no hospitals, which shows the empty view below.
                if (hosData.orgList != null) {
                    // Appends rather than replaces; this runs once per onCreate, so the list
                    // starts empty.
                    mHosList.addAll(hosData.orgList);
                }
                ArrayList<String> names = new ArrayList<>();
                for (HosListData hos : mHosList) {
                    names.add(hos.orgName);
                }
                mListView.setAdapter(new ArrayAdapter<>(BindCityActivity.this, android.R.layout.simple_list_item_1, names));
                // Example: an orgList of 3 gives three rows and hides the empty view; an empty or
                // null list shows it.
                mNoDataView.setVisibility(mHosList.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(Call<HosData> call, Throwable t) {
                // The dialog is closed on both the success and the failure path, so it never stays
                // up.
                closeDialog();
                makeToast(R.string.network_error_text);
            }
        });
    }
}
