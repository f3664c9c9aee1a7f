/*
 * Shows the splash layout for one second, then opens the ad screen, the welcome guide or the main
 * screen. A Timer fires once after 1000 ms on its own thread and posts TIMER_OVER to a Handler
 * created on the main thread, which picks the next screen and finishes. Meanwhile getAdPic asks
 * the server for an ad picture sized to the screen and stores its URL under "picUrl", which the
 * handler reads. A reply that arrives after the timer has fired only takes effect on the next
 * launch.
 */
package com.valderel.asthmanageraz.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.valderel.asthmanageraz.R;
import com.valderel.asthmanageraz.dbmodel.GuideModel;
import com.valderel.asthmanageraz.fromdata.AdPicFromData;
import com.valderel.asthmanageraz.network.RestClient;
import com.valderel.asthmanageraz.util.SPUtils;
import com.valderel.asthmanageraz.util.ScreenUtils;
import com.valderel.asthmanageraz.util.Utils;
import com.socks.library.KLog;

import java.util.Timer;
import java.util.TimerTask;

import org.litepal.crud.DataSupport;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WelcomeActivity extends BaseActivity {

    private Timer timer;
    private GuideModel mGuideModel;
    public static final int AUTO_LOGIN_SUCCESS = 0x00;
    public static final int TIMER_OVER = 0x01;//定时结束

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case TIMER_OVER:
                    // A stored ad URL takes priority over both other screens and is passed on as
                    // the "adPicUrl" extra.
                    String adPicUrl = (String) SPUtils.get(WelcomeActivity.this, "picUrl", "");
                    if (!TextUtils.isEmpty(adPicUrl)){
                        Intent adIntent = new Intent(WelcomeActivity.this,AdActivity.class);
                        adIntent.putExtra("adPicUrl",adPicUrl);
                        startActivity(adIntent);
                        finish();
                        return;
                    }
                    // With no GuideModel row stored the guide screen opens; once a row exists the
                    // main screen opens instead.
                    if (mGuideModel == null){
                        skipActivity(WelcomeGuideActivity.class);
                    }else{
                        skipActivity(MainActivity.class);
                    }
                    finish();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            // Runs on the Timer thread, so the screen switch is handed to the main-thread handler.
            handler.sendEmptyMessage(TIMER_OVER);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_layout);
        initData();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a timer that has not fired yet, so no screen opens after the activity is gone; a
        // message already posted is still handled.
        if (timer != null){
            timer.cancel();
        }
        if (timerTask != null){
            timerTask.cancel();
        }
    }

    private void initData() {

        // LitePal returns null when the table has no rows, which the handler uses to choose the
        // guide.
        mGuideModel = DataSupport.findFirst(GuideModel.class);
        //保留档期1秒
        timer = new Timer();
        timer.schedule(timerTask,1000);

        getAdPic(ScreenUtils.getScreenWidth(this),ScreenUtils.getScreenHeight(this));
    }

    private void initView() {
    }



    private void getAdPic(int screenWidth, int screenHeight) {
        RestClient.newInstance(this).adPicExecutor(String.valueOf(screenWidth), String.valueOf(screenHeight), new Callback<AdPicFromData>() {
            @Override
            public void onResponse(Call<AdPicFromData> call, Response<AdPicFromData> response) {
                if (response.isSuccessful()){
                    AdPicFromData adPicFromData = response.body();
                    // Only errorCode 0 changes the stored URL; other codes are only logged, and
                    // failed or unsuccessful calls leave the previous value in place.
                    int errorCode = Utils.stringToInt(adPicFromData.errorCode);
                    if (errorCode == 0){
                        String picUrl = adPicFromData.url;
                        KLog.i("String picUrl ------- "+picUrl);
                        if (TextUtils.isEmpty(picUrl)){
                            // A blank URL is stored as empty, which makes the next launch skip the
                            // ad screen.
                            SPUtils.put(WelcomeActivity.this,"picUrl","");
                        }else{
                            SPUtils.put(WelcomeActivity.this,"picUrl",picUrl);
                        }

                    }else{
                        KLog.e("error msg "+adPicFromData.errorMsg);
                    }
                }
            }

            @Override
            public void onFailure(Call<AdPicFromData> call, Throwable t) {

            }
        });

    }
}
