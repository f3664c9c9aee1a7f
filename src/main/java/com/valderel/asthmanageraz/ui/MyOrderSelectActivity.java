/*
 * Lets the user choose between drugstore orders and device orders, opening
 * MyDrugstoreOrderActivity or MyDeviceOrderActivity, and shows an unpaid-order badge on each
 * choice. Each onResume sends GET_NOT_PAY_ORDER to mHandler, which requests both unpaid counts for
 * the stored user id. A response with errorCode 0 is parsed and handed to setNotPayNumber, which
 * caps each badge at 99+; other responses and failures leave the badges as they were.
 */
package com.valderel.asthmanageraz.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valderel.asthmanageraz.R;
import com.valderel.asthmanageraz.fromdata.NotPayOrderCountData;
import com.valderel.asthmanageraz.network.RestClient;
import com.valderel.asthmanageraz.util.Utils;
import com.socks.library.KLog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyOrderSelectActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout mTitleLayout;
    private ImageView mBackBtn;
    private TextView mTitleView;
    private RelativeLayout mDrugOrderBtn;
    private RelativeLayout mDeviceOrderBtn;
    private TextView mDrugOrderPointView;
    private TextView mDeviceOrderPointView;
    private String mUserId;

    /**
     * Message code that makes mHandler request the unpaid counts.
     */
    public static final int GET_NOT_PAY_ORDER = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_order_layout);

        // initData runs before initView so mUserId is set early; the counts are fetched in
        // onResume, which follows both.
        initData();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sent on every resume, so the badges refresh after returning from either order screen.
        mHandler.sendEmptyMessage(GET_NOT_PAY_ORDER);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.select_drug_order_btn:
                skipActivity(MyDrugstoreOrderActivity.class);
                break;
            case R.id.select_device_order_btn:
                skipActivity(MyDeviceOrderActivity.class);
                break;
            case R.id.title_noBtn_back:
                finish();
                break;
        }
    }

    private void initData() {
        mUserId = userInfoDbModel.getUserId();
    }

    private void initView() {
        mTitleLayout = (RelativeLayout) findViewById(R.id.select_order_title);
        mBackBtn = (ImageView) mTitleLayout.findViewById(R.id.title_noBtn_back);
        mBackBtn.setOnClickListener(this);
        mTitleView = (TextView) mTitleLayout.findViewById(R.id.title_noBtn_textView);
        mTitleView.setText(R.string.select_order_title);

        mDrugOrderBtn = (RelativeLayout) findViewById(R.id.select_drug_order_btn);
        mDrugOrderBtn.setOnClickListener(this);
        mDeviceOrderBtn = (RelativeLayout) findViewById(R.id.select_device_order_btn);
        mDeviceOrderBtn.setOnClickListener(this);

        mDrugOrderPointView = (TextView) findViewById(R.id.select_drug_order_point);
        mDeviceOrderPointView = (TextView) findViewById(R.id.select_device_order_point);
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_NOT_PAY_ORDER:
                    getNotPayCount(mUserId);
                    break;
            }
        }
    };

    /**
     * Per count: 1 to 99 shows the number, above 99 shows 99+, zero or negative hides the badge;
     * e.g. 150 gives 99+ and 0 hides it. The first argument feeds the device badge, the second the
     * drug badge.
     */
    private void setNotPayNumber(int devNotPayNum, int oneNotPayNum) {
        KLog.i("oneNotPayNum is " + oneNotPayNum + " devNotPayNum " + devNotPayNum);
        if(devNotPayNum > 0 && devNotPayNum < 100) {
            mDeviceOrderPointView.setText(String.valueOf(devNotPayNum));
            if(mDeviceOrderPointView.getVisibility() == View.GONE) mDeviceOrderPointView.setVisibility(View.VISIBLE);
        } else if(devNotPayNum > 99) {
            mDeviceOrderPointView.setText("99+");
            if(mDeviceOrderPointView.getVisibility() == View.GONE) mDeviceOrderPointView.setVisibility(View.VISIBLE);
        } else {
            if(mDeviceOrderPointView.getVisibility() == View.VISIBLE) mDeviceOrderPointView.setVisibility(View.GONE);
        }

        if(oneNotPayNum > 0 && oneNotPayNum < 100) {
            mDrugOrderPointView.setText(String.valueOf(oneNotPayNum));
            if(mDrugOrderPointView.getVisibility() == View.GONE) mDrugOrderPointView.setVisibility(View.VISIBLE);
        } else if(oneNotPayNum > 99) {
            mDrugOrderPointView.setText("99+");
            if(mDrugOrderPointView.getVisibility() == View.GONE) mDrugOrderPointView.setVisibility(View.VISIBLE);
        } else {
            mDrugOrderPointView.setVisibility(View.GONE);
        }
    }

    private void getNotPayCount(String user_id) {
        RestClient.newInstance(this).notPayOrderCountExecutor(user_id, new Callback<NotPayOrderCountData>() {
            @Override
            public void onResponse(Call<NotPayOrderCountData> call, Response<NotPayOrderCountData> response) {
                if(response.isSuccessful()) {
                    NotPayOrderCountData notPayOrderCountData = response.body();
                    // Utils.stringToInt converts errorCode; only 0 updates the badges.
                    int retCode = Utils.stringToInt(notPayOrderCountData.errorCode);

                    if(retCode == 0) {
                        // selfNotPayOrderNumber becomes the device count and notPayOrderNumber111
                        // the drug count, matching setNotPayNumber's argument order.
                        int devNotPayCount = Integer.parseInt(notPayOrderCountData.selfNotPayOrderNumber);
                        int oneNotPayCount = Integer.parseInt(notPayOrderCountData.notPayOrderNumber111);
                        setNotPayNumber(devNotPayCount, oneNotPayCount);
                    }
                }
            }

            @Override
            public void onFailure(Call<NotPayOrderCountData> call, Throwable t) {

            }
        });
    }
}
