/*
 * Runs a step-by-step asthma questionnaire: ACT when the intent extra is 0, C-ACT otherwise, one
 * question view at a time. initData loads the questions, option texts and per-option point
 * strings, then builds one ActAskView per question. initView wires the screen and shows the first
 * question. Each answer callback records the chosen points in mScoreSumList and moves viewIndex
 * forward. Submit sums the points, shows a banded result on the finish view, saves the score and
 * date locally and uploads them. Bus events are posted only after the server reports errorCode 0.
 */
package com.valderel.asthmanageraz.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valderel.asthmanageraz.Common;
import com.valderel.asthmanageraz.R;
import com.valderel.asthmanageraz.fromdata.CommonData;
import com.valderel.asthmanageraz.listener.ActOnclickListener;
import com.valderel.asthmanageraz.network.RestClient;
import com.valderel.asthmanageraz.ottomodel.ActTestOttoModel;
import com.valderel.asthmanageraz.ottomodel.FinishOttoModel;
import com.valderel.asthmanageraz.util.BusProvider;
import com.valderel.asthmanageraz.util.SPUtils;
import com.valderel.asthmanageraz.util.Utils;
import com.valderel.asthmanageraz.view.ActAskView;
import com.valderel.asthmanageraz.view.MyDialog;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActTestActivity extends BaseActivity implements ActOnclickListener,View.OnClickListener{

    private ActAskView mActAskView;
    private ImageView mBackBtn;
    private Button mSubmitBtn;
    private RelativeLayout mTitleLayout;
    private FrameLayout mFrame;
    private TextView mTitleText;
    private TextView mSmailTitleView;
    private FrameLayout mFrameFinish;
    private Button mFinishBtn;
    private RelativeLayout mFinishLinear,mActOrCactTipsBottom;
    private TextView mActTipsView;

    private View mFinishView;

    private RelativeLayout mActBgView;
    private TextView mActTimeView,mActScoreView,mActFullScoreView, mFinishTipsView, mFinishSayView,mFinishScoreStatusView;


    //array
    private String[] atcAskArray;
    /**
     * Ask views built once in initData and reused, so moving back and forth shows the same
     * instance for a given index.
     */
    private List<ActAskView> mViewList = new ArrayList<>();
    /**
     * Option texts per question, indexed by question; addAtcView reads one entry per question, so
     * it needs at least as many entries as atcAskArray.
     */
    private List<String[]> mAnswerList = new ArrayList<>();
    /**
     * Point strings per question, indexed first by question id and then by the checked option id.
     */
    private List<String[]> mAnswerPointList = new ArrayList<>();
    private String posid;

    //list
    private List<String> mScoreSumList = new ArrayList<>();

    /**
     * Index of the question on screen; ActOnclick advances it and the back button steps it down.
     * It also works with mScoreSumList, which holds the chosen point string for each answered
     * question in order.
     */
    private int viewIndex = 0;
    /**
     * 0 selects ACT (5 questions in the title); any other value selects C-ACT (7).
     */
    private int actStatus = 0;
    /**
     * Set by submit; after that the back button closes the screen instead of stepping back.
     */
    private boolean isSubmit = false;

    private MyDialog myDialog;

    /**
     * The bus is registered here and unregistered in onDestroy. initData must run before initView,
     * because initView reads actStatus and shows mViewList's first view.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main_test_layout);
        BusProvider.getInstance().register(this);
        initData();
        initView();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    /**
     * The "postid" extra is sent with the upload. A missing mode extra defaults to 0, which is
     * ACT. The point and answer lists are filled before addAtcView, which indexes mAnswerList per
     * question.
     */
    private void initData() {
        posid = getIntent().getStringExtra("postid");
        actStatus = getIntent().getIntExtra(Common.EXTAR_ACT_OR_CACT,0);
        KLog.i("test act status is: "+ actStatus);
        if(actStatus== 0){
            //act
            atcAskArray = getResources().getStringArray(R.array.act_ask_array);
            addActAnswerPoint();
            addActAnswer();
        }else{
            //c-act
            atcAskArray = getResources().getStringArray(R.array.c_act_ask_array);
            KLog.i("c-act ask is: "+atcAskArray.length);
            addCActAnswerPoint();
            addCActAnswer();
        }

        addAtcView();
    }

    /**
     * mFinishView is inflated with no parent and only attached later by switchFinishView. The tips
     * and say text views are looked up in the activity layout, not in the finish view.
     */
    private void initView() {
        Typeface customFont = Typeface.createFromAsset(getAssets(),"fonts/text_otf.otf");

        mFinishView = LayoutInflater.from(this).inflate(R.layout.act_finish_score_layout,null);

        mTitleLayout = (RelativeLayout) findViewById(R.id.act_test_main_title);
        mTitleText = (TextView) findViewById(R.id.act_title_textView);
        mSmailTitleView = (TextView) findViewById(R.id.act_small_title_text);
        mBackBtn = (ImageView) findViewById(R.id.act_title_back);
        mBackBtn.setOnClickListener(this);
        mSubmitBtn = (Button) findViewById(R.id.act_submit_btn);
        mSubmitBtn.setOnClickListener(this);
        mFinishLinear = (RelativeLayout) findViewById(R.id.act_finish_linear);
        mFinishBtn = (Button) findViewById(R.id.act_finish_btn);
        mFinishBtn.setOnClickListener(this);

        mActOrCactTipsBottom = (RelativeLayout) findViewById(R.id.act_tips_relative);
        mActTipsView = (TextView) findViewById(R.id.act_tips_2_view);


        //finish view data
        mActBgView = (RelativeLayout) mFinishView.findViewById(R.id.act_score_bg);
        mActTimeView = (TextView) mFinishView.findViewById(R.id.act_you_time_textView);
        mActScoreView= (TextView) mFinishView.findViewById(R.id.act_score_textView);
        mActFullScoreView= (TextView) mFinishView.findViewById(R.id.act_finish_default_full_score);
        mActTimeView.setTypeface(customFont);
        mActScoreView.setTypeface(customFont);
        mActFullScoreView.setTypeface(customFont);

        // Opens ActActivity from the finish view.
        mFinishView.findViewById(R.id.at_hity_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActActivity.startActActivity(ActTestActivity.this);
            }
        });


        // The finish view shows the current date in yyyy-MM-dd form; the same format is saved on
        // submit.
        mActTimeView.setText(Utils.getCurrentTime("yyyy-MM-dd"));
        mFinishScoreStatusView = (TextView) mFinishView.findViewById(R.id.act_status_textView);

        //finish view tips
        mFinishTipsView = (TextView) findViewById(R.id.act_finish_text);
        mFinishSayView = (TextView) findViewById(R.id.act_tips_textView);

        // C-ACT also opens a tips dialog as soon as the screen is built.
        if(actStatus == 0){
            //act
            String str = ""+getResources().getString(R.string.act_full_score_text);
            mActFullScoreView.setText(str);
        }else{
            //c-act
            String str = ""+getResources().getString(R.string.c_act_full_score_text);
            mActFullScoreView.setText(str);
            DialogUtils.alertTips(this, R.string.act_dialog_tips_text);
        }

        mFrame = (FrameLayout) findViewById(R.id.act_frame);
        mFrameFinish = (FrameLayout) findViewById(R.id.act_frame_finish);
        // Shows question 0 with the entering animation; skipped when no question views were built.
        if (mViewList.size() > 0)
            switchAsk(viewIndex, true);
    }
    /**
     * 添加c-act问题的考题标准
     */
    private void addCActAnswerPoint() {
        // The first four C-ACT questions share one point array and the last three share another.
        // Point lookups for C-ACT therefore cover askId 0 through 6.
        String[] answerPoint_1 = getResources().getStringArray(R.array.c_act_ask_answer_point_array_1to4);
        String[] answerPoint_2 = getResources().getStringArray(R.array.c_act_ask_answer_point_array_1to4);
        String[] answerPoint_3 = getResources().getStringArray(R.array.c_act_ask_answer_point_array_1to4);
        String[] answerPoint_4 = getResources().getStringArray(R.array.c_act_ask_answer_point_array_1to4);
        String[] answerPoint_5 = getResources().getStringArray(R.array.c_act_ask_answer_point_array_5to7);
        String[] answerPoint_6 = getResources().getStringArray(R.array.c_act_ask_answer_point_array_5to7);
        String[] answerPoint_7 = getResources().getStringArray(R.array.c_act_ask_answer_point_array_5to7);

        mAnswerPointList.add(answerPoint_1);
        mAnswerPointList.add(answerPoint_2);
        mAnswerPointList.add(answerPoint_3);
        mAnswerPointList.add(answerPoint_4);
        mAnswerPointList.add(answerPoint_5);
        mAnswerPointList.add(answerPoint_6);
        mAnswerPointList.add(answerPoint_7);
    }
    /**
     * 添加act问题的考题标准
     */
    private void addActAnswerPoint() {

        // Every ACT question uses the same point array, added once per question so
        // mAnswerPointList.get(askId) works for any askId in range.
        String[] answerPoint_1 = getResources().getStringArray(R.array.act_ask_answer_point_array);
        for (int i = 0; i < atcAskArray.length; i++) {
            mAnswerPointList.add(answerPoint_1);
        }
    }
    /**
     * 添加ask view
     */
    private void addAtcView() {
        // Each view receives its question text, its option texts, the mode and its own index.
        int len = atcAskArray.length;
        for (int i = 0; i < len; i++) {
            ActAskView mActAskView = new ActAskView(this, atcAskArray[i], mAnswerList.get(i),actStatus,i);
            mViewList.add(mActAskView);
        }

    }
    /**
     * 添加act答疑列表
     */
    private void addActAnswer() {
        // Exactly five option lists are added for ACT, matching the 5 shown in the title.
        String[] answer_1 = getResources().getStringArray(R.array.act_ask_answer_array_1);
        String[] answer_2 = getResources().getStringArray(R.array.act_ask_answer_array_2);
        String[] answer_3 = getResources().getStringArray(R.array.act_ask_answer_array_3);
        String[] answer_4 = getResources().getStringArray(R.array.act_ask_answer_array_4);
        String[] answer_5 = getResources().getStringArray(R.array.act_ask_answer_array_5);
        mAnswerList.add(answer_1);
        mAnswerList.add(answer_2);
        mAnswerList.add(answer_3);
        mAnswerList.add(answer_4);
        mAnswerList.add(answer_5);
    }
    /**
     * 添加c-act答疑列表
     */
    private void addCActAnswer() {
        // Seven option lists are added for C-ACT, one per question, matching the 7 shown in the
        // title.
        String[] answer_1 = getResources().getStringArray(R.array.c_act_ask_answer_array_1);
        String[] answer_2 = getResources().getStringArray(R.array.c_act_ask_answer_array_2);
        String[] answer_3 = getResources().getStringArray(R.array.c_act_ask_answer_array_3);
        String[] answer_4 = getResources().getStringArray(R.array.c_act_ask_answer_array_4);
        String[] answer_5 = getResources().getStringArray(R.array.c_act_ask_answer_array_5);
        String[] answer_6 = getResources().getStringArray(R.array.c_act_ask_answer_array_6);
        String[] answer_7 = getResources().getStringArray(R.array.c_act_ask_answer_array_7);

        mAnswerList.add(answer_1);
        mAnswerList.add(answer_2);
        mAnswerList.add(answer_3);
        mAnswerList.add(answer_4);
        mAnswerList.add(answer_5);
        mAnswerList.add(answer_6);
        mAnswerList.add(answer_7);
    }

    /**
     * 切换到完成页面
     */
    private void switchFinishView() {
        // Any existing child slides out to the left before the finish view slides in from the
        // right.
        int childCount = mFrameFinish.getChildCount();
        if (childCount > 0) {
            View view = mFrameFinish.getChildAt(0);
            view.setAnimation(AnimationUtils.loadAnimation(this, R.anim.out_to_left));
            mFrameFinish.removeView(view);
        }

        mFinishView.setAnimation(AnimationUtils.loadAnimation(this, R.anim.in_from_right));
        mFrameFinish.addView(mFinishView);

    }

    /**
     * 切换动画
     * @param index 序列
     * @param isEnter
     */
    private void switchAsk(int index, boolean isEnter) {
        // isEnter true means moving forward: the old view leaves to the left and the new one
        // enters from the right. False mirrors both directions for the back button. Only child 0
        // is removed, so the frame holds at most one question.
        int childCount = mFrame.getChildCount();
        if (childCount > 0) {
            View view = mFrame.getChildAt(0);
            if (isEnter) {
                view.setAnimation(AnimationUtils.loadAnimation(this, R.anim.out_to_left)); //out_to_left
            } else {
                view.setAnimation(AnimationUtils.loadAnimation(this, R.anim.out_to_right));
            }
            mFrame.removeView(view);
        }


        mActAskView = mViewList.get(index);

        // The listener and texts are set again on every switch, so a reused view is refreshed each
        // time it is shown.
        mActAskView.setAskListener(this);
        mActAskView.setAskText(actStatus,index,atcAskArray[index]);
        mActAskView.setAskTipsText(actStatus,index);

        // The title shows "问题 n/", and the total count sits in the separate small title view.
        mTitleText.setText("问题 " + (index + 1)+"/");
        mSmailTitleView.setText(actStatus ==0?"5":"7");

        if (isEnter) {
            mActAskView.setAnimation(AnimationUtils.loadAnimation(this, R.anim.in_from_right));
        } else {
            mActAskView.setAnimation(AnimationUtils.loadAnimation(this, R.anim.in_from_left));
        }
        mFrame.addView(mActAskView);

    }

    /**
     * 添加分数，如果已经有，则替换
     * @return true 表示已经有 false 没有
     */
    private boolean isHasScore(int askId, int checkBtnId) {
        // Replaces the stored points only when the list already has an entry at askId, and returns
        // true. Otherwise it returns false and the caller appends. Example: with three stored
        // scores, askId 1 overwrites entry 1, while askId 3 returns false.
        boolean isHasScore = false;
        int size = mScoreSumList.size();

        if (size >= 0) {
            for (int i = 0; i < size; i++) {
                if (i == askId) {
                    mScoreSumList.set(i, mAnswerPointList.get(askId)[checkBtnId]);
                    isHasScore = true;
                    return isHasScore;
                }
            }
        }
        return isHasScore;
    }

    /**
     * Adds up the stored point strings as integers and returns the total as text. Example: "3",
     * "4", "5" gives "12"; an empty list gives "0".
     */
    private String getScoreSum() {
        int scoreSum = 0;
        int size = mScoreSumList.size();
        for (int i = 0; i < size; i++) {
            try {
                scoreSum += Integer.parseInt(mScoreSumList.get(i));
                KLog.i("scoreSum is: " + i + " value :" + scoreSum);
            } catch (ClassCastException e) {
            }
        }
        return String.valueOf(scoreSum);
    }

    /**
     * 显示完成状态
     *
     * @param scoreSumValue
     */
    private void displayFinishStatus(int scoreSumValue) {
        // ACT bands: below 20 uses the "no" background and texts, 20 to 24 uses "part", and 25 or
        // more uses "yes". C-ACT bands: 19 or less, 20 to 22, and 23 or more. Example: an ACT
        // total of 22 gets the part-control background and act_control_2.
        if (actStatus == 0) {   //act
            if (scoreSumValue < 20) {
                mActBgView.setBackgroundDrawable(getResources().getDrawable(R.drawable.act_result_no_bg));
                mFinishScoreStatusView.setText(R.string.act_control_3);
                mFinishSayView.setText(R.string.act_tips_head_3);
                mFinishTipsView.setText(R.string.act_tips_3);

            } else if (scoreSumValue >= 20 && scoreSumValue <= 24) {
                mActBgView.setBackgroundDrawable(getResources().getDrawable(R.drawable.act_result_part_bg));
                mFinishScoreStatusView.setText(R.string.act_control_2);
                mFinishSayView.setText(R.string.act_tips_head_2);
                mFinishTipsView.setText(R.string.act_tips_2);
            } else {
                mActBgView.setBackgroundDrawable(getResources().getDrawable(R.drawable.act_result_yes_bg));
                mFinishScoreStatusView.setText(R.string.act_control_1);
                mFinishSayView.setText(R.string.act_tips_head_1);
                mFinishTipsView.setText(R.string.act_tips_1);
            }
        } else { //c-act
            if (scoreSumValue <= 19) {
                mActBgView.setBackgroundDrawable(getResources().getDrawable(R.drawable.act_result_no_bg));
                mFinishScoreStatusView.setText(R.string.c_act_control_3);
                mFinishSayView.setText(R.string.act_tips_head_3);
                mFinishTipsView.setText(R.string.c_act_tips_3);

            } else if (scoreSumValue > 19 && scoreSumValue <= 22) {
                mActBgView.setBackgroundDrawable(getResources().getDrawable(R.drawable.act_result_part_bg));
                mFinishScoreStatusView.setText(R.string.c_act_control_2);
                mFinishSayView.setText(R.string.act_tips_head_2);
                mFinishTipsView.setText(R.string.c_act_tips_2);
            } else {
                mActBgView.setBackgroundDrawable(getResources().getDrawable(R.drawable.act_result_yes_bg));
                mFinishScoreStatusView.setText(R.string.c_act_control_1);
                mFinishSayView.setText(R.string.act_tips_head_1);
                mFinishTipsView.setText(R.string.c_act_tips_1);
            }
        }
    }

    /**
     * 发送消息给act acitivity
     */
    private void postBusActData (String actType,String actScores){
        // Sends the test type ("1" for ACT, "2" for C-ACT) and the summed score to bus
        // subscribers.
        ActTestOttoModel actTestOttoModel = new ActTestOttoModel();
        actTestOttoModel.setActType(actType);
        actTestOttoModel.setActScores(actScores);

        BusProvider.getInstance().post(actTestOttoModel);
    }

    /**
     * Called by an ask view when an option is chosen. The score is recorded only while viewIndex,
     * after the increment, is at most the question count.
     */
    @Override
    public void ActOnclick(int askId,int checkBtnId) {
        viewIndex++;
        if (viewIndex <= mViewList.size()) {
            boolean isHasScore = isHasScore(askId, checkBtnId);
            if (!isHasScore) {
                mScoreSumList.add(mAnswerPointList.get(askId)[checkBtnId]);
            }
        }

        // Submit is visible only while every question has a stored score.
        if (mScoreSumList.size() == mViewList.size()) {
            mSubmitBtn.setVisibility(View.VISIBLE);

        } else {
            mSubmitBtn.setVisibility(View.GONE);
        }

        // After the last question, viewIndex is clamped back to the last index and the view stays
        // put. Example with 5 questions: answering index 4 makes viewIndex 5, stores the fifth
        // score, clamps to 4 and shows submit.
        if (viewIndex > mViewList.size()-1) {
            viewIndex = mViewList.size()-1;
        } else{
            switchAsk(viewIndex, true);
        }
    }

    /**
     * Back after submit closes the screen. Before submit, back steps to the previous question, or
     * closes the screen on the first one. Stored scores are kept, so re-answering a question
     * replaces its entry through isHasScore.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.act_title_back:
                if(isSubmit){
                    finish();
                }else{
                    // Leaving the last question hides submit; it reappears once the list is full
                    // again after the next answer.
                    if(viewIndex == mViewList.size()-1){
                        mSubmitBtn.setVisibility(View.GONE);
                    }
                    if(viewIndex == 0){
                        finish();
                    }else{
                        viewIndex--;
                        switchAsk(viewIndex, false);
                    }

                }

                break;
            case  R.id.act_submit_btn:
                // Submit only acts once there is a stored score for every question.
                if (mScoreSumList.size() >= mViewList.size()) {
                    switchFinishView();
                    isSubmit = true;
                    mTitleLayout.setVisibility(View.GONE);
                    String scoreSum = getScoreSum();
                    mActScoreView.setText(scoreSum);
                    // The loading dialog stays open until uploadAct's callback dismisses it. The
                    // finish screen and local save do not wait for the upload.
                    myDialog = DialogUtils.load(this);
                    if(actStatus == 0){
                        uploadAct(String.valueOf(1),scoreSum);
                    }else{
                        uploadAct(String.valueOf(2),scoreSum);
                    }

                    try {
                        displayFinishStatus(Integer.parseInt(scoreSum));
                    } catch (ClassCastException e) {
                    }
                    // The score and date are stored under fixed keys, so a later test overwrites
                    // the previous one.
                    SPUtils.put(this,"act_score",scoreSum);
                    SPUtils.put(this,"act_create_time",Utils.getCurrentTime("yyyy-MM-dd"));

                    // Hides the tips bar and submit button and shows the finish button, which
                    // closes the screen.
                    mActOrCactTipsBottom.setVisibility(View.GONE);
                    mSubmitBtn.setVisibility(View.GONE);
                    mFinishLinear.setVisibility(View.VISIBLE);
                    mFinishBtn.setVisibility(View.VISIBLE);

                }
                break;
            case R.id.act_finish_btn:
                finish();
                break;
        }
    }

    /**
     * type and score are final so the callback can forward them in the bus events. posid is read
     * from the field when the request is built.
     */
    private void uploadAct (final String type,final String score){
        RestClient.newInstance(this).saveActExecutor(type, score,posid, new Callback<CommonData>() {
            @Override
            public void onResponse(Call<CommonData> call, Response<CommonData> response) {
                // Completion is signalled only on an HTTP success whose body errorCode parses to
                // 0. The finish event is posted first, then the score event.
                if (response.isSuccessful()) {
                    CommonData commonData = response.body();
                    int errorCode = Utils.stringToInt(commonData.errorCode);
                    if (errorCode == 0) {
                        FinishOttoModel finishOttoModel = new FinishOttoModel();
                        finishOttoModel.setIsFinish(true);
                        finishOttoModel.setStatus(0);
                        BusProvider.getInstance().post(finishOttoModel); //完成状态
                        postBusActData(type, score);

                    }
                }
                // The loading dialog opened at submit is dismissed on any HTTP response,
                // including ones with a nonzero errorCode.
                if(myDialog.isShowing()) {
                    myDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<CommonData> call, Throwable t) {
                // A network or conversion failure only closes the loading dialog; the local save
                // and the finish view from submit remain.
                if(myDialog.isShowing()) {
                    myDialog.dismiss();
                }
            }
        });

    }


}
