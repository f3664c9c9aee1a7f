/*
 * Shows a web page whose address is the first stored CommonUrlDb row's getTellUserBookForApp
 * value, together with a toggle row and a submit button, and relays the profile fields passed in
 * by startIsGetPeakFlowMeterActivity to BusProvider subscribers as a ToBindDocOtto. With the
 * toggle on, submit posts the event with its final flag true and closes the screen; with it off, a
 * confirmation dialog posts it with false from its cancel button or true from its submit button,
 * then closes. The inherited loading dialog opened in onCreate stays up until the page finishes
 * loading, which also reveals the scroll view.
 */
package com.valderel.asthmanageraz.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valderel.asthmanageraz.R;
import com.valderel.asthmanageraz.dbmodel.CommonUrlDb;
import com.valderel.asthmanageraz.ottomodel.ToBindDocOtto;
import com.valderel.asthmanageraz.util.BusProvider;
import com.valderel.asthmanageraz.util.Utils;
import com.valderel.asthmanageraz.view.MyDialog;

import org.litepal.crud.DataSupport;

public class IsGetPeakFlowMeterActivity extends BaseActivity {


    private WebView mWebView;
    /**
     * 参数
     */
    public String mAvatar;
    /**
     * These fields are filled only by getIntentData and are passed unchanged, in this order, into
     * every ToBindDocOtto this screen posts.
     */
    public String mUserName;
    public String mGender;
    public String mAge;
    public String mWeight;
    public String mHeight;
    public String mRemark;
    public String mUseMedicine;
    public String mUseMedicine2;
    public String mProvinceId;
    public String mCityId;
    /**
     * Toggle state flipped by the row; reset to false in onCreate, it decides whether submit posts
     * directly or asks first through tips.
     */
    private boolean isGetDev;
    private ImageView mGetImg;
    private LinearLayout mGetRl;
    private CommonUrlDb mCommonUrlDb;
    private String mUrl;
    private ScrollView mScrollView;

    /**
     * Each extra key written here must match the one read in getIntentData; the keys mix a plain
     * style and an m-prefixed style, so both methods have to change together.
     */
    public static void startIsGetPeakFlowMeterActivity(Context context, String avatar, String userName , String gender , String age , String weight , String height , String remark , String userMedicine,String userMedicine2, String provinceId, String cityId) {
        Intent intent = new Intent(context, IsGetPeakFlowMeterActivity.class);
        intent.putExtra("avatar",avatar);
        intent.putExtra("mUserName",userName);
        intent.putExtra("mGender",gender);
        intent.putExtra("mAge",age);
        intent.putExtra("mWeight",weight);
        intent.putExtra("mHeight",height);
        intent.putExtra("mRemark",remark);
        intent.putExtra("mUseMedicine",userMedicine);
        intent.putExtra("mUseMedicine2",userMedicine2);
        intent.putExtra("provinceId",provinceId);
        intent.putExtra("cityId",cityId);

        context.startActivity(intent);
    }

    private void getIntentData(){
        Intent intent = getIntent();
        // Any extra the intent lacks leaves its field null, and that null is passed on in the
        // posted event.
        if (intent != null){
            mAvatar = intent.getStringExtra("avatar");
            mUserName = intent.getStringExtra("mUserName");
            mGender = intent.getStringExtra("mGender");
            mAge = intent.getStringExtra("mAge");
            mWeight = intent.getStringExtra("mWeight");
            mHeight = intent.getStringExtra("mHeight");
            mRemark = intent.getStringExtra("mRemark");
            mUseMedicine = intent.getStringExtra("mUseMedicine");
            mUseMedicine2 = intent.getStringExtra("mUseMedicine2");
            mProvinceId = intent.getStringExtra("provinceId");
            mCityId = intent.getStringExtra("cityId");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_is_get_peak_flow_meter);
        // Opened before the page starts loading; XWebViewClient.onPageFinished closes it.
        loadingDialog();
        // Only the first stored row is read, and mUrl is assigned only when such a row exists.
        mCommonUrlDb = DataSupport.findFirst(CommonUrlDb.class);
        if (mCommonUrlDb != null) {
            mUrl = mCommonUrlDb.getTellUserBookForApp();
        }
        getIntentData();
        mWebView = (WebView) findViewById(R.id.get_peak_webView);
        mScrollView = (ScrollView) findViewById(R.id.is_get_scroll);
        WebSettings ws = mWebView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);//  设置网页在加载的时候页面布局的排版方式
        ws.setLoadWithOverviewMode(true);//以概览模式加载网页
        ws.setSaveFormData(true);//设置在WebView加载url地址的时候是否保存表单数据
        ws.setJavaScriptEnabled(true);//设置是否支持脚本
        ws.setGeolocationEnabled(true);// 设置是否支持地理位置
        ws.setDomStorageEnabled(true);
        // The user agent is rebuilt by Utils.myUserAgent from the WebView's default string.
        ws.setUserAgentString(Utils.myUserAgent(ws.getUserAgentString(), this));
        // Installed before loadUrl so the first page already goes through XWebViewClient.
        mWebView.setWebViewClient(new XWebViewClient());
        mWebView.loadUrl(mUrl);

        mGetRl = (LinearLayout) findViewById(R.id.is_get_rl);
        mGetImg = (ImageView) findViewById(R.id.is_get_img);
        isGetDev = false;
        mGetRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the state and swaps the icon to match it.
                isGetDev = !isGetDev;
                mGetImg.setImageResource(isGetDev ? R.mipmap.is_get_dec_sel_icon : R.mipmap.is_get_dev_un_sel_icon);
            }
        });

        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isGetDev) {
                    BusProvider.getInstance().post(new ToBindDocOtto(mAvatar,
                            mUserName,
                            mGender,
                            mAge,
                            mWeight,
                            mHeight,
                            mRemark,
                            mUseMedicine,
                            mUseMedicine2,
                            mProvinceId,
                            mCityId, true));
                    finish();
                } else {
                    // Without the toggle, the choice moves to the confirmation dialog in tips.
                    tips();
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mWebView.onPause();
    }

    /**
     * Both dialog buttons post the same profile event, dismiss the dialog and close the screen;
     * they differ only in the final flag, false for cancel and true for submit.
     */
    private void tips() {
        final MyDialog myDialog = new MyDialog(IsGetPeakFlowMeterActivity.this, R.style.fullScreenWhiteDialogStyle);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_is_get_pfm, null);
        TextView tv = (TextView) view.findViewById(R.id.cancel);
        TextView submit = (TextView) view.findViewById(R.id.submit);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BusProvider.getInstance().post(new ToBindDocOtto(mAvatar,
                        mUserName,
                        mGender,
                        mAge,
                        mWeight,
                        mHeight,
                        mRemark,
                        mUseMedicine,
                        mUseMedicine2,
                        mProvinceId,
                        mCityId, false));
                myDialog.dismiss();
                finish();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BusProvider.getInstance().post(new ToBindDocOtto(mAvatar,
                        mUserName,
                        mGender,
                        mAge,
                        mWeight,
                        mHeight,
                        mRemark,
                        mUseMedicine,
                        mUseMedicine2,
                        mProvinceId,
                        mCityId, true));
                myDialog.dismiss();
                finish();
            }
        });
        myDialog.setContentView(view);
        myDialog.show();
    }


    public class XWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false keeps every navigated link inside this WebView instead of handing it
            // to another app.
            return false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Reveals the content only if it is still invisible, so later page loads leave it as
            // is; closeDialog then ends the loading dialog from onCreate.
            if (mScrollView.getVisibility() == View.INVISIBLE) {
                mScrollView.setVisibility(View.VISIBLE);
            }
            closeDialog();
        }
    }
}
