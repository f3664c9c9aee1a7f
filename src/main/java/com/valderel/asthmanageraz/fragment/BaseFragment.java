/*
 * Holds the host Context from onAttach, then in onCreate loads the first stored UserInfoDbModel
 * row and builds a UserDao from that context. It also offers shared helpers for a loading dialog,
 * a reused Toast, the soft keyboard, starting activities and the audio mode. The dialog and Toast
 * are kept in fields so later calls act on the same instance. Because onCreate and every helper
 * read mContext, they depend on onAttach having run first, which the fragment lifecycle
 * guarantees.
 */
package com.valderel.asthmanageraz.fragment;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.valderel.asthmanageraz.dbmodel.UserDao;
import com.valderel.asthmanageraz.dbmodel.UserInfoDbModel;
import com.valderel.asthmanageraz.ui.DialogUtils;
import com.valderel.asthmanageraz.view.MyDialog;

import org.litepal.crud.DataSupport;

public class BaseFragment extends Fragment {
    /**
     * Set in onAttach and read by every helper, so the helpers only work while the fragment is
     * attached.
     */
    protected Context mContext;
    protected UserDao userDao;
    protected UserInfoDbModel userInfoDbModel;
    public Toast mToast;

    private MyDialog myDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded once per onCreate; subclasses may replace it later when login or logout events
        // arrive.
        userInfoDbModel = DataSupport.findFirst(UserInfoDbModel.class);
        userDao = new UserDao(mContext);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The first call builds the dialog through DialogUtils; later calls only re-show an existing
     * hidden dialog, so repeated calls reuse one instance.
     */
    public void loadingDialog(){
        if(myDialog == null){
            myDialog = DialogUtils.load(getActivity());
        } else if(!myDialog.isShowing()){
            myDialog.show();
        }
    }

    /**
     * The reference is cleared only after a showing dialog is dismissed, so the next loadingDialog
     * builds a new one; a hidden dialog is kept.
     */
    public void closeDialog(){
        if(myDialog != null && myDialog.isShowing()){
            myDialog.dismiss();
            myDialog = null;
        }
    }

    /**
     * toast 提示消息
     *
     * @param msg
     */
    public void makeToast(CharSequence msg) {
        makeToast(msg, Toast.LENGTH_SHORT);
    }

    public void makeToast(int resId) {
        makeToast(resId, Toast.LENGTH_SHORT);
    }

    /**
     * The first call creates the Toast; later calls overwrite its text and duration on the same
     * instance and show it again.
     */
    public void makeToast(int resId, int duration) {
        if (mToast == null) {
            mToast = Toast.makeText(mContext, resId, duration);
            mToast.show();
        } else {
            mToast.setText(resId);
            mToast.setDuration(duration);
            mToast.show();
        }
    }

    public void makeToast(CharSequence msg, int duration) {
        if (mToast == null) {
            mToast = Toast.makeText(mContext, msg, duration);
            mToast.show();
        } else {
            mToast.setText(msg);
            mToast.setDuration(duration);
            mToast.show();
        }
    }


    /**
     * 弹出和关闭键盘
     */

    public void toggleSoftInput() {
        // Acts only when the manager reports an active input, passing HIDE_NOT_ALWAYS as the hide
        // flag.
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /*
    隐藏一个
     */
    public void hideSoftInput(EditText et) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
        }
    }

    /*
    隐藏多个
     */
    public void hideSoftInput(EditText... et) {
        // Hides through each field's window token in turn; an empty argument list does nothing.
        for (EditText editText : et) {
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        }
    }



    public void skipActivity(Class<?> cls) {
        Intent intent = new Intent(mContext, cls);
        startActivity(intent);
    }


    /**
     * Only sets the audio mode to MODE_NORMAL.
     */
    public void setSpeakerphoneOn() {
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_NORMAL);
    }


}
