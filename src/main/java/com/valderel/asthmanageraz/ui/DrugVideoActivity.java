/*
 * Shows an entry screen for drug videos that asks the user to log in and hands off to recording.
 * If no user record is loaded, initView shows a login tip from a ViewStub and, after a delay,
 * opens the login screen through mHandler. An Otto subscription for UserInfoDbModel reloads the
 * stored user and hides the tip. The video button opens a confirm dialog whose OK button starts
 * MediaActivity with the incoming postId. A VideoUpdateFinishOtto event closes the screen. The bus
 * registration made in initData is undone in onDestroy.
 */
package com.valderel.asthmanageraz.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valderel.asthmanageraz.R;
import com.valderel.asthmanageraz.dbmodel.UserInfoDbModel;
import com.valderel.asthmanageraz.ottomodel.VideoUpdateFinishOtto;
import com.valderel.asthmanageraz.util.BusProvider;
import com.valderel.asthmanageraz.util.LoginEnterHelper;
import com.valderel.asthmanageraz.view.MyDialog;
import com.squareup.otto.Subscribe;

import org.litepal.crud.DataSupport;

public class DrugVideoActivity extends BaseActivity  implements  View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private ImageView mBackBtn;
    private RelativeLayout mDrugVideoBtn;
    private TextView mHistoryView;
    private TextView mTitleView;
    private LoginEnterHelper mLoginEnterHelper;
    private View mLoginTipsView;
    /**
     * Starts as an empty string, but initData overwrites it with the "postId" intent extra, which
     * is null when the caller sent none. The value is passed on unchanged to MediaActivity.
     */
    private String postId = "";

    /**
     * Message 0 comes only from the delayed runnable posted in initView. It opens the login screen
     * sliding in from the bottom.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    mLoginEnterHelper.skipActivity(LoginActivity.class);
                    overridePendingTransition(R.anim.slide_in_bottom, R.anim.alpha_anim);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drug_video_layout);

        // initData must run first: it registers on the bus and creates mLoginEnterHelper, which
        // the delayed login message and the tip click both use.
        initData();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping pending messages keeps the delayed jump to login from firing after this screen
        // is destroyed. Unregistering matches the register call in initData.
        mHandler.removeCallbacksAndMessages(null);
        BusProvider.getInstance().unregister(this);
    }

    @Subscribe
    public void videoUploadEvent(VideoUpdateFinishOtto videoUpdateFinishOtto) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.drug_video_back:
                finish();
                break;
            case R.id.drug_history_view:
                skipActivity(MyVideoListActivity.class);
                break;
            case R.id.drug_video_btn:
                dialog();
                break;
            case R.id.login_tips_text:
                // The tip opens login only while no user record is held. After loginStatus has
                // loaded one, tapping it does nothing.
                if (null == userInfoDbModel) {
                    mLoginEnterHelper.skipActivity(LoginActivity.class);
                    overridePendingTransition(R.anim.slide_in_bottom, R.anim.alpha_anim);
                }
                break;
        }
    }

    @Override
    public void onRefresh() {

    }



    @Subscribe
    public void loginStatus(UserInfoDbModel userInfoDbModel) {
        try {
            this.userInfoDbModel = DataSupport.findFirst(UserInfoDbModel.class);
            showNormal();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private void initData() {
        postId = getIntent().getStringExtra("postId");
        BusProvider.getInstance().register(this);
        mLoginEnterHelper = new LoginEnterHelper(this);
    }

    private void initView() {
        mBackBtn = (ImageView) findViewById(R.id.drug_video_back);
        mBackBtn.setOnClickListener(this);

        mDrugVideoBtn = (RelativeLayout) findViewById(R.id.drug_video_btn);
        mDrugVideoBtn.setOnClickListener(this);

        mHistoryView = (TextView) findViewById(R.id.drug_history_view);
        mHistoryView.setOnClickListener(this);

        // userInfoDbModel is inherited. When it is null the tip appears, and after
        // LoginEnterHelper.DELAYMILLIS the login screen opens without a tap.
        if (null == userInfoDbModel) {
            showLogin("登录");
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mHandler.sendEmptyMessage(0);
                }
            }, LoginEnterHelper.DELAYMILLIS);
        }
    }

    private MyDialog dialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.ok_dialog_layout, null);
        final MyDialog mDialog = new MyDialog(this, R.style.fullScreenDialogStyle);
        TextView content = (TextView) view.findViewById(R.id.ok_dialog_text);
        Button btn = (Button) view.findViewById(R.id.ok_dialog_btn);
        RelativeLayout mOutRl = (RelativeLayout) view.findViewById(R.id.ok_dialog_rl);
        // mOutRl is disabled but still has a click listener, so taps on the inner box stop there
        // and do not reach the root view's dismiss listener.
        mOutRl.setEnabled(false);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // postId is forwarded so MediaActivity gets the id this screen was opened with.
                Intent intent = new Intent(DrugVideoActivity.this,MediaActivity.class);
                intent.putExtra("postId",postId);
                startActivity(intent);
                mDialog.dismiss();
            }
        });
        mDialog.setContentView(view);
        // Taps on the dimmed area outside the inner box reach the root view and close the dialog.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mOutRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mDialog.show();
        return mDialog;
    }

    private void showLogin(String tips) {
        // The stub is inflated at most once. After inflate it is no longer in the hierarchy, so
        // findViewById returns null, and later calls only make the kept view visible again.
        if (null != mLoginTipsView) {
            mLoginTipsView.setVisibility(View.VISIBLE);
        } else {
            ViewStub stub = (ViewStub) findViewById(R.id.drug_video_login);
            if (null != stub) {
                mLoginTipsView = stub.inflate();
                TextView loginTips = (TextView) mLoginTipsView.findViewById(R.id.login_tips_text);
                loginTips.setOnClickListener(this);
                // The first word is drawn in white and the tips text in light blue, both through
                // HTML font tags.
                loginTips.setText(Html.fromHtml("<font color='#ffffff'>请</font>" + "<font color='#9BC6EC'>" + tips + "</font>"));
                RelativeLayout mLoginTipsRelative = (RelativeLayout) mLoginTipsView.findViewById(R.id.login_tips_relative);
                mLoginTipsRelative.setOnClickListener(this);
                mLoginTipsRelative.setEnabled(false);
            }
        }
    }

    private void showNormal() {
        if (null != mLoginTipsView) {
            mLoginTipsView.setVisibility(View.GONE);
        }
    }
}
