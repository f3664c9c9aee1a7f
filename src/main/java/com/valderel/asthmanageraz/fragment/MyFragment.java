/*
 * Builds the "my" screen: a header showing the signed-in user's name and avatar (or a login
 * prompt), and rows that open other screens, with info, order and address rows sending logged-out
 * users to LoginActivity. The fragment registers on the Otto bus from onCreate to onDestroy;
 * login, profile-change and logout events re-read or clear userInfoDbModel and redraw the header
 * through setUser. The inflated layout is cached in mParentView, so views are wired once. With no
 * stored user, onCreateView shows the login tip and, after LoginEnterHelper.DELAYMILLIS, mHandler
 * opens LoginActivity, with isShowLogin marking that this happened.
 */
package com.valderel.asthmanageraz.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valderel.asthmanageraz.R;
import com.valderel.asthmanageraz.dbmodel.UserInfoDbModel;
import com.valderel.asthmanageraz.ottomodel.EventPost;
import com.valderel.asthmanageraz.ottomodel.ExitLoginOtto;
import com.valderel.asthmanageraz.ottomodel.ModifyUserInfoOtto;
import com.valderel.asthmanageraz.ui.FeedbackActivity;
import com.valderel.asthmanageraz.ui.LoginActivity;
import com.valderel.asthmanageraz.ui.MyDrugstoreAddressActivity;
import com.valderel.asthmanageraz.ui.MyOrderSelectActivity;
import com.valderel.asthmanageraz.ui.SettingActivity;
import com.valderel.asthmanageraz.ui.UserDisplayActivity;
import com.valderel.asthmanageraz.util.LoginEnterHelper;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import org.litepal.crud.DataSupport;

/**
 * 我的里面的Fragment
 */
public class MyFragment extends BaseFragment implements View.OnClickListener {
    private View mParentView;
    private TextView mUserNameView;
    private CircleImageView mAvatarView;
    private RelativeLayout mInfoView, mInfoItemView, mSettingItemView, mFeedbackItemView;
    private RelativeLayout mOrderItemView, mAddressItemView;
    private LoginEnterHelper mLoginEnterHelper;
    private View mLoginTipsView;
    private EventPost mEventPost;
    /**
     * Set to true only by the delayed handler message, and never reset here, so later onCreateView
     * calls do not schedule the automatic login again.
     */
    private boolean isShowLogin = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mEventPost = new EventPost();
        // Paired with busUnregister in onDestroy, so the @Subscribe methods below can fire for the
        // fragment's whole lifetime, not just while its view is shown.
        mEventPost.busRegister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mEventPost.busUnregister(this);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate and wire views only the first time; later calls reuse the cached layout and skip
        // initView and setUser.
        if (mParentView == null) {
            mParentView = inflater.inflate(R.layout.my_fragment_layout, null);
            initData();
            // initView must run before setUser, which writes mUserNameView and mAvatarView.
            initView();
            setUser(userInfoDbModel);
        }
        // userInfoDbModel is inherited. When it is null and the automatic login has not fired yet,
        // the tip is shown at once, and LoginActivity opens only after the delay through message
        // 0.
        if (userInfoDbModel == null && !isShowLogin) {
            showLogin("登录");
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mHandler.sendEmptyMessage(0);
                }
            }, LoginEnterHelper.DELAYMILLIS);
        }

        return mParentView;
    }

    /**
     * A Handler built without a Looper uses the constructing thread's Looper. Only message 0 is
     * handled: it records that the automatic login ran, then opens LoginActivity with a
     * slide-in-from-bottom transition.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    isShowLogin = true;
                    mLoginEnterHelper.skipActivity(LoginActivity.class);
                    // getActivity() returns null once the fragment is detached, so a message that
                    // arrives late is caught here instead of crashing.
                    try {
                        getActivity().overridePendingTransition(R.anim.slide_in_bottom, R.anim.alpha_anim);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * 登录状态改变事件
     *
     * @param mUserInfoDbModel
     */
    @Subscribe
    public void loginStatus(UserInfoDbModel mUserInfoDbModel) {
        // The event's own payload is ignored. The first UserInfoDbModel row is read back from
        // LitePal (null if the table is empty), then the header is redrawn and the login tip
        // hidden.
        userInfoDbModel = DataSupport.findFirst(UserInfoDbModel.class);
        setUser(userInfoDbModel);
        showNormal();
    }

    /**
     * 修改头像、名字等用户信息事件
     *
     * @param modifyUserInfoOtto
     */
    @Subscribe
    public void modifiyUserEvent(ModifyUserInfoOtto modifyUserInfoOtto) {
        // Same reload as a login event, but the login tip's visibility is left as it is.
        userInfoDbModel = DataSupport.findFirst(UserInfoDbModel.class);
        setUser(userInfoDbModel);
    }

    /**
     * 退出登录响应事件
     *
     * @param exitLoginOtto
     */
    @Subscribe
    public void exitsLogin(ExitLoginOtto exitLoginOtto) {
        // Clears only the in-memory user; the database is not touched. The header returns to the
        // prompt and the login tip is shown again.
        userInfoDbModel = null;
        setUser(userInfoDbModel);
        showLogin("登录");
    }

    /**
     * 初始化视图控件
     */
    private void initView() {
        // All five rows and the header area use this fragment as their listener, and onClick
        // dispatches on the view id.
        mInfoItemView = (RelativeLayout) mParentView.findViewById(R.id.myself_info_item);
        mInfoItemView.setOnClickListener(this);
        mOrderItemView = (RelativeLayout) mParentView.findViewById(R.id.myself_order_item);
        mOrderItemView.setOnClickListener(this);
        mAddressItemView = (RelativeLayout) mParentView.findViewById(R.id.myself_address_item);
        mAddressItemView.setOnClickListener(this);
        mSettingItemView = (RelativeLayout) mParentView.findViewById(R.id.myself_setting_item);
        mSettingItemView.setOnClickListener(this);
        mFeedbackItemView = (RelativeLayout) mParentView.findViewById(R.id.myself_feedback_item);
        mFeedbackItemView.setOnClickListener(this);
        mUserNameView = (TextView) mParentView.findViewById(R.id.myself_name);
        mAvatarView = (CircleImageView) mParentView.findViewById(R.id.myself_avatar);
        mInfoView = (RelativeLayout) mParentView.findViewById(R.id.myself_info_rl);
        mInfoView.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // mContext is inherited from the base fragment; the helper is used for every login
        // redirect below.
        mLoginEnterHelper = new LoginEnterHelper(mContext);
    }

    @Override
    public void onClick(View v) {
        // Setting and feedback open regardless of login. Info, order and address need a user; for
        // order and address, a logged-out tap passes an ENTER_TYPE extra to LoginActivity through
        // skipActivityExtra.
        switch (v.getId()) {
            // This id belongs to the text inside the inflated login tip, which showLogin wires. It
            // acts only while logged out and uses the same transition as the automatic login.
            case R.id.login_tips_text:
                if (userInfoDbModel == null) {
                    mLoginEnterHelper.skipActivity(LoginActivity.class);
                    try {
                        getActivity().overridePendingTransition(R.anim.slide_in_bottom, R.anim.alpha_anim);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.myself_info_rl:            //登录界面
                // A logged-in tap on the header area does nothing.
                if (userInfoDbModel == null) {
                    skipActivity(LoginActivity.class);
                }
                break;
            case R.id.myself_info_item:           //已登录用户信息界面
                if (userInfoDbModel == null) {
                    mLoginEnterHelper.skipActivity(LoginActivity.class);
                } else {
                    skipActivity(UserDisplayActivity.class);
                }
                break;
            case R.id.myself_order_item:          //我的订单
                if (userInfoDbModel == null) {
                    mLoginEnterHelper.skipActivityExtra(LoginEnterHelper.ENTER_TYPE_MY_ORDER, LoginActivity.class);
                } else {
                    skipActivity(MyOrderSelectActivity.class);
                }
                break;
            case R.id.myself_address_item:        //药房地址
                if (userInfoDbModel == null) {
                    mLoginEnterHelper.skipActivityExtra(LoginEnterHelper.ENTER_TYPE_MY_ADDRESS, LoginActivity.class);
                } else {
                    skipActivity(MyDrugstoreAddressActivity.class);
                }
                break;
            case R.id.myself_setting_item:        //设置
                skipActivity(SettingActivity.class);
                break;
            case R.id.myself_feedback_item:    //意见反馈
                skipActivity(FeedbackActivity.class);
                break;
        }
    }

    /***
     * 设置用户信息
     *
     * @param userInfoDbModel
     */
    private void setUser(UserInfoDbModel userInfoDbModel) {
        // A null user shows the fixed prompt text and the default account icon.
        if (userInfoDbModel == null) {
            mUserNameView.setText("请登录");
            mAvatarView.setImageResource(R.mipmap.login_account_icon);
        } else {
            mUserNameView.setText(userInfoDbModel.getFullname());
            // With an empty or null avatar URL the image view is left unchanged. Otherwise Picasso
            // loads the image asynchronously, showing the default icon until it arrives.
            if (!TextUtils.isEmpty(userInfoDbModel.getAvatar())) {
                Picasso.with(mContext).load(userInfoDbModel.getAvatar()).placeholder(R.mipmap.login_account_icon).into(mAvatarView);
            }
        }
    }

    private void showLogin(String tips) {
        // A ViewStub can be inflated only once and leaves the hierarchy afterwards, so the first
        // call inflates and wires it, and later calls only make it visible again. tips therefore
        // affects only the first call; showLogin("登录") renders the fixed prefix in #ffffff
        // followed by the tips text in #9BC6EC.
        if (mLoginTipsView != null) {
            mLoginTipsView.setVisibility(View.VISIBLE);
        } else {
            ViewStub viewStub = (ViewStub) mParentView.findViewById(R.id.myself_login);
            if (viewStub != null) {
                mLoginTipsView = viewStub.inflate();
                TextView textView = (TextView) mLoginTipsView.findViewById(R.id.login_tips_text);
                textView.setOnClickListener(this);
                textView.setText(Html.fromHtml("<font color='#ffffff'>请</font><font color='#9BC6EC'>" + tips + "</font>"));
                RelativeLayout mLoginTipsRelative = (RelativeLayout) mLoginTipsView.findViewById(R.id.login_tips_relative);
                mLoginTipsRelative.setOnClickListener(this);
                // Disabled, so the container ignores taps despite its listener, and only the inner
                // text reacts.
                mLoginTipsRelative.setEnabled(false);
            }
        }
    }

    private void showNormal() {
        // Does nothing if the tip was never inflated.
        if (mLoginTipsView != null) {
            mLoginTipsView.setVisibility(View.GONE);
        }
    }

}
