// Stand-in for Umeng share's WXCallbackActivity (com.umeng.socialize, not served by any registry
// here): the Activity WeChat returns to after a share; with no WeChat it only closes itself.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
