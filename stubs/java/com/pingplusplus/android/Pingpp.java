// Stand-in for Ping++'s Pingpp (com.pingplusplus.android, not served by any registry here): no
// payment channel is reached, so a payment never completes. createPayment answers the Activity as
// the payment screen would on return: onActivityResult(REQUEST_CODE_PAYMENT, RESULT_OK, data with
// "pay_result"), posted to the main thread. The result is "fail" unless a test sets another.
package com.pingplusplus.android;

import android.app.Activity;
import android.app.ComponentCaller;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class Pingpp {
    public static final int REQUEST_CODE_PAYMENT = 100;
    private static String sPayResult = "fail";

    /**
     * 只供测试调用：之后每次支付返回的pay_result("success"、"fail"、"cancel")
     */
    public static void setPayResult(String payResult) {
        sPayResult = payResult;
    }

    public static void createPayment(final Activity activity, String charge) {
        final Intent data = new Intent();
        data.putExtra("pay_result", sPayResult);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    // 公开的四参数形式会转给Activity的onActivityResult(int, int, Intent)
                    activity.onActivityResult(REQUEST_CODE_PAYMENT, Activity.RESULT_OK, data, (ComponentCaller) null);
                }
            }
        });
    }
}
