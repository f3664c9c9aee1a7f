/*
 * Edits a patient's allergy history through four checkable rows, prefilled from a comma-separated
 * string passed in the intent. Unknown excludes the other three: toggling it clears them, and
 * toggling any of them clears Unknown. After the screen is built and after every toggle, the OK
 * button is enabled only when at least one row is checked. OK posts the checked labels to the bus
 * as a StringBuffer and closes the screen.
 */
package com.valderel.asthmanageraz.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valderel.asthmanageraz.Common;
import com.valderel.asthmanageraz.R;
import com.valderel.asthmanageraz.util.BusProvider;
import com.valderel.asthmanageraz.view.ListSelectView;
import com.socks.library.KLog;

public class PatientAllergyActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mBackBtn;
    private TextView mTitleText;
    private ListSelectView mRhinitisView;
    private ListSelectView mEczemaView;
    private ListSelectView mFoodAllergiesView;
    private ListSelectView mUnknownView;
    private Button mAllergyOKBtn;

    // 接收数据
    private String allergyString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.allergy_history_layout);
        initData();
        initView();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.allergy_back_btn:
                finish();
                break;
            case R.id.allergy_history_rhinitis:
                // Toggles rhinitis and clears Unknown; e.g. with Unknown checked, tapping rhinitis
                // leaves only rhinitis checked.
                setChecked(mRhinitisView,mUnknownView);
              if (isChecked(mRhinitisView,mEczemaView,mFoodAllergiesView,mUnknownView)){
                  mAllergyOKBtn.setEnabled(true);
              }else {
                  mAllergyOKBtn.setEnabled(false);
              }
                break;
            case R.id.allergy_history_eczema:
                setChecked(mEczemaView,mUnknownView);
                if (isChecked(mRhinitisView,mEczemaView,mFoodAllergiesView,mUnknownView)){
                    mAllergyOKBtn.setEnabled(true);
                }else {
                    mAllergyOKBtn.setEnabled(false);
                }
                break;
            case R.id.allergy_history_food_allergies:
                setChecked(mFoodAllergiesView,mUnknownView);
                if (isChecked(mRhinitisView,mEczemaView,mFoodAllergiesView,mUnknownView)){
                    mAllergyOKBtn.setEnabled(true);
                }else {
                    mAllergyOKBtn.setEnabled(false);
                }
                break;
            case R.id.allergy_history_unknown:
                // Toggles Unknown and clears all three others; turning Unknown off this way leaves
                // nothing checked, so OK is disabled.
                setChecked(mUnknownView,mRhinitisView,mEczemaView,mFoodAllergiesView);
                if (isChecked(mRhinitisView,mEczemaView,mFoodAllergiesView,mUnknownView)){
                    mAllergyOKBtn.setEnabled(true);
                }else {
                    mAllergyOKBtn.setEnabled(false);
                }
                break;
            case R.id.allergy_history_ok_btn:
                // Rows are appended in argument order, each label followed by a comma, so rhinitis
                // plus eczema gives both labels with a trailing comma. The bus event type is
                // StringBuffer, not String.
                StringBuffer allergyHistory =getAllergyHistory(mRhinitisView,mEczemaView,mFoodAllergiesView,mUnknownView);
                BusProvider.getInstance().post(allergyHistory);
                finish();
                break;
        }
    }

    private void initData(){
        allergyString = getIntent().getStringExtra(Common.EXTRA_ALLERGY_VALUE);
    }
    private void initView(){
        // Paired with the unregister call in onDestroy.
        BusProvider.getInstance().register(this);
        mBackBtn = (ImageView) findViewById(R.id.allergy_back_btn);
        mBackBtn.setOnClickListener(this);

        mRhinitisView = (ListSelectView) findViewById(R.id.allergy_history_rhinitis);
        mRhinitisView.setLeftVisible();
        mRhinitisView.setLeftText(R.string.allergy_history_rhinitis);
        mRhinitisView.setOnClickListener(this);

        mEczemaView = (ListSelectView) findViewById(R.id.allergy_history_eczema);
        mEczemaView.setLeftVisible();
        mEczemaView.setLeftText(R.string.allergy_history_eczema);
        mEczemaView.setOnClickListener(this);

        mFoodAllergiesView = (ListSelectView) findViewById(R.id.allergy_history_food_allergies);
        mFoodAllergiesView.setOnClickListener(this);
        mFoodAllergiesView.setLeftVisible();
        mFoodAllergiesView.setLeftText(R.string.allergy_history_food_allergies);

        mUnknownView = (ListSelectView) findViewById(R.id.allergy_history_unknown);
        mUnknownView.setLeftVisible();
        mUnknownView.setLeftText(R.string.allergy_history_unknown);
        mUnknownView.setOnClickListener(this);

        mAllergyOKBtn = (Button) findViewById(R.id.allergy_history_ok_btn);
        mAllergyOKBtn.setOnClickListener(this);
        // Prefill runs before the enable check so OK matches the restored selection.
        setDefaultValue(allergySplit(allergyString));
        if (isChecked(mRhinitisView,mEczemaView,mFoodAllergiesView,mUnknownView)){
            mAllergyOKBtn.setEnabled(true);
        }else {
            mAllergyOKBtn.setEnabled(false);
        }
    }
    private String[] allergySplit(String allergyStr){
        // A null or empty string becomes null, which setDefaultValue skips.
        return TextUtils.isEmpty(allergyStr) ? null:allergyStr.split(",");
    }
    private void setDefaultValue(String[] defaultValue){
        if (defaultValue!=null&&defaultValue.length>0){
        for (String value:defaultValue ){
            KLog.i("value is========== "+value);
            // Tokens must equal a row label exactly; unmatched ones, e.g. with spaces around them,
            // check nothing. Prefill sets each match on its own without the Unknown exclusion.
            if (value.equals(getResources().getString(R.string.allergy_history_rhinitis)))
                mRhinitisView.setChecked(true);
            if (value.equals(getResources().getString(R.string.allergy_history_eczema)))
                mEczemaView.setChecked(true);
            if (value.equals(getResources().getString(R.string.allergy_history_food_allergies)))
                mFoodAllergiesView.setChecked(true);
            if (value.equals(getResources().getString(R.string.allergy_history_unknown)))
                mUnknownView.setChecked(true);
            }
        }
    }
    //结果拼凑
    private StringBuffer getAllergyHistory(ListSelectView... listSelectViews){
        StringBuffer stringBuffer = new StringBuffer();
        for (int i=0,len=listSelectViews.length;i <len;i++){
            if (listSelectViews[i].isChecked()){
                stringBuffer.append(listSelectViews[i].getLeftText()+",");
            }
        }
        return stringBuffer;
    }
    private boolean isChecked(ListSelectView... listSelectViews){
        // True as soon as any row is checked; false for no rows or none checked.
        boolean isChecked = false;
        for (ListSelectView list:listSelectViews){
            if (list.isChecked()){
                isChecked = true;
                break;
            }
        }
        return isChecked;
    }
    private void setChecked(ListSelectView checkedView,ListSelectView... unCheckedViews){
        // Flips the tapped row's state.
        if (checkedView.isChecked()){
            checkedView.setChecked(false);
        }else {
            checkedView.setChecked(true);
        }
        // The other rows are cleared even when the tapped row was just turned off.
        for (ListSelectView listSelectView:unCheckedViews){
            listSelectView.setChecked(false);
        }
    }
}
