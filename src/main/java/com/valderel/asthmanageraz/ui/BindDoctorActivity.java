/*
 * Lists the doctors of one hospital so the user can pick one to bind. The hospital id and name
 * arrive as intent extras written by startBindDoctorActivity. The id is sent through
 * RestClient.getDoctorExecutor, and the name is shown on every row. A successful reply with a
 * non-empty list fills MyBaseAdapter; an empty result shows the no-data layout, and other failures
 * show a toast. Tapping a row opens BindStatusActivity with that doctor's id, and a
 * FinishBindOttoModel event on the bus closes this screen.
 */
package com.valderel.asthmanageraz.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valderel.asthmanageraz.R;
import com.valderel.asthmanageraz.fromdata.BindDoctorFromData;
import com.valderel.asthmanageraz.fromdata.BindDoctorList;
import com.valderel.asthmanageraz.network.RestClient;
import com.valderel.asthmanageraz.ottomodel.FinishBindOttoModel;
import com.valderel.asthmanageraz.util.BusProvider;
import com.valderel.asthmanageraz.util.Utils;
import com.valderel.asthmanageraz.view.MyDialog;
import com.socks.library.KLog;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class BindDoctorActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mBackBtn;
    private ListView mListView;
    private LinearLayout mNoDataLL;

    private MyBaseAdapter mMyBaseAdapter;

    private MyDialog mLoading;

    private String mHospitalId;
    private String mHospitalName;

    /**
     * The extra keys "orgId" and "orgName" must match the ones read in getIntentData.
     */
    public static void startBindDoctorActivity(Context content, String orgId, String orgName) {
        Intent intent = new Intent(content, BindDoctorActivity.class);
        intent.putExtra("orgId", orgId);
        intent.putExtra("orgName", orgName);
        content.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BusProvider.getInstance().register(this);
        setContentView(R.layout.bind_doctor_layout);

        // getIntentData must run before initData, because getDoctorList sends mHospitalId.
        getIntentData();
        initView();
        initData();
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Otto calls this when a FinishBindOttoModel is posted, as long as the activity is registered
     * between onCreate and onDestroy.
     */
    @Subscribe
    public void finishBindPage(FinishBindOttoModel finishBindOttoModel) {
        finish();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        // Without extras, both fields stay null, and getDoctorList then sends a null hospital id.
        if (intent != null) {
            mHospitalId = intent.getStringExtra("orgId");
            mHospitalName = intent.getStringExtra("orgName");
        }
    }

    private void initView() {
        mBackBtn = (ImageView) findViewById(R.id.title_back);
        mBackBtn.setOnClickListener(this);

        mNoDataLL = (LinearLayout) findViewById(R.id.bind_doctor_nodata_rl);

        mListView = (ListView) findViewById(R.id.bind_doctor_lv);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's data is taken from the adapter by position, and its doctorId is passed
                // on with the flag true.
                BindDoctorList bindDoctorList = (BindDoctorList) parent.getAdapter().getItem(position);
                String mDocId = bindDoctorList.doctorId;
                BindStatusActivity.startBindWaitingActivity(BindDoctorActivity.this, mDocId, true);
            }
        });
    }

    private void initData() {
        // The dialog is kept in mLoading so that either Retrofit callback can dismiss it.
        mLoading = DialogUtils.load(this);
        getDoctorList();
    }

    private void getDoctorList() {
        RestClient.newInstance(this).getDoctorExecutor(mHospitalId, new retrofit2.Callback<BindDoctorFromData>() {
            @Override
            public void onResponse(Call<BindDoctorFromData> call, Response<BindDoctorFromData> response) {
                if (response.isSuccessful()) {
                    BindDoctorFromData bindDocterData = response.body();
                    KLog.i("hcy", "bindDocterData:" + new Gson().toJson(bindDocterData));
                    // errorCode and doctorSize arrive as strings and are converted with
                    // Utils.stringToInt. Only 0 counts as success; for example, "3" leads to a
                    // toast of errorMsg.
                    int errorCode = Utils.stringToInt(bindDocterData.errorCode);
                    if (errorCode == 0) {
                        int doctorSize = Utils.stringToInt(bindDocterData.doctorSize);
                        // Both checks must pass. For example, doctorSize "2" with a null or empty
                        // doctorList still shows the no-data layout.
                        if (doctorSize > 0) {
                            ArrayList<BindDoctorList> listData = bindDocterData.doctorList;
                            if (listData != null && listData.size() > 0) {
                                mMyBaseAdapter = new MyBaseAdapter(BindDoctorActivity.this, listData);
                                mListView.setAdapter(mMyBaseAdapter);
                            } else {
                                mNoDataLL.setVisibility(View.VISIBLE);
                            }
                        } else {
                            mNoDataLL.setVisibility(View.VISIBLE);
                        }
                    } else {
                        makeToast(bindDocterData.errorMsg);
                    }
                } else {
                    makeToast(getResources().getString(R.string.bi_do_no));
                }
                // Runs after every branch above, so the dialog closes whether the reply succeeded
                // or not. The isShowing check skips a dialog that is already gone.
                if (mLoading != null && mLoading.isShowing()) {
                    mLoading.dismiss();
                }
            }

            @Override
            public void onFailure(Call<BindDoctorFromData> call, Throwable t) {
                // A network error or a failure to parse the reply gets the same message as an
                // unsuccessful HTTP status.
                makeToast(getResources().getString(R.string.bi_do_no));
                if (mLoading != null && mLoading.isShowing()) {
                    mLoading.dismiss();
                }
            }
        });
    }

    /**
     * Holds one row's views and is stored as the row's tag, so recycled rows skip the findViewById
     * calls.
     */
    class ViewHolder {
        public CircleImageView HeadIV;
        public TextView nameTV;
        public TextView titleTV;
        public TextView hospitalTV;
        public TextView ks;
    }

    /**
     * Built only with a non-null, non-empty list, so getCount and getItem can index it directly.
     */
    private class MyBaseAdapter extends BaseAdapter {
        private LayoutInflater mInflater = null;
        private ArrayList<BindDoctorList> mBindDoctorList;
        private Context mContext;

        //构造函数
        private MyBaseAdapter(Context context, ArrayList<BindDoctorList> bindDoctorList) {
            mInflater = LayoutInflater.from(context);
            mBindDoctorList = bindDoctorList;
            mContext = context;
        }

        @Override
        public int getCount() {
            return mBindDoctorList.size(); //返回数组的长度
        }

        @Override
        public Object getItem(int position) {
            return mBindDoctorList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row is inflated only when the ListView has no recycled view to offer.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.bind_doctor_layout_list_item, null);
                holder.HeadIV = (CircleImageView) convertView.findViewById(R.id.doctor_list_item_head_IV);
                holder.nameTV = (TextView) convertView.findViewById(R.id.doctor_list_item_name_tv);
                holder.titleTV = (TextView) convertView.findViewById(R.id.doctor_list_item_title_tv);
                holder.hospitalTV = (TextView) convertView.findViewById(R.id.doctor_list_item_hospital_tv);
                holder.ks = (TextView) convertView.findViewById(R.id.doctor_list_item_title);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String imgUrl = mBindDoctorList.get(position).doctorPic;
            String kss = mBindDoctorList.get(position).department;
            // Empty fields are cleared, so a recycled row does not keep text or an image from an
            // earlier doctor.
            if (!TextUtils.isEmpty(imgUrl)) {
                // The image is scaled to 100 by 100 pixels, and the background color is shown
                // until it loads.
                Picasso.with(mContext).load(imgUrl).placeholder(R.color.act_new_bg_color).resize(100, 100).into(holder.HeadIV);
            } else {
                // Cancelling first stops a request started for the previous doctor on this
                // recycled row from landing afterwards.
                Picasso.with(mContext).cancelRequest(holder.HeadIV);
                holder.HeadIV.setImageResource(R.color.act_new_bg_color);
            }
            String name = mBindDoctorList.get(position).doctorName;
            if (!TextUtils.isEmpty(name)) {
                holder.nameTV.setText(name);
            } else {
                holder.nameTV.setText("");
            }
            String docTitle = mBindDoctorList.get(position).doctorTitle;
            if (!TextUtils.isEmpty(docTitle)) {
                holder.titleTV.setText(docTitle);
            } else {
                holder.titleTV.setText("");
            }
            // Every row shows the same hospital name from the intent. When it is empty, the text
            // view is left as it is.
            if (!TextUtils.isEmpty(mHospitalName)) {
                holder.hospitalTV.setText(mHospitalName);
            }
            if (!TextUtils.isEmpty(kss)) {
                holder.ks.setText(kss);
            } else {
                holder.ks.setText("");
            }
            return convertView;
        }
    }
}
