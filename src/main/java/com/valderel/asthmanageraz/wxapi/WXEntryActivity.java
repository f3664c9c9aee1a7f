/*
 * Adds nothing; all behaviour is inherited from Umeng's WXCallbackActivity.
 */
package com.valderel.asthmanageraz.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
