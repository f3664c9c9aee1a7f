/*
 * Shows the details of one order. It reads the order id, product image URL and status code from
 * the launching Intent, draws what it already has, then requests the full order from the server
 * and draws the screen again when the reply arrives. initData is the only rendering routine and
 * takes no arguments; it reads the shared fields, which onCreate, the network callback and the
 * refund bus event each set before calling it. The activity is registered on the event bus between
 * onCreate and onDestroy, and a loading dialog covers the request on both its success and failure
 * paths.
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
import com.valderel.asthmanageraz.fromdata.OrderDetailFromData;
import com.valderel.asthmanageraz.network.RestClient;
import com.valderel.asthmanageraz.ottomodel.RefundOttoModel;
import com.valderel.asthmanageraz.util.BusProvider;
import com.valderel.asthmanageraz.util.NetUtils;
import com.valderel.asthmanageraz.util.Utils;
import com.valderel.asthmanageraz.view.MyDialog;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import retrofit2.Call;
import retrofit2.Response;

public class DevOrderDetailsActivity extends BaseActivity implements View.OnClickListener{

    private String mOrderId;
    private ImageView cancelOrderIV;
    private RelativeLayout cancelRl;
    private RelativeLayout mExpressRL;
    private TextView titleTV;
    private TextView orderIdTV;
    private TextView orderTimeTV;
    private TextView orderStatusTV;
    private TextView mConsigneeTV;
    private TextView mPhoneNumTv;
    private TextView mAddressTV;
    private TextView mExpressNameTV;
    private TextView mExpressIdTV;
    private TextView mProductNameTV;
    private TextView mProductPriceTv;
    private TextView mAllPriceTV;
    private TextView mProductPricePennyTv;
    private TextView mAllPricePennyTV;
    private String mProductImg;
    private ImageView mProductImgIV;
    private String orderTime;
    private String mProductName;
    private String mPrice;
    private String mConsigneeStr;
    private String mPhoneNumStr;
    private String mAddressStr;
    private String mPhoneNum;
    private String mPhoneId;
    private TextView tipsTV;
    /**
     * Holds -1 when the status is unknown; initData sets status and tips text only for codes 1 to
     * 5 and leaves them unchanged for -1 or any other value.
     */
    private int mStatus = -1;
    /**
     * Created the first time loadingDialog runs and reused after that, so later requests show the
     * same instance again.
     */
    public MyDialog mLoading;


    /**
     * The extra keys written here must match the ones getIntentData reads, or the order id and
     * status arrive as null and -1.
     */
    public static void startDevOrderDetailsActivity(Context content,String orderId,String mProductImg,int status){
        Intent intent = new Intent(content,DevOrderDetailsActivity.class);
        intent.putExtra("orderId",orderId);
        intent.putExtra("mProductImg",mProductImg);
        intent.putExtra("status",status);
        content.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dev_order_details_layout);
        // Registration is undone in onDestroy so the bus does not keep delivering refund events to
        // a finished activity.
        BusProvider.getInstance().register(this);
        // Order matters here: the Intent must be read before initData uses mOrderId and mStatus,
        // and initView must find the views before initData writes to them. getData runs last,
        // because its callback calls initData again.
        getIntentData();
        initView();
        initData();
        getData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    @Subscribe
    public void refund(RefundOttoModel refundOttoModel){
        // Forces status 4 whatever the current status is, then redraws so the cancel icon and
        // express row are hidden before the dialog opens.
        mStatus = 4;
        initData();
        refundDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_back:
                finish();
                break;
            case R.id.order_details_cancel_iv:
                // The cancel icon toggles the cancel panel, so a second tap hides it again.
                if (cancelRl.getVisibility() != View.VISIBLE){
                    cancelRl.setVisibility(View.VISIBLE);
                }else{
                    cancelRl.setVisibility(View.GONE);
                }
                break;
            case R.id.dev_order_details_call_phone_tv:
                Utils.startCallPhone(DevOrderDetailsActivity.this);
                break;
            // Tapping the panel's own background dismisses it without starting a refund.
            case R.id.order_details_to_cancel_rl:
                cancelRl.setVisibility(View.GONE);
                break;
            case R.id.order_details_to_cancel:
                cancelRl.setVisibility(View.GONE);
                // The panel is hidden first so it is already closed when the user returns from the
                // refund screen.
                RefundActivity.startDevOrderDetailsActivity(DevOrderDetailsActivity.this,mOrderId);
                break;

            default:
                break;
        }
    }


    private void getIntentData(){
        Intent intent = getIntent();
        if (intent != null){
            mOrderId = intent.getStringExtra("orderId");
            mProductImg = intent.getStringExtra("mProductImg");
            // Falls back to -1 when the caller passed no status, which initData treats as unknown.
            mStatus = intent.getIntExtra("status",-1);
        }
    }

    private void initView() {
        findViewById(R.id.title_back).setOnClickListener(this);
        titleTV = (TextView) findViewById(R.id.title_textView);
        titleTV.setText("订单详情");

        cancelOrderIV = (ImageView) findViewById(R.id.order_details_cancel_iv);
        cancelOrderIV.setOnClickListener(this);

        cancelRl = (RelativeLayout) findViewById(R.id.order_details_to_cancel_rl);
        cancelRl.setOnClickListener(this);
        findViewById(R.id.order_details_to_cancel).setOnClickListener(this);

        orderIdTV = (TextView) findViewById(R.id.order_details_order_id_tv);
        orderTimeTV = (TextView) findViewById(R.id.order_details_order_id_time_tv);
        orderStatusTV = (TextView) findViewById(R.id.order_details_order_id_status_tv);

        mConsigneeTV = (TextView) findViewById(R.id.order_details_name_tv);
        mPhoneNumTv = (TextView) findViewById(R.id.order_details_phone_tv);
        mAddressTV = (TextView) findViewById(R.id.order_details_address__tv);
        mExpressRL = (RelativeLayout) findViewById(R.id.order_details_express_rl);
        mExpressNameTV = (TextView) findViewById(R.id.order_details_express_name_tv);
        mExpressIdTV = (TextView) findViewById(R.id.order_details_express_id_tv);

        mProductImgIV = (ImageView) findViewById(R.id.order_details_img);
        mProductNameTV = (TextView) findViewById(R.id.order_details_name);
        mProductPriceTv = (TextView) findViewById(R.id.order_details_price1);
        mProductPricePennyTv = (TextView) findViewById(R.id.order_details_price1_penny);
        mAllPriceTV = (TextView) findViewById(R.id.order_details_price2);
        mAllPricePennyTV = (TextView) findViewById(R.id.order_details_price2_penny);

        tipsTV = (TextView) findViewById(R.id.order_details_tips);

        findViewById(R.id.dev_order_details_call_phone_tv).setOnClickListener(this);
    }

    private void initData(){
        if (!TextUtils.isEmpty(mOrderId)){
            orderIdTV.setText("订单号:  "+mOrderId);
        }

        if (!TextUtils.isEmpty(orderTime)){
            orderTimeTV.setText("下单时间:  "+orderTime);
        }
        // Both rows are reset to GONE before the status branch so each call starts clean. For
        // example, going from status 1 to 4 through the refund event hides the cancel icon that
        // status 1 had shown.
        cancelOrderIV.setVisibility(View.GONE);
        mExpressRL.setVisibility(View.GONE);
        if (mStatus != -1){
            if (mStatus == 1){
                orderStatusTV.setText("待发货");
                tipsTV.setText(getText(R.string.dev_order_details_status_1));
                cancelOrderIV.setVisibility(View.VISIBLE);
            }else if (mStatus == 2){
                orderStatusTV.setText("已发货");
                tipsTV.setText(getText(R.string.dev_order_details_status_2));
                mExpressRL.setVisibility(View.VISIBLE);
            }else if (mStatus == 3){
                orderStatusTV.setText("已收货");
                tipsTV.setText(getText(R.string.dev_order_details_status_3));
            }else if (mStatus == 4){
                orderStatusTV.setText("已申请退款");
                tipsTV.setText(getText(R.string.dev_order_details_status_4));
            }else if (mStatus == 5){
                orderStatusTV.setText("已退款");
                tipsTV.setText(getText(R.string.dev_order_details_status_5));
            }
        }

        // mPhoneNum and mPhoneId hold the response's express and expressNo fields (see getData),
        // so they fill the express name and number rows.
        if (!TextUtils.isEmpty(mPhoneNum)){
            mExpressNameTV.setText(mPhoneNum);
        }
        if (!TextUtils.isEmpty(mPhoneId)){
            mExpressIdTV.setText(mPhoneId);
        }

        // Skipped when the launcher passed no image URL; Picasso then loads the image into the
        // view on its own schedule.
        if (!TextUtils.isEmpty(mProductImg)){
            Picasso.with(DevOrderDetailsActivity.this).load(mProductImg).into(mProductImgIV);
        }

        // Every field is guarded by an emptiness check, so on the first pass, before the server
        // replies, these views keep their layout defaults. A blank value in a later reply leaves
        // the earlier text in place.
        if (!TextUtils.isEmpty(mProductName)){
            mProductNameTV.setText(mProductName);
        }

        // The single amount from the response fills both the product price row and the total row,
        // each split by Utils into a main part and a penny part.
        if (!TextUtils.isEmpty(mPrice)){
            mProductPriceTv.setText(Utils.showPrice(mPrice));
            mProductPricePennyTv.setText(Utils.showPricePenny(mPrice));
            mAllPriceTV.setText(Utils.showPrice(mPrice));
            mAllPricePennyTV.setText(Utils.showPricePenny(mPrice));
        }
        if (!TextUtils.isEmpty(mConsigneeStr)){
            mConsigneeTV.setText(mConsigneeStr);
        }
        if (!TextUtils.isEmpty(mPhoneNumStr)){
            mPhoneNumTv.setText(mPhoneNumStr);
        }
        if (!TextUtils.isEmpty(mAddressStr)){
            mAddressTV.setText(mAddressStr);
        }

    }

    private void refundDialog(){
        // A new dialog is built for each refund event, so two events in a row stack two dialogs.
        final MyDialog myDialog = new MyDialog(this,R.style.commonDialogStyleNoBg);
        View view = View.inflate(this,R.layout.dialog_refund_layout,null);

        TextView ok = (TextView) view.findViewById(R.id.dialog_refund_ok_tv);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });

        TextView callPhone = (TextView) view.findViewById(R.id.refund_call_phone_tv);
        callPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the same call-phone action as the screen's own call button, without
                // dismissing the dialog.
                Utils.startCallPhone(DevOrderDetailsActivity.this);
            }
        });
        myDialog.setContentView(view);
        myDialog.show();
    }

    private void getData() {
        // Shows the loading dialog before the request so it covers the whole wait; both callback
        // paths close it.
        loadingDialog();
        RestClient.newInstance(this).orderDetailExecutor(mOrderId, new retrofit2.Callback<OrderDetailFromData>() {
            @Override
            public void onResponse(Call<OrderDetailFromData> call, Response<OrderDetailFromData> response) {
                if (response.isSuccessful()) {
                    OrderDetailFromData orderDetailFromData = response.body();
                    // The server's error code arrives as a string; only a code that converts to 0
                    // copies the order fields and redraws. A non-zero code or an unsuccessful HTTP
                    // status leaves the screen as it is, with no message.
                    int errorCode = Utils.stringToInt(orderDetailFromData.errorCode);

                    if (errorCode == 0) {
                        orderTime = orderDetailFromData.createdAt;
                        mProductName = orderDetailFromData.title;
                        mPrice = orderDetailFromData.amount;
                        mConsigneeStr = orderDetailFromData.receiveName;
                        mPhoneNumStr = orderDetailFromData.receivePhone;
                        mAddressStr = orderDetailFromData.receiveAddr;
                        mPhoneNum = orderDetailFromData.express;
                        mPhoneId = orderDetailFromData.expressNo;

                        initData();
                    }
                }
                // Runs after every response, successful or not, so the loading dialog never stays
                // open once a reply arrives.
                closeDialog();
            }

            @Override
            public void onFailure(Call<OrderDetailFromData> call, Throwable t) {
                // A failed call shows one of two toasts, depending on whether NetUtils reports a
                // live connection.
                makeToast(NetUtils.isConnected(DevOrderDetailsActivity.this) ? "获取订单详情失败" : "网络异常");
                closeDialog();
            }
        });
    }

    @Override
    public void loadingDialog() {
        if (mLoading == null) {
            // The first call builds the dialog through DialogUtils; later calls only show the
            // instance kept in mLoading.
            mLoading = DialogUtils.load(this);
        } else {
            mLoading.show();
        }
    }

    @Override
    public void closeDialog() {
        // The null and isShowing checks make this a no-op when the dialog was never created or is
        // already dismissed, so both callback paths can call it freely.
        if (mLoading != null && mLoading.isShowing()) {
            mLoading.dismiss();
        }
    }

}
