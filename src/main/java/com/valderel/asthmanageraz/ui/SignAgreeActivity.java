/*
 * Shows the user agreement: the title bar gets a fixed caption and a back button that finishes the
 * activity, and a WebView renders a page bundled with the app.
 */
package com.valderel.asthmanageraz.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valderel.asthmanageraz.R;

public class SignAgreeActivity extends BaseActivity {
    private RelativeLayout mTitleLayout;
    private TextView mTitleView;
    private ImageView mBackBtn;
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_agree_layout);
        mTitleLayout = (RelativeLayout) findViewById(R.id.sign_agree_title);
        mTitleView = (TextView) mTitleLayout.findViewById(R.id.title_textView);
        mTitleView.setText("用户协议");
        mBackBtn = (ImageView) mTitleLayout.findViewById(R.id.title_back);
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mWebView = (WebView) findViewById(R.id.sign_agree_webView);
        // JavaScript is enabled before loadUrl so scripts in the page run on the first load.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadUrl("file:///android_asset/user_pro.html");
    }
}
