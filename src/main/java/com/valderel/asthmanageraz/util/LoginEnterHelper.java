/*
 * Starts activities, choosing the target from an integer enter type through three switches that
 * each cover a different subset of the ENTER_TYPE constants; unmatched types start nothing. Every
 * launch goes through the context given to the constructor, and some launches carry the enter type
 * as the EXTRA_ENTER_TYPE extra.
 */
package com.valderel.asthmanageraz.util;

import android.content.Context;
import android.content.Intent;

import com.valderel.asthmanageraz.ui.ActEnterActivity;
import com.valderel.asthmanageraz.ui.DrugVideoActivity;
import com.valderel.asthmanageraz.ui.MyDrugstoreAddressActivity;
import com.valderel.asthmanageraz.ui.MyOrderSelectActivity;

/**
 * 登录成功后,跳转到哪里
 */
public class LoginEnterHelper {
    public static final String EXTRA_ENTER_TYPE = "extra_enter_type";

    public static final int LOGIN_ACTION = 0;
    public static final int COMPLETE_ACTION = 1;

    //来自欢迎界面
    public static final int ENTER_TYPE_ACT = 0;
    //来自软件引导界面
    public static final int ENTER_TYPE_GUIDE = 1;
    //来自语音录用药界面
    public static final int ENTER_TYPE_RECORD = 2;
    //来自我的问诊界面
    public static final int ENTER_TYPE_MY_CONSULT = 3;
    //来自我的订单界面
    public static final int ENTER_TYPE_MY_ORDER = 4;
    //来自我的地址界面
    public static final int ENTER_TYPE_MY_ADDRESS = 5;
    //来自我的设备管理界面
    public static final int ENTER_TYPE_DEV_MANAGE = 6;

    //跳转时间
    public static int DELAYMILLIS = 300;

    private Context mContext;

    public LoginEnterHelper(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * 直接登录跳转页面
     *
     * @param enterType
     */
    public void goToActivity(int enterType) {
        // Only ENTER_TYPE_ACT and ENTER_TYPE_GUIDE map to a screen, and no extra is attached.
        switch (enterType) {
            case ENTER_TYPE_ACT://来自欢迎界面
                skipActivity(ActEnterActivity.class);
                break;
            case ENTER_TYPE_GUIDE://来自软件引导界面
                skipActivity(DrugVideoActivity.class);
                break;
        }

    }

    /**
     * 无需登录,跳转的界面.点击,判断是否登录.如未登录,则来到登录界面,然后进入当前界面.
     *
     * @param enterType
     * @param expectClass
     */
    public void skipEnterTypeActivity(int enterType, Class<?> expectClass) {
        // The caller picks the target. Only consult, act, guide and record types launch it, with
        // the type attached as an extra, while order, address and device-manage types do nothing
        // here.
        switch (enterType) {
            case ENTER_TYPE_MY_CONSULT:
            case ENTER_TYPE_ACT:
            case ENTER_TYPE_GUIDE:
            case ENTER_TYPE_RECORD:
                Intent newInten = new Intent(mContext, expectClass);
                newInten.putExtra(EXTRA_ENTER_TYPE, enterType);
                mContext.startActivity(newInten);
                break;
        }

    }

    /**
     * 登录后, 自动跳转到ExpectClass
     *
     * @param enterType
     */
    public void loginAutoSkip(int enterType) {
        // Covers just the order and address types, each with a fixed target and no extra.
        switch (enterType) {
            case ENTER_TYPE_MY_ORDER://我的-订单
                skipActivity(MyOrderSelectActivity.class);
                break;
            case ENTER_TYPE_MY_ADDRESS://我的-药房地址
                skipActivity(MyDrugstoreAddressActivity.class);
                break;
        }
    }

    public void skipActivity(Class<?> toActivity) {
        Intent newInten = new Intent(mContext, toActivity);
        mContext.startActivity(newInten);
    }

    /**
     * Unlike skipEnterTypeActivity, this attaches any type without filtering.
     */
    public void skipActivityExtra(int type, Class<?> toActivity) {
        Intent newInten = new Intent(mContext, toActivity);
        newInten.putExtra(EXTRA_ENTER_TYPE, type);
        mContext.startActivity(newInten);
    }
}
