/*
 * Builds one questionnaire item: a question line, a hint line and up to six answer rows inflated
 * from act_ask_layout. The content constructor stores the question id and status, then init()
 * wires the views, shows one row per answer string and adds the inflated tree to this layout. A
 * tap on a row marks its SelectButton and text as chosen, clears the other five, and reports the
 * question id with the row's zero-based index to the listener from setAskListener(). That listener
 * is called without a null check, so it must be set before the first tap.
 */
package com.valderel.asthmanageraz.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valderel.asthmanageraz.R;
import com.valderel.asthmanageraz.listener.ActOnclickListener;

/**
 * Self define view for Question item layout
 */
public class ActAskView extends RelativeLayout implements View.OnClickListener {

    /**
     * Question and hint views, found in init(), so only the content constructor sets them before
     * the public setters can use them.
     */
    private TextView mAskTextView;
    private TextView mAskTipsTextView;

    /**
     * Check markers for rows 1 to 6, in the same order as the answer texts and rows; row n is
     * reported as answer index n-1 in onClick.
     */
    private SelectButton mAnswer_1;
    private SelectButton mAnswer_2;
    private SelectButton mAnswer_3;
    private SelectButton mAnswer_4;
    private SelectButton mAnswer_5;
    private SelectButton mAnswer_6;

    //答案选项
    private TextView mAnswerTextView_1;
    private TextView mAnswerTextView_2;
    private TextView mAnswerTextView_3;
    private TextView mAnswerTextView_4;
    private TextView mAnswerTextView_5;
    private TextView mAnswerTextView_6;

    //答案选项整行
    private RelativeLayout mAnswerLine_1;
    private RelativeLayout mAnswerLine_2;
    private RelativeLayout mAnswerLine_3;
    private RelativeLayout mAnswerLine_4;
    private RelativeLayout mAnswerLine_5;
    private RelativeLayout mAnswerLine_6;
    private ActOnclickListener mListener;   //ActOnclickListener用于回调

    //题目的id和状态
    private int ask_id = -1;
    private int mActStatus = 0;

    public ActAskView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Both ids must be stored before init(), because init() reads them when it sets the question
     * text.
     */
    public ActAskView(Context context, String actAsk, String[] answerArray, int mask_act_status, int mask_id) {
        super(context);
        ask_id = mask_id;
        mActStatus = mask_act_status;
        init(context, actAsk, answerArray);
    }


    //设置问题文本
    public void setAskText(final int actStatus, int askid, final String actAsk) {
        if (actStatus == 0) {
            mAskTextView.setText(actAsk);
        } else {
            if (askid >= 0 && askid <= 3) {
                //0-3题,孩子回答
                mAskTextView.setText(Html.fromHtml("<font color = \"#9c9c9c\" >问儿童:</font>" + "<font color = \"#000000\">" +
                        actAsk + "</font>"));
            } else {
                //其他题 家长回答
                mAskTextView.setText(Html.fromHtml("<font color = \"#aaaaaa\">家长答:</font>" + "<font color = \"#000000\">" + actAsk +
                        "</font>"));
            }
        }
    }

    //设置问题提示文本
    public void setAskTipsText(int actStatus, int askid) {
        if (actStatus == 0) {
            mAskTipsTextView.setText("请如实回答,这将有助于您与医生讨论哮喘病情");
        } else {
            if (askid >= 0 && askid <= 3) {
                //0-3题,孩子回答
                mAskTipsTextView.setText("该题请家长读完后不加解释,凭患儿自己理解回答");
            } else {
                //其他题 家长回答
                mAskTipsTextView.setText("该题为家长题,请家长自己回答");
            }
        }
    }

    //设置文本
    private void setAnswerView(final String[] answerArray, TextView... answerTextViews) {
        int len = answerArray.length;
        for (int i = 0; i < len; i++) {
            answerTextViews[i].setText(answerArray[i]);
        }
    }

    //设置整行可见
    private void setAnswerLinear(final String[] answerArray, RelativeLayout... answerLinearArray) {
        int len = answerArray.length;
        for (int i = 0; i < len; i++) {
            answerLinearArray[i].setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化view
     *
     * @param context
     * @param actAsk      : 问题文本
     * @param answerArray :答案文本列表
     */
    private void init(final Context context, final String actAsk, final String[] answerArray) {
        LayoutInflater infla = LayoutInflater.from(context);
        // Inflated with a null root, so the root's XML layout params are not applied; addView() at
        // the end attaches it with default params.
        View layout_ask = infla.inflate(R.layout.act_ask_layout,
                null);
        //Find TextView items
        mAskTextView = (TextView) layout_ask.findViewById(R.id.atc_ask_textView);
        mAskTipsTextView = (TextView) layout_ask.findViewById(R.id.atc_ask_tips_textView);

        //Find button items
        mAnswer_1 = (SelectButton) layout_ask.findViewById(R.id.atc_ask_btn_1);
        mAnswer_2 = (SelectButton) layout_ask.findViewById(R.id.atc_ask_btn_2);
        mAnswer_3 = (SelectButton) layout_ask.findViewById(R.id.atc_ask_btn_3);
        mAnswer_4 = (SelectButton) layout_ask.findViewById(R.id.atc_ask_btn_4);
        mAnswer_5 = (SelectButton) layout_ask.findViewById(R.id.atc_ask_btn_5);
        mAnswer_6 = (SelectButton) layout_ask.findViewById(R.id.atc_ask_btn_6);

        //Find answer TextView items
        mAnswerTextView_1 = (TextView) layout_ask.findViewById(R.id.atc_ask_answer_1);
        mAnswerTextView_2 = (TextView) layout_ask.findViewById(R.id.atc_ask_answer_2);
        mAnswerTextView_3 = (TextView) layout_ask.findViewById(R.id.atc_ask_answer_3);
        mAnswerTextView_4 = (TextView) layout_ask.findViewById(R.id.atc_ask_answer_4);
        mAnswerTextView_5 = (TextView) layout_ask.findViewById(R.id.atc_ask_answer_5);
        mAnswerTextView_6 = (TextView) layout_ask.findViewById(R.id.atc_ask_answer_6);

        //button items resource
        mAnswer_1.setResource(R.drawable.act_ask_question_item_sel, R.drawable.act_ask_question_item_nor);
        mAnswer_2.setResource(R.drawable.act_ask_question_item_sel, R.drawable.act_ask_question_item_nor);
        mAnswer_3.setResource(R.drawable.act_ask_question_item_sel, R.drawable.act_ask_question_item_nor);
        mAnswer_4.setResource(R.drawable.act_ask_question_item_sel, R.drawable.act_ask_question_item_nor);
        mAnswer_5.setResource(R.drawable.act_ask_question_item_sel, R.drawable.act_ask_question_item_nor);
        mAnswer_6.setResource(R.drawable.act_ask_question_item_sel, R.drawable.act_ask_question_item_nor);

        //Find answer line items
        mAnswerLine_1 = (RelativeLayout) layout_ask.findViewById(R.id.act_answer_line_1);
        mAnswerLine_2 = (RelativeLayout) layout_ask.findViewById(R.id.act_answer_line_2);
        mAnswerLine_3 = (RelativeLayout) layout_ask.findViewById(R.id.act_answer_line_3);
        mAnswerLine_4 = (RelativeLayout) layout_ask.findViewById(R.id.act_answer_line_4);
        mAnswerLine_5 = (RelativeLayout) layout_ask.findViewById(R.id.act_answer_line_5);
        mAnswerLine_6 = (RelativeLayout) layout_ask.findViewById(R.id.act_answer_line_6);

        //set click func
        mAnswerLine_1.setOnClickListener(this);
        mAnswerLine_2.setOnClickListener(this);
        mAnswerLine_3.setOnClickListener(this);
        mAnswerLine_4.setOnClickListener(this);
        mAnswerLine_5.setOnClickListener(this);
        mAnswerLine_6.setOnClickListener(this);

        // A null checked button leaves all six unchecked at start.
        setButtonStatus(null, mAnswer_1, mAnswer_2, mAnswer_3, mAnswer_4, mAnswer_5, mAnswer_6);
        setAskText(mActStatus, ask_id, actAsk);
        setAnswerView(answerArray, mAnswerTextView_1, mAnswerTextView_2, mAnswerTextView_3, mAnswerTextView_4, mAnswerTextView_5,
                mAnswerTextView_6);

        //设置可见
        setAnswerLinear(answerArray, mAnswerLine_1, mAnswerLine_2, mAnswerLine_3, mAnswerLine_4, mAnswerLine_5, mAnswerLine_6);
        addView(layout_ask);
    }

    /**
     * 设置点击Listener
     *
     * @param listener
     */
    public void setAskListener(ActOnclickListener listener) {
        mListener = listener;
    }

    /**
     * 设置题目背景按键转态
     */
    private void setButtonStatus(SelectButton checkedBtn, SelectButton... buttons) {
        if (checkedBtn != null) {
            checkedBtn.setChecked(true);
        }
        for (SelectButton mSelectButton : buttons) {
            mSelectButton.setChecked(false);
        }
    }

    /**
     * 设置题目选项文字颜色
     */
    private void setButtonTextStatus(TextView text, TextView... texts) {
        if (text != null) {
            text.setTextColor(getResources().getColor(R.color.act_test_question_item_text_sel_color));
        }
        for (TextView texti : texts) {
            texti.setTextColor(getResources().getColor(R.color.act_test_question_item_text_nor_color));
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_answer_line_1:
                mListener.ActOnclick(ask_id, 0);
                setButtonStatus(mAnswer_1, mAnswer_2, mAnswer_3, mAnswer_4, mAnswer_5, mAnswer_6);
                setButtonTextStatus(mAnswerTextView_1, mAnswerTextView_2, mAnswerTextView_3, mAnswerTextView_4, mAnswerTextView_5,
                        mAnswerTextView_6);
                break;

            case R.id.act_answer_line_2:
                setButtonStatus(mAnswer_2, mAnswer_1, mAnswer_3, mAnswer_4, mAnswer_5, mAnswer_6);
                setButtonTextStatus(mAnswerTextView_2, mAnswerTextView_1, mAnswerTextView_3, mAnswerTextView_4, mAnswerTextView_5,
                        mAnswerTextView_6);
                mListener.ActOnclick(ask_id, 1);
                break;
            case R.id.act_answer_line_3:
                setButtonStatus(mAnswer_3, mAnswer_2, mAnswer_1, mAnswer_4, mAnswer_5, mAnswer_6);
                setButtonTextStatus(mAnswerTextView_3, mAnswerTextView_1, mAnswerTextView_2, mAnswerTextView_4, mAnswerTextView_5,
                        mAnswerTextView_6);
                mListener.ActOnclick(ask_id, 2);
                break;
            case R.id.act_answer_line_4:
                setButtonStatus(mAnswer_4, mAnswer_2, mAnswer_3, mAnswer_1, mAnswer_5, mAnswer_6);
                setButtonTextStatus(mAnswerTextView_4, mAnswerTextView_1, mAnswerTextView_2, mAnswerTextView_3, mAnswerTextView_5,
                        mAnswerTextView_6);
                mListener.ActOnclick(ask_id, 3);
                break;
            case R.id.act_answer_line_5:
                setButtonStatus(mAnswer_5, mAnswer_2, mAnswer_3, mAnswer_4, mAnswer_1, mAnswer_6);
                setButtonTextStatus(mAnswerTextView_5, mAnswerTextView_1, mAnswerTextView_2, mAnswerTextView_3, mAnswerTextView_4,
                        mAnswerTextView_6);
                mListener.ActOnclick(ask_id, 4);
                break;
            case R.id.act_answer_line_6:
                setButtonStatus(mAnswer_6, mAnswer_2, mAnswer_3, mAnswer_4, mAnswer_5, mAnswer_1);
                setButtonTextStatus(mAnswerTextView_6, mAnswerTextView_1, mAnswerTextView_2, mAnswerTextView_3, mAnswerTextView_4,
                        mAnswerTextView_5);
                mListener.ActOnclick(ask_id, 5);
                break;
            // Clicks from any other view do nothing.
            default:
                break;
        }
    }
}
