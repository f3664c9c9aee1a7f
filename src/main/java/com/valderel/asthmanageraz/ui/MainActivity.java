/*
 * Hosts the app's four-tab main screen, switching fragments on tab selection and reacting to
 * event-bus messages. On create it registers for bus events, builds the tabs, checks for a newer
 * app version and stores shared URLs in the local DB. When the inherited userInfoDbModel is
 * non-null, it also checks the login with the server, and a push id from the launching intent can
 * preselect tab 1. Network callbacks and bus handlers mostly post message codes to ExitAppHandler,
 * which runs the follow-up steps in order. Auth success reloads the user and triggers
 * GET_USER_INFO, which shows cached ACT scores and then fetches the latest ones; auth failure
 * clears data and posts a logout event. Unread consultation replies are refreshed on resume, tab
 * change, new-message and push events, and shown as a badge on tab 1.
 */
package com.valderel.asthmanageraz.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dalvizo.mytablayout.CommonTabLayout;
import com.dalvizo.mytablayout.listener.CustomTabEntity;
import com.dalvizo.mytablayout.listener.OnTabSelectListener;
import com.dalvizo.mytablayout.utils.FragmentChangeTagManager;
import com.valderel.asthmanageraz.R;
import com.valderel.asthmanageraz.dbmodel.CommonUrlDbDao;
import com.valderel.asthmanageraz.dbmodel.UserInfoDbModel;
import com.valderel.asthmanageraz.fragment.AsthmaDiaryNewFragment;
import com.valderel.asthmanageraz.fragment.ConsultMyFragment;
import com.valderel.asthmanageraz.fragment.HomeNewFragment;
import com.valderel.asthmanageraz.fragment.MyFragment;
import com.valderel.asthmanageraz.fromdata.CommonUrlData;
import com.valderel.asthmanageraz.fromdata.GetActFromData;
import com.valderel.asthmanageraz.fromdata.GetAllMsgFromData;
import com.valderel.asthmanageraz.fromdata.LoginNewData;
import com.valderel.asthmanageraz.fromdata.UpdateAppFromData;
import com.valderel.asthmanageraz.network.RestClient;
import com.valderel.asthmanageraz.ottomodel.ActTestOttoModel;
import com.valderel.asthmanageraz.ottomodel.ChatWithDocOtto;
import com.valderel.asthmanageraz.ottomodel.EventPost;
import com.valderel.asthmanageraz.ottomodel.ExitLoginOtto;
import com.valderel.asthmanageraz.ottomodel.GetNewMsgOtto;
import com.valderel.asthmanageraz.ottomodel.ModifyUserInfoOtto;
import com.valderel.asthmanageraz.ottomodel.PushNotifiOpenOtto;
import com.valderel.asthmanageraz.ottomodel.PushNotifiyReceivedOtto;
import com.valderel.asthmanageraz.service.UpdateAppService;
import com.valderel.asthmanageraz.util.AppUtils;
import com.valderel.asthmanageraz.util.BusProvider;
import com.valderel.asthmanageraz.util.CacheUtils;
import com.valderel.asthmanageraz.util.NetUtils;
import com.valderel.asthmanageraz.util.SPUtils;
import com.valderel.asthmanageraz.util.Utils;
import com.valderel.asthmanageraz.view.DoubleTextView;
import com.valderel.asthmanageraz.view.MyDialog;
import com.valderel.asthmanageraz.view.TabEntity;
import com.socks.library.KLog;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

import org.litepal.crud.DataSupport;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 主界面activity
 */

public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created in initData during onCreate, before onResume or any callback can send to it; every
     * message code below is handled by ExitAppHandler.
     */
    private Handler mHandler;

    private CommonTabLayout mCommonTabLayout;
    private CommonUrlDbDao mCommonUrlDbDao;

    /**
     * Indexed in parallel with mIconSelectIds and mTitles by initData, which uses one index for
     * all three, so the three arrays must keep the same length (four).
     */
    private int[] mIconUnselectIds = {
            R.mipmap.main_menu_unselected, R.mipmap.ask_doc_unselected, R.mipmap.record_unselected
            , R.mipmap.myself_unselected};
    private int[] mIconSelectIds = {
            R.mipmap.main_menu_selected, R.mipmap.ask_doc_selected, R.mipmap.record_selected
            , R.mipmap.myself_selected};

    private String[] mTitles = {"首页", "诊室", "发现", "我的"};

    private EventPost mEventPost;

    /**
     * Tags handed to FragmentChangeTagManager, one per tab, in the order given in initView.
     */
    public static final String MENU_RECORD = "menu_record";
    public static final String MENU_ASK_DOC = "menu_ask_doc";
    public static final String MENU_HOME = "menu_home";
    public static final String MENU_MY = "menu_my";

    /**
     * Message codes sent to mHandler and dispatched in ExitAppHandler.handleMessage.
     */
    public static final int GET_ALL_MSG  = 0;
    public static final int GET_USER_INFO = 1;
    public static final int AUTH_FAIL = 2;
    public static final int AUTH_SUCCESS = 3;

    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

    /**
     * Static, so the pending-exit flag is shared across instances; exitBy2Click sets it and clears
     * it again after two seconds.
     */
    public static boolean isExit = false;

    /**
     * Index of the selected tab; saved in onSaveInstanceState and can be set to 1 by pushInit.
     */
    private int mCurrentTabPos;

    /**
     * Push type from the launching intent, or -1 when the extra is absent; -1 matches no case in
     * pushInit, so the tab stays at 0.
     */
    private int pushId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_main_layout);
        StatService.start(this);
        // initData must run first: initView reads mTabEntities, and the later network calls post
        // to mHandler.
        initData();
        initView();
        getCommonUrl();
        // The server login check runs only when a user record is already present.
        if(userInfoDbModel != null) {
            getAuthExecutor();
        }
        // Runs after initView because initView resets mCurrentTabPos to 0, which would overwrite
        // the tab chosen from the push id.
        pushInit(pushId);
        mCommonTabLayout.setCurrentTab(mCurrentTabPos);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the unread badge each time the screen returns to the foreground; the handler
        // skips the request when no user is present.
        mHandler.sendEmptyMessage(GET_ALL_MSG);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the busRegister call in initData so the bus stops delivering events to this
        // destroyed activity.
        mEventPost.busUnregister(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the selected tab under "currentPosition", the key read back in
        // onRestoreInstanceState.
        outState.putInt("currentPosition", mCurrentTabPos);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Defaults to 0 when the key is missing.
        mCurrentTabPos = savedInstanceState.getInt("currentPosition");
        mCommonTabLayout.setCurrentTab(mCurrentTabPos);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean return_key = true;

        // Only the first back-key event counts, not auto-repeats. The superclass handler is
        // skipped, so exitBy2Click alone decides whether the screen closes.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            exitBy2Click();
            return_key = false;
        } else {
            return_key = super.onKeyDown(keyCode, event);
        }
        return return_key;
    }

    /**
     * ACT分值，活动用户获取信息传到OTTO中
     *
     * @param actTestOttoModel otto
     */
    @Subscribe
    public void getActTestDataMain(ActTestOttoModel actTestOttoModel) {
        try {
            String resultActScores = actTestOttoModel.getActScores();
            String resultActType = actTestOttoModel.getActType();
            // Forwards only when both values are non-empty; setACTData catches the error if either
            // is not numeric.
            if (!TextUtils.isEmpty(resultActScores)
                    && !TextUtils.isEmpty(resultActType)) {
                setACTData(resultActScores, resultActType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取UserInfo otto
     *
     * @param userInfoDbModel otto
     */
    @Subscribe
    public void loginStatus(UserInfoDbModel userInfoDbModel) {
        try {
            // Reloads the user from the LitePal table instead of using the posted object; the
            // event only acts as a trigger.
            this.userInfoDbModel = DataSupport.findFirst(UserInfoDbModel.class);
            mHandler.sendEmptyMessage(GET_USER_INFO);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 用户信息修改后otto
     * @param modifyUserInfoOtto 用户信息otto
     */
    @Subscribe
    public void modifiyUserEvent(ModifyUserInfoOtto modifyUserInfoOtto) {
        // Same reload as loginStatus, so edited user details reach the ACT refresh in
        // GET_USER_INFO.
        userInfoDbModel = DataSupport.findFirst(UserInfoDbModel.class);
        mHandler.sendEmptyMessage(GET_USER_INFO);
    }

    @Subscribe
    public void exitsLogin(ExitLoginOtto otto) {
        // Handles a logout event by resetting the ACT display, the badge and the user held here.
        exitLogin();
    }

    /**
     * 获取消息
     *
     * @param getNewMsgOtto otto
     */
    @Subscribe
    public void getNewMsg(GetNewMsgOtto getNewMsgOtto) {
        // Sends the same request as onResume to refresh the unread count when a new message is
        // signalled.
        mHandler.sendEmptyMessage(GET_ALL_MSG);
    }


    /**
     * 收到推送otto
     *
     * @param pushNotifiyReceivedOtto otto
     */
    @Subscribe
    public void pushNotifiyReciedEvent(PushNotifiyReceivedOtto pushNotifiyReceivedOtto) {
        // A received push only refreshes the badge; opening a push is handled in
        // pushNotifiOpenEvent.
        mHandler.sendEmptyMessage(GET_ALL_MSG);
    }

    /**
     * 打开推送otto
     *
     * @param
     * pushNotifiOpenOtto
     */
    @Subscribe
    public void pushNotifiOpenEvent(PushNotifiOpenOtto pushNotifiOpenOtto) {
        if(pushNotifiOpenOtto != null) {
            int pushId = pushNotifiOpenOtto.getPushId();
            // Lets the already-running screen jump to the consult tab for the same push types that
            // pushInit maps at start-up.
            pushGoActivity(pushId);
        }
    }

    /**
     * 跳入咨询
     * @param chatWithDocOtto otto
     */
    @Subscribe
    public void changeTabletoConsultMyFragmentEvent(ChatWithDocOtto chatWithDocOtto) {
        // Index 1 is the consult tab, the second OperationInfo given in initView.
        mCommonTabLayout.setCurrentTab(1);
    }
    /**
     * 设置ACT页面
     *
     * @param actScore ACT分数
     * @param actType  ACT类型
     */
    private void setACTData(String actScore, String actType) {
        try {
            if (!TextUtils.isEmpty(actScore) && !TextUtils.isEmpty(actType)) {
                // For example, exitLogin passes "-1" and "-1", which become -1 and -1 and are
                // posted to clear the home display. A non-numeric string throws here and is caught
                // below, so nothing is posted.
                int actScoreInt = Integer.parseInt(actScore);
                int actTypeInt = Integer.parseInt(actType);
                mEventPost.postHomeMenuResearchEvent(actScoreInt, actTypeInt);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mHandler = new ExitAppHandler();
        mCommonUrlDbDao = new CommonUrlDbDao(this);
        mEventPost = new EventPost();
        mEventPost.busRegister(this);
        // Read once at creation; pushInit uses it after initView.
        pushId = getIntent().getIntExtra("pushId", -1);
        //is_first判断是否第一次启动app
        SPUtils.put(this, "is_first _main", false);

        // Pairs each title with the selected and unselected icons at the same index.
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i], mIconSelectIds[i], mIconUnselectIds[i]));
        }
    }

    private void initView() {
        mCommonTabLayout = (CommonTabLayout) findViewById(R.id.menu_main_tab);
        // Start value; pushInit may change it after this method returns.
        mCurrentTabPos = 0;

        // The OperationInfo order sets the fragment for each tab index: 0 diary, 1 consult, 2
        // home, 3 my. The labels come from mTitles.
        mCommonTabLayout.setTabData(mTabEntities, this, R.id.menu_main_frame,
                new FragmentChangeTagManager.OperationInfo(this, MENU_RECORD, AsthmaDiaryNewFragment.class),
                new FragmentChangeTagManager.OperationInfo(this, MENU_ASK_DOC, ConsultMyFragment.class),
                new FragmentChangeTagManager.OperationInfo(this, MENU_HOME, HomeNewFragment.class),
                new FragmentChangeTagManager.OperationInfo(this, MENU_MY, MyFragment.class));

        mCommonTabLayout.setOnTabSelectListener(mOnTabSelectListener);
        //检查更新
        update(AppUtils.getVersionCode(this));
    }

    /**
     * 推送打开时, 这些推送类型切到诊室页
     */
    private void pushInit(int pushId) {
        // These push types move to tab 1. For example, pushId 18 gives 1. Any other value,
        // including -1, leaves mCurrentTabPos unchanged rather than resetting it to 0.
        switch (pushId) {
            case 11:
            case 12:
            case 18:
            case 40022:
            case 40045:
            case 40048:
                mCurrentTabPos = 1;
                break;
            default:
                break;
        }
    }

    private void pushGoActivity(int pushId) {
        pushInit(pushId);
        // For push types not in the list, this just reselects the current tab.
        mCommonTabLayout.setCurrentTab(mCurrentTabPos);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View v) {
        // Only these two view ids open another screen; any other click is ignored.
        switch (v.getId()) {
            case R.id.main_new_menu_setting:
                skipActivity(SettingActivity.class);
                break;
            case R.id.main_new_menu_feedback:
                skipActivity(FeedbackActivity.class);
                break;
            default:
                break;
        }
    }

    protected void menuConfiguration() {

    }

    /**
     * 退出登录清单信息
     */
    private void exitLogin() {
        //退出登录后清空分数信息
        setACTData(String.valueOf(-1), String.valueOf(-1));
        // A count of 0 hides the tab-1 badge.
        displayAskDocMsg(0);
        // With no user, GET_ALL_MSG and GET_USER_INFO handling no longer send user requests.
        userInfoDbModel = null;

    }



    /**
     * 显示是否有消息提醒
     *
     * @param newReplyCount 新消息总数
     */
    private void displayAskDocMsg(int newReplyCount) {
        // A positive count is shown as a badge on tab 1, offset by the given margins. Zero or a
        // negative count hides it.
        if (newReplyCount > 0) {
            mCommonTabLayout.showMsg(1, newReplyCount);
            mCommonTabLayout.setMsgMargin(1, -10f, 4f);
        } else {
            mCommonTabLayout.hideMsg(1);
        }
    }

    /**
     * 更新版本dialog
     *
     * @param context 上下文
     * @param text    显示文字
     * @return dialog
     */
    private MyDialog updateDialog(final Context context, String text, final String apkUrl, final String version) {
        View view = LayoutInflater.from(context).inflate(R.layout.update_version_layout, null);
        //初始化dialog
        final MyDialog myDialog = new MyDialog(context, R.style.fullScreenDialogStyle);

        TextView mContentView = (TextView) view.findViewById(R.id.update_content_tips);
        // Falls back to a fixed message when the server sends no release note.
        if (!TextUtils.isEmpty(text)) {
            mContentView.setText(text);
        } else {
            mContentView.setText("峰速保有新版本了");
        }

        Button mUpdateWait = (Button) view.findViewById(R.id.update_cancel_btn);
        mUpdateWait.setText("稍后更新");
        mUpdateWait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
        Button mUpdateNow = (Button) view.findViewById(R.id.update_save_btn);
        mUpdateNow.setText("立即更新");
        mUpdateNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first. On Wi-Fi the download service starts at once; otherwise
                // a second dialog asks before using mobile data.
                myDialog.dismiss();
                //判断是否是wifi
                if (NetUtils.isWifi(MainActivity.this)) {
                    Intent intent = new Intent(MainActivity.this, UpdateAppService.class);
                    intent.putExtra("apkUrl", apkUrl);
                    intent.putExtra("version", version);

                    //更新前先清除缓存
                    CacheUtils.get(MainActivity.this).clear();


                    startService(intent);

                } else {
                    isWifiDialog(context, apkUrl, version);
                }
            }
        });

        myDialog.setContentView(view);
        myDialog.show();

        return myDialog;
    }

    /**
     * 给用户提示是否在Wifi下更新
     *
     * @param context 上下文
     * @return myDialog
     */
    private MyDialog isWifiDialog(final Context context, final String apkUrl, final String version) {
        // Confirmation shown on mobile data: "是" starts UpdateAppService with the same apkUrl and
        // version extras, and "否" only closes the dialog.
        View view = LayoutInflater.from(context).inflate(R.layout.update_wifi_dialog, null);
        //初始化dialog
        final MyDialog myDialog = new MyDialog(context, R.style.fullScreenDialogStyle);
        DoubleTextView mContentView = (DoubleTextView) view.findViewById(R.id.update_content_tips);
        mContentView.setAboveTExt("检测到您在使用移动网络");
        mContentView.setBelowText("会消耗您一些流量，是否现在更新");

        Button mYesBtn = (Button) view.findViewById(R.id.update_1_btn);
        mYesBtn.setText("是");
        mYesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                Intent intent = new Intent(MainActivity.this, UpdateAppService.class);
                intent.putExtra("apkUrl", apkUrl);
                intent.putExtra("version", version);
                startService(intent);
            }
        });

        Button mNoBtn = (Button) view.findViewById(R.id.update_2_btn);
        mNoBtn.setText("否");
        mNoBtn.setOnClickListener(new View.OnClickListener() {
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
     * 获取是否有新消息
     */
    private void getAllMsg() {
        // errorCode 0 updates the badge with newReplyCount; 216 sends AUTH_FAIL. Other codes, HTTP
        // errors and network failures leave the badge as it is.
        RestClient.newInstance(this).getAllMsgExecutor(new Callback<GetAllMsgFromData>() {
            @Override
            public void onResponse(Call<GetAllMsgFromData> call, Response<GetAllMsgFromData> response) {
                if (response.isSuccessful()) {
                    GetAllMsgFromData getAllMsgFromData = response.body();
                    int errorCode = Utils.stringToInt(getAllMsgFromData.errorCode);
                    if (errorCode == 0) {
                        int newReplyCount = Utils.stringToInt(getAllMsgFromData.newReplyCount);
                        displayAskDocMsg(newReplyCount);
                    } else if (errorCode == 216) {
                        mHandler.sendEmptyMessage(AUTH_FAIL);
                    }
                }
            }

            @Override
            public void onFailure(Call<GetAllMsgFromData> call, Throwable t) {
            }
        });
    }

    /**
     * 检查更新
     *
     * @param versionCode 版本号
     */
    private void update(final int versionCode) {
        // Compares the installed code with the server's cd field. For example, installed 20 and cd
        // "21" shows the dialog with the nt note, lk download link and ve version; cd "20" or
        // lower shows nothing.
        RestClient.newInstance(this).updateAppExecutor(String.valueOf(versionCode), new Callback<UpdateAppFromData>() {
            @Override
            public void onResponse(Call<UpdateAppFromData> call, Response<UpdateAppFromData> response) {
                if (response.isSuccessful()) {
                    UpdateAppFromData updateAppFromData = response.body();
                    int errorCode = Utils.stringToInt(updateAppFromData.errorCode);
                    if (errorCode == 0) {
                        if (updateAppFromData != null) {
                            int getVersionCode = Integer.parseInt(updateAppFromData.cd);
                            if (versionCode < getVersionCode) {
                                updateDialog(MainActivity.this, updateAppFromData.nt, updateAppFromData.lk
                                        , updateAppFromData.ve);
                            }
                        } else {
                            KLog.e("error msg :" + updateAppFromData.errorMsg);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<UpdateAppFromData> call, Throwable t) {

            }
        });
    }

    /**
     * 判断用户是否是已做过ACT，如果做过显示结果
     */
    private void getLastAct() {
        // Only ACT types "1" or "2" with non-empty scores are kept. They are cached in SPUtils
        // under act_score, act_type and act_create_time, the keys GET_USER_INFO reads on its next
        // run, and then sent to the home display.
        RestClient.newInstance(this).getActExecutor(new Callback<GetActFromData>() {
            @Override
            public void onResponse(Call<GetActFromData> call, Response<GetActFromData> response) {
                if (response.isSuccessful()) {
                    GetActFromData getActFromData = response.body();
                    int errorCode = Utils.stringToInt(getActFromData.errorCode);
                    if (errorCode == 0) {
                        String actType = getActFromData.type;
                        String actScores = getActFromData.scores;
                        String createTime = getActFromData.createdTime;
                        if (!TextUtils.isEmpty(actType) && !TextUtils.isEmpty(actScores)) {
                            if (actType.equals("2") || actType.equals("1")) {
                                SPUtils.put(MainActivity.this, "act_score", actScores);
                                SPUtils.put(MainActivity.this, "act_type", actType);
                                SPUtils.put(MainActivity.this, "act_create_time", createTime);

                                setACTData(actScores, actType);
                            }
                        }
                    }
                }

            }

            @Override
            public void onFailure(Call<GetActFromData> call, Throwable t) {

            }
        });
    }

    /**
     * 若用户是登录状态,校验用户信息
     */
    private void getAuthExecutor() {
        // errorCode 0 updates the stored user and sets the push tag and alias to the userId, but
        // only while a user is still held; it then sends AUTH_SUCCESS. 216 sends AUTH_FAIL. Any
        // other code and network failures also send AUTH_SUCCESS, so only 216 ends the session. A
        // non-2xx HTTP response sends nothing.
        RestClient.newInstance(this).getAuthExecutor(new Callback<LoginNewData>() {
            @Override
            public void onResponse(Call<LoginNewData> call, Response<LoginNewData> response) {
                if(response.isSuccessful()) {
                    LoginNewData loginNewData = response.body();
                    int errorCode = Utils.stringToInt(loginNewData.errorCode);
                    if(errorCode == 0) {
                        if(userInfoDbModel != null) {
                            userDao.updateAuthUser(loginNewData);
                            mPushSet.setLoginTag("logined");
                            mPushSet.setAlias(loginNewData.userId);
                        }
                        mHandler.sendEmptyMessage(AUTH_SUCCESS);
                    } else  if(errorCode == 216) {
                        mHandler.sendEmptyMessage(AUTH_FAIL);
                    } else {
                        mHandler.sendEmptyMessage(AUTH_SUCCESS);
                    }
                }
            }

            @Override
            public void onFailure(Call<LoginNewData> call, Throwable t) {
                mHandler.sendEmptyMessage(AUTH_SUCCESS);
            }
        });
    }

    /**
     * 获取公共url
     */
    private void getCommonUrl() {
        // On errorCode 0, stores only the remission-medicine and user-notice URLs. The other five
        // updateAllUrl arguments are passed as empty strings.
        RestClient.newInstance(this).getCommonUrl(new Callback<CommonUrlData>() {
            @Override
            public void onResponse(Call<CommonUrlData> call, Response<CommonUrlData> response) {
                if (response.isSuccessful()) {
                    CommonUrlData commonUrlData = response.body();
                    int errorCode = Utils.stringToInt(commonUrlData.errorCode);
                    if (errorCode == 0) {
                        String url = commonUrlData.remissionMedicineUrl;
                        String tellUserBookUrl = commonUrlData.tellUserBookForApp;
                        mCommonUrlDbDao.updateAllUrl("", "", "", "",
                                "", url, tellUserBookUrl);
                    }
                }
            }

            @Override
            public void onFailure(Call<CommonUrlData> call, Throwable t) {

            }
        });
    }

    /**
     * Created on the main thread in initData, so handleMessage runs on the main looper and UI
     * calls from here are allowed.
     */
    private class ExitAppHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_ALL_MSG:
                    // Badge requests are skipped when no user is present, for example after
                    // exitLogin.
                    if(userInfoDbModel != null) {
                        getAllMsg();
                    }
                    break;
                case GET_USER_INFO:
                    // Both default to "", and setACTData ignores empty values, so nothing is
                    // posted until an ACT result has been cached. getLastAct then fetches the
                    // latest result from the server.
                    String actScore = (String) SPUtils.get(MainActivity.this, "act_score", "");
                    String actType = (String) SPUtils.get(MainActivity.this, "act_type", "");
                    setACTData(actScore, actType);
                    getLastAct();
                    break;
                case AUTH_FAIL:
                    // Clears login data through the inherited helper, then posts ExitLoginOtto on
                    // BusProvider's bus so its subscribers reset their state.
                    exitLoginClearData();
                    ExitLoginOtto exitLoginOtto = new ExitLoginOtto();
                    BusProvider.getInstance().post(exitLoginOtto);
                    break;
                case AUTH_SUCCESS:
                    // Reloads the record, since updateAuthUser may have changed it. GET_USER_INFO
                    // is sent only if a record still exists.
                    userInfoDbModel = DataSupport.findFirst(UserInfoDbModel.class);
                    if(userInfoDbModel != null ) {
                        mHandler.sendEmptyMessage(GET_USER_INFO);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public void exitBy2Click() {
        // The first press arms the flag and shows a toast; 2000 ms later the posted Runnable
        // clears it. A second press inside that window finishes the activity and ends the process
        // with System.exit(0).
        if (!isExit) {
            isExit = true; // 准备退出
            makeToast("再按一次退出程序");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isExit = false; // 取消退出
                }
            }, 2000L); // 2秒内没有再按返回键则取消退出

        } else {
            finish();
            System.exit(0);
        }
    }

    private OnTabSelectListener mOnTabSelectListener = new OnTabSelectListener() {
        @Override
        public void onTabSelect(int position) {
            // Each tab switch also refreshes the unread badge before the new position is recorded
            // and shown.
            mHandler.sendEmptyMessage(GET_ALL_MSG);
            mCurrentTabPos = position;
            mCommonTabLayout.setCurrentTab(position);
        }

        // Selecting the tab that is already selected does nothing.
        @Override
        public void onTabReselect(int position) {

        }
    };
}
