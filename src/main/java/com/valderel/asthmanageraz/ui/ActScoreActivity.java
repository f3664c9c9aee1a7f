/*
 * Shows the result screen for one ACT assessment. The static launcher packs the time, score, type,
 * can-test flag and post id into Intent extras. onCreate reads them back into fields and then
 * builds the view, so getIntentData must run before initView, which reads those fields. initView
 * picks a score band, background, status, tips and total from the type and the parsed score.
 * Clicks either close the screen, open ActActivity, or, through the button, open ActEnterActivity
 * when the post id or score is missing.
 */
package com.valderel.asthmanageraz.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valderel.asthmanageraz.R;

/**
 * @file ActScoreActivity
 * @brief  ACT评测结果界面
 */
public class ActScoreActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The extra keys written here must match the ones read in getIntentData. The score travels as
     * a String and is only parsed in initView.
     */
    public static void startActScoreActivity(Context context, String timeStr, String scoreNum, String actType,boolean isCanTest,String postid){
        Intent intent = new Intent( context, ActScoreActivity.class );
        intent.putExtra("timeStr", timeStr);//time
        intent.putExtra("scoreNum", scoreNum);//score
        intent.putExtra("actType", actType);//act type
        intent.putExtra("isCanTest", isCanTest );//can test act
        intent.putExtra("postid", postid );
        context.startActivity(intent);
    }

    private String timeStr;//时间
    private String scoreNum;//分数
    private String actType; //1: 总分25分, 2: 总分27分
    private boolean isCanTest = false;
    private String postid;

   @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_score_layout);
        // Reading the extras first matters, because initView branches on timeStr, scoreNum,
        // actType, isCanTest and postid.
        getIntentData();
        initView();
    }

    private void getIntentData(){
        Intent intent = getIntent();
        // With no Intent, every String field stays null and isCanTest stays false, which later
        // leads to the no-score display.
        if(intent!=null){
            timeStr = intent.getStringExtra("timeStr");
            scoreNum = intent.getStringExtra("scoreNum");
            actType = intent.getStringExtra("actType");
            isCanTest = intent.getBooleanExtra( "isCanTest" ,false);
            postid = intent.getStringExtra( "postid" );
        }
    }

    private void initView(){
        findViewById(R.id.act_score_back).setOnClickListener(this);
        findViewById(R.id.at_hity_tv).setOnClickListener(this);
        // The asset font is applied only to the time, score and total views.
        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/text_otf.otf");
        LinearLayout scoreLL = (LinearLayout) findViewById(R.id.act_score_ll);
        TextView timeTV = (TextView) findViewById(R.id.act_score_time);
        TextView scoreTV = (TextView) findViewById(R.id.act_score_score);
        TextView controlTV = (TextView) findViewById(R.id.act_score_status);
        TextView totalTV = (TextView) findViewById(R.id.act_score_full_score);
        TextView headTV = (TextView) findViewById(R.id.act_score_tips);
        TextView infoTV = (TextView) findViewById(R.id.act_score_tips_content);
        Button btn = (Button) findViewById(R.id.act_score_btn);
        btn.setOnClickListener( this );
        timeTV.setTypeface(face);
        scoreTV.setTypeface(face);
        totalTV.setTypeface(face);

        // An empty or null time leaves whatever text the layout already holds.
        if(!TextUtils.isEmpty(timeStr)){
            timeTV.setText(timeStr);
        }

        // The button is shown only when the caller passed isCanTest as true; otherwise it takes no
        // space.
        btn.setVisibility(isCanTest?View.VISIBLE:View.GONE);
        // -1 marks "no usable score". Integer.parseInt throws NumberFormatException for both null
        // and non-numeric text, so either case keeps -1 and falls into the no-score branch.
        int scoreInt = -1;
        try{
            scoreInt = Integer.parseInt( scoreNum );
        }
        catch ( NumberFormatException e ){
            e.printStackTrace();
        }
        // Type "2" uses drawable backgrounds and three bands: 0 to 19, 20 to 22, and above 22. For
        // example, "21" parses to 21, fails the first test, passes 19 < 21 <= 22, and gets the
        // part background with the level-2 texts.
        if(!TextUtils.isEmpty(actType) && actType.equals( "2" )){
            totalTV.setText( "总分: 27分" );
            if(scoreInt>=0 && scoreInt<=19){
                scoreLL.setBackgroundDrawable(getResources().getDrawable(R.drawable.act_result_no_bg));
                // The original string is shown, not the parsed int, so text such as "08" appears
                // unchanged.
                scoreTV.setText(""+scoreNum);
                controlTV.setText(R.string.act_control_3);
                headTV.setText(R.string.act_tips_head_3);
                infoTV.setText(R.string.act_tips_3);
            }else if(scoreInt>19&&scoreInt<=22){
                scoreLL.setBackgroundDrawable(getResources().getDrawable(R.drawable.act_result_part_bg));
                scoreTV.setText(""+scoreNum);
                controlTV.setText(R.string.act_control_2);
                headTV.setText(R.string.act_tips_head_2);
                infoTV.setText(R.string.act_tips_2);
            }else if(scoreInt>22){
                scoreLL.setBackgroundDrawable(getResources().getDrawable(R.drawable.act_result_yes_bg));
                scoreTV.setText(""+scoreNum);
                controlTV.setText(R.string.act_control_1);
                headTV.setText(R.string.act_tips_head_1);
                infoTV.setText(R.string.act_tips_1);
            }else{
                // Reached for negative scores, including the -1 sentinel. It hides the total and
                // time and relabels the button to start an assessment.
                scoreLL.setBackgroundDrawable(getResources().getDrawable(R.drawable.act_result_no_score_bg));
                scoreTV.setText("-");
                controlTV.setText(R.string.act_control_5);
                headTV.setText(R.string.act_tips_head_5);
                infoTV.setText(R.string.act_tips_5);
                totalTV.setVisibility( View.INVISIBLE );
                timeTV.setVisibility( View.INVISIBLE );
                btn.setText( "开始 ACT 测评" );
            }
        }else if(!TextUtils.isEmpty(actType) && actType.equals( "1" )){
            // Type "1" uses colour backgrounds instead of drawables, with bands 0 to 19, 20 to 24,
            // and 25 or more. For example, "24" gets the part colour, and "25" gets the yes
            // colour.
            totalTV.setText( "总分: 25分" );
            if(scoreInt>=0&&scoreInt<20){
                scoreLL.setBackgroundColor(getResources().getColor(R.color.act_complete_no_bg_color));
                scoreTV.setText(""+scoreNum);
                controlTV.setText(R.string.act_control_3);
                headTV.setText(R.string.act_tips_head_3);
                infoTV.setText(R.string.act_tips_3);
            }else if(scoreInt>=20&&scoreInt<=24){
                scoreLL.setBackgroundColor(getResources().getColor(R.color.act_complete_part_bg_color));
                scoreTV.setText(""+scoreNum);
                controlTV.setText(R.string.act_control_2);
                headTV.setText(R.string.act_tips_head_2);
                infoTV.setText(R.string.act_tips_2);
            }else if(scoreInt>24){
                scoreLL.setBackgroundColor(getResources().getColor(R.color.act_complete_yes_bg_color));
                scoreTV.setText(""+scoreNum);
                controlTV.setText(R.string.act_control_1);
                headTV.setText(R.string.act_tips_head_1);
                infoTV.setText(R.string.act_tips_1);
            }else{
                scoreLL.setBackgroundColor(getResources().getColor(R.color.act_complete_no_score_bg_color));
                scoreTV.setText("-");
                controlTV.setText(R.string.act_control_5);
                headTV.setText(R.string.act_tips_head_5);
                infoTV.setText(R.string.act_tips_5);
                totalTV.setVisibility( View.INVISIBLE );
                timeTV.setVisibility( View.INVISIBLE );
                btn.setText( "开始 ACT 测评" );
            }

        }else{
            // Any other type, including null or empty, shows the no-score state whatever the score
            // is.
            scoreLL.setBackgroundColor(getResources().getColor(R.color.act_complete_no_score_bg_color));
            scoreTV.setText("-");
            controlTV.setText(R.string.act_control_5);
            headTV.setText(R.string.act_tips_head_5);
            infoTV.setText(R.string.act_tips_5);
            totalTV.setVisibility( View.INVISIBLE );
            timeTV.setVisibility( View.INVISIBLE );
            btn.setText( "开始 ACT 测评" );
        }
    }

    @Override
    public void onClick( View v ) {
        switch ( v.getId() ){
            case R.id.act_score_back:
                finish();
                break;
            case R.id.at_hity_tv:
                ActActivity.startActActivity( this );
                break;
            case R.id.act_score_btn:
                // A missing post id or score sends the user to the entry screen, passing postid
                // even if it is empty, and closes this one. A non-empty score, even a non-numeric
                // one, only closes the screen.
                if(TextUtils.isEmpty( postid ) || TextUtils.isEmpty( scoreNum )){
                    ActEnterActivity.startActEnterActivity( this,postid );
                    finish();
                }
                else{
                    finish();
                }
                break;
            default:
                break;
        }
    }
}
