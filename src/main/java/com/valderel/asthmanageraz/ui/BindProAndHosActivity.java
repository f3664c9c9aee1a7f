/*
 * Lets the user pick a province on one picker wheel and then an entry from that province's
 * cityList on a second wheel, and passes the chosen entry's id to BindCityActivity. On create it
 * registers on the event bus, fills both wheels from a cached JSON copy of the province data if
 * one exists, then asks the server for fresh data. A successful non-empty reply replaces
 * mProvinceList, is cached, and rebuilds both wheels. Choosing a province refills the second wheel
 * and resets mOrgId and mOrgName to its middle entry, while choosing on the second wheel sets them
 * directly. A FinishBindOttoModel event closes the page.
 */
package com.valderel.asthmanageraz.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.valderel.asthmanageraz.R;
import com.valderel.asthmanageraz.fromdata.BindHospitalList;
import com.valderel.asthmanageraz.fromdata.BindProvinceFromData;
import com.valderel.asthmanageraz.fromdata.BindProvinceList;
import com.valderel.asthmanageraz.network.RestClient;
import com.valderel.asthmanageraz.ottomodel.FinishBindOttoModel;
import com.valderel.asthmanageraz.util.BusProvider;
import com.valderel.asthmanageraz.util.CacheKeyUtils;
import com.valderel.asthmanageraz.util.CacheUtils;
import com.valderel.asthmanageraz.util.Utils;
import com.valderel.asthmanageraz.view.PickerWheelView;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class BindProAndHosActivity extends BaseActivity implements View.OnClickListener {
    private PickerWheelView provincePW;//省选择
    private PickerWheelView hospitalPW;//医院选择
    /**
     * Index into mProvinceList whose cityList feeds the second wheel; the second wheel's listener
     * reads it to find its entries.
     */
    private int mProvinceP;//当前省的位置
    private ArrayList<BindProvinceList> mProvinceList;//省列表
    /**
     * Sent as the "cityid" extra on next; stays null until a province with entries has been
     * loaded.
     */
    private String mOrgId;//当前医院id
    private String mOrgName;//当前医院名称
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the bus can deliver finishBindPage
        // while the page is alive.
        BusProvider.getInstance().register(this);
        setContentView(R.layout.bind_pro_and_hos_layout);
        initView();
        // The loading dialog opened in initData is closed only in the getProvinceList callbacks,
        // so these two calls must stay in this order.
        initData();
        getProvinceList();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.bind_next:
                Intent intent = new Intent(this, BindCityActivity.class);
                // If no province with entries was ever loaded, the extra is null.
                intent.putExtra("cityid", mOrgId);
                startActivity(intent);
                break;
            case R.id.title_back:
                this.finish();
                break;
        }
    }
    /**结束绑定页面**/
    @Subscribe
    public void finishBindPage(FinishBindOttoModel finishBindOttoModel)
    {
        this.finish();
    }
    /**组装view**/
    private void initView() {
        provincePW = (PickerWheelView) findViewById(R.id.pick_hos_wv);
        hospitalPW = (PickerWheelView) findViewById(R.id.pick_hos_wv2);
        findViewById(R.id.bind_next).setOnClickListener(this);
        findViewById(R.id.title_back).setOnClickListener(this);
    }
    /**初始化数据**/
    private void initData() {
        loadingDialog();
        //默认数据
        provincePW.setEnable(false);
        hospitalPW.setEnable(false);
        //获取本地缓存
        String data = CacheUtils.get(this,CacheKeyUtils.CACHE_BIND_PRO_HOS).getAsString(CacheKeyUtils.CacheKey.BIND_PRO_HOS_KEY);
        // With no cached data the wheels stay disabled until the server reply arrives.
        if (!TextUtils.isEmpty(data)) {
            BindProvinceFromData bindProvinceData = new Gson().fromJson(data, BindProvinceFromData.class);
            mProvinceList = bindProvinceData.provinceList;
            if (mProvinceList != null && mProvinceList.size() > 0) {
                //设置绑定列表数据
                setBindListData();
            }
        }
    }
    /**设置绑定列表数据**/
    private void setBindListData() {
        final ArrayList<String> provinceList = new ArrayList<>();
        for (int i = 0; i < mProvinceList.size(); i++) {
            String name = mProvinceList.get(i).name;
            if (!TextUtils.isEmpty(name)) {
                provinceList.add(name);
            } else {
                // Blank names are kept as "" so each wheel index still matches the same index in
                // mProvinceList, which both listeners rely on.
                provinceList.add("");
            }
        }
        // Starts on the middle province, for example index 2 for both 4 and 5 provinces.
        mProvinceP = provinceList.size() / 2;
        provincePW.setData(provinceList);
        provincePW.setDefault(mProvinceP);
        provincePW.setEnable(provinceList.size()>0);
        provincePW.setOnSelectListener(new PickerWheelView.OnSelectListener() {
            @Override
            public void selecting(int id, String text) {

            }
            @Override
            public void endSelect(int id, String text) {
                // Clamps an index past the end to the last province, for example id 5 with 3
                // provinces becomes 2.
                if (id >= mProvinceList.size()) {
                    id = mProvinceList.size() - 1;
                    if (id <= 0) {
                        id = 0;
                    }
                }
                mProvinceP = id;
                //设置下一级市
                final ArrayList<BindHospitalList> hospitalList = mProvinceList.get(id).cityList;
                final ArrayList<String> hospitalStringList = new ArrayList<>();
                if (hospitalList != null && hospitalList.size() > 0) {
                    for (int s = 0; s < hospitalList.size(); s++) {
                        hospitalStringList.add(hospitalList.get(s).cityName);
                    }
                    // Uses the same middle index that setDefault shows below, so the stored id
                    // matches the visible entry, for example index 2 of 4. If the province has no
                    // entries, mOrgId and mOrgName keep their previous values.
                    mOrgId=hospitalList.get(hospitalStringList.size()/2).cityId;
                    mOrgName=hospitalList.get(hospitalStringList.size()/2).cityName;
                }
                //ui线程刷新市信息
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hospitalPW.refreshData(hospitalStringList);
                        hospitalPW.setDefault(hospitalStringList.size()/2);
                        hospitalPW.setEnable(hospitalStringList.size()>0);
                    }
                });

            }
        });
        ArrayList<String> HospitalList = new ArrayList<>();
        // The first fill of the second wheel uses the middle province chosen above.
        ArrayList<BindHospitalList> hospitalList = mProvinceList.get(mProvinceP).cityList;
        if(hospitalList!=null && hospitalList.size()>0)
        {
            for(int i=0;i<hospitalList.size();i++)
            {
                HospitalList.add(hospitalList.get(i).cityName);
            }
            mOrgId=hospitalList.get(HospitalList.size()/2).cityId;
            mOrgName=hospitalList.get(HospitalList.size()/2).cityName;
        }
        hospitalPW.setData(HospitalList);
        hospitalPW.setDefault(HospitalList.size() / 2);
        hospitalPW.setEnable(HospitalList.size()>0?true:false);
        //医院
        hospitalPW.setOnSelectListener(new PickerWheelView.OnSelectListener() {

            @Override
            public void selecting(int id, String text) {

            }
            @Override
            public void endSelect(int id, String text) {
                // Relies on the province listener having already updated mProvinceP, and uses the
                // wheel index directly as the list index.
                ArrayList<BindHospitalList> hospitalList = mProvinceList.get(mProvinceP).cityList;
                if(hospitalList!=null && hospitalList.size()>=0)
                {
                    mOrgId=hospitalList.get(id).cityId;
                    mOrgName=hospitalList.get(id).cityName;
                }
            }
        });

    }
    /**获取省列表**/
    private void getProvinceList() {
        RestClient.newInstance(this).getProvinceExecutor(new retrofit2.Callback<BindProvinceFromData>() {
            @Override
            public void onResponse(Call<BindProvinceFromData> call, Response<BindProvinceFromData> response) {
                // An unsuccessful HTTP response shows no message and only closes the dialog.
                if (response.isSuccessful()) {
                    BindProvinceFromData bindProvinceData = response.body();
                    // The error code arrives as a string, and 0 means success.
                    int errorCode = Utils.stringToInt(bindProvinceData.errorCode);
                    if (errorCode == 0) {
                        if (bindProvinceData.provinceList != null && bindProvinceData.provinceList.size() > 0) {
                            // The whole response is cached as JSON, which initData parses back
                            // into BindProvinceFromData on the next visit.
                            mProvinceList = bindProvinceData.provinceList;
                            //缓存
                            CacheUtils.get(BindProAndHosActivity.this, CacheKeyUtils.CACHE_BIND_PRO_HOS).put(CacheKeyUtils.CacheKey.BIND_PRO_HOS_KEY, new Gson().toJson(bindProvinceData));
                            //设置绑定列表数据
                            setBindListData();
                        }
                    } else {
                        // The server message is shown, and any wheels already filled from the
                        // cache stay as they are.
                        makeToast(bindProvinceData.errorMsg);
                    }
                }
                // Closes the dialog opened in initData on every onResponse path.
                closeDialog();
            }

            @Override
            public void onFailure(Call<BindProvinceFromData> call, Throwable t) {
                // On a network failure any cached data stays on screen.
                makeToast(getResources().getString(R.string.bin_pr_data));
                closeDialog();
            }
        });
    }
}
