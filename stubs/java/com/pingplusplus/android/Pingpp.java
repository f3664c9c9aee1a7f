// Stand-in for Ping++'s Pingpp (com.pingplusplus.android, not served by any registry here): no
// payment channel is reached, so a payment completes only when a test says so. createPayment answers the Activity as
// the payment screen would on return: onActivityResult(REQUEST_CODE_PAYMENT, RESULT_OK, data with
// "pay_result"), posted to the main thread. The result is "fail" unless a test sets another.
// As Ping++ does, a paid or failed charge is first reported to the app's server (the webhook address
// set up at Ping++: pingpp/notify.htm on the server named by asthma.api.url).
package com.pingplusplus.android;

import android.app.Activity;
import android.app.ComponentCaller;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Pingpp {
    public static final int REQUEST_CODE_PAYMENT = 100;
    private static String sPayResult = "fail";

    /**
     * 只供测试调用：之后每次支付返回的pay_result("success"、"fail"、"cancel")
     */
    public static void setPayResult(String payResult) {
        sPayResult = payResult;
    }

    /**
     * The charge is not checked or sent to any channel; the real SDK opens the chosen channel's
     * payment screen.
     */
    public static void createPayment(final Activity activity, final String charge) {
        final Intent data = new Intent();
        final String payResult = sPayResult;
        data.putExtra("pay_result", payResult);
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (payResult.equals("success") || payResult.equals("fail")) {
                    notifyServer(charge, payResult.equals("success") ? "charge.succeeded" : "charge.failed");
                }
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
        }).start();
    }

    private static void notifyServer(String charge, String type) {
        try {
            String event = new JSONObject().put("type", type)
                    .put("data", new JSONObject().put("object", new JSONObject(charge))).toString();
            String server = System.getProperty("asthma.api.url", "https://api.clinic-portal.example");
            HttpURLConnection conn = (HttpURLConnection) new URL(server.replaceAll("/$", "") + "/pingpp/notify.htm").openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(event.getBytes("UTF-8"));
            }
            conn.getResponseCode();
            conn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
