/*
 * Shows whether medication was taken in the morning or afternoon half of the day: a time-range
 * label, a status text, and AM and PM icons. setChecked changes only the icon for the given half,
 * along with the shared label and text, so the other icon keeps whatever it showed before. Icon
 * resources and text colours come from XML attributes that getAttrs reads. Only the attribute
 * constructor runs getAttrs, so with the plain constructor those fields stay 0.
 */
package com.valderel.asthmanageraz.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valderel.asthmanageraz.R;
import com.socks.library.KLog;

/**
 * Description：设备用药提醒自定义view
 */
public class DeviceDrugView extends RelativeLayout {

    private boolean checked;
    private TextView mTimeView;
    private TextView mDrugTextView;
    private ImageView mAmView;
    private ImageView mPmView;
    private int mApSelectedRes;
    private int mApUnselectedRes;
    private int mTextSelectedColor;
    private int mTextUnselectedColor;
    private Context mContext;

    public DeviceDrugView(Context context) {
        super(context);
        init(context);
    }

    public DeviceDrugView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getAttrs(context, attrs);
        init(context);
    }

    // 设置checkbox 状态
    public void setChecked(boolean checkout, int type) {
        checked = checkout;
        KLog.i("checkout is " + checkout + " type is " + type);
        if (checkout) {
            if (type == 0) {
                mAmView.setImageResource(mApSelectedRes);
                mTimeView.setText("0:00 - 12:00");
            } else {
                mPmView.setImageResource(mApSelectedRes);
                mTimeView.setText("12:00 - 24:00");
            }
            mDrugTextView.setTextColor(mTextSelectedColor);
            mDrugTextView.setText("已用药");
        } else {
            if (type == 0) {
                mTimeView.setText("0:00 - 12:00");
                mAmView.setImageResource(mApUnselectedRes);
            } else {
                mTimeView.setText("12:00 - 24:00");
                mPmView.setImageResource(mApUnselectedRes);
            }
            mDrugTextView.setTextColor(mTextUnselectedColor);
            mDrugTextView.setText("未用药");
        }
    }

    private void init(Context context) {
        mContext = context;
        View rootView = LayoutInflater.from(context).inflate(R.layout.device_drug, null);
        mAmView = (ImageView) rootView.findViewById(R.id.device_am_img);
        mPmView = (ImageView) rootView.findViewById(R.id.device_pm_img);
        mDrugTextView = (TextView) rootView.findViewById(R.id.device_drug_text);
        mTimeView = (TextView) rootView.findViewById(R.id.device_am_time);
        addView(rootView);
    }

    // 获取自定义属性
    private void getAttrs(Context context, AttributeSet attrs) {
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.deviceDrugView);
        // Reads attributes by position 0 to 3, which depends on the attribute order in the
        // deviceDrugView styleable. A missing icon gives -1, and a missing colour falls back to
        // black.
        mApSelectedRes = mTypedArray.getResourceId(0, -1);
        mApUnselectedRes = mTypedArray.getResourceId(1, -1);
        mTextSelectedColor = mTypedArray.getColor(2, ContextCompat.getColor(context, R.color.black));
        mTextUnselectedColor = mTypedArray.getColor(3, ContextCompat.getColor(context, R.color.black));
    }
}
