/*
 * Shows the tips on getting a personal best PEF as three text views, each set from a string
 * resource. In each one, characters from offset 11 are drawn at 20dip in a colour of their own and
 * in the bundled custom font.
 */
package com.valderel.asthmanageraz.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.valderel.asthmanageraz.R;
import com.valderel.asthmanageraz.util.CustomTypefaceSpan;

/**
 * 获取最佳PEF说明
 */
public class PefTipsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.get_def_pef_tips);
        findViewById(R.id.get_def_pef_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PefTipsActivity.this.finish();
            }
        });
        Typeface customFont = Typeface.createFromAsset(getAssets(), "fonts/text_otf.otf");
        TextView tipsText_1 = (TextView) findViewById(R.id.get_def_pef_textView1);
        tipsText_1.setText(getResources().getString(R.string.get_pef_dialog_tips_1));
        Spannable span1 = new SpannableString(tipsText_1.getText());
        // The span covers characters 11 to 13, so the string must be at least 14 characters long
        // or setSpan throws.
        span1.setSpan(new AbsoluteSizeSpan(20, true), 11, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.pef_point_def_color)), 11, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The typeface span is EXCLUSIVE_INCLUSIVE, so it would also cover text inserted right at
        // its end.
        span1.setSpan(new CustomTypefaceSpan("", customFont), 11, 14, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tipsText_1.setText(span1);

        TextView tipsText_2 = (TextView) findViewById(R.id.get_def_pef_textView2);
        tipsText_2.setText(getResources().getString(R.string.get_pef_dialog_tips_2));
        Spannable span2 = new SpannableString(tipsText_2.getText());
        // This span covers characters 11 to 17 and uses the 80 colour, so the string needs at
        // least 18 characters.
        span2.setSpan(new AbsoluteSizeSpan(20, true), 11, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.pef_point_80_color)), 11, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span2.setSpan(new CustomTypefaceSpan("", customFont), 11, 18, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tipsText_2.setText(span2);

        TextView tipsText_3 = (TextView) findViewById(R.id.get_def_pef_textView3);
        tipsText_3.setText(getResources().getString(R.string.get_pef_dialog_tips_3));
        Spannable span3 = new SpannableString(tipsText_3.getText());
        // Same 11 to 13 range as the first text, but with the 60 colour.
        span3.setSpan(new AbsoluteSizeSpan(20, true), 11, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span3.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.pef_point_60_color)), 11, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span3.setSpan(new CustomTypefaceSpan("", customFont), 11, 14, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tipsText_3.setText(span3);
    }
}
