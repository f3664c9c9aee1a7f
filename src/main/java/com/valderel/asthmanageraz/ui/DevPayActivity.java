/*
 * Shows an unpaid device order and lets the user either pay it through the Pingpp SDK or cancel
 * it, then works out the payment outcome. onCreate reads the order id and image from the intent
 * and fetches the order detail. initData fills the views, and it runs a second time once the
 * detail arrives. Paying sends the order id and chosen channel to the server, hands the returned
 * charge to Pingpp, and then queries the result by the stored pay id. An unclear answer starts a
 * roughly five-second wait, a second query, and then a dialog that lets the user wait again or
 * leave; closing also follows FinishBuyDevOttoModel events on the shared bus, which this activity
 * both posts and receives.
 */
package com.valderel.asthmanageraz.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valderel.asthmanageraz.R;
import com.valderel.asthmanageraz.fromdata.GetPayResultFromData;
import com.valderel.asthmanageraz.fromdata.OrderCartCancelFromData;
import com.valderel.asthmanageraz.fromdata.OrderDetailFromData;
import com.valderel.asthmanageraz.fromdata.SubmitPayFromData;
import com.valderel.asthmanageraz.network.RestClient;
import com.valderel.asthmanageraz.ottomodel.EventPost;
import com.valderel.asthmanageraz.ottomodel.FinishBuyDevOttoModel;
import com.valderel.asthmanageraz.util.BusProvider;
import com.valderel.asthmanageraz.util.NetUtils;
import com.valderel.asthmanageraz.util.Utils;
import com.valderel.asthmanageraz.view.MyDialog;
import com.valderel.asthmanageraz.view.RoundProgressBar;
import com.pingplusplus.android.Pingpp;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DevPayActivity extends BaseActivity implements View.OnClickListener {
    private TextView orderIdTV, orderTimeTV, mConsigneeTV, mPhoneNumTv, mAddressTV, mProductNameTV, mProductPriceTv, mProductPricePennyTv, mAllPriceTV, mAllPricePennyTV, mAlipayTV, mWchatPayTV;
    private ImageView mProductImgIV, cancelOrderIV;
    private String orderId, mProductImg;
    private String orderTime, mProductName, mPrice, mConsigneeStr, mPhoneNumStr, mAddressStr, mPayId;
    private RelativeLayout cancelRl;
    /**
     * Payment channel sent to submitPayExecutor: "1" is set by the Alipay option and "2" by the
     * WeChat option in onClick. It starts as "1".
     */
    private String channel = "1";
    /**
     * Single loading dialog shared by loadingDialog and closeDialog, created lazily on first use.
     */
    public MyDialog mLoading;
    /**
     * Countdown timer of the most recent wait dialog. Each showWaitDialog replaces it, and
     * onDestroy and the final tick cancel it.
     */
    private Timer timer;
    private TextView titleTV;
    /**
     * Set only after a successful cancel, so the FinishBuyDevOttoModel this activity posts itself
     * does not close it before the cancel-done dialog has shown for its second.
     */
    private boolean isCancel = false;

    /**
     * The extra keys must match the ones read in getIntentData.
     */
    public static void startDevPayActivity(Context content, String orderId, String prodectImg) {
        Intent intent = new Intent(content, DevPayActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("productImg", prodectImg);
        content.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dev_pay_layout);
        // Registered before any request starts, so bus events posted while the page is open reach
        // finishThisPage, including the one this activity posts itself. onDestroy unregisters.
        BusProvider.getInstance().register(this);
        getIntentData();
        initView();
        initData();
        // At this point initData shows only what the intent carried; the detail fields are still
        // null and skipped. getOrderDetail later fills them and calls initData again.
        getOrderDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
        if (timer != null) {
            // Stops a running wait countdown so that no tick touches the dialog or starts a result
            // query after the page is gone.
            timer.cancel();
        }
    }

    @Subscribe
    public void finishThisPage(FinishBuyDevOttoModel finish) {
        // Event values 0, 1 and 2 all close this page unless a cancel has just succeeded. In that
        // case cancelOrderOverDialog closes it after its delay instead.
        if (finish.FINISH_ACTIVITY == 0 || finish.FINISH_ACTIVITY == 1 || finish.FINISH_ACTIVITY == 2) {
            if (isCancel == false) {
                finish();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.buy_dev_to_submit://开始支付
                // The WeChat channel needs the app installed, so the request is not sent without
                // it. The Alipay channel goes straight to toPay.
                if ("2".equals(channel)) {
                    if (!Utils.isWeixinAvilible(DevPayActivity.this)) {//判断是否安装微信
                        makeToast("请安装微信或者选用其他付款方式");
                        return;
                    }
                }
                toPay();
                break;
            case R.id.dev_pay_cancel_iv://取消订单
                // The cancel icon toggles the overlay that holds the cancel button, and tapping
                // the overlay's background hides it again.
                if (cancelRl.getVisibility() != View.VISIBLE) {
                    cancelRl.setVisibility(View.VISIBLE);
                } else {
                    cancelRl.setVisibility(View.GONE);
                }
                break;
            case R.id.buy_dev_ali_pay://支付宝付款
                // Choosing a channel only changes the value sent later and swaps the selected and
                // normal styles of the two options.
                channel = "1";
                mAlipayTV.setTextColor(getResources().getColor(R.color.pay_text_color_sel));
                mAlipayTV.setBackgroundDrawable(getResources().getDrawable(R.drawable.buy_dev_layout_pay_sel));

                mWchatPayTV.setTextColor(getResources().getColor(R.color.pay_text_color_nor));
                mWchatPayTV.setBackgroundDrawable(getResources().getDrawable(R.drawable.buy_dev_layout_pay_nor));
                break;
            case R.id.buy_dev_w_chat_pay://微信付款
                channel = "2";
                mWchatPayTV.setTextColor(getResources().getColor(R.color.pay_text_color_sel));
                mWchatPayTV.setBackgroundDrawable(getResources().getDrawable(R.drawable.buy_dev_layout_pay_sel));

                mAlipayTV.setTextColor(getResources().getColor(R.color.pay_text_color_nor));
                mAlipayTV.setBackgroundDrawable(getResources().getDrawable(R.drawable.buy_dev_layout_pay_nor));
                break;
            case R.id.buy_dev_to_cancel_rl:
                cancelRl.setVisibility(View.GONE);
                break;
            case R.id.buy_dev_to_cancel:
                // The overlay is hidden before the confirmation dialog opens, so backing out of
                // the dialog leaves the page as it was.
                cancelRl.setVisibility(View.GONE);
                cancelOrderDialog();
                break;
        }
    }

    private void getIntentData() {
        Intent intent = getIntent();
        // Both fields stay null when the activity is started without these extras, and initData
        // then skips them.
        if (intent != null) {
            orderId = intent.getStringExtra("orderId");
            mProductImg = intent.getStringExtra("productImg");
        }
    }

    private void initView() {
        findViewById(R.id.title_back).setOnClickListener(this);
        titleTV = (TextView) findViewById(R.id.title_textView);
        titleTV.setText("订单详情");
        cancelOrderIV = (ImageView) findViewById(R.id.dev_pay_cancel_iv);
        cancelOrderIV.setOnClickListener(this);
        cancelRl = (RelativeLayout) findViewById(R.id.buy_dev_to_cancel_rl);
        cancelRl.setOnClickListener(this);
        findViewById(R.id.buy_dev_to_cancel).setOnClickListener(this);

        orderIdTV = (TextView) findViewById(R.id.dev_pay_order_id_tv);
        orderTimeTV = (TextView) findViewById(R.id.dev_pay_order_id_time_tv);

        mConsigneeTV = (TextView) findViewById(R.id.dev_pay_name_tv);
        mPhoneNumTv = (TextView) findViewById(R.id.dev_pay_phone_tv);
        mAddressTV = (TextView) findViewById(R.id.dev_pay_address__tv);

        mProductImgIV = (ImageView) findViewById(R.id.buy_dev_img);
        mProductNameTV = (TextView) findViewById(R.id.buy_dev_name);
        mProductPriceTv = (TextView) findViewById(R.id.buy_dev_price1);
        mProductPricePennyTv = (TextView) findViewById(R.id.buy_dev_price1_penny);
        mAllPriceTV = (TextView) findViewById(R.id.buy_dev_price2);
        mAllPricePennyTV = (TextView) findViewById(R.id.buy_dev_price2_penny);
        mAlipayTV = (TextView) findViewById(R.id.buy_dev_ali_pay);
        mAlipayTV.setOnClickListener(this);
        mWchatPayTV = (TextView) findViewById(R.id.buy_dev_w_chat_pay);
        mWchatPayTV.setOnClickListener(this);

        findViewById(R.id.buy_dev_to_cancel).setOnClickListener(this);
        findViewById(R.id.buy_dev_to_submit).setOnClickListener(this);
    }

    private void initData() {
        // Each view is set only when its value is non-empty. A second call after the detail
        // arrives fills what the first left blank and never overwrites a shown value with an empty
        // one.
        if (!TextUtils.isEmpty(orderId)) {
            orderIdTV.setText("订单号:  " + orderId);
        }
        if (!TextUtils.isEmpty(orderTime)) {
            orderTimeTV.setText("下单时间:  " + orderTime);
        }
        if (!TextUtils.isEmpty(mProductImg)) {
            Picasso.with(DevPayActivity.this).load(mProductImg).placeholder(R.color.invalidate_color).into(mProductImgIV);
        }
        if (!TextUtils.isEmpty(mProductName)) {
            mProductNameTV.setText(mProductName);
        }
        if (!TextUtils.isEmpty(mPrice)) {
            // Utils splits the amount into a main part and a penny part, and the same amount is
            // shown as both the item price and the total.
            mProductPriceTv.setText(Utils.showPrice(mPrice));
            mProductPricePennyTv.setText(Utils.showPricePenny(mPrice));
            mAllPriceTV.setText(Utils.showPrice(mPrice));
            mAllPricePennyTV.setText(Utils.showPricePenny(mPrice));
        }
        if (!TextUtils.isEmpty(mConsigneeStr)) {
            mConsigneeTV.setText(mConsigneeStr);
        }
        if (!TextUtils.isEmpty(mPhoneNumStr)) {
            mPhoneNumTv.setText(mPhoneNumStr);
        }
        if (!TextUtils.isEmpty(mAddressStr)) {
            mAddressTV.setText(mAddressStr);
        }
    }

    /**
     * 获取订单详情
     */
    private void getOrderDetail() {
        // The loading dialog stays up until the callback ends, whether on success, an error code
        // or a failure.
        loadingDialog();
        RestClient.newInstance(this).orderDetailExecutor(orderId, new Callback<OrderDetailFromData>() {
            @Override
            public void onResponse(Call<OrderDetailFromData> call, Response<OrderDetailFromData> response) {
                if (response.isSuccessful()) {
                    OrderDetailFromData orderDetailFromData = response.body();
                    // Only error code 0 copies the detail. Any other code, or an unsuccessful HTTP
                    // response, leaves the fields and views unchanged and shows no message.
                    int code = Utils.stringToInt(orderDetailFromData.errorCode);
                    if (code == 0) {

                        mProductName = orderDetailFromData.title;
                        mPrice = orderDetailFromData.amount;
                        mConsigneeStr = orderDetailFromData.receiveName;
                        mPhoneNumStr = orderDetailFromData.receivePhone;
                        mAddressStr = orderDetailFromData.receiveAddr;
                        orderTime = orderDetailFromData.createdAt;
                        // Runs initData again now that the title, amount, receiver and creation
                        // time are known.
                        initData();
                    }
                }
                closeDialog();
            }

            @Override
            public void onFailure(Call<OrderDetailFromData> call, Throwable t) {
                // The failure message depends on whether the device is online when the failure is
                // reported.
                makeToast(NetUtils.isConnected(DevPayActivity.this) ? "获取订单详情失败" : "网络异常");
                closeDialog();
            }
        });
    }

    /**
     * 取消订单
     */
    private void cancelOrder() {
        loadingDialog();
        RestClient.newInstance(this).orderCartCancelExecutor(orderId, new Callback<OrderCartCancelFromData>() {
            @Override
            public void onResponse(Call<OrderCartCancelFromData> call, Response<OrderCartCancelFromData> response) {
                if (response.isSuccessful()) {
                    OrderCartCancelFromData orderCartCancelFromData = response.body();
                    int code = Utils.stringToInt(orderCartCancelFromData.errorCode);
                    if (code == 0) {
                        // Must be set before the post below, because finishThisPage receives that
                        // event on this same activity and would otherwise close it before the
                        // cancel-done dialog appears.
                        isCancel = true;
                        // Lets other bus subscribers react to the cancel. This page ignores the
                        // event because isCancel is now true.
                        BusProvider.getInstance().post(new FinishBuyDevOttoModel(0));
                        new EventPost().deviceOrderControlEvent(orderId, 99);
                        cancelOrderOverDialog();//添加取消之后的dialog
                    } else if (code == 4101) {
                        makeToast("订单不存在");
                    } else if (code == 4110) {
                        makeToast("订单已取消");
                    } else {
                        makeToast("取消订单失败");
                    }
                } else {
                    makeToast("取消订单失败");
                }
                closeDialog();
            }

            @Override
            public void onFailure(Call<OrderCartCancelFromData> call, Throwable t) {
                makeToast(NetUtils.isConnected(DevPayActivity.this) ? "取消订单失败" : "网络异常");
                closeDialog();
            }
        });
    }

    private void cancelOrderDialog() {
        // Confirmation step before cancelOrder: only the OK button sends the request, and the
        // other button just closes the dialog.
        final MyDialog myDialog = new MyDialog(this, R.style.commonDialogStyleNoBg);
        View view = View.inflate(this, R.layout.dev_pay_dialog_cancel_layout, null);

        TextView ok = (TextView) view.findViewById(R.id.dev_details_ok_tv);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                // The dialog closes before the request starts, and cancelOrder's callback reports
                // the outcome.
                cancelOrder();//提交订单取消
            }
        });
        TextView cancel = (TextView) view.findViewById(R.id.dev_details_cancel_tv);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();//取消
            }
        });
        myDialog.setContentView(view);
        myDialog.show();
    }

    private void cancelOrderOverDialog() {
        final MyDialog myDialog = new MyDialog(this, R.style.commonDialogStyleNoBg);
        View view = View.inflate(this, R.layout.dev_pay_dialog_cancel_over_layout, null);

        myDialog.setContentView(view);
        myDialog.show();
        // The Handler is bound to the thread running this method, which is the Retrofit callback's
        // thread. It closes the dialog and the page 1000 ms later.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Dismiss and finish are wrapped because the page may already be gone when
                        // the delayed task runs. Any exception is only printed.
                        try {
                            myDialog.dismiss();
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }, 1000);//1秒停留
    }

    /**
     * 提交支付
     */
    private void toPay() {
        // Checked before the request, so no loading dialog appears when the device is offline.
        if (!NetUtils.isConnected(DevPayActivity.this)) {
            makeToast("请检查网络连接!");
            return;
        }
        loadingDialog();
        RestClient.newInstance(this).submitPayExecutor(orderId, channel, new Callback<SubmitPayFromData>() {

            @Override
            public void onResponse(Call<SubmitPayFromData> call, Response<SubmitPayFromData> response) {
                if (response.isSuccessful()) {
                    SubmitPayFromData submitPayToData = response.body();
                    int code = Utils.stringToInt(submitPayToData.errorCode);
                    if (code == 0) {
                        // Stored for getResultFirst and getResult, which query the outcome by this
                        // pay id rather than by the order id.
                        mPayId = submitPayToData.payId;
                        String charge = (String) submitPayToData.chargeItem;
                        // Pingpp opens its payment flow and comes back through onActivityResult
                        // with REQUEST_CODE_PAYMENT. The loading dialog is closed just after this
                        // call, not when the payment ends.
                        Pingpp.createPayment(DevPayActivity.this, charge);
                    } else {
                        String msg = submitPayToData.errorMsg;
                        // The server's message is shown when present; otherwise the generic text
                        // is used.
                        makeToast(TextUtils.isEmpty(msg) ? "支付失败" : msg);
                    }
                } else {
                    makeToast("支付失败");
                }
                closeDialog();
            }

            @Override
            public void onFailure(Call<SubmitPayFromData> call, Throwable t) {
                makeToast(NetUtils.isConnected(DevPayActivity.this) ? "支付失败" : "网络异常");
                closeDialog();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Closes any loading dialog first, because every branch below either shows its own dialog
        // or starts a new query.
        closeDialog();
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            // Only an OK result for the payment request leads to a server query. Any other result
            // code or request code goes straight to the unknown-result dialog with no query.
            if (resultCode == Activity.RESULT_OK) {
                data.getExtras().getString("pay_result");
                getResultFirst();
            } else {
                showUnkonwDialog();
            }
        } else {
            showUnkonwDialog();
        }
    }

    private void showUnkonwDialog() {
        View view = View.inflate(this, R.layout.dev_pay_dialog_unknown_layout, null);
        // Shown when the outcome is still unclear: OK waits and queries again, cancel leaves the
        // page, and the tips line starts a phone call.
        final MyDialog myDialog = new MyDialog(this, R.style.fullScreenDialogStyle);
        TextView ok = (TextView) view.findViewById(R.id.dev_pay_ok_tv);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wait dialog leads to getResult after about five seconds, which may bring
                // this dialog back. The loop ends only when a result is found or the user cancels.
                showWaitDialog();
                myDialog.dismiss();
            }
        });
        TextView cancel = (TextView) view.findViewById(R.id.dev_pay_cancel_tv);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                // The posted value 0 reaches finishThisPage on this activity, which closes the
                // page unless isCancel is set.
                BusProvider.getInstance().post(new FinishBuyDevOttoModel(0));
            }
        });
        TextView tips = (TextView) view.findViewById(R.id.dev_pay_content_tips);
        tips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.startCallPhone(DevPayActivity.this);
            }
        });
        myDialog.setContentView(view);
        myDialog.show();
    }

    /**
     * Tick counter shared between showWaitDialog and its timer task. It is reset to 0 for each new
     * wait and reaches 100 on the last tick.
     */
    private int recLen;

    public void showWaitDialog() {
        final MyDialog myDialog = new MyDialog(this, R.style.fullScreenWhiteDialogStyle);
        View view = View.inflate(this, R.layout.dialog_wait_pay_result_layout, null);
        final RoundProgressBar roundProgressBar = (RoundProgressBar) view.findViewById(R.id.dialog_wait_time_pb);
        // Touching outside and pressing back cannot dismiss the wait, so the countdown runs on to
        // getResult unless the page is destroyed.
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true on the first back press consumes it. Repeats return false, but
                // the dialog is not cancelable anyway.
                return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
            }
        });
        myDialog.setCancelable(false);
        myDialog.setContentView(view);
        myDialog.show();

        timer = new Timer();

        recLen = 0;
        final TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // The timer thread only triggers the work; progress and dialog changes run on the
                // UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Example: the first tick shows progress 0 and moves recLen to 1. The
                        // hundredth tick shows 99 and moves it to 100, which ends the countdown.
                        roundProgressBar.setProgress(recLen);
                        recLen++;
                        if (recLen >= 100) {//倒计时结束
                            if (timer != null) {
                                // Cancels the timer from inside its own task, so no further tick
                                // runs once getResult has been called.
                                timer.cancel();
                            }
                            myDialog.dismiss();
                            getResult();
                        }
                    }
                });
            }
        };

        // The first tick runs at once and then every 50 ms, so 100 ticks take about 5 seconds (99
        // x 50 ms = 4950 ms to the last one).
        timer.schedule(task, 0, 50);
    }

    /**
     * First query after Pingpp returns OK. Anything short of a clear answer shows the wait dialog,
     * which queries again through getResult.
     */
    private void getResultFirst() {
        loadingDialog();
        RestClient.newInstance(this).getPayResultExecutor(mPayId, new Callback<GetPayResultFromData>() {
            @Override
            public void onResponse(Call<GetPayResultFromData> call, Response<GetPayResultFromData> response) {
                if (response.isSuccessful()) {
                    GetPayResultFromData getPayResultData = response.body();
                    int code = Utils.stringToInt(getPayResultData.errorCode);
                    if (code == 0) {
                        String mPayStatus = getPayResultData.payStatus;
                        String mOrderStatus = getPayResultData.orderStatus;
                        // Checked in order: pay status 1 is success and pay status 2 is failure;
                        // only then is order status 1 also counted as success.
                        if (!TextUtils.isEmpty(mPayStatus) && "1".equals(mPayStatus)) {//支付成功
                            // Passes the details loaded by getOrderDetail, so the result page
                            // shows the same data as this one.
                            DevPayResultActivity.startPayResultSuccessActivity(DevPayActivity.this, orderId, orderTime, mProductImg, mProductName, mPrice, mConsigneeStr, mPhoneNumStr, mAddressStr);
                        } else if (!TextUtils.isEmpty(mPayStatus) && "2".equals(mPayStatus)) {//支付失败
                            DevPayResultActivity.startPayResultFailActivity(DevPayActivity.this);
                        } else if (!TextUtils.isEmpty(mOrderStatus) && "1".equals(mOrderStatus)) {//订单已支付
                            DevPayResultActivity.startPayResultSuccessActivity(DevPayActivity.this, orderId, orderTime, mProductImg, mProductName, mPrice, mConsigneeStr, mPhoneNumStr, mAddressStr);
                        } else {//更新等待
                            // An unknown status, a nonzero code, an HTTP error and a network
                            // failure all end in the same wait dialog.
                            showWaitDialog();
                        }
                    } else {
                        showWaitDialog();
                    }
                } else {
                    showWaitDialog();
                }
                closeDialog();
            }

            @Override
            public void onFailure(Call<GetPayResultFromData> call, Throwable t) {
                makeToast(NetUtils.isConnected(DevPayActivity.this) ? "获取支付结果失败" : "网络异常");
                // The wait dialog appears even after a failure, so a second query is always
                // attempted.
                showWaitDialog();
                closeDialog();
            }
        });
    }

    /**
     * Second and later query, run when a wait countdown ends. It uses the same status rules as
     * getResultFirst, but an unclear answer shows the unknown-result dialog instead of waiting
     * again on its own.
     */
    private void getResult() {
        loadingDialog();
        RestClient.newInstance(this).getPayResultExecutor(mPayId, new Callback<GetPayResultFromData>() {
            @Override
            public void onResponse(Call<GetPayResultFromData> call, Response<GetPayResultFromData> response) {
                if (response.isSuccessful()) {
                    GetPayResultFromData getPayResultData = response.body();
                    int code = Utils.stringToInt(getPayResultData.errorCode);
                    if (code == 0) {
                        String mPayStatus = getPayResultData.payStatus;
                        String mOrderStatus = getPayResultData.orderStatus;
                        if (!TextUtils.isEmpty(mPayStatus) && "1".equals(mPayStatus)) {//支付成功
                            DevPayResultActivity.startPayResultSuccessActivity(DevPayActivity.this, orderId, orderTime, mProductImg, mProductName, mPrice, mConsigneeStr, mPhoneNumStr, mAddressStr);
                        } else if (!TextUtils.isEmpty(mPayStatus) && "2".equals(mPayStatus)) {//支付失败
                            DevPayResultActivity.startPayResultFailActivity(DevPayActivity.this);
                        } else if (!TextUtils.isEmpty(mOrderStatus) && "1".equals(mOrderStatus)) {
                            DevPayResultActivity.startPayResultSuccessActivity(DevPayActivity.this, orderId, orderTime, mProductImg, mProductName, mPrice, mConsigneeStr, mPhoneNumStr, mAddressStr);
                        } else {
                            showUnkonwDialog();
                        }
                    } else {
                        showUnkonwDialog();
                    }
                } else {
                    showUnkonwDialog();
                }
                closeDialog();
            }

            @Override
            public void onFailure(Call<GetPayResultFromData> call, Throwable t) {
                makeToast(NetUtils.isConnected(DevPayActivity.this) ? "获取支付结果失败" : "网络异常");
                // From here the user decides whether to wait for another query.
                showUnkonwDialog();
                closeDialog();
            }
        });
    }

    @Override
    public void loadingDialog() {
        if (mLoading == null) {
            // The first call creates the dialog through DialogUtils.load, and later calls show the
            // same instance again.
            mLoading = DialogUtils.load(this);
        } else {
            mLoading.show();
        }
    }

    @Override
    public void closeDialog() {
        // Does nothing when no loading dialog exists or it is already hidden, so callbacks and
        // onActivityResult may each call it.
        if (mLoading != null && mLoading.isShowing()) {
            mLoading.dismiss();
        }
    }
}
