/*
 * Selectable row with a text label, a selection icon and a secondary view. A status value set in
 * XML decides the colour when the row is selected: 1 to 3 give yellow, 4 gives red, and any other
 * value gives blue. Deselecting brings back grey text and the unselected icon. getAttrs must run
 * before init because init reads textContent and status. The three-argument constructor calls
 * neither method, so it inflates no layout.
 */
package com.valderel.asthmanageraz.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valderel.asthmanageraz.R;

public class DiarySySelectView extends RelativeLayout {


    private String textContent;
    /**
     * Stays 0 when the attribute is absent. It also decides whether vv is shown in init.
     */
    private int status = 0;
    private boolean isSelect = false;
    private TextView tv;
    private ImageView iv;
    private TextView vv;

    public DiarySySelectView(Context context) {
        super(context);
        init();
    }

    public DiarySySelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getAttrs(attrs);
        init();
    }

    public DiarySySelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void getAttrs(AttributeSet attrs) {
        TypedArray mTypedArray = getContext().obtainStyledAttributes(attrs, R.styleable.DiarySySelectView);
        textContent = mTypedArray.getString(0);
        // Read by position, with 0 when the attribute is missing, which leads to blue selection.
        status = mTypedArray.getInteger(1, 0);
        mTypedArray.recycle();
    }

    private void init() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.diary_window_sy_sel_view, null);
        tv = (TextView) rootView.findViewById(R.id.diary_sy_window_sy_tv);
        iv = (ImageView) rootView.findViewById(R.id.diary_sy_window_sy_iv);
        vv = (TextView) rootView.findViewById(R.id.diary_sy_window_sy_view);

        if (!TextUtils.isEmpty(textContent)) tv.setText(textContent);

        // Only status 0 makes vv visible. Other values leave it at the visibility set in the
        // layout.
        if (status == 0) vv.setVisibility(View.VISIBLE);

        addView(rootView);
    }

    public void setSelect(boolean isSect) {
        isSelect = isSect;
        if (isSect) {
            // For example, status 2 gives yellow text and icon, while status 0 or 7 goes to the
            // blue branch.
            if (status == 1) setYellowStatus();
            else if (status == 2) setYellowStatus();
            else if (status == 3) setYellowStatus();
            else if (status == 4) setRedStatus();
            else setBlueStatus();
        } else clearStatus();

    }

    public boolean getSelect() {
        return isSelect;
    }

    public String getText() {
        // Returns the label as shown, which is either the XML text or the layout's default text.
        return tv.getText().toString();
    }

    private void clearStatus() {
        tv.setTextColor(0xFF686868);
        iv.setImageResource(R.mipmap.diary_window_no_sel_icon);
    }

    private void setBlueStatus() {
        tv.setTextColor(0xFF86BAE9);
        iv.setImageResource(R.mipmap.diary_window_sel_blue_icon);
    }

    private void setYellowStatus() {
        tv.setTextColor(0xFFFFB713);
        iv.setImageResource(R.mipmap.diary_window_sel_yellow_icon);
    }

    private void setRedStatus() {
        tv.setTextColor(0xFFE71F10);
        iv.setImageResource(R.mipmap.diary_window_sel_red_icon);
    }
}
