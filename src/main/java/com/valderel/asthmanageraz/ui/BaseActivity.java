/*
 * Base activity that screens extend for shared lifecycle work and helpers. onCreate loads the
 * first stored user record, a UserDao, the push alias and tag helper and a HomeWatcher. onResume
 * and onPause forward to JPush and Baidu StatService and start or stop the home watcher, and
 * onPause also resets the audio mode. The rest are helpers for toasts, the soft keyboard, a
 * loading dialog, navigation and logout.
 */
package com.valderel.asthmanageraz.ui;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mobstat.StatService;
import com.valderel.asthmanageraz.HomeWatcher;
import com.valderel.asthmanageraz.PushSetAliasAndTags;
import com.valderel.asthmanageraz.dbmodel.UserDao;
import com.valderel.asthmanageraz.dbmodel.UserInfoDbModel;
import com.valderel.asthmanageraz.network.BaseCommonInit;
import com.valderel.asthmanageraz.util.Utils;
import com.valderel.asthmanageraz.view.MyDialog;

import org.litepal.crud.DataSupport;

public class BaseActivity extends AppCompatActivity implements HomeWatcher.OnHomePressedListener {
    protected UserInfoDbModel userInfoDbModel;
    protected UserDao userDao;
    protected PushSetAliasAndTags mPushSet;
    protected HomeWatcher mHomeWatcher;

    /**
     * Private to this class, so subclasses keeping their own dialog field do not share it with
     * loadingDialog and closeDialog.
     */
    private MyDialog myDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userInfoDbModel = DataSupport.findFirst(UserInfoDbModel.class);
        userDao = new UserDao(this);
        mPushSet = PushSetAliasAndTags.instance(this);

        mHomeWatcher = new HomeWatcher(this);
        mHomeWatcher.setOnHomePressedListener(this);
    }

    public void loadingDialog() {
        // The first call only creates the dialog through DialogUtils.load; later calls show the
        // existing dialog if it is hidden.
        if (myDialog == null) {
            myDialog = DialogUtils.load(this);
        } else if (!myDialog.isShowing()) {
            myDialog.show();
        }
    }

    public void closeDialog() {
        if (myDialog != null && myDialog.isShowing()) {
            myDialog.dismiss();
            // Clearing the field after a dismiss means the next loadingDialog creates a fresh
            // dialog; a dialog that is not showing is kept.
            myDialog = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        JPushInterface.onResume(this);

        StatService.onResume(this);

        // Watching runs only while the activity is in the foreground, because onPause stops it.
        if (mHomeWatcher != null)
            mHomeWatcher.startWatch();
    }

    @Override
    protected void onPause() {
        super.onPause();

        JPushInterface.onPause(this);

        StatService.onPause(this);

        if (mHomeWatcher != null)
            mHomeWatcher.stopWatch();

        setSpeakerphoneOn();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideSoftInput();
    }

    /**
     * Empty hooks for HomeWatcher events; subclasses override them to react.
     */
    @Override
    public void onHomePressed() {
    }

    @Override
    public void onHomeLongPressed() {
    }

    public void makeToast(CharSequence msg) {
        // Both single-argument toast overloads use Toast.LENGTH_SHORT.
        makeToast(msg, Toast.LENGTH_SHORT);
    }

    public void makeToast(CharSequence msg, int duration) {
        Toast.makeText(this, msg, duration).show();
    }

    public void makeToast(int resId) {
        makeToast(resId, Toast.LENGTH_SHORT);
    }

    public void makeToast(int resId, int duration) {
        Toast.makeText(this, resId, duration).show();
    }

    public void toggleSoftInput() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Does nothing when the input method manager reports it is not active.
        if (imm.isActive()) {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void toggleSoftInput(EditText et) {
        // Focus is requested first so the field can receive the keyboard that showSoftInput asks
        // for.
        et.requestFocus();

        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.showSoftInput(et, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void hideSoftInput(EditText et) {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
        }
    }

    public void hideSoftInput(EditText... et) {
        // Hides the keyboard for each given field in turn, looking up the input method manager on
        // every pass.
        for (EditText editText : et) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        }
    }

    public void skipActivity(Class<?> classOf) {
        Intent intent = new Intent(this, classOf);
        startActivity(intent);
    }

    public void exitToHome() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // Opens the launcher without finishing this activity, so it stays in its task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    // 注销
    public void exitLoginClearData() {
        // Logout clears the push alias, tags the device as not logged in, calls Utils.exit, drops
        // the cached user record and blanks the app id, in that order.
        mPushSet.setAlias("");
        mPushSet.setLoginTag("no_login");
        Utils.exit(this);
        userInfoDbModel = null;
        BaseCommonInit.newInstance(this).setAppId("");
    }

    public void setSpeakerphoneOn() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Only sets the audio mode to MODE_NORMAL; the speakerphone setting itself is not changed
        // here.
        audioManager.setMode(AudioManager.MODE_NORMAL);
    }
}
