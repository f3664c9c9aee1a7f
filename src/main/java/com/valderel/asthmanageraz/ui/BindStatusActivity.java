/*
 * Shows a doctor's card and the patient's binding state with that doctor, and handles applying to
 * and unbinding from that doctor. onCreate registers with the Otto bus and reads the doctor id,
 * status and isFromBindDoc extras. It then renders a default state, and getBindStatus fetches the
 * doctor record and re-renders through showConnectStatus. An application starts only when another
 * page posts a ToBindDocOtto carrying the form fields: toBindDoc sends them and, on success,
 * switches to status 1 and posts bus events to other pages. mStatus and isBindDev are the shared
 * state that decides which panel showConnectStatus makes visible.
 */
package com.valderel.asthmanageraz.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valderel.asthmanageraz.R;
import com.valderel.asthmanageraz.dbmodel.CommonUrlDbDao;
import com.valderel.asthmanageraz.dbmodel.UserInfoDbModel;
import com.valderel.asthmanageraz.fromdata.ApplyToDocData;
import com.valderel.asthmanageraz.fromdata.DocInfoData;
import com.valderel.asthmanageraz.fromdata.UnbindToDocData;
import com.valderel.asthmanageraz.network.RestClient;
import com.valderel.asthmanageraz.ottomodel.BindDocOtto;
import com.valderel.asthmanageraz.ottomodel.FinishBindOttoModel;
import com.valderel.asthmanageraz.ottomodel.ToBindDocOtto;
import com.valderel.asthmanageraz.util.BusProvider;
import com.valderel.asthmanageraz.util.NetUtils;
import com.valderel.asthmanageraz.util.Utils;
import com.valderel.asthmanageraz.view.MyDialog;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import org.litepal.crud.DataSupport;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BindStatusActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mTitleCancelIV;
    private TextView mTitleTV, mDocNameTV, mDocTitleTV, mDocHosTV, mDocDesTV, mKeshiTV, mBindSuccess, mWaitOpen;
    private LinearLayout mToBindLL, mBindingLL, mRebindLL;
    private CircleImageView mDocHeadIV;
    private RelativeLayout mTitleRl, mUnbindDocRL;
    /**
     * Doctor fields are filled only by a successful getBindStatus response. While a field is null
     * or empty, showConnectStatus leaves the matching view unchanged.
     */
    private String mDocId, mDocImg, mDocName, mDocTitle, mDocHos, mDocKeshi, mDocDes;

    /*申请的数据*/
    private String mAvatar,
            mUserName, mGender, mAge, mWeight, mHeight, mRemark, mUseMedicine;
    /**
     * Form values are copied from the latest ToBindDocOtto and sent unchanged by toBindDoc. They
     * stay null until such an event arrives.
     */
    private String mProvinceId, mCityId;

    /**
     * -2 means no status extra was given, and initData turns it into 3 before the first render.
     * The server's applyStatus later replaces it. showConnectStatus handles -1, 0, 1, 2 and 3; any
     * other value changes no panel.
     */
    private int mStatus = -2;
    /**
     * For status -1 or 3, isBindDev chooses between the apply form and the waiting-open text. It
     * starts true in initData, and only a hasDevice of "0" or "1" changes it. isFromBindDoc makes
     * a server status of 2 display as 3.
     */
    private boolean isBindDev, isFromBindDoc;
    private CommonUrlDbDao mCommonUrlDbDao;

    /**
     * Opens this page without a status extra, so it renders as status 3 until the server answers.
     */
    public static void startBindWaitingActivity(Context content, String docId, boolean isFromBindDoc) {
        Intent intent = new Intent(content, BindStatusActivity.class);
        intent.putExtra("docId", docId);
        intent.putExtra("isFromBindDoc", isFromBindDoc);
        content.startActivity(intent);
    }

    /**
     * Opens this page with a known status, so the first render shows the matching panel before the
     * network reply arrives.
     */
    public static void startBindWaitingActivity(Context content, String docId, int status, boolean isFromBindDoc) {
        Intent intent = new Intent(content, BindStatusActivity.class);
        intent.putExtra("docId", docId);
        intent.putExtra("status", status);
        intent.putExtra("isFromBindDoc", isFromBindDoc);
        content.startActivity(intent);
    }

    /**
     * 获取上页的数据
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            mDocId = intent.getStringExtra("docId");
            // -2 is the default read back when no status extra was put; initData then maps it to
            // 3.
            mStatus = intent.getIntExtra("status", -2);
            isFromBindDoc = intent.getBooleanExtra("isFromBindDoc", false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bind_status_layout);
        // Registration happens before any request is sent, so bus events posted from this page's
        // own callbacks also reach its own subscribers.
        BusProvider.getInstance().register(this);
        getIntentData();
        initView();
        // initData must run after initView because showConnectStatus writes to the views. It must
        // run before getBindStatus so a default panel is visible while the request is in flight.
        initData();
        getBindStatus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops toBindDocSub and finishBindPage from firing on a finished page.
        BusProvider.getInstance().unregister(this);
    }

    /**
     * 接收待绑定页面发送的数据
     */
    @Subscribe
    public void toBindDocSub(ToBindDocOtto toBindDocOtto) {
        // In status 2 the reconnection panel is shown, and the event is ignored so no application
        // is sent from that state.
        if (mStatus == 2) return;
        mAvatar = toBindDocOtto.mAvatar;
        mUserName = toBindDocOtto.mUserName;
        mGender = toBindDocOtto.mGender;
        mAge = toBindDocOtto.mAge;
        mWeight = toBindDocOtto.mWeight;
        mHeight = toBindDocOtto.mHeight;
        mRemark = toBindDocOtto.mRemark;
        mUseMedicine = toBindDocOtto.mUseMedicine;
        mProvinceId = toBindDocOtto.mProvinceId;
        mCityId = toBindDocOtto.mCityId;
        // The device flag is sent to applyToDocExecutor as the string "1" or "0".
        String isGetDev = toBindDocOtto.isGetDev ? "1" : "0";
        toBindDoc(isGetDev);
    }

    @Subscribe
    public void finishBindPage(FinishBindOttoModel finishBindOttoModel) {
        // Only a page in status 2 closes itself when a FinishBindOttoModel arrives; pages in any
        // other status stay open.
        if (mStatus == 2) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.bind_status_cancel_btn:
                // The cancel icon toggles the unbind panel, and tapping the panel's background
                // (bind_status_to_cancel_rl) hides it again.
                if (mUnbindDocRL.getVisibility() != View.VISIBLE) {
                    mUnbindDocRL.setVisibility(View.VISIBLE);
                } else {
                    mUnbindDocRL.setVisibility(View.GONE);
                }
                break;
            case R.id.bind_status_connection_btn:
                Intent intent = new Intent(this, EditUserInfoActivity.class);
                // The come_from=true extra is passed to EditUserInfoActivity when it is opened
                // from this page.
                intent.putExtra("come_from", true);
                startActivity(intent);
                break;
            case R.id.bind_status_was_send_connection_phone_num:
            case R.id.bind_status_reconnection_phone_num:
                Utils.startCallPhone(this);
                break;
            case R.id.bind_status_reconnection_btn:
                skipActivity(BindProAndHosActivity.class);
                break;
            case R.id.bind_status_to_cancel_rl:
                mUnbindDocRL.setVisibility(View.GONE);
                break;
            case R.id.bind_status_to_cancel:
                // The panel is hidden at once, and the unbind request runs only if the user
                // confirms in the dialog.
                unbindSuccessDialog();
                mUnbindDocRL.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 实例化页面控件
     */
    private void initView() {
        mTitleRl = (RelativeLayout) findViewById(R.id.bind_status_title);
        mTitleTV = (TextView) findViewById(R.id.title_textView);
        mTitleCancelIV = (ImageView) findViewById(R.id.bind_status_cancel_btn);
        // Only the status 1 branch of showConnectStatus sets this icon visible, so the unbind
        // toggle is reachable only in that state.
        mTitleCancelIV.setOnClickListener(this);
        findViewById(R.id.title_back).setOnClickListener(this);
        mDocHeadIV = (CircleImageView) findViewById(R.id.bind_status_doc_head);
        mDocNameTV = (TextView) findViewById(R.id.bind_status_doc_name);
        mDocTitleTV = (TextView) findViewById(R.id.bind_status_doc_title);
        mDocHosTV = (TextView) findViewById(R.id.bind_status_doc_hos);
        mDocDesTV = (TextView) findViewById(R.id.bind_status_doc_des);
        mKeshiTV = (TextView) findViewById(R.id.bind_status_doc_kehsi);
        mWaitOpen = (TextView) findViewById(R.id.bind_status_open);
        mToBindLL = (LinearLayout) findViewById(R.id.bind_status_connection);
        findViewById(R.id.bind_status_connection_btn).setOnClickListener(this);
        mBindingLL = (LinearLayout) findViewById(R.id.bind_status_was_send_connection);
        findViewById(R.id.bind_status_was_send_connection_phone_num).setOnClickListener(this);
        mRebindLL = (LinearLayout) findViewById(R.id.bind_status_reconnection);
        findViewById(R.id.bind_status_reconnection_phone_num).setOnClickListener(this);
        findViewById(R.id.bind_status_reconnection_btn).setOnClickListener(this);
        mBindSuccess = (TextView) findViewById(R.id.bind_status_was_connection);
        mUnbindDocRL = (RelativeLayout) findViewById(R.id.bind_status_to_cancel_rl);
        findViewById(R.id.bind_status_to_cancel).setOnClickListener(this);
        // The overlay itself is clickable, so a tap outside its button reaches onClick and closes
        // it.
        mUnbindDocRL.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mCommonUrlDbDao = new CommonUrlDbDao(this);
        mTitleRl.setBackgroundColor(getResources().getColor(R.color.transparent));
        // userInfoDbModel is inherited; findFirst returns the first stored UserInfoDbModel row, or
        // null when none is stored.
        userInfoDbModel = DataSupport.findFirst(UserInfoDbModel.class);
        // Defaults to the apply form; a hasDevice of "0" from getBindStatus switches to the
        // waiting-open text.
        isBindDev = true;
        // Example: when opened through the three-argument starter, mStatus is -2 and becomes 3,
        // which shows the apply form. A passed 0 stays 0 and shows the request-sent panel.
        mStatus = mStatus == -2 ? 3 : mStatus;
        showConnectStatus();
    }

    /**
     * 显示绑定的状态
     */
    private void showConnectStatus() {
        // Each case sets all five panels, so at most one is visible whatever was shown before. The
        // doctor details below are applied in every state.
        switch (mStatus) {
            case -1:
            case 3:
                // -1 and 3 share the not-yet-applied layout. With a device, the apply form is
                // shown under title bi_st_ad; otherwise only the waiting-open text is shown under
                // title bi_st_op.
                mTitleTV.setText(isBindDev ? getResources().getString(R.string.bi_st_ad) : getResources().getString(R.string.bi_st_op));
                if (isBindDev) {
                    mWaitOpen.setVisibility(View.GONE);
                    mToBindLL.setVisibility(View.VISIBLE);
                    mBindingLL.setVisibility(View.GONE);
                    mRebindLL.setVisibility(View.GONE);
                    mBindSuccess.setVisibility(View.GONE);
                } else {
                    mWaitOpen.setVisibility(View.VISIBLE);
                    mToBindLL.setVisibility(View.GONE);
                    mBindingLL.setVisibility(View.GONE);
                    mRebindLL.setVisibility(View.GONE);
                    mBindSuccess.setVisibility(View.GONE);
                }
                break;
            // 0 shows the request-sent panel with its phone number.
            case 0:
                mTitleTV.setText(getResources().getString(R.string.bi_st_ad));
                mWaitOpen.setVisibility(View.GONE);
                mToBindLL.setVisibility(View.GONE);
                mBindingLL.setVisibility(View.VISIBLE);
                mRebindLL.setVisibility(View.GONE);
                mBindSuccess.setVisibility(View.GONE);
                break;
            // 1 is the bound state, and only this branch reveals the cancel icon that opens the
            // unbind panel.
            case 1:
                mTitleTV.setText(getResources().getString(R.string.bi_st_ad));
                mTitleCancelIV.setVisibility(View.VISIBLE);
                mWaitOpen.setVisibility(View.GONE);
                mToBindLL.setVisibility(View.GONE);
                mBindingLL.setVisibility(View.GONE);
                mRebindLL.setVisibility(View.GONE);
                mBindSuccess.setVisibility(View.VISIBLE);
                break;
            // 2 shows the reconnection panel, whose button goes to BindProAndHosActivity.
            case 2:
                mTitleTV.setText(getResources().getString(R.string.bi_st_ad));
                mWaitOpen.setVisibility(View.GONE);
                mToBindLL.setVisibility(View.GONE);
                mBindingLL.setVisibility(View.GONE);
                mRebindLL.setVisibility(View.VISIBLE);
                mBindSuccess.setVisibility(View.GONE);
                break;
        }
        // Empty doctor fields keep the layout's existing content, so the first render from
        // initData shows only layout defaults. Picasso shows invalidate_color while loading and
        // waiting_open_head_icon on failure.
        if (!TextUtils.isEmpty(mDocImg)) {
            Picasso.with(this).load(mDocImg).placeholder(R.color.invalidate_color).error(R.mipmap.waiting_open_head_icon).into(mDocHeadIV);
        }
        if (!TextUtils.isEmpty(mDocName)) {
            mDocNameTV.setText(mDocName);
        }
        if (!TextUtils.isEmpty(mDocTitle)) {
            mDocTitleTV.setText(mDocTitle);
        }
        if (!TextUtils.isEmpty(mDocHos)) {
            mDocHosTV.setText(mDocHos);
        }
        if (!TextUtils.isEmpty(mDocKeshi)) {
            mKeshiTV.setText(mDocKeshi);
        }
        if (!TextUtils.isEmpty(mDocDes)) {
            mDocDesTV.setText(mDocDes);
        }
    }

    /**
     * 提示用户绑定医生成功对话框
     */
    private void bindSuccessDialog() {
        // Neither outside touch, cancel nor back closes this dialog. onKey returns true for the
        // first back press, which consumes it, and setCancelable(false) blocks cancel. Only ok
        // (which opens BindDocLearnActivity) or cancel closes it.
        final MyDialog myDialog = new MyDialog(this, R.style.commonDialogStyleNoBg);
        View view = LayoutInflater.from(this).inflate(R.layout.bind_status_dialog, null);
        myDialog.setMyDialogCanceledOnTouchOutside(false);
        myDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
            }
        });
        myDialog.setCancelable(false);
        myDialog.setContentView(view);
        TextView ok = (TextView) view.findViewById(R.id.bind_doc_ok_btn);
        TextView cancel = (TextView) view.findViewById(R.id.bind_doc_cancel_btn);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                skipActivity(BindDocLearnActivity.class);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
        myDialog.show();
    }

    /**
     * 解除绑定医生确认对话框
     */
    private void unbindSuccessDialog() {
        // bind_status_cancel_tv only closes the dialog. bind_status_ok_tv starts unbindDoc and
        // closes the dialog at once, while unbindDoc's loading dialog covers the wait.
        final MyDialog myDialog = new MyDialog(this, R.style.commonDialogStyleNoBg);
        View view = LayoutInflater.from(this).inflate(R.layout.bind_status_unbind_dialog, null);
        myDialog.setContentView(view);
        TextView ok = (TextView) view.findViewById(R.id.bind_status_cancel_tv);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
        TextView phone = (TextView) view.findViewById(R.id.bind_status_ok_tv);
        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unbindDoc();
                myDialog.dismiss();
            }
        });
        myDialog.show();
    }

    /**
     * 获取医生信息
     */
    private void getBindStatus() {
        // loadingDialog is matched by closeDialog in both callbacks. When the HTTP response is not
        // successful, nothing is shown besides closing it.
        loadingDialog();
        RestClient.newInstance(this).docInfoExecutor(mDocId, new Callback<DocInfoData>() {
            @Override
            public void onResponse(Call<DocInfoData> call, Response<DocInfoData> response) {
                if (response.isSuccessful()) {
                    DocInfoData docInfoData = response.body();
                    int errorCode = Utils.stringToInt(docInfoData.errorCode);
                    if (errorCode == 0) {
                        mDocImg = docInfoData.doctorPic;
                        mDocName = docInfoData.doctorName;
                        mDocTitle = docInfoData.doctorTitle;
                        mDocHos = docInfoData.orgName;
                        mDocKeshi = docInfoData.department;
                        mDocDes = docInfoData.docIntroduction;
                        mStatus = Utils.stringToInt(docInfoData.applyStatus);
                        // Example: with isFromBindDoc true and applyStatus "2", mStatus becomes 3,
                        // so a user coming from the binding page sees the apply form instead of
                        // the reconnection panel. An applyStatus of "1" stays 1.
                        mStatus = isFromBindDoc && 2 == mStatus ? 3 : mStatus;
                        // Empty hasDevice values, and values other than "0" and "1", keep the
                        // current isBindDev.
                        if (!TextUtils.isEmpty(docInfoData.hasDevice)) {
                            if ("0".equals(docInfoData.hasDevice)) {
                                isBindDev = false;
                            } else if ("1".equals(docInfoData.hasDevice)) {
                                isBindDev = true;
                            }
                        }
                        showConnectStatus();
                    } else if (errorCode == 4263) {
                        makeToast(getResources().getString(R.string.bi_st_no));
                    } else {
                        makeToast(TextUtils.isEmpty(docInfoData.errorMsg) ? getResources().getString(R.string.bi_st_fa) : docInfoData.errorMsg);
                    }
                }
                closeDialog();
            }

            @Override
            public void onFailure(Call<DocInfoData> call, Throwable t) {
                makeToast(getResources().getString(R.string.bi_st_fa));
                closeDialog();
            }
        });
    }

    /**
     * 与医生绑定
     */
    private void toBindDoc(String isGetDev) {
        loadingDialog();
        RestClient.newInstance(this).applyToDocExecutor(isGetDev, mDocId, mAvatar, mUserName,
                mGender, mAge, mWeight, mHeight, mRemark, mUseMedicine, mProvinceId, mCityId,
                new Callback<ApplyToDocData>() {
                    @Override
                    public void onResponse(Call<ApplyToDocData> call, Response<ApplyToDocData> response) {
                        if (response.isSuccessful()) {
                            ApplyToDocData applyToDocData = response.body();
                            int errorCode = Utils.stringToInt(applyToDocData.errorCode);
                            if (errorCode == 0) {
                                // Only the second URL slot receives the server's pefAddress; the
                                // other slots are given empty strings.
                                mCommonUrlDbDao.updateAllUrl("", applyToDocData.pefAddress, "", "", "", "", "");
                                bindSuccessDialog();
                                //关闭提醒页从绑定页过来的页面
                                BusProvider.getInstance().post(new FinishBindOttoModel());
                                BusProvider.getInstance().post(new BindDocOtto());
                                // The status is changed after the posts and then rendered.
                                mStatus = 1;
                                showConnectStatus();
                                // This runs after showConnectStatus made the icon visible for
                                // status 1, so right after a successful application the unbind
                                // toggle is not shown.
                                mTitleCancelIV.setVisibility(View.GONE);
                            } else if (errorCode == 4263) {
                                makeToast(getResources().getString(R.string.bi_st_no));
                            } else if (errorCode == 4223) {
                                makeToast(getResources().getString(R.string.bi_st_pas));
                            } else {
                                makeToast(TextUtils.isEmpty(applyToDocData.errorMsg) ? getResources().getString(R.string.bi_st_no_fa) : applyToDocData.errorMsg);
                            }
                        }
                        closeDialog();
                    }

                    @Override
                    public void onFailure(Call<ApplyToDocData> call, Throwable t) {
                        // On transport failure the message depends on connectivity: bi_st_no_fa
                        // when NetUtils reports a connection, network_error_text otherwise.
                        makeToast(NetUtils.isConnected(BindStatusActivity.this) ? getResources().getString(R.string.bi_st_no_fa) : getResources().getString(R.string.network_error_text));
                        closeDialog();
                    }
                });
    }

    /**
     * 解除绑定医生
     */
    private void unbindDoc() {
        loadingDialog();
        RestClient.newInstance(this).unbindToDocExecutor(mDocId, new Callback<UnbindToDocData>() {
            @Override
            public void onResponse(Call<UnbindToDocData> call, Response<UnbindToDocData> response) {
                if (response.isSuccessful()) {
                    UnbindToDocData applyToDocData = response.body();
                    int errorCode = Utils.stringToInt(applyToDocData.errorCode);
                    if (errorCode == 0) {
                        makeToast(getResources().getString(R.string.bi_st_uns));
                        // On success, other pages learn of the change through BindDocOtto and this
                        // page closes. closeDialog still runs after finish() in the same callback.
                        BusProvider.getInstance().post(new BindDocOtto());
                        finish();
                    } else if (errorCode == 4263) {
                        makeToast(getResources().getString(R.string.bi_st_no));
                    } else {
                        makeToast(TextUtils.isEmpty(applyToDocData.errorMsg) ? getResources().getString(R.string.bi_st_unn) : applyToDocData.errorMsg);
                    }
                }
                closeDialog();
            }

            @Override
            public void onFailure(Call<UnbindToDocData> call, Throwable t) {
                // A transport failure only closes the loading dialog and shows no toast.
                closeDialog();
            }
        });
    }
}
