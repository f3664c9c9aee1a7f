/*
 * Runs the three library initializations once per process in onCreate, after super.onCreate and
 * before any activity of the app is created.
 */
package com.valderel.asthmanageraz;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;

import org.litepal.LitePal;

import cn.jpush.android.api.JPushInterface;

/**
 * 在任何页面打开前初始化：Fresco（SimpleDraweeView 需要）、LitePal 数据库、极光推送
 */
public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Fresco.initialize(this);
        LitePal.initialize(this);
        JPushInterface.init(this);
    }
}
