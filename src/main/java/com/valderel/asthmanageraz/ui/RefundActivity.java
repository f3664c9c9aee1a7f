/*
 * Lets the user ask for a refund on one order. The order id comes from the Intent extra set by
 * startDevOrderDetailsActivity, and the user id comes from userInfoDbModel. Submit needs a
 * non-empty reason, then a confirmation dialog leads to refund(), which shows a loading dialog and
 * calls RestClient. A result code of 0 posts RefundOttoModel on the bus, records an order-control
 * event and closes the screen. Other codes show a toast, and both callbacks close the loading
 * dialog.
 */
package com.valderel.asthmanageraz.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valderel.asthmanageraz.R;
import com.valderel.asthmanageraz.fromdata.RefundData;
import com.valderel.asthmanageraz.network.RestClient;
import com.valderel.asthmanageraz.ottomodel.EventPost;
import com.valderel.asthmanageraz.ottomodel.RefundOttoModel;
import com.valderel.asthmanageraz.util.BusProvider;
import com.valderel.asthmanageraz.util.Utils;
import com.valderel.asthmanageraz.view.MyDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RefundActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTitleView, mOrderView, mSubmitBtn;
    private ImageView mBackBtn;
    private EditText mEditText;
    private String mUserId, mOrderId;
    private MyDialog mRefundLoading;

    /**
     * The "orderId" extra key must match the one initData reads.
     */
    public static void startDevOrderDetailsActivity(Context content, String orderId) {
        Intent intent = new Intent(content, RefundActivity.class);
        intent.putExtra("orderId", orderId);
        content.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.refund_layout);
        initData();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.refund_title_back:
                finish();
                break;
            case R.id.refund_submit_btn:
                // Only an empty string is rejected; text made of spaces passes.
                String remindText = mEditText.getText().toString();
                if (TextUtils.isEmpty(remindText)) {
                    makeToast("请先填写退款理由");
                } else {
                    refundOkDialog();
                }
                break;
        }
    }

    private void initData() {
        // userInfoDbModel comes from BaseActivity and is not null-checked here.
        mUserId = userInfoDbModel.getUserId();
        mOrderId = getIntent().getStringExtra("orderId");
    }

    private void initView() {
        mBackBtn = (ImageView) findViewById(R.id.refund_title_back);
        mBackBtn.setOnClickListener(this);
        mTitleView = (TextView) findViewById(R.id.refund_title_textView);
        mTitleView.setText(R.string.refund_title_text);
        mSubmitBtn = (TextView) findViewById(R.id.refund_submit_btn);
        mSubmitBtn.setOnClickListener(this);
        mEditText = (EditText) findViewById(R.id.refund_edit);
        mOrderView = (TextView) findViewById(R.id.refund_order_no);
        // The order number label is filled only when an id was passed in.
        if (!TextUtils.isEmpty(mOrderId)) {
            mOrderView.setText("申请退款订单号：" + mOrderId);
        }
    }

    private void noReasonDialog() {
        final MyDialog myDialog = new MyDialog(this, R.style.commonDialogStyleNoBg);
        View view = LayoutInflater.from(this).inflate(R.layout.refund_no_reason_dialog, null);
        TextView mBtn = (TextView) view.findViewById(R.id.refund_no_reason_ok_btn);
        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
            }
        });
        myDialog.setContentView(view);
        myDialog.show();
    }

    private void refundOkDialog() {
        final MyDialog myDialog = new MyDialog(this, R.style.commonDialogStyleNoBg);
        View view = LayoutInflater.from(this).inflate(R.layout.refund_ok_dialog, null);
        TextView mCancelBtn = (TextView) view.findViewById(R.id.refund_ok_cancel_btn);
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
            }
        });
        TextView mOkBtn = (TextView) view.findViewById(R.id.refund_ok_btn);
        mOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
                // 提交退款
                String refundReason = mEditText.getText().toString();
                refund(mUserId, mOrderId, refundReason);
            }
        });
        myDialog.setContentView(view);
        myDialog.show();
    }

    private void refund(String userId, String orderId, String refundReason) {
        // Kept in a field so both network callbacks can dismiss it.
        mRefundLoading = DialogUtils.load(this);
        RestClient.newInstance(this).refundExecutor(userId, orderId, refundReason, new Callback<RefundData>() {
            @Override
            public void onResponse(Call<RefundData> call, Response<RefundData> response) {
                if (response.isSuccessful()) {
                    RefundData refundData = response.body();
                    // errorCode arrives as a string and is converted with Utils.stringToInt before
                    // the switch.
                    int status = Utils.stringToInt(refundData.errorCode);
                    switch (status) {
                        case 0:
                            // Subscribers hear of the refund on the bus, an order-control event
                            // with value 4 is sent for this order, and the screen closes.
                            BusProvider.getInstance().post(new RefundOttoModel());
                            new EventPost().deviceOrderControlEvent(mOrderId, 4);
                            finish();
                            break;
                        // For these codes the server's own errorMsg is shown; any other non-zero
                        // code shows a generic failure toast.
                        case 4010:
                        case 4114:
                        case 4115:
                        case 4116:
                        case 4117:
                        case 4118:
                        case 4122:
                            makeToast(refundData.errorMsg);
                            break;
                        default:
                            makeToast("退款失败");
                            break;
                    }
                }
                // This also runs for unsuccessful HTTP responses, which show no toast but still
                // close the loading dialog.
                if (mRefundLoading != null && mRefundLoading.isShowing())
                    mRefundLoading.dismiss();
            }

            @Override
            public void onFailure(Call<RefundData> call, Throwable t) {
                // A transport failure shows a network-error toast instead of a server message.
                makeToast("网络异常");
                if (mRefundLoading != null && mRefundLoading.isShowing())
                    mRefundLoading.dismiss();
            }
        });
    }
}
