/*
 * Shows a product page: it fetches product details by id through RestClient, then fills the title
 * and price views and loads the product's detail page into a CustomWebView. The buy button opens
 * the order screen with the fetched fields, or fetches again when no id is known. The title bar
 * fades from transparent to blue as the WebView scrolls. The activity listens on the Otto bus
 * between onCreate and onDestroy, so a FinishBuyDevOttoModel post can close it. The WebView is
 * blanked on pause and reloaded on resume.
 */
package com.valderel.asthmanageraz.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valderel.asthmanageraz.R;
import com.valderel.asthmanageraz.fromdata.ProductDetailData;
import com.valderel.asthmanageraz.network.RestClient;
import com.valderel.asthmanageraz.ottomodel.FinishBuyDevOttoModel;
import com.valderel.asthmanageraz.util.BusProvider;
import com.valderel.asthmanageraz.util.NetUtils;
import com.valderel.asthmanageraz.util.Utils;
import com.valderel.asthmanageraz.view.CustomWebView;
import com.valderel.asthmanageraz.view.MyDialog;
import com.squareup.otto.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DevDetailsActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mTitleIV;
    private TextView mTitleTV;
    private RelativeLayout mTitleBg;
    private CustomWebView mWebView;
    private WebSettings mWebSettings;
    private MyDialog myDialog;

    /**
     * Filled by showData from the server reply. mProductId starts as the intent extra and is then
     * replaced by the id the server returns.
     */
    private String mProductId = "";
    private String mPriceOrigin = "";
    private String mPrice = "";
    private String mProductName = "";
    private String mProductImg = "";
    private String mProductDes = "";
    private String mStock = "";
    private String mDetailsUrl = "";
    private String status = "";//“2” 表示缺货，否则可购买。

    private TextView priceTV;
    private TextView pricePennyTV;
    private TextView oldPriceTV;
    private TextView oldPricePennyTV;
    private TextView mBuyBtn;

    public static void startDevDetailsActivity(Context content, String productId){
        Intent intent = new Intent(content, DevDetailsActivity.class);
        intent.putExtra("productId", productId);
        content.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dev_details_layout);
        // Paired with the unregister in onDestroy; only while registered does finishThisPage
        // receive posts.
        BusProvider.getInstance().register(this);
        getIntentData();
        initView();
        initData();
    }

    protected void on() {
        super.onPause();
        mWebView.onPause();
        mWebView.loadUrl("about:blank");
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWebView.onPause();
        // Loading a blank page on pause drops the product page; onResume reloads it when
        // the activity returns.
        mWebView.loadUrl("about:blank");
    }

    @Override
    protected void onResume() {
        // mDetailsUrl stays empty until the first successful reply, so the first resume loads
        // nothing and the first page comes from loadDevDetail. Later resumes reload the page that
        // onPause blanked.
        super.onResume();
        mWebView.onResume();
        if (!TextUtils.isEmpty(mDetailsUrl))
            mWebView.loadUrl(mDetailsUrl);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Loading a blank page here drops the product page as the activity is destroyed.
        mWebView.loadUrl("about:blank");
        BusProvider.getInstance().unregister(this);
    }

    @Subscribe
    public void finishThisPage(FinishBuyDevOttoModel finish){
        // Only code 0 closes the page; any other value is ignored.
        int code = finish.FINISH_ACTIVITY;
        if(code == 0)
            finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_back:
                finish();
                break;
            case R.id.dev_details_to_buy:
                // With no id, the tap fetches the details again instead of opening the order
                // screen. A later tap, after a successful reply, uses the id from the server.
                if (TextUtils.isEmpty(mProductId)) {
                    getDeviceDetail();
                    break;
                }
                if (!TextUtils.isEmpty(mProductId))
                    DevSubmitOrderActivity.startDevSubmitOrderActivity(this, mProductId, mProductImg, mProductName, mProductDes, mPrice);
                else
                    this.makeToast("产品id不能为空");
                break;
            default:
        }
    }

    private void getIntentData(){
        Intent intent = getIntent();
        if (intent != null){
            mProductId = intent.getStringExtra("productId");
        }
    }

    private void initView(){
        mTitleIV = (ImageView) findViewById(R.id.title_back);
        mTitleIV.setOnClickListener(this);
        mTitleTV = (TextView) findViewById(R.id.title_textView);
        mTitleBg = (RelativeLayout) findViewById(R.id.dev_details_title_bg);
        priceTV = (TextView) findViewById(R.id.dev_details_price);
        pricePennyTV = (TextView) findViewById(R.id.dev_details_price_penny);
        oldPriceTV = (TextView) findViewById(R.id.dev_details_old_price);
        oldPricePennyTV = (TextView) findViewById(R.id.dev_details_old_price_penny);
        mBuyBtn = (TextView) findViewById(R.id.dev_details_to_buy);
        mBuyBtn.setOnClickListener(this);
        mWebView = (CustomWebView) findViewById(R.id.dev_details_webview);
    }

    private void initData(){
        getDeviceDetail();
    }

    private void showData(ProductDetailData getDeviceDetailData){
        // 填充控件信息
        mProductId = getDeviceDetailData.id;
        mPriceOrigin = getDeviceDetailData.priceOrigin;
        mPrice = getDeviceDetailData.price;
        mProductName = getDeviceDetailData.name;
        mProductImg = getDeviceDetailData.avatarImg;
        mProductDes = getDeviceDetailData.describe;
        mDetailsUrl = getDeviceDetailData.detailUrl;
        mStock = getDeviceDetailData.stock;
        status = getDeviceDetailData.status;

        // A status of "2" disables the button and labels it out of stock. Any other value,
        // including empty or missing, enables buying.
        if(!TextUtils.isEmpty(status) && status.equals("2")){
            mBuyBtn.setEnabled(false);
            mBuyBtn.setText("缺货");
        }
        else{
            mBuyBtn.setEnabled(true);
            mBuyBtn.setText("立即购买");
        }
        if (!TextUtils.isEmpty(mProductName))
            mTitleTV.setText(mProductName);
        // Each price pair is updated only when its value is non-empty, so a missing field leaves
        // the layout's text in place. Each price is split across two views filled by
        // Utils.showPrice and Utils.showPricePenny.
        if (!TextUtils.isEmpty(mPriceOrigin)){
            oldPriceTV.setText(Utils.showPrice(mPriceOrigin));
            oldPricePennyTV.setText(Utils.showPricePenny(mPriceOrigin));
        }
        if (!TextUtils.isEmpty(mPrice)){
            priceTV.setText(Utils.showPrice(mPrice));
            pricePennyTV.setText(Utils.showPricePenny(mPrice));
        }
        // Without a detail url, the WebView is neither configured nor loaded.
        if(!TextUtils.isEmpty(mDetailsUrl))
            loadDevDetail();
    }

    /**
     * 更新Webview
     */
    private void loadDevDetail(){
        mWebSettings = mWebView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setBuiltInZoomControls(false);
        mWebSettings.setPluginState(WebSettings.PluginState.ON);
        // Network images stay blocked until onPageFinished lifts the block, so the page text can
        // appear first.
        mWebSettings.setBlockNetworkImage(true);
        mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // The user agent is built by Utils.myUserAgent from the WebView's default string.
        mWebSettings.setUserAgentString(Utils.myUserAgent(mWebSettings.getUserAgentString(), this));

        mWebView.setOnCustomScroolChangeListener(new CustomWebView.onScrollInterface() {
            @Override
            public void scrollChanged(int l, int t, int oldl, int oldt) {
                // The scroll offset divided by 3 is used as the title-bar alpha, capped at 255.
                // For example, scrollY 240 gives 80 (black back icon and title), and scrollY 600
                // gives 200 (white ones). From scrollY 765 the alpha stays at 255. Offsets above
                // 1200 skip the update entirely, so the bar keeps its last state.
                int alpha = Math.abs(mWebView.getScrollY());
                if(alpha >= 0 && alpha <= 1200){
                    alpha /= 3;
                    if(alpha >= 255)
                        alpha = 255;
                    else if(alpha <= 0)
                        alpha = 0;
                    if(alpha < 100) {
                        mTitleIV.setImageResource(R.mipmap.back_black);
                        mTitleTV.setTextColor(getResources().getColor(R.color.black));
                    }
                    else {
                        mTitleIV.setImageResource(R.mipmap.back_icon);
                        mTitleTV.setTextColor(getResources().getColor(R.color.white));
                    }
                    // The bar colour is fixed at RGB 45, 166, 251; only its alpha follows the
                    // scroll.
                    mTitleBg.setBackgroundColor(Color.argb(alpha, 45, 166, 251));
                }
            }
        });

        mWebView.loadUrl(mDetailsUrl);
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Keeps link taps inside this WebView.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // This also runs on every later page finish, including the about:blank loads from
                // onPause and onDestroy.
                mWebSettings.setBlockNetworkImage(false);
                if (myDialog != null && myDialog.isShowing())
                    myDialog.dismiss();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // An error only dismisses the dialog; no error view is shown and the WebView keeps
                // whatever it displays.
                if (myDialog != null && myDialog.isShowing())
                    myDialog.dismiss();
            }
        });
    }

    /**
     * 请求服务器获取设备详情
     */
    private void getDeviceDetail(){
        // The dialog is shown before the request, and both callbacks close it.
        loadingDialog();
        RestClient.newInstance(this).getProductDetailExecutor(mProductId, new Callback<ProductDetailData>() {
            @Override
            public void onResponse(Call<ProductDetailData> call, Response<ProductDetailData> response) {
                if (response.isSuccessful()){
                    ProductDetailData getDeviceDetailData = response.body();
                    // The reply's errorCode string is parsed to an int. Only 0 counts as success;
                    // any other value shows the failure toast.
                    int errorCode = Utils.stringToInt(getDeviceDetailData.errorCode);
                    if (errorCode == 0){
                        showData(getDeviceDetailData);
                    }
                    else {
                        makeToast("获取商品信息失败");
                    }
                }
                else {
                    makeToast("获取商品信息失败");
                }
                closeDialog();
            }

            @Override
            public void onFailure(Call<ProductDetailData> call, Throwable t) {
                // The message depends on connectivity: "网络异常" when offline, the generic failure
                // text otherwise.
                makeToast(NetUtils.isConnected(DevDetailsActivity.this)?"获取商品信息失败":"网络异常");
                closeDialog();
            }
        });
    }

    @Override
    public void loadingDialog() {
        // One dialog is created through DialogUtils.load on the first call, and later calls show
        // the same instance again.
        if (myDialog == null)
            myDialog = DialogUtils.load(this);
        else
            myDialog.show();
    }

    @Override
    public void closeDialog() {
        if (myDialog != null && myDialog.isShowing())
            myDialog.dismiss();
    }

}
