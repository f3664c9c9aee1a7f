/*
 * Entry screen for the asthma control tests. Its buttons open ActTestActivity for ACT or C-ACT,
 * and the history link opens ActActivity; the postid it was started with is forwarded to either
 * test. The screen registers on the bus in onCreate and unregisters in onDestroy. While it is
 * registered, a UserInfoDbModel event reloads the user from LitePal and may hide the login prompt,
 * and a matching FinishOttoModel closes the screen. If no user is loaded when initView runs, a
 * login prompt is shown, and after a delay mHandler opens LoginActivity.
 */
package com.valderel.asthmanageraz.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valderel.asthmanageraz.Common;
import com.valderel.asthmanageraz.R;
import com.valderel.asthmanageraz.dbmodel.UserInfoDbModel;
import com.valderel.asthmanageraz.ottomodel.FinishOttoModel;
import com.valderel.asthmanageraz.util.BusProvider;
import com.valderel.asthmanageraz.util.LoginEnterHelper;
import com.valderel.asthmanageraz.util.Utils;
import com.valderel.asthmanageraz.view.DoubleTextView;
import com.socks.library.KLog;
import com.squareup.otto.Subscribe;

import org.litepal.crud.DataSupport;

public class ActEnterActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout titleLayout;
	private ImageView mBackBtn;
	private TextView mTitleView;
	private DoubleTextView mActBtn;
	private DoubleTextView mCActBtn;

	/**
	 * Arrives through startActEnterActivity and is passed unchanged to the test screen.
	 */
	private String postid;

	private View mLoginTipsView;
	private String loginTips="登录";
	private LoginEnterHelper mLoginEnterHelper;

	public static void startActEnterActivity(Context context,String postid) {
		Intent intent = new Intent(context,ActEnterActivity.class);
		intent.putExtra("postid",postid);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_enter_layout);
		BusProvider.getInstance().register(this);
		mLoginEnterHelper=new LoginEnterHelper(this);
		postid=getIntent().getStringExtra("postid");
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dropping the pending callbacks stops the delayed jump to LoginActivity from firing after
		// this screen is destroyed.
		mHandler.removeCallbacksAndMessages(null);
		BusProvider.getInstance().unregister(this);
	}
	@Subscribe
	public void LoginStatus(UserInfoDbModel userInfoDbModel){
		try{
			// The event's own model is ignored and the first stored user is read instead; if that
			// read gives null, getIsFirst throws and the catch leaves the prompt as it is.
			this.userInfoDbModel=DataSupport.findFirst(UserInfoDbModel.class);
			int isFirst=Utils.stringToInt(this.userInfoDbModel.getIsFirst());
			KLog.i("isFirst is "+isFirst);
			// Example: an isFirst of "1" keeps the login prompt, while "0" hides it.
			if(isFirst!=1)showNormal();
		}catch (NullPointerException e){
			e.printStackTrace();
		}
	}
	@Subscribe
	public void actEnterFinish(FinishOttoModel finishOttoModel){
		// Only a finish event with status 0 and isFinish set closes this screen.
		if(finishOttoModel.getStatus()==0&&finishOttoModel.isFinish){
			finish();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.at_hity_tv:  //历史记录
				ActActivity.startActActivity(this);
				break;
			case R.id.act_enter_actBtn:   //ACT
				Intent actIntent=new Intent(this, ActTestActivity.class);
				// Tells ActTestActivity which button was pressed: 0 here for ACT, 1 below for
				// C-ACT.
				actIntent.putExtra(Common.EXTAR_ACT_OR_CACT,0);
				actIntent.putExtra(Common.EXTAR_ACT_OR_CACT,0);
				actIntent.putExtra("postid",postid);
				startActivity(actIntent);
				break;
			case R.id.act_enter_cActBtn:  //C-ACT
				Intent cActIntent=new Intent(this, ActTestActivity.class);
				cActIntent.putExtra(Common.EXTAR_ACT_OR_CACT, 1);
				cActIntent.putExtra("postid",postid);
				startActivity(cActIntent);
				break;
			case R.id.title_back:
				finish();
				break;
			case R.id.login_tips_text:
				// Tapping the prompt opens login only while no user is loaded; after a login it
				// does nothing.
				if(userInfoDbModel==null){
					mLoginEnterHelper.skipEnterTypeActivity(0,LoginActivity.class);
					overridePendingTransition(R.anim.slide_in_bottom, R.anim.alpha_anim);
				}
				break;
		}
	}

	private void initView() {
		titleLayout= (RelativeLayout) findViewById(R.id.act_enter_include);
		findViewById(R.id.at_hity_tv).setOnClickListener(this);
		mTitleView= (TextView) titleLayout.findViewById(R.id.title_textView);
		mTitleView.setText(R.string.title_act_text);
		mBackBtn= (ImageView) titleLayout.findViewById(R.id.title_back);
		mBackBtn.setOnClickListener(this);
		mActBtn= (DoubleTextView) findViewById(R.id.act_enter_actBtn);
		mActBtn.setOnClickListener(this);
		mCActBtn= (DoubleTextView) findViewById(R.id.act_enter_cActBtn);
		mCActBtn.setOnClickListener(this);
		// With no user loaded, the prompt is shown and, after LoginEnterHelper.DELAYMILLIS,
		// message 0 opens LoginActivity without a tap.
		if(userInfoDbModel==null){
			showLogin(loginTips);
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mHandler.sendEmptyMessage(0);
				}
			},LoginEnterHelper.DELAYMILLIS);
		}
	}
	private void showLogin(String tips){
		if(mLoginTipsView!=null){
			mLoginTipsView.setVisibility(View.VISIBLE);
		}else{
			// A ViewStub can be inflated only once and is then replaced in the layout, so later
			// calls reuse mLoginTipsView instead.
			ViewStub viewStub= (ViewStub) findViewById(R.id.act_enter_login);
			if(viewStub!=null){
				mLoginTipsView=viewStub.inflate();
				TextView textView=(TextView)mLoginTipsView.findViewById(R.id.login_tips_text);
				textView.setOnClickListener(this);
				textView.setText(Html.fromHtml("<font color='#ffffff'>请</font><font color='#9BC6EC'>" + tips + "</font>"));
				RelativeLayout mLoginTipsRelative=(RelativeLayout)mLoginTipsView.findViewById(R.id.login_tips_relative);
				mLoginTipsRelative.setOnClickListener(this);
				mLoginTipsRelative.setEnabled(false);
			}
		}
	}
	/**
	 * Hides the prompt only if it was inflated; before that there is nothing to hide.
	 */
	private void showNormal(){
		if(mLoginTipsView!=null){
			mLoginTipsView.setVisibility(View.GONE);
		}

	}
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what){
				// Message 0 is the only code handled: it opens LoginActivity with the slide-in
				// animation, and any other code is ignored.
				case 0:
					mLoginEnterHelper.skipEnterTypeActivity(0,LoginActivity.class);
					overridePendingTransition(R.anim.slide_in_bottom, R.anim.alpha_anim);
					break;
			}
		}
	};
}
