/*
 * Shows the logged-in user's profile (avatar, nickname, gender, age, height, weight, medicines,
 * province, city and ID number) and offers edit, relief-medicine and logout actions. onCreate
 * loads a font and registers for bus events, then binds the views and sends GET_USER_INFO to
 * mHandler, whose handler passes userInfoDbModel to setDefaultValue. When a ModifyUserInfoOtto
 * event arrives, ModifyBase reloads the first stored UserInfoDbModel and sends the same message,
 * so the screen is redrawn with the new values. Logout goes through a confirmation dialog that
 * calls the server, runs exitLoginClearData, posts ExitLoginOtto on the shared bus and closes the
 * screen.
 */
package com.valderel.asthmanageraz.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valderel.asthmanageraz.R;
import com.valderel.asthmanageraz.dbmodel.UserInfoDbModel;
import com.valderel.asthmanageraz.fromdata.CommonData;
import com.valderel.asthmanageraz.fromdata.LoginFromData;
import com.valderel.asthmanageraz.network.RestClient;
import com.valderel.asthmanageraz.ottomodel.EventPost;
import com.valderel.asthmanageraz.ottomodel.ExitLoginOtto;
import com.valderel.asthmanageraz.ottomodel.ModifyUserInfoOtto;
import com.valderel.asthmanageraz.util.BusProvider;
import com.valderel.asthmanageraz.util.CacheKeyUtils;
import com.valderel.asthmanageraz.util.CacheUtils;
import com.valderel.asthmanageraz.util.JsonUtils;
import com.valderel.asthmanageraz.util.Utils;
import com.valderel.asthmanageraz.view.DoubleTextView;
import com.valderel.asthmanageraz.view.MyDialog;
import com.socks.library.KLog;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Function  用户信息显示界面
 */
public class UserDisplayActivity extends BaseActivity implements View.OnClickListener {
    //获取用户信息
    public static final int GET_USER_INFO = 0;
    private ImageView mBackBtn;
    private RelativeLayout mEditUserBtn;

    private Button mExitBtn;
    private CircleImageView mCircleImageView;
    private TextView mNicknameView;
    /**
     * The gender, age, height and weight views are DoubleTextViews: the value goes in through
     * setBelowText, and height and weight also get a unit through setLabel.
     */
    private DoubleTextView mGenderView;
    private DoubleTextView mAgeView;
    private DoubleTextView mHeightView;
    private DoubleTextView mWeightView;
    private TextView mAllergyView;
    private TextView mRelieveView;
    private TextView mProvinceView;
    private TextView mCityView;
    private MyDialog mSyncLoading;
    /**
     * Loaded in initData and applied only to mIdCardView. It stays null if loading the asset
     * throws a NullPointerException.
     */
    private Typeface customFont;
    private TextView mIdCardView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_display);
        // initData must run before initView, because initView applies customFont to the ID card
        // view, and registration must be in place before any refresh event can arrive.
        initData();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with busRegister in initData, so ModifyBase is not called on a destroyed activity.
        mEventPost.busUnregister(this);
    }

    /**
     * Created and registered in initData. It is the bus hook for ModifyBase and for the unregister
     * call in onDestroy.
     */
    private EventPost mEventPost;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_display_back:
                finish();
                break;
            case R.id.user_display_edit_userInfo:
                skipActivity(EditUserInfoActivity.class);
                break;
            case R.id.user_display_exit_login:
                exitsLogin();
                break;
            // Opens DairyPEFActivity with two empty strings and mode 3, which the inline comment
            // ties to the relief-medicine screen.
            case R.id.user_display_relieve_iv:
                //跳转到缓解药界面
                DairyPEFActivity.startDairyPEFActivity(UserDisplayActivity.this,"","",3);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is handled here, where the event's repeat count is zero.
        // Repeated back events from a held key fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            finish();
            // Returns false even though the activity has been finished, so the event is not
            // reported as consumed.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe
    public void ModifyBase(ModifyUserInfoOtto modifyUserInfoOtto){
        userInfoDbModel = UserInfoDbModel.findFirst(UserInfoDbModel.class);
        mHandler.sendEmptyMessage(GET_USER_INFO);
    }

    private void initData() {
        mEventPost = new EventPost();
        mEventPost.busRegister(this);
        try {
            // The font is read from assets/fonts/text_otf.otf.
            customFont = Typeface.createFromAsset(getAssets(),"fonts/"+"text_otf.otf");
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        mBackBtn = (ImageView) findViewById(R.id.user_display_back);
        mBackBtn.setOnClickListener(this);

        mEditUserBtn = (RelativeLayout) findViewById(R.id.user_display_edit_userInfo);
        mEditUserBtn.setOnClickListener(this);

        mExitBtn = (Button) findViewById(R.id.user_display_exit_login);
        mExitBtn.setOnClickListener(this);

        mNicknameView = (TextView) findViewById(R.id.user_display_nickname);
        mCircleImageView = (CircleImageView) findViewById(R.id.user_display_avatar);

        mGenderView = (DoubleTextView ) findViewById(R.id.user_display_gender);
        mAgeView = (DoubleTextView ) findViewById(R.id.user_display_age);
        mHeightView = (DoubleTextView ) findViewById(R.id.user_display_height);
        mWeightView = (DoubleTextView ) findViewById(R.id.user_display_weight);
        mAllergyView = (TextView) findViewById(R.id.user_display_allergy_value);
        mRelieveView = (TextView) findViewById(R.id.user_display_relieve_value);
        mProvinceView = (TextView) findViewById(R.id.user_display_province_value);
        mCityView = (TextView) findViewById(R.id.user_display_city_value);
        mIdCardView = (TextView) findViewById(R.id.user_display_idCard_value);
        mIdCardView.setTypeface(customFont);
        findViewById(R.id.user_display_relieve_iv).setOnClickListener(this);
        // The first render is queued rather than run inline, so setDefaultValue runs after
        // onCreate returns, using whatever userInfoDbModel holds at that point.
        mHandler.sendEmptyMessage(GET_USER_INFO);
    }

    /**
     * The no-argument Handler constructor binds to the looper of the thread that builds the
     * activity, so handleMessage runs on that thread. Any message code other than GET_USER_INFO is
     * ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case GET_USER_INFO:
                    setDefaultValue(userInfoDbModel);
                    break;
            }
        }
    };

    private void dismissLoadingDialog() {}

    /**
     * 显示登陆的用户信息
     */
    private void setDefaultValue(UserInfoDbModel userInfoDbModel) {
        // A null model leaves every view as it was, with nothing cleared or filled with a dash.
        if(userInfoDbModel != null){
            String avatar = userInfoDbModel.getAvatar();
            String nickname = userInfoDbModel.getFullname();
            KLog.i("nickname is "+nickname);
            // The avatar is loaded only when a URL is present. Until Picasso finishes, the
            // invalidate_color placeholder is shown.
            if(!TextUtils.isEmpty(avatar)){
                Picasso.with(this)
                        .load(avatar)
                        .placeholder(R.color.invalidate_color)
                        .into(mCircleImageView);
            }
            if(!TextUtils.isEmpty(nickname)){
                mNicknameView.setText(nickname);
            }

            String gender = userInfoDbModel.getGender();
            String age = userInfoDbModel.getAge();
            String height =userInfoDbModel.getHeight();
            String weight = userInfoDbModel.getWeight();
            String allergy = userInfoDbModel.getUseMedicine();
            String relieve = userInfoDbModel.getUseRemissionMedicine();
            String province = userInfoDbModel.getProvinceName();
            String city = userInfoDbModel.getCityName();
            String idCard = userInfoDbModel.getIdCard();
            // An empty ID card or nickname leaves that view's existing text untouched, unlike the
            // fields below, which fall back to "-".
            if(!TextUtils.isEmpty(idCard)){
                mIdCardView.setText(idCard);
            }

            if(!TextUtils.isEmpty(gender)){
                // Gender is shown only when at least one of age, height or weight parses to a
                // positive number. For example, gender "F" with age, height and weight all "0"
                // shows "-", but with age "30" it shows the female label. Any code other than "F"
                // or "M" also shows "-".
                if(Utils.stringToInt(age) <= 0 && Utils.stringToInt(height) <= 0 && Utils.stringToInt(weight) <= 0){
                    mGenderView.setBelowText("-");
                }else{
                    if(gender.equals("F")){
                        mGenderView.setBelowText("女");
                    }else if(gender.equals("M")){
                        mGenderView.setBelowText("男");
                    } else{
                        mGenderView.setBelowText("-");
                    }
                }
            }else{
                mGenderView.setBelowText("-");
            }
            // Each numeric field is shown only when Utils.stringToInt gives a positive value,
            // otherwise "-". Height "170" shows 170 with the cm label, while "0" shows "-" and
            // leaves the label as it was.
            if(Utils.stringToInt(age)>0){
                mAgeView.setBelowText(age);
            }else{
               mAgeView.setBelowText("-");
            }
            if(Utils.stringToInt(height)>0){
                mHeightView.setBelowText(height);
                mHeightView.setLabel("cm");
            }else{
                mHeightView.setBelowText("-");
            }
            if(Utils.stringToInt(weight)>0){
                mWeightView.setBelowText(weight);
                mWeightView.setLabel("kg");
            }else{
                mWeightView.setBelowText("-");
            }
            if(!TextUtils.isEmpty(allergy)){
                // A medicine value that contains 未知 anywhere, even as part of a longer string, is
                // shown as "-", as is an empty value.
                if(allergy.contains("未知")){
                    mAllergyView.setText("-");
                }else{
                    mAllergyView.setText(allergy);
                }
            }else{
                mAllergyView.setText("-");
            }
            if(!TextUtils.isEmpty(relieve)){
                if(relieve.contains("未知")){
                    mRelieveView.setText("-");
                }else{
                    mRelieveView.setText(relieve);
                }
            }else{
                mRelieveView.setText("-");
            }
            // Province and city are shown as stored, with "-" when empty.
            if(!TextUtils.isEmpty(province)){
                mProvinceView.setText(province);
            }else{
                mProvinceView.setText("-");
            }
            if(!TextUtils.isEmpty(city)){
                mCityView.setText(city);
            }else{
                mCityView.setText("-");
            }
        }
    }

    /**
     * 退出登陆
     */
    private MyDialog exitsLogin(){
        // The dialog reference is final so that both button listeners can dismiss it. The method
        // also returns it to the caller.
        final MyDialog myDialog = new MyDialog(this, R.style.fullScreenDialogStyle);
        View view = LayoutInflater.from(this).inflate(R.layout.exits_layout,null);
        myDialog.setContentView(view);
        TextView mCancelBtn = (TextView) view.findViewById(R.id.exits_cancel_btn);
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog. Nothing is sent and no data is changed.
                if(myDialog !=null && myDialog.isShowing()){
                    myDialog.dismiss();
                }
            }
        });
        TextView mExitsBtn = (TextView) view.findViewById(R.id.exits_ok_btn);
        mExitsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(myDialog !=null && myDialog.isShowing()){
                    myDialog.dismiss();
                }
             // The server call is started first, then local data is cleared, then ExitLoginOtto is
             // posted on the shared BusProvider bus so its subscribers can react to the logout,
             // and only after that does the activity finish.
             loginOut();
                exitLoginClearData();
                ExitLoginOtto exitLoginOtto = new ExitLoginOtto();
                BusProvider.getInstance().post(exitLoginOtto);
                finish();
                // Called right after finish so that the alpha and slide-out-bottom animations
                // replace the default exit transition.
                overridePendingTransition(R.anim.alpha_anim, R.anim.slide_out_bottom);
            }
        });
        myDialog.show();
        return myDialog;
    }

    /**
     * Reads the cached login JSON under CACHE_USER_INFO / USER_INFO and parses it into
     * LoginFromData with JsonUtils. It returns null when the cache entry is empty or when parsing
     * gives null.
     */
    private LoginFromData getUserInfoCache() {
        LoginFromData loginFromData = null;
        String json = CacheUtils.get(UserDisplayActivity.this, CacheKeyUtils.CACHE_USER_INFO).getAsString(CacheKeyUtils.CacheKey.USER_INFO);
        if(TextUtils.isEmpty(json)){
            return loginFromData;
        }
        loginFromData = (LoginFromData) JsonUtils.newInstance(UserDisplayActivity.this).getObject(json, LoginFromData.class);
        if(loginFromData == null){
            loginFromData = null;
        }
        return loginFromData;
    }


    /**
     * 告诉服务器用户退出登陆
     */
    private void loginOut() {
        // Sends the logout request through RestClient's loginOutExecutor. The result is passed to
        // the callback, and neither a successful response nor a failure changes this screen.
        RestClient.newInstance(UserDisplayActivity.this).loginOutExecutor(new Callback<CommonData>() {
            @Override
            public void onResponse(Call<CommonData> call, Response<CommonData> response) {
                if(response.isSuccessful()){

                }
            }

            @Override
            public void onFailure(Call<CommonData> call, Throwable t) {

            }
        });
    }

}
