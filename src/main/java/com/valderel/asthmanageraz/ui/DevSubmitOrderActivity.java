/*
 * Collects shipping details for buying a single device and creates the order on the server. The
 * static starter passes the product id, image, name, description and price as extras. onCreate
 * sets the layout, registers on the bus, reads the extras, binds the views, then prefills
 * consignee, phone and address from SPUtils. Submit runs checkInputData, which validates in a
 * fixed order and calls toCreateOrder. A response carrying an order id opens DevPayActivity and
 * finishes this screen, and a FinishBuyDevOttoModel with code 0 or 1 also closes it.
 */
package com.valderel.asthmanageraz.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valderel.asthmanageraz.R;
import com.valderel.asthmanageraz.fromdata.SingleOrderCreateFromData;
import com.valderel.asthmanageraz.network.RestClient;
import com.valderel.asthmanageraz.ottomodel.FinishBuyDevOttoModel;
import com.valderel.asthmanageraz.util.BusProvider;
import com.valderel.asthmanageraz.util.NetUtils;
import com.valderel.asthmanageraz.util.SPUtils;
import com.valderel.asthmanageraz.util.Utils;
import com.valderel.asthmanageraz.view.MyDialog;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DevSubmitOrderActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleTV;

    /**
     * Each EditText has a matching String field that holds its last trimmed text. The strings are
     * seeded from SPUtils in initData and refreshed in onStop and checkInputData.
     */
    private EditText consigneeET;
    private String consigneeStr;
    private EditText phoneNunET;
    private String phoneNumStr;
    private EditText addressET;
    private String addressStr;

    private ImageView productImgIV;
    private TextView productNameTV;
    private TextView productPriceTV;
    private TextView productPricePennyTV;
    private TextView price2TV;
    private TextView pricePenny2TV;

    private TextView submitTV;

    /**
     * The dialog is created lazily by loadingDialog and reused for later requests.
     */
    public MyDialog mLoading;

    private String mProductId;
    private String mProductImg;
    private String mProductName;
    private String mProductDes;
    private String mPrice;
    /**
     * Both values are taken from userInfoDbModel in initData and sent with the order request.
     */
    private String mUserID;
    private String mUserName;

    /**
     * The extra keys must match the ones read in getIntentData. productId is required, since
     * checkInputData refuses to submit without it.
     */
    public static void startDevSubmitOrderActivity(Context content, String productId,
                                                   String productImg, String productName,
                                                   String productDes, String price) {
        Intent intent = new Intent(content, DevSubmitOrderActivity.class);
        intent.putExtra("productId", productId);
        intent.putExtra("productImg", productImg);
        intent.putExtra("productName", productName);
        intent.putExtra("productDes", productDes);
        intent.putExtra("price", price);
        content.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buy_dev_layout);
        // This registration pairs with unregister in onDestroy. Between the two, finishThisPage
        // can receive events posted by DevPayResultActivity.
        BusProvider.getInstance().register(this);
        getIntentData();
        initView();
        initData();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Whatever is typed is saved each time the screen stops, so the next visit is prefilled
        // even when no order was submitted.
        consigneeStr = consigneeET.getText().toString().trim();
        phoneNumStr = phoneNunET.getText().toString().trim();
        addressStr = addressET.getText().toString().trim();
        // Empty fields are not written, so clearing a field and leaving the screen keeps the value
        // stored earlier.
        if (!TextUtils.isEmpty(consigneeStr))
            SPUtils.put(DevSubmitOrderActivity.this, "consigneeStr", consigneeStr);
        if (!TextUtils.isEmpty(phoneNumStr))
            SPUtils.put(DevSubmitOrderActivity.this, "phoneNumStr", phoneNumStr);
        if (!TextUtils.isEmpty(addressStr))
            SPUtils.put(DevSubmitOrderActivity.this, "addressStr", addressStr);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    @Subscribe
    public void finishThisPage(FinishBuyDevOttoModel finish) {
        // Both codes 0 and 1 close the page. DevPayResultActivity posts code 0 after a successful
        // payment.
        int code = finish.FINISH_ACTIVITY;
        if (code == 0 || code == 1) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.buy_dev_to_submit:
                checkInputData();
                break;
        }
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            mProductId = intent.getStringExtra("productId");
            mProductImg = intent.getStringExtra("productImg");
            mProductName = intent.getStringExtra("productName");
            mProductDes = intent.getStringExtra("productDes");
            mPrice = intent.getStringExtra("price");
        }
    }

    private void initView() {
        findViewById(R.id.title_back).setOnClickListener(this);
        titleTV = (TextView) findViewById(R.id.title_textView);
        titleTV.setText("订单");

        consigneeET = (EditText) findViewById(R.id.buy_dev_consignee_et);
        phoneNunET = (EditText) findViewById(R.id.buy_dev_phone_num_et);
        addressET = (EditText) findViewById(R.id.buy_dev_details_et);

        productImgIV = (ImageView) findViewById(R.id.buy_dev_img);
        productNameTV = (TextView) findViewById(R.id.buy_dev_name);
        productPriceTV = (TextView) findViewById(R.id.buy_dev_price1);
        productPricePennyTV = (TextView) findViewById(R.id.dev_details_price1_penny);
        price2TV = (TextView) findViewById(R.id.buy_dev_price2);
        pricePenny2TV = (TextView) findViewById(R.id.dev_details_price2_penny);

        submitTV = (TextView) findViewById(R.id.buy_dev_to_submit);

        submitTV.setOnClickListener(this);
    }

    private void initData() {
        mUserID = userInfoDbModel.getUserId();
        mUserName = userInfoDbModel.getFullname();

        // Each key defaults to an empty string, so a field that was never saved is left untouched.
        consigneeStr = (String) SPUtils.get(this, "consigneeStr", "");
        phoneNumStr = (String) SPUtils.get(this, "phoneNumStr", "");
        addressStr = (String) SPUtils.get(this, "addressStr", "");
        if (!TextUtils.isEmpty(consigneeStr))
            consigneeET.setText(consigneeStr);
        if (!TextUtils.isEmpty(phoneNumStr))
            phoneNunET.setText(phoneNumStr);
        if (!TextUtils.isEmpty(addressStr))
            addressET.setText(addressStr);

        if (!TextUtils.isEmpty(mProductImg))
            Picasso.with(this).load(mProductImg).into(productImgIV);
        if (!TextUtils.isEmpty(mProductName))
            productNameTV.setText(mProductName);
        // The unit price and the total are filled from the same price string.
        if (!TextUtils.isEmpty(mPrice)) {
            productPriceTV.setText(Utils.showPrice(mPrice));
            productPricePennyTV.setText(Utils.showPricePenny(mPrice));
            price2TV.setText(Utils.showPrice(mPrice));
            pricePenny2TV.setText(Utils.showPricePenny(mPrice));
        }
    }

    /**
     * The checks run in order and only the first failure shows a toast, so the user fixes one
     * problem at a time.
     */
    private void checkInputData() {
        consigneeStr = consigneeET.getText().toString().trim();
        phoneNumStr = phoneNunET.getText().toString().trim();
        addressStr = addressET.getText().toString().trim();

        if (TextUtils.isEmpty(consigneeStr)) {
            makeToast("请输入收件人姓名");
        } else if (TextUtils.isEmpty(phoneNumStr)) {
            makeToast("请输入合法的手机");
        } else if (phoneNumStr.length() != 11) {
            makeToast("请输入合法的手机");
        } else if (!Utils.checkoutEdit(phoneNumStr, "^((1[34578][0-9])|(15[^4,\\D])|(18[0,1-9]))\\d{8}$")) {
            makeToast("请输入合法的手机");
        } else if (TextUtils.isEmpty(addressStr)) {
            makeToast("请输入合法收货地址");
        } else if (addressStr.length() < 6) {
            makeToast("请输入合法收货地址");
        } else if (TextUtils.isEmpty(mProductId)) {
            makeToast("请返回,重新点击购买");
        } else {
            // Valid input is stored before the request, so it is kept even if creating the order
            // fails.
            SPUtils.put(this, "consigneeStr", consigneeStr);
            SPUtils.put(this, "phoneNumStr", phoneNumStr);
            SPUtils.put(this, "addressStr", addressStr);
            toCreateOrder();
        }
    }

    private void toCreateOrder() {
        // closeDialog dismisses the dialog again on every response branch and on failure.
        loadingDialog();
        RestClient.newInstance(this).singleOrderCreateExecutor(mProductId, mUserID, mUserName, "1",
                mProductName, mProductDes, consigneeStr, phoneNumStr, addressStr, "", "",
                new Callback<SingleOrderCreateFromData>() {
                    @Override
                    public void onResponse(Call<SingleOrderCreateFromData> call, Response<SingleOrderCreateFromData> response) {
                        if (response.isSuccessful()) {
                            SingleOrderCreateFromData fromData = response.body();
                            // errorCode arrives as a string, and 0 after conversion by
                            // Utils.stringToInt means the order was created.
                            int errorCode = Utils.stringToInt(fromData.errorCode);
                            String msg = fromData.errorMsg;
                            String amount = fromData.amount;
                            if (errorCode == 0) {
                                String orderId = fromData.orderId;
                                if (!TextUtils.isEmpty(orderId)) {
                                    // The screen finishes only after handing the order id and
                                    // image to DevPayActivity. A blank order id keeps the user
                                    // here to retry.
                                    DevPayActivity.startDevPayActivity(DevSubmitOrderActivity.this, orderId, mProductImg);
                                    finish();
                                } else {
                                    makeToast("订单号为空,请重试");
                                }
                            } else {
                                // The server's message is shown when present, otherwise a generic
                                // retry message.
                                makeToast(TextUtils.isEmpty(msg) ? "下单失败,请重试" : fromData.errorMsg);
                            }
                        } else {
                            makeToast("下单失败,请重试");
                        }
                        closeDialog();
                    }

                    @Override
                    public void onFailure(Call<SingleOrderCreateFromData> call, Throwable t) {
                        // The toast tells a lost connection apart from other failures by checking
                        // NetUtils.isConnected when the failure arrives.
                        makeToast(NetUtils.isConnected(DevSubmitOrderActivity.this) ? "下单失败,请重试" : "网络异常");
                        closeDialog();
                    }
                });
    }

    @Override
    public void loadingDialog() {
        // The first call creates the dialog through DialogUtils.load, and later calls show the
        // same instance again.
        if (mLoading == null) {
            mLoading = DialogUtils.load(DevSubmitOrderActivity.this);
        } else {
            mLoading.show();
        }
    }

    @Override
    public void closeDialog() {
        // Nothing happens if the dialog was never created or is already hidden.
        if (mLoading != null && mLoading.isShowing()) {
            mLoading.dismiss();
        }
    }
}
