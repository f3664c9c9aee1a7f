/*
 * Thin wrapper over the push SDK's alias and tag calls; each instance() call builds a new wrapper.
 */
package com.valderel.asthmanageraz;

import android.content.Context;

import java.util.Collections;

import cn.jpush.android.api.JPushInterface;

/**
 * 设置推送别名与标签：别名为登录用户 id（注销时为 ""），标签标记登录状态（"logined"/"no_login"）
 */
public class PushSetAliasAndTags {
    private Context mContext;

    private PushSetAliasAndTags(Context context) {
        // Only the application context is kept, so an activity passed in is not retained.
        mContext = context.getApplicationContext();
    }

    public static PushSetAliasAndTags instance(Context context) {
        return new PushSetAliasAndTags(context);
    }

    public void setAlias(String alias) {
        JPushInterface.setAlias(mContext, alias);
    }

    /**
     * 登录状态标签，替换设备原有的标签
     */
    public void setLoginTag(String tag) {
        // Example: setLoginTag("logined") leaves the device with a one-element tag set holding
        // just that tag.
        JPushInterface.setTags(mContext, Collections.singleton(tag));
    }
}
