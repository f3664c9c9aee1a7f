/*
 * Shows the about screen: it inflates about_layout, puts the about title into the included title
 * bar and closes itself when the bar's back icon is tapped.
 */
package com.valderel.asthmanageraz.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valderel.asthmanageraz.R;

public class AboutActivity extends BaseActivity{
    private RelativeLayout mTitleLayout;
    private ImageView mBackBtn;
    private TextView mVerTextView;
    private TextView mTitleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_layout);
        mTitleLayout= (RelativeLayout) findViewById(R.id.about_title);
        mTitleView= (TextView) mTitleLayout.findViewById(R.id.title_textView);
        mTitleView.setText(R.string.title_about);
        mBackBtn= (ImageView) mTitleLayout.findViewById(R.id.title_back);
        // Finishing returns to whatever screen opened this one.
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
