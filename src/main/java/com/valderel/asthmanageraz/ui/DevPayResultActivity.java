/*
 * Shows the result of paying for a device order, picking a success or a failure layout from a
 * status extra. The two static starters build the launching intent: the success one carries order,
 * product, price and shipping details with status 1, and the failure one carries only status 2.
 * onCreate reads the extras into fields, binds the views, then fills one layout. On success it
 * also posts a FinishBuyDevOttoModel(0) on the shared bus and reports the order as paid through
 * EventPost, and every button except the call button closes the screen.
 */
package com.valderel.asthmanageraz.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valderel.asthmanageraz.R;
import com.valderel.asthmanageraz.ottomodel.EventPost;
import com.valderel.asthmanageraz.ottomodel.FinishBuyDevOttoModel;
import com.valderel.asthmanageraz.util.BusProvider;
import com.valderel.asthmanageraz.util.Utils;
import com.squareup.picasso.Picasso;

public class DevPayResultActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Status: 1:订单支付成功    2:订单支付失败
     */
    private int mStatus = 1;
    private TextView titleTextTV;
    private ImageView titleBackTV;
    /**
     * Only one of failRL and successRL is visible at a time, because paySuccess and payFail each
     * set both of them.
     */
    private RelativeLayout failRL;
    private RelativeLayout successRL;

    private TextView orderIdTV;
    private TextView orderTimeTV;
    private TextView mConsigneeTV;
    private TextView mPhoneNumTv;
    private TextView mAddressTV;
    private ImageView mProductImgIV;
    private TextView mProductNameTV;
    private TextView mProductPriceTv;
    private TextView mProductPricePennyTv;
    private TextView mAllPriceTV;
    private TextView mAllPricePennyTV;

    /**
     * Order and shipping strings are copied from the intent extras. Any of them is null when the
     * failure starter opened the screen, and paySuccess skips null or empty ones.
     */
    private String orderId;
    private String orderTime;
    private String mProductImg;
    private String mProductName;
    private String mPrice;
    private String mConsigneeStr;
    private String mPhoneNumStr;
    private String mAddressStr;

    /**
     * The extra keys here must match the ones read in getIntentData. The price string is later
     * split for display by Utils.showPrice and Utils.showPricePenny.
     */
    public static void startPayResultSuccessActivity(Context content, String orderId, String orderTime,
                                                     String productImg, String productName, String price,
                                                     String consigneeStr, String phoneNumStr, String addressStr) {
        Intent intent = new Intent(content, DevPayResultActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("orderTime", orderTime);
        intent.putExtra("productImg", productImg);
        intent.putExtra("productName", productName);
        intent.putExtra("price", price);
        intent.putExtra("consigneeStr", consigneeStr);
        intent.putExtra("phoneNumStr", phoneNumStr);
        intent.putExtra("addressStr", addressStr);
        intent.putExtra("status", 1);
        content.startActivity(intent);
    }

    /**
     * No order data goes into this intent, so paySuccess is never reached through this starter.
     */
    public static void startPayResultFailActivity(Context content) {
        Intent intent = new Intent(content, DevPayResultActivity.class);
        intent.putExtra("status", 2);
        content.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read before the views are bound and filled, since initData branches on
        // mStatus and paySuccess reads the copied fields.
        getIntentData();
        initView();
        initData();
    }

    @Override
    public void onClick(View v) {
        // The back arrow, the success button and the failure button all just finish. The back
        // arrow is visible only in the failure layout.
        switch (v.getId()) {
            case R.id.title_back:
            case R.id.pay_result_success:
            case R.id.pay_result_fail_btn:
                finish();
                break;
            case R.id.pay_result_call_phone:
                Utils.startCallPhone(this);
                break;
        }
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing status extra defaults to 1, so an intent without it takes the success
            // path. In initData any value other than 1 is treated as failure.
            mStatus = intent.getIntExtra("status", 1);
            orderId = intent.getStringExtra("orderId");
            orderTime = intent.getStringExtra("orderTime");
            mProductImg = intent.getStringExtra("productImg");
            mProductName = intent.getStringExtra("productName");
            mPrice = intent.getStringExtra("price");
            mConsigneeStr = intent.getStringExtra("consigneeStr");
            mPhoneNumStr = intent.getStringExtra("phoneNumStr");
            mAddressStr = intent.getStringExtra("addressStr");
        }
    }

    private void initView() {
        // The content view is set here rather than in onCreate, so it must stay ahead of every
        // findViewById below.
        setContentView(R.layout.pay_result_layout);
        titleBackTV = (ImageView) findViewById(R.id.title_back);
        titleBackTV.setOnClickListener(this);
        // The arrow is hidden by default, and payFail makes it visible again.
        titleBackTV.setVisibility(View.GONE);

        titleTextTV = (TextView) findViewById(R.id.title_textView);
        failRL = (RelativeLayout) findViewById(R.id.pay_result_fail_rl);
        findViewById(R.id.pay_result_fail_btn).setOnClickListener(this);

        successRL = (RelativeLayout) findViewById(R.id.pay_result_success_rl);
        orderIdTV = (TextView) findViewById(R.id.pay_result_order_id_tv);
        orderTimeTV = (TextView) findViewById(R.id.pay_result_order_id_time_tv);
        mConsigneeTV = (TextView) findViewById(R.id.pay_result_name_tv);
        mPhoneNumTv = (TextView) findViewById(R.id.pay_result_phone_tv);
        mAddressTV = (TextView) findViewById(R.id.pay_result_address__tv);

        mProductImgIV = (ImageView) findViewById(R.id.pay_result_img);
        mProductNameTV = (TextView) findViewById(R.id.pay_result_name);
        mProductPriceTv = (TextView) findViewById(R.id.pay_result_price1);
        mProductPricePennyTv = (TextView) findViewById(R.id.pay_result_price1_penny);
        mAllPriceTV = (TextView) findViewById(R.id.pay_result_price2);
        mAllPricePennyTV = (TextView) findViewById(R.id.pay_result_price2_penny);
        findViewById(R.id.pay_result_success).setOnClickListener(this);
        findViewById(R.id.pay_result_call_phone).setOnClickListener(this);
    }

    private void initData() {
        // Success also closes the ordering screen. DevSubmitOrderActivity finishes on a
        // FinishBuyDevOttoModel code of 0 or 1 while it is registered on the bus.
        if (mStatus == 1) {
            paySuccess();
            //退出购买器械Activity界面
            BusProvider.getInstance().post(new FinishBuyDevOttoModel(0));
            //支付成功后,设置设备订单状态
            EventPost eventPost = new EventPost();
            // orderId is null here if the screen was opened without the success starter, for
            // example with no status extra at all.
            eventPost.deviceOrderControlEvent(orderId, 1);
        } else {
            payFail();
        }
    }

    private void paySuccess() {
        titleBackTV.setVisibility(View.GONE);
        titleTextTV.setText("支付完成");
        failRL.setVisibility(View.GONE);
        successRL.setVisibility(View.VISIBLE);
        // Each field is set only when it is non-empty, so views keep their layout defaults for
        // missing extras.
        if (!TextUtils.isEmpty(orderId))
            orderIdTV.setText("订单号:  " + orderId);
        if (!TextUtils.isEmpty(orderTime))
            orderTimeTV.setText("下单时间:  " + orderTime);

        if (!TextUtils.isEmpty(mProductImg))
            Picasso.with(this).load(mProductImg).into(mProductImgIV);
        if (!TextUtils.isEmpty(mProductName))
            mProductNameTV.setText(mProductName);
        // The unit price and the total show the same value, each split into a main part and a
        // penny part from the one price string.
        if (!TextUtils.isEmpty(mPrice)) {
            mProductPriceTv.setText(Utils.showPrice(mPrice));
            mProductPricePennyTv.setText(Utils.showPricePenny(mPrice));
            mAllPriceTV.setText(Utils.showPrice(mPrice));
            mAllPricePennyTV.setText(Utils.showPricePenny(mPrice));
        }
        if (!TextUtils.isEmpty(mConsigneeStr))
            mConsigneeTV.setText(mConsigneeStr);
        if (!TextUtils.isEmpty(mPhoneNumStr))
            mPhoneNumTv.setText(mPhoneNumStr);
        if (!TextUtils.isEmpty(mAddressStr))
            mAddressTV.setText(mAddressStr);
    }

    private void payFail() {
        // On failure the back arrow is shown, so the user can leave from the title bar as well as
        // from the fail button.
        titleBackTV.setVisibility(View.VISIBLE);
        titleTextTV.setText("支付失败");
        failRL.setVisibility(View.VISIBLE);
        successRL.setVisibility(View.GONE);
    }
}
