/*
 * Edits a patient profile: it loads picker data from the server and the stored user record into
 * form views, keeps the submit button enabled only while every required field is filled, and
 * checks value ranges on submit. When a clipped avatar is waiting, it uploads the image to Qiniu
 * before sending the profile to the server. onCreate runs initData (bus registration, upload
 * manager, font, intent flag, token and picker requests) and then initView, and only after both
 * does it fill in defaults, so the views exist when setDefaultValue writes to them. Form state
 * lives in the m...Value fields, which isEnable refreshes from the edit views and the picker
 * dialogs set directly. Each accepted submit ends in an UPLOAD_AVATAR_FINISH message, sent either
 * at once or after the upload completes, and mHandler turns that message into modifyBaseNew.
 */
package com.valderel.asthmanageraz.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvizo.imageselecter.utils.BitmapUtil;
import com.dalvizo.mywidgetlib.adapter.ArrayWheelAdapter;
import com.dalvizo.mywidgetlib.lib.WheelView;
import com.valderel.asthmanageraz.R;
import com.valderel.asthmanageraz.dbmodel.UserInfoDbModel;
import com.valderel.asthmanageraz.fromdata.CityData;
import com.valderel.asthmanageraz.fromdata.GetUserData;
import com.valderel.asthmanageraz.fromdata.LoginNewData;
import com.valderel.asthmanageraz.fromdata.MedicineList;
import com.valderel.asthmanageraz.fromdata.ProvinceData;
import com.valderel.asthmanageraz.fromdata.QiNiuTokenFromData;
import com.valderel.asthmanageraz.network.RestClient;
import com.valderel.asthmanageraz.ottomodel.ClipAvatarOttoModel;
import com.valderel.asthmanageraz.ottomodel.EditUserInfoOM;
import com.valderel.asthmanageraz.ottomodel.ModifyUserInfoOtto;
import com.valderel.asthmanageraz.util.BusProvider;
import com.valderel.asthmanageraz.util.IdCardUtils;
import com.valderel.asthmanageraz.util.ScreenTools;
import com.valderel.asthmanageraz.util.ScreenUtils;
import com.valderel.asthmanageraz.util.Utils;
import com.valderel.asthmanageraz.view.EditPefItemView;
import com.valderel.asthmanageraz.view.MyDialog;
import com.valderel.asthmanageraz.view.SelectPefItemView;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.socks.library.KLog;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own click listener: onClick dispatches on the view id of every control that initView
 * registers.
 */
public class EditUserInfoActivity extends BaseActivity implements View.OnClickListener {
    // 返回键
    private ImageView mBackBtn;
    // 提交按钮
    private Button mSubmitBtn;

    // 头像
    private CircleImageView mAvatarView;
    /**
     * Clipped avatar bytes received over the bus. The field stays null until a clip arrives, and
     * submit uploads an image only when it is non-null.
     */
    private byte[] mAvatarBytes;
    // 身份证
    private EditPefItemView mIdCardView;
    // 昵称
    private EditPefItemView mNicknameView;
    // 选择性别的PopupWindow
    private PopupWindow mGenderPop;
    // 性别
    private SelectPefItemView mGenderView;
    /**
     * Gender code sent to the server. The gender dialogs set "M" or "F", while setDefaultValue
     * copies whatever the stored record holds.
     */
    private String mGenderValue;
    // 年龄
    private EditPefItemView mAgeView;
    // 身高
    private EditPefItemView mHeightView;
    // 体重
    private EditPefItemView mWeightView;
    // 控制用药
    private SelectPefItemView mAllergyView;
    //缓解用药
    private SelectPefItemView mRelieveView;
    // 备注
    private RelativeLayout mRemarkRL;
    /**
     * The remark text is read into mRemarkValue only at submit time. No watcher is attached to it,
     * so it never affects the submit button.
     */
    private EditText mRemarkET;
    //地区选择
    private RelativeLayout mProvinceView;
    /**
     * Shows the chosen province. setDefaultValue and selectProvince switch its text color between
     * the default color and the selected color.
     */
    private TextView mPronviceValueView;
    private RelativeLayout mCityView;
    private TextView mCityValueView;
    // 控制用药数据源
    private ArrayList<String> mMedicineList = new ArrayList<>();
    /**
     * Relief medicine names for the second picker, filled by getUserInfo. A wheel position indexes
     * straight into this list.
     */
    private ArrayList<String> mMedicineList2 = new ArrayList<>();
    /**
     * Province names built from mProvinceBaseList in the same order, so index i names entry i
     * there. The pickers rely on this to map a wheel position to a province id and a city list.
     */
    private ArrayList<String> mProvinceList = new ArrayList<>();
    /**
     * City names parallel to mCityBaseList. The two lists are replaced together whenever a
     * province is chosen or derived.
     */
    private ArrayList<String> mCityList = new ArrayList<>();
    /**
     * Server province records, each carrying a provinceId and its own cityList. The list stays
     * empty until getUserInfo succeeds.
     */
    private ArrayList<ProvinceData> mProvinceBaseList = new ArrayList<>();
    /**
     * City records of the current province, whose cityId values are read by the same index as
     * mCityList.
     */
    private ArrayList<CityData> mCityBaseList = new ArrayList<>();

    // 错误提示Layout
    private LinearLayout mMsgStatus;
    // 错误提示TV
    private TextView mMsgStatusTextView;

    // 用户姓名值
    private String mNicknameValue;
    // 用户年龄值
    private String mAgeValue;
    // 身份证值
    private String mIdCardValue;
    // 用户高度值
    private String mHeightValue;
    // 用户体重值
    private String mWeightValue;

    // 控制用药值
    private String mUserMedicineValue;
    // 缓解用药值
    private String mUserRemissionMedicineValue;
    // 备注值
    private String mRemarkValue;

    /**
     * Codes stored in mEditType before a validation message, so that the delayed reset knows which
     * field's background to restore.
     */
    public final static int USER_EDIT_TYPE_NICKNAME = 0;
    public final static int USER_EDIT_TYPE_AGE = 1;
    public final static int USER_EDIT_TYPE_HEIGHT = 2;
    public final static int USER_EDIT_TYPE_WEIGHT = 3;
    // 编辑用户信息的类型
    private int mEditType;

    /**
     * Handler code for the delayed hide of the message strip. It differs from
     * UPLOAD_AVATAR_FINISH, which evaluates to 1.
     */
    public final static int USER_TOAST = 0;
    // 七牛token
    private String uploadToken;
    // 七牛图片地址
    private String uploadImageUrl;
    // 七牛上传管理器，
    private UploadManager uploadManager;
    /**
     * Only dismissLoadingDialog touches this field, and it does nothing while the field is null.
     */
    private MyDialog mLoadingDialog;

    /**
     * Header tip whose text initView picks according to isComeFromBind.
     */
    private TextView mUserTipsTV;

    /**
     * True when the "come_from" intent extra is set. It changes the tip text, lets isEnable skip
     * the medicine rule and, after a successful save, opens IsGetPeakFlowMeterActivity instead of
     * showing a toast.
     */
    private boolean isComeFromBind = false;

    /**
     * 0x1 << 0 is 1, so this code stays distinct from USER_TOAST (0) in the same handler switch.
     */
    public static final int UPLOAD_AVATAR_FINISH = 0x1 << 0;

    /**
     * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
     * constructs the activity, the main thread. Both the delayed reset and the upload completion
     * reach the views through it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case USER_TOAST:
                    // obj is the boxed mEditType value that the runnable read at the moment it
                    // ran.
                    int type = (int) msg.obj;
                    // Hides the message strip and restores the normal background only for the
                    // field named by the type. Any other value falls through with just the strip
                    // hidden.
                    mMsgStatus.setVisibility(View.INVISIBLE);
                    switch (type) {
                        case USER_EDIT_TYPE_NICKNAME:
                            mNicknameView.setBackgroundResource(R.drawable.new_login_edit_background);
                            break;
                        case USER_EDIT_TYPE_AGE:
                            mAgeView.setBackgroundResource(R.drawable.new_login_edit_background);
                            break;
                        case USER_EDIT_TYPE_HEIGHT:
                            mHeightView.setBackgroundResource(R.drawable.new_login_edit_background);
                            break;
                        case USER_EDIT_TYPE_WEIGHT:
                            mWeightView.setBackgroundResource(R.drawable.new_login_edit_background);
                            break;
                    }
                    break;
                case UPLOAD_AVATAR_FINISH:
                    // Every value is read when the message is handled. Edits made after tapping
                    // submit but before the upload finishes are therefore sent. mAvatarValue is
                    // null here unless an upload in this activity has succeeded.
                    KLog.i("mNickname is " + mNicknameValue);
                    modifyBaseNew(
                            mAvatarValue,
                            mNicknameValue,
                            mHeightValue,
                            mWeightValue,
                            mGenderValue,
                            mAgeValue,
                            mUserMedicineValue,
                            mUserRemissionMedicineValue,
                            mRemarkValue,
                            mIdCardValue,
                            mProvinceId,
                            mCityId);
                    break;
            }
        }
    };

    /**
     * Posted three seconds after each validation message. It reads mEditType when it runs, not
     * when it was posted, so a later failure decides which field gets reset.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // 延迟执行发消息
            mHandler.sendMessage(mHandler.obtainMessage(USER_TOAST, mEditType));
        }
    };
    /**
     * Public URL of the uploaded avatar. Only the upload completion handler assigns it, so a
     * submit without a newly clipped image sends null.
     */
    private String mAvatarValue;
    private String mPronviceValue;
    private String mCityValue;
    /**
     * Wheel position shared by mProvinceList and mProvinceBaseList. The province and city clicks
     * recompute it before use.
     */
    private int mCurrentProvinceIndex;
    /**
     * Province id sent to the server. It starts from the stored record and is replaced when a
     * province is confirmed in the picker.
     */
    private String mProvinceId;
    /**
     * City id sent to the server. It starts from the stored record and is replaced by either
     * picker's confirm button.
     */
    private String mCityId;
    /**
     * Font loaded from assets in initData and applied to the numeric fields and the medicine rows.
     */
    private Typeface customFont;

    /**
     * Bus subscriber for StringBuffer events. The body is empty, so such events are received and
     * ignored.
     */
    @Subscribe
    public void getPatientAllergyHistory(StringBuffer value) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up views. initData runs first, so
        // isComeFromBind is known when initView picks the tip text.
        setContentView(R.layout.edit_user_info);
        initData();
        initView();
        // userInfoDbModel is inherited. When it is null, no defaults are applied and the fields
        // stay null until the user edits them.
        if (userInfoDbModel != null) {
            setDefaultValue(userInfoDbModel);
        }
    }

    @Subscribe
    public void avatarBytes(ClipAvatarOttoModel clipAvatarOttoModel) {
        // The bytes are stored even when null, which clears a previously clipped image, but the
        // preview changes only for non-null bytes. The stored bytes decide at submit whether an
        // upload happens.
        mAvatarBytes = clipAvatarOttoModel.getBitmapBytes();
        if (mAvatarBytes != null) {
            mAvatarView.setImageBitmap(BitmapUtil.bytes2Bitmap(mAvatarBytes));
        }
    }

    private void initData() {
        // Registering first lets the clipped avatar event reach this instance. The matching
        // unregister is in onDestroy.
        BusProvider.getInstance().register(this);
        uploadManager = new UploadManager();
        customFont=Typeface.createFromAsset(getAssets(), "fonts/text_otf.otf");
        Intent mIntent = getIntent();
        if (mIntent != null) {
            // getBooleanExtra returns false when the extra is absent, so a plain launch behaves as
            // the non-bind flow.
            isComeFromBind = mIntent.getBooleanExtra("come_from", false);
        }
        // Both requests run asynchronously and their callbacks arrive later. Until getUserInfo
        // succeeds, the picker lists are empty and the pickers show the "cannot select" toast.
        getUploadToken();
        getUserInfo();
    }

    private void initView() {

        mUserTipsTV = (TextView) findViewById(R.id.edit_user_patient_text);

        mBackBtn = (ImageView) findViewById(R.id.edit_user_back_btn);
        mBackBtn.setOnClickListener(this);

        mAvatarView = (CircleImageView) findViewById(R.id.edit_user_avatar);
        mAvatarView.setOnClickListener(this);

        mGenderView = (SelectPefItemView) findViewById(R.id.edit_user_gender);
        mGenderView.setOnClickListener(this);

        mNicknameView = (EditPefItemView) findViewById(R.id.edit_user_nickname);
        mNicknameView.setOnClickListener(this);
        // Nickname takes free text. Age, height and weight below take numbers only, because they
        // are parsed as integers at submit.
        mNicknameView.setInputType(InputType.TYPE_CLASS_TEXT);

        mAgeView = (EditPefItemView) findViewById(R.id.edit_user_age);
        mAgeView.setInputType(InputType.TYPE_CLASS_NUMBER);
        mAgeView.setOnClickListener(this);
        mAgeView.setTypeface(customFont);

        mIdCardView = (EditPefItemView) findViewById(R.id.edit_user_idCard);
        mIdCardView.setInputType(InputType.TYPE_CLASS_TEXT);
        mIdCardView.setCanNotInputChinese();
        mIdCardView.setTypeface(customFont);

        mHeightView = (EditPefItemView) findViewById(R.id.edit_user_height);
        mHeightView.setInputType(InputType.TYPE_CLASS_NUMBER);
        mHeightView.setOnClickListener(this);
        mHeightView.setTypeface(customFont);

        mWeightView = (EditPefItemView) findViewById(R.id.edit_user_weight);
        mWeightView.setInputType(InputType.TYPE_CLASS_NUMBER);
        mWeightView.setOnClickListener(this);
        mWeightView.setTypeface(customFont);

        mAllergyView = (SelectPefItemView) findViewById(R.id.edit_user_medicine);
        mAllergyView.setOnClickListener(this);
        mAllergyView.setTypeface(customFont);

        findViewById(R.id.edit_user_relieve_iv).setOnClickListener(this);

        mRelieveView = (SelectPefItemView) findViewById(R.id.edit_user_relieve_medicine);
        mRelieveView.setOnClickListener(this);
        mRelieveView.setTypeface(customFont);

        mProvinceView = (RelativeLayout) findViewById(R.id.edit_user_province_rl);
        mProvinceView.setOnClickListener(this);
        mPronviceValueView = (TextView) findViewById(R.id.edit_user_province_value);

        mCityView = (RelativeLayout) findViewById(R.id.edit_user_city_rl);
        mCityView.setOnClickListener(this);
        mCityValueView = (TextView) findViewById(R.id.edit_user_city_value);

        mRemarkRL = (RelativeLayout) findViewById(R.id.edit_user_remark_Rl);
        mRemarkRL.setOnClickListener(this);
        mRemarkET = (EditText) findViewById(R.id.edit_user_remark_et);

        mMsgStatus = (LinearLayout) findViewById(R.id.edit_user_status_relative);
        mMsgStatusTextView = (TextView) findViewById(R.id.edit_user_status_text);

        mSubmitBtn = (Button) findViewById(R.id.edit_user_submit_btn);
        mSubmitBtn.setOnClickListener(this);

        // Each watcher re-runs setSubmitEnable on every change. Through isEnable, that also copies
        // the current text of all five edit views into their value fields.
        mNicknameView.getEditView().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setSubmitEnable();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mAgeView.getEditView().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setSubmitEnable();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mHeightView.getEditView().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setSubmitEnable();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mWeightView.getEditView().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setSubmitEnable();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        mIdCardView.getEditView().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setSubmitEnable();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The bind flow shows a longer two-line prompt asking the user to complete the patient's
        // details.
        if (isComeFromBind) {
            mUserTipsTV.setText("请完善患者个人信息，以便医生判断\n你的身份，并给出最合理的指导意见");
        } else {
            mUserTipsTV.setText("请输入患者信息");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in initData, so the bus holds no reference to a destroyed
        // activity.
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回键
            case R.id.edit_user_back_btn:
                finish();
                break;
            // 头像
            case R.id.edit_user_avatar:
                // No result callback is used here. The only image path shown in this activity is
                // the avatarBytes bus subscriber.
                Intent intent = new Intent(this, SelectAvatarActivity.class);
                intent.putExtra("show_camera", true);
                intent.putExtra("select_count_mode", 0);
                startActivity(intent);
                break;
            // 用户名
            case R.id.edit_user_nickname:
                mNicknameView.getEditView().requestFocus();
                toggleSoftInput();
                break;
            // 性别
            case R.id.edit_user_gender:
                // Closes the keyboard of the three numeric fields before the full-screen gender
                // dialog covers them.
                hideSoftInput(mAgeView.getEditView(), mHeightView.getEditView(), mWeightView.getEditView());
                selectGenderDialog();
                break;
            // 年龄
            case R.id.edit_user_age:
                mAgeView.getEditView().requestFocus();
                toggleSoftInput();
                break;
            // 高度
            case R.id.edit_user_height:
                mHeightView.getEditView().requestFocus();
                toggleSoftInput();
                break;
            // 体重
            case R.id.edit_user_weight:
                mWeightView.getEditView().requestFocus();
                toggleSoftInput();
                break;
            // 控制用药
            case R.id.edit_user_medicine:
                // getMedicineIndex returns -1 only while the medicine list is empty, for example
                // before getUserInfo succeeds, and then the toast is shown. A current value that
                // is not in the list opens the wheel at position 0.
                int selectIndex = getMedicineIndex(mUserMedicineValue);
                if (selectIndex >= 0) {
                    selectMedicineDialog(selectIndex);
                } else {
                    makeToast("暂无法选择用药");
                }
                break;
            // 缓解用药
            case R.id.edit_user_relieve_medicine:
                int selectIndex2 = getMedicineIndex2(mUserRemissionMedicineValue);
                if (selectIndex2 >= 0) {
                    selectMedicineDialog2(selectIndex2);
                } else {
                    makeToast("暂无法选择用药");
                }
                break;
            case R.id.edit_user_relieve_iv:
                // Opens DairyPEFActivity with two empty strings and mode 3. The same call is used
                // by the add button in the relief picker.
                DairyPEFActivity.startDairyPEFActivity(this, "", "", 3);
                break;
            case R.id.edit_user_province_rl:
                // An unknown or null stored province name maps to index 0, so the wheel opens on
                // the first province. -1 means the province list has not loaded.
                mCurrentProvinceIndex = getIndexByName(mPronviceValue, mProvinceList);
                if (mCurrentProvinceIndex < 0) {
                    makeToast("暂无法选择地区");
                    break;
                }
                selectProvince(mCurrentProvinceIndex);
                break;
            case R.id.edit_user_city_rl:
                // Applies when no province has been confirmed in this session. The city list is
                // then derived from the stored province name. For example, a stored name missing
                // from the list gives index 0, and the first province's cities are offered.
                if (mCityList == null || mCityList.size() <= 0) {
                    mCurrentProvinceIndex = getIndexByName(mPronviceValue, mProvinceList);
                    if (mCurrentProvinceIndex < 0) {
                        makeToast("暂无法选择地区");
                        break;
                    }
                    mCityBaseList = mProvinceBaseList.get(mCurrentProvinceIndex).cityList;
                    mCityList = getCityList(mCityBaseList);
                }
                int cityIndex = getIndexByName(mCityValue, mCityList);
                // An unknown stored city name opens the wheel at position 0.
                setCity(cityIndex);
                break;
            // 备注
            case R.id.edit_user_remark_Rl:
                mRemarkET.requestFocus();
                toggleSoftInput();
                break;
            // 提交按钮
            case R.id.edit_user_submit_btn:
                // Repeated taps that Utils.isFastClick reports as too fast are dropped.
                if (Utils.isFastClick())
                    break;
                // The three strings are parsed once here and compared with the inclusive limits
                // below.
                int age = Utils.stringToInt(mAgeValue);
                int height = Utils.stringToInt(mHeightValue);
                int weight = Utils.stringToInt(mWeightValue);
                // 验证特殊字符
                if (Utils.checkoutSpecialChar(mNicknameValue, "[A-Za-z0-9\\u4e00-\\u9fff]*")) {
                    setMsg(R.string.edit_special_char, true);
                    mEditType = USER_EDIT_TYPE_NICKNAME;
                    break;
                }
                // 验证年龄
                if (age < 1 || age > 99) {
                    setMsg(R.string.edit_age_limits, true);
                    mEditType = USER_EDIT_TYPE_AGE;
                    break;
                }
                // 验证身高
                if (height < 50 || height > 200) {
                    setMsg(R.string.edit_height_limits, true);
                    mEditType = USER_EDIT_TYPE_HEIGHT;
                    break;
                }
                // 验证体重
                if (weight < 5 || weight > 199) {
                    setMsg(R.string.edit_weight_limits, true);
                    mEditType = USER_EDIT_TYPE_WEIGHT;
                    break;
                }
                new IdCardUtils();
                // IDCardValidate returns an error text, and any non-empty result rejects the
                // trimmed id card. This branch leaves mEditType unchanged, so the delayed reset
                // uses the type stored last.
                String errorIdCardMsg = IdCardUtils.IDCardValidate(mIdCardValue.trim());
                if (!TextUtils.isEmpty(errorIdCardMsg)) {
                    setMsg(R.string.idcard_error_text, true);
                    break;
                }
                // The remark is captured only now, after every check has passed.
                mRemarkValue = mRemarkET.getText().toString().trim();
                loadingDialog();
                // Without new image bytes, the upload is skipped and the handler sends the profile
                // at once. Otherwise the upload completion sends the same message.
                if (mAvatarBytes == null) {
                    mHandler.sendEmptyMessage(UPLOAD_AVATAR_FINISH);
                } else {
                    uploadBitmap(mAvatarBytes);
                }
                break;
        }
    }

    /**
     * Null-safe, and dismisses only a dialog that is still showing.
     */
    private void dismissLoadingDialog() {
        if (mLoadingDialog != null) {
            if (mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
        }
    }

    /**
     * Popup variant of the gender chooser: full screen width, 140 dp high, and dropped below
     * showView. The background drawable together with focusable and outside-touchable lets a touch
     * outside the popup dismiss it.
     */
    private void selectGenderPop(View showView) {
        mGenderPop = new PopupWindow();
        View view = LayoutInflater.from(this).inflate(R.layout.edit_gender_pop, null);
        TextView mMaleBtn = (TextView) view.findViewById(R.id.edit_gender_male);
        mMaleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGenderValue = "M";
                mGenderView.setValue("男");
                setSubmitEnable();
                mGenderPop.dismiss();
            }
        });
        TextView mFemaleBtn = (TextView) view.findViewById(R.id.edit_gender_female);
        mFemaleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGenderValue = "F";
                mGenderView.setValue("女");
                setSubmitEnable();
                mGenderPop.dismiss();
            }
        });
        TextView mCancelBtn = (TextView) view.findViewById(R.id.edit_gender_cancel);
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGenderPop.dismiss();
            }
        });
        mGenderPop.setContentView(view);
        mGenderPop.setAnimationStyle(R.style.anim_popup_dir);
        mGenderPop.setBackgroundDrawable(new BitmapDrawable());
        mGenderPop.setFocusable(true);
        mGenderPop.setOutsideTouchable(true);
        mGenderPop.setWidth(ScreenUtils.getScreenWidth(this));
        mGenderPop.setHeight(ScreenTools.instance(this).dip2px(140));
        mGenderPop.showAsDropDown(showView);
        mGenderPop.update();
    }

    /**
     * Dialog variant that onClick uses. Tapping the root view dismisses it, while the male and
     * female rows set the code and the label and then re-check submit.
     */
    private MyDialog selectGenderDialog() {
        final MyDialog myDialog = new MyDialog(this, R.style.fullScreenDialogStyle);
        View view = LayoutInflater.from(this).inflate(R.layout.edit_gender_pop, null);
        TextView mMaleBtn = (TextView) view.findViewById(R.id.edit_gender_male);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
        mMaleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGenderValue = "M";
                mGenderView.setValue("男");
                setSubmitEnable();
                myDialog.dismiss();
            }
        });
        TextView mFemaleBtn = (TextView) view.findViewById(R.id.edit_gender_female);
        mFemaleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGenderValue = "F";
                mGenderView.setValue("女");
                setSubmitEnable();
                myDialog.dismiss();
            }
        });
        TextView mCancelBtn = (TextView) view.findViewById(R.id.edit_gender_cancel);
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
        myDialog.setContentView(view);
        myDialog.show();
        return myDialog;
    }

    /**
     * Control-medicine wheel over mMedicineList, starting at selectIndex. Confirming copies the
     * name at the wheel position into mUserMedicineValue and the row, then re-checks submit.
     */
    private void selectMedicineDialog(int selectIndex) {
        final MyDialog myDialog = new MyDialog(this, R.style.fullScreenDialogStyle);
        View view = LayoutInflater.from(this).inflate(R.layout.medicine_select, null);
        myDialog.setContentView(view);
        TextView mCancelBtn = (TextView) view.findViewById(R.id.medicine_cancel_btn);
        TextView mFinishBtn = (TextView) view.findViewById(R.id.medicine_finish_btn);
        TextView mTitleBtn = (TextView) view.findViewById(R.id.medicine_title_btn);
        mTitleBtn.setText("控制用药");
        final WheelView wheelView = (WheelView) view.findViewById(R.id.medicine_wheelView);
        wheelView.setCurrentItem(selectIndex);
        // 设置数据
        ArrayWheelAdapter adapter2 = new ArrayWheelAdapter(mMedicineList);
        wheelView.setAdapter(adapter2);
        // 设置不循环
        wheelView.setCyclic(false);
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
        mFinishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                // The wheel position indexes mMedicineList directly, because the adapter was built
                // from that list.
                mUserMedicineValue = mMedicineList.get(wheelView.getCurrentItem());
                mAllergyView.setValue(mUserMedicineValue);
                setSubmitEnable();
            }
        });
        myDialog.show();
    }

    /**
     * Relief-medicine variant over mMedicineList2. It also shows an add button that opens
     * DairyPEFActivity. The adapter is built once from the list as it was when the dialog opened.
     */
    private void selectMedicineDialog2(int selectIndex) {
        final MyDialog myDialog = new MyDialog(this, R.style.fullScreenDialogStyle);
        View view = LayoutInflater.from(this).inflate(R.layout.medicine_select, null);
        myDialog.setContentView(view);
        TextView mCancelBtn = (TextView) view.findViewById(R.id.medicine_cancel_btn);
        TextView mFinishBtn = (TextView) view.findViewById(R.id.medicine_finish_btn);
        TextView mTitleBtn = (TextView) view.findViewById(R.id.medicine_title_btn);
        mTitleBtn.setText("缓解用药");
        ImageView mAddBtn = (ImageView) view.findViewById(R.id.medicine_title_img_btn);
        mAddBtn.setVisibility(View.VISIBLE);
        mAddBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DairyPEFActivity.startDairyPEFActivity(EditUserInfoActivity.this, "", "", 3);
            }
        });
        final WheelView wheelView = (WheelView) view.findViewById(R.id.medicine_wheelView);
        wheelView.setCurrentItem(selectIndex);
        // 设置数据
        ArrayWheelAdapter adapter2 = new ArrayWheelAdapter(mMedicineList2);
        wheelView.setAdapter(adapter2);
        // 设置不循环
        wheelView.setCyclic(false);
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
        mFinishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                mUserRemissionMedicineValue = mMedicineList2.get(wheelView.getCurrentItem());
                mRelieveView.setValue(mUserRemissionMedicineValue);
                setSubmitEnable();
            }
        });
        myDialog.show();
    }

    /**
     * Province wheel over mProvinceList, non-cyclic. Confirming updates the province name and id,
     * rebuilds both city lists and preselects the first city, so the province and city always come
     * as a pair.
     */
    private void selectProvince(int selectIndex) {
        final MyDialog myDialog = new MyDialog(this, R.style.fullScreenDialogStyle);
        View view = LayoutInflater.from(this).inflate(R.layout.select_province_dialog, null);
        myDialog.setContentView(view);
        TextView mCancelBtn = (TextView) view.findViewById(R.id.province_cancel_btn);
        TextView mOkBtn = (TextView) view.findViewById(R.id.province_finish_btn);
        final WheelView wheelView = (WheelView) view.findViewById(R.id.province_wheelView);
        wheelView.setCurrentItem(selectIndex);
        // 设置不循环
        wheelView.setCyclic(false);
        // 设置数据
        ArrayWheelAdapter adapter2 = new ArrayWheelAdapter(mProvinceList);
        wheelView.setAdapter(adapter2);
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
        mOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                mCurrentProvinceIndex = wheelView.getCurrentItem();
                mPronviceValue = mProvinceList.get(mCurrentProvinceIndex);
                // The same index reads mProvinceBaseList because the name list was built from it
                // in the same order.
                mProvinceId = mProvinceBaseList.get(mCurrentProvinceIndex).provinceId;
                mCityBaseList = mProvinceBaseList.get(mCurrentProvinceIndex).cityList;
                mCityList = getCityList(mCityBaseList);
                // The first city becomes the default, so a city from the previous province is
                // never sent with the new province id.
                mCityValue = mCityList.get(0);
                mCityId = mCityBaseList.get(0).cityId;
                mPronviceValueView.setText(mPronviceValue);
                mPronviceValueView.setTextColor(getResources().getColor(R.color.edit_user_city_value));
                mCityValueView.setText(mCityValue);
                mCityValueView.setTextColor(getResources().getColor(R.color.edit_user_city_value));
                setSubmitEnable();
            }
        });
        myDialog.show();
    }

    /**
     * City wheel over mCityList. Confirming reads the name and the cityId at the same position in
     * the two parallel lists.
     */
    private void setCity(int cityIndex) {
        final MyDialog myDialog = new MyDialog(this, R.style.fullScreenDialogStyle);
        View view = LayoutInflater.from(this).inflate(R.layout.select_province_dialog, null);
        myDialog.setContentView(view);
        TextView mCancelBtn = (TextView) view.findViewById(R.id.province_cancel_btn);
        TextView mOkBtn = (TextView) view.findViewById(R.id.province_finish_btn);
        final WheelView wheelView = (WheelView) view.findViewById(R.id.province_wheelView);
        wheelView.setCurrentItem(cityIndex);
        // 设置不循环
        wheelView.setCyclic(false);
        // 设置数据
        ArrayWheelAdapter adapter2 = new ArrayWheelAdapter(mCityList);
        wheelView.setAdapter(adapter2);
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
        mOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                mCityValue = mCityList.get(wheelView.getCurrentItem());
                mCityId = mCityBaseList.get(wheelView.getCurrentItem()).cityId;
                mCityValueView.setText(mCityValue);
                mCityValueView.setTextColor(getResources().getColor(R.color.edit_user_city_value));
                setSubmitEnable();
            }
        });
        myDialog.show();
    }

    /**
     * Copies the stored record into the value fields and into the views. Numeric values show only
     * when they parse above 0. The closing setSubmitEnable then overwrites nickname, age, height,
     * weight and id card with whatever the views hold. For example, a stored age of "0" is not
     * shown and so is replaced by the view's text.
     */
    private void setDefaultValue(UserInfoDbModel userInfoDbModel) {
        if (userInfoDbModel != null) {

            String getAvatar=userInfoDbModel.getAvatar();
            mNicknameValue = userInfoDbModel.getFullname();
            mNicknameView.setValue(mNicknameValue);

            if(!TextUtils.isEmpty(getAvatar)){
                // Picasso shows the placeholder while the remote avatar loads. No avatar URL is
                // kept for submit.
                Picasso.with(this).load(getAvatar).placeholder(R.mipmap.login_account_icon).into(mAvatarView);
            }
            mAgeValue = userInfoDbModel.getAge();
            if (Utils.stringToInt(mAgeValue) > 0) {
                mAgeView.setValue(mAgeValue);
            }

            mHeightValue = userInfoDbModel.getHeight();
            KLog.i("mHeightValue is " + mHeightValue);
            if (Utils.stringToInt(mHeightValue) > 0) {
                mHeightView.setValue(mHeightValue);
            }

            mWeightValue = userInfoDbModel.getWeight();
            if (Utils.stringToInt(mWeightValue) > 0) {
                mWeightView.setValue(mWeightValue);
            }

            mUserMedicineValue = userInfoDbModel.getUseMedicine();
            // Values containing "未知" are not displayed, but the field still holds them, so
            // isEnable counts them as filled.
            if (!TextUtils.isEmpty(mUserMedicineValue) && !mUserMedicineValue.contains("未知")) {
                mAllergyView.setValue(mUserMedicineValue);
            }

            mUserRemissionMedicineValue = userInfoDbModel.getUseRemissionMedicine();
            if (!TextUtils.isEmpty(mUserRemissionMedicineValue) && !mUserRemissionMedicineValue.contains("未知")) {
                mRelieveView.setValue(mUserRemissionMedicineValue);
            }

            mPronviceValue = userInfoDbModel.getProvinceName();
            mProvinceId = userInfoDbModel.getProvinceId();
            // An empty name keeps the view's existing text but switches it to the default color.
            // Province and city are handled the same way.
            if (!TextUtils.isEmpty(mPronviceValue)) {
                mPronviceValueView.setText(mPronviceValue);
                mPronviceValueView.setTextColor(getResources().getColor(R.color.edit_user_city_value));
            } else {
                mPronviceValueView.setTextColor(getResources().getColor(R.color.edit_user_city_default_value));
            }
            mCityValue = userInfoDbModel.getCityName();
            mCityId = userInfoDbModel.getCityId();
            if (!TextUtils.isEmpty(mCityValue)) {
                mCityValueView.setText(mCityValue);
                mCityValueView.setTextColor(getResources().getColor(R.color.edit_user_city_value));
            } else {
                mCityValueView.setTextColor(getResources().getColor(R.color.edit_user_city_default_value));
            }

            mGenderValue = userInfoDbModel.getGender();
            // Gender is displayed only when at least one of age, height or weight is positive. "F"
            // shows 女 and any other code shows 男.
            if (!TextUtils.isEmpty(mGenderValue) && (Utils.stringToInt(mAgeValue) > 0 || Utils.stringToInt(mHeightValue) > 0 || Utils.stringToInt(mWeightValue) > 0)) {
                if (mGenderValue.equals("F")) {
                    mGenderView.setValue("女");
                } else {
                    mGenderView.setValue("男");
                }
            }

            mIdCardValue = userInfoDbModel.getIdCard();
            if (!TextUtils.isEmpty(mIdCardValue)) {
                mIdCardView.setValue(mIdCardValue);
            }
            setSubmitEnable();
        }
    }

    // 检查必填项是否已填写
    private boolean isEnable() {
        // Re-reads the five edit views into their fields, so every call also refreshes the values
        // that submit validates. The final clause passes in the bind flow, or when at least one
        // medicine lacks "未知". For example, two medicines both containing "未知" keep the button
        // disabled outside the bind flow.
        mNicknameValue = mNicknameView.getValue();
        mAgeValue = mAgeView.getValue();
        mWeightValue = mWeightView.getValue();
        mHeightValue = mHeightView.getValue();
        mIdCardValue = mIdCardView.getValue();
        return !TextUtils.isEmpty(mNicknameValue) && !TextUtils.isEmpty(mGenderValue)
                && !TextUtils.isEmpty(mAgeValue) && !TextUtils.isEmpty(mHeightValue)
                && !TextUtils.isEmpty(mWeightValue) && !TextUtils.isEmpty(mUserMedicineValue)
                && !TextUtils.isEmpty(mUserRemissionMedicineValue) && !TextUtils.isEmpty(mIdCardValue)
                && !TextUtils.isEmpty(mPronviceValue) && !TextUtils.isEmpty(mCityValue)
                && (isComeFromBind || !mUserMedicineValue.contains("未知") || !mUserRemissionMedicineValue.contains("未知"));
    }

    private void setSubmitEnable() {
        // Enabled state follows isEnable exactly, so every picker confirm and text change must
        // call this to keep the button current.
        if (isEnable()) {
            mSubmitBtn.setEnabled(true);
        } else {
            mSubmitBtn.setEnabled(false);
        }
    }

    private void cancel() {
        // Removes every pending delayed reset of the message strip.
        if (runnable != null) {
            mHandler.removeCallbacks(runnable);
        }
    }

    /**
     * 设置错误提示 string
     */
    private void setMsg(String msg, boolean display) {
        // Each call posts another reset without removing earlier ones. Two failures within three
        // seconds therefore queue two resets, and the first one hides the second message early.
        if (display) {
            mHandler.postDelayed(runnable, 3000);
            mMsgStatus.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(msg)) {
            }
            mMsgStatusTextView.setText(msg);
        } else {
            mMsgStatus.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 设置错误提示 resource
     */
    private void setMsg(int stringId, boolean display) {
        if (display) {
            // Same timing as the string variant, with the text taken from a string resource.
            mHandler.postDelayed(runnable, 3000);
            mMsgStatus.setVisibility(View.VISIBLE);
            mMsgStatusTextView.setText(stringId);
        } else {
            mMsgStatus.setVisibility(View.INVISIBLE);
        }
    }

    // 回调七牛用
    private UpCompletionHandler upCompletionHandler = new UpCompletionHandler() {
        @Override
        public void complete(String key, ResponseInfo info, JSONObject response) {
            // On success, the public URL is the fixed image host prefix plus the key built in
            // uploadBitmap, and the profile is sent through the handler.
            if (info.isOK()) {
                mAvatarValue = "https://images.example/" + uploadImageUrl;
                mHandler.sendEmptyMessage(UPLOAD_AVATAR_FINISH);
            } else {
                // On failure, the dialog is closed, an error toast is shown and a fresh token is
                // requested, so the next submit uploads with a new token.
                closeDialog();
                makeToast(R.string.network_error_text);
                getUploadToken();
            }
        }
    };

    /**
     * Only a progress handler is supplied, and it merely logs each key and fraction.
     */
    private UploadOptions uploadOptions = new UploadOptions(null, null, false, new UpProgressHandler() {
        @Override
        public void progress(String key, double percent) {
            Log.i("qiniu", key + ": " + percent);
        }
    }, null);

    private void uploadBitmap(byte[] imageBytes) {
        // The key has the form "valderel/pro/img/android/<millis>/<uuid>.jpg". The time and the
        // UUID keep keys distinct across uploads.
        long currentTime = System.currentTimeMillis();
        String httpPath = "valderel/pro/img/android";
        uploadImageUrl = httpPath + "/" + currentTime + "/" + Utils.getUuid() + ".jpg";
        // Uses whatever token getUploadToken last stored. The result is delivered to
        // upCompletionHandler.
        uploadManager.put(imageBytes, uploadImageUrl, uploadToken, upCompletionHandler, uploadOptions);
    }

    /**
     * A null source gives an empty list. Otherwise the names keep the source order, which keeps
     * picker indexes aligned with the records.
     */
    private ArrayList<String> getMedicineList(ArrayList<MedicineList> lists) {
        ArrayList<String> mList = new ArrayList<>();
        if (lists != null && lists.size() >= 0) {
            for (int i = 0; i < lists.size(); i++) {
                mList.add(lists.get(i).useMedicine);
            }
        }
        return mList;
    }

    /**
     * Same mapping, from province records to names in the same order.
     */
    private ArrayList<String> getProvinceList(ArrayList<ProvinceData> lists) {
        ArrayList<String> mList = new ArrayList<>();
        if (lists != null && lists.size() >= 0) {
            for (int i = 0; i < lists.size(); i++) {
                mList.add(lists.get(i).name);
            }
        }
        return mList;
    }

    /**
     * Same mapping, from city records to names in the same order.
     */
    private ArrayList<String> getCityList(ArrayList<CityData> lists) {
        ArrayList<String> mList = new ArrayList<>();
        if (lists != null && lists.size() >= 0) {
            for (int i = 0; i < lists.size(); i++) {
                mList.add(lists.get(i).cityName);
            }
        }
        return mList;
    }

    /**
     * Returns the index of an exact match, 0 when a non-empty list lacks the value, and -1 only
     * for a null or empty list. For example, ["A","B"] with "B" gives 1, with "C" or null gives 0,
     * and an empty list gives -1.
     */
    private int getIndexByName(String value, ArrayList<String> list) {
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).equals(value)) {
                    return i;
                }
            }
            return 0;
        }
        return -1;
    }

    /**
     * Same lookup rules as getIndexByName, applied to the control-medicine list.
     */
    private int getMedicineIndex(String medicine) {
        if (mMedicineList != null && mMedicineList.size() > 0) {
            for (int i = 0; i < mMedicineList.size(); i++) {
                if (mMedicineList.get(i).equals(medicine)) {
                    return i;
                }
            }
            return 0;
        }
        return -1;
    }

    /**
     * Same lookup rules, applied to the relief-medicine list.
     */
    private int getMedicineIndex2(String medicine) {
        if (mMedicineList2 != null && mMedicineList2.size() > 0) {
            for (int i = 0; i < mMedicineList2.size(); i++) {
                if (mMedicineList2.get(i).equals(medicine)) {
                    return i;
                }
            }
            return 0;
        }
        return -1;
    }

    /**
     * Called from initData, and again after a failed upload so that a retry has a token. A failed
     * or non-zero-code response leaves uploadToken as it was.
     */
    private void getUploadToken() {
        RestClient.newInstance(this).qiNiuTokenExecutor(new Callback<QiNiuTokenFromData>() {
            @Override
            public void onResponse(Call<QiNiuTokenFromData> call, Response<QiNiuTokenFromData> response) {
                if (response.isSuccessful()) {
                    QiNiuTokenFromData qiNiuTokenFromData = response.body();
                    // The token is taken only when the parsed error code is 0.
                    int errorCode = Utils.stringToInt(qiNiuTokenFromData.errorCode);
                    if (errorCode == 0) {
                        uploadToken = qiNiuTokenFromData.token;
                    }
                }
            }

            @Override
            public void onFailure(Call<QiNiuTokenFromData> call, Throwable t) {

            }
        });
    }

    /**
     * On a 0 error code, replaces the province records and the two medicine name lists and derives
     * the province names. On failure, the lists stay as they were, empty at start, and the pickers
     * keep showing their toasts.
     */
    private void getUserInfo() {
        RestClient.newInstance(this).getUserInfoExecutor(new Callback<GetUserData>() {
            @Override
            public void onResponse(Call<GetUserData> call, Response<GetUserData> response) {
                if (response.isSuccessful()) {
                    GetUserData getUserData = response.body();
                    int errorCode = Utils.stringToInt(getUserData.errorCode);
                    if (errorCode == 0) {
                        mProvinceBaseList = getUserData.provinceList;
                        mMedicineList = getMedicineList(getUserData.useMedicineList);
                        mMedicineList2 = getMedicineList(getUserData.remissionMedicineList);
                        // Derived after mProvinceBaseList has been assigned, so both lists share
                        // the same order.
                        mProvinceList = getProvinceList(mProvinceBaseList);
                    }
                }
            }

            @Override
            public void onFailure(Call<GetUserData> call, Throwable t) {

            }
        });
    }

    /**
     * 修改个人信息接口（新接口）
     *
     * @param avatar      图片地址
     * @param nickname    姓名
     * @param height      身高
     * @param weight      体重
     * @param gender      性别
     * @param age         年龄
     * @param useMedicine 控制用药
     * @param remark      备注
     */
    private void modifyBaseNew(
            final String avatar,
            final String nickname,
            final String height,
            final String weight,
            final String gender,
            final String age,
            final String useMedicine,
            final String useMedicine2,
            final String remark,
            final String idCard,
            final String mProvinceId,
            final String cityId) {
        // The executor takes idCard, province and city before remark, an order that differs from
        // this method's parameters.
        RestClient.newInstance(this).modifyBaseNewExecutor(
                avatar,
                nickname,
                height,
                weight,
                gender,
                age,
                useMedicine,
                useMedicine2,
                idCard,
                mProvinceId,
                cityId,
                remark,
                new Callback<LoginNewData>() {
                    @Override
                    public void onResponse(Call<LoginNewData> call, Response<LoginNewData> response) {
                        if (response.isSuccessful()) {
                            LoginNewData userInfoData = response.body();
                            int errorCode = Utils.stringToInt(userInfoData.errorCode);
                            if (errorCode == 0) {
                                // Persists the server's copy locally, then notifies subscribers
                                // with one plain event and one event carrying the submitted values
                                // plus the server's province and city names.
                                userDao.updateEditUserInfo(userInfoData);
                                BusProvider.getInstance().post(new ModifyUserInfoOtto());
                                BusProvider.getInstance().post(new EditUserInfoOM(
                                        avatar,
                                        nickname,
                                        gender,
                                        age,
                                        weight,
                                        height,
                                        remark,
                                        useMedicine,
                                        useMedicine2,
                                        userInfoData.provinceName,
                                        userInfoData.cityName
                                        ));
                                // The bind flow passes the province id parameter, which shadows
                                // the field of the same name, and the field mCityId.
                                if (isComeFromBind) {
                                    IsGetPeakFlowMeterActivity.startIsGetPeakFlowMeterActivity(EditUserInfoActivity.this, avatar,nickname,gender,age,weight,height,remark,useMedicine,useMedicine2,mProvinceId,mCityId);
                                } else {
                                    makeToast(R.string.send_success_text);
                                }
                                // The activity closes only after a 0 error code. Other codes show
                                // the server message and keep the form open.
                                finish();
                            } else {
                                makeToast(userInfoData.errorMsg);
                            }
                        }
                        // Runs after every response, including after finish and after a
                        // non-success HTTP status, where no toast is shown.
                        closeDialog();
                    }

                    @Override
                    public void onFailure(Call<LoginNewData> call, Throwable t) {
                        // A transport failure closes the dialog and shows a network error, leaving
                        // the form as it was for a retry.
                        closeDialog();
                        makeToast(R.string.network_error_text);
                    }
                });
    }
}
