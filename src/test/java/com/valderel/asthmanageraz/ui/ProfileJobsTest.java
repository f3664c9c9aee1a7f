/*
 * Robolectric tests of the profile jobs: editing the profile and its limits, cropping and
 * uploading an avatar, settings with push and About, and feedback with the hotline. setUp resets
 * the backend, signs in one phone number and drops the first screen this starts. The tests then
 * walk from the My tab, or build a screen directly. The edit screen is filled through its own
 * dialogs by fill, pick and value. crop drives the album-to-clip path and catches the cropped
 * bytes on the Otto bus. Results are checked in the stored user read through LitePal, the
 * AccountApi and QiniuApi stubs, toasts and the screens' text.
 */
package com.valderel.asthmanageraz.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvizo.mywidgetlib.lib.WheelView;
import com.valderel.asthmanageraz.R;
import com.valderel.asthmanageraz.Common;
import com.valderel.asthmanageraz.dbmodel.UserInfoDbModel;
import com.valderel.asthmanageraz.ottomodel.ClipAvatarOttoModel;
import com.valderel.asthmanageraz.util.BusProvider;
import com.valderel.asthmanageraz.util.SPUtils;
import com.valderel.asthmanageraz.view.EditPefItemView;
import com.squareup.otto.Subscribe;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;

import cn.jpush.android.api.JPushInterface;
import stub.backend.AccountApi;
import stub.backend.QiniuApi;

import static com.valderel.asthmanageraz.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 6–8 and 10–12: profile, avatar crop, settings, about, feedback. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {
    /**
     * The same number signs in, keys AccountApi.userField, and must show as the account in
     * settings.
     */
    private static final String PHONE = "13712345678";

    @Before
    public void setUp() throws Exception {
        backend();
        signIn(PHONE);
        // Drops the first intent started by sign-in, so each test's next() calls see only screens
        // it started itself.
        next();
    }

    // 6, 7: My tab → profile → edit every field through its picker → the server, the stored user and the profile show it
    @Test
    public void editProfile() throws Exception {
        MainActivity main = myTab();
        main.findViewById(R.id.myself_info_item).performClick();
        // The profile screen is found by its class name among the intents the My tab started.
        UserDisplayActivity display = open(SignInJobsTest.find(UserDisplayActivity.class.getName()));
        display.findViewById(R.id.user_display_edit_userInfo).performClick();
        EditUserInfoActivity edit = open(SignInJobsTest.find(EditUserInfoActivity.class.getName()));
        // The wait lets the edit screen load the stored user before fill overwrites its fields.
        run(500);
        fill(edit);
        ((EditText) edit.findViewById(R.id.edit_user_remark_et)).setText("夜间咳嗽");
        edit.findViewById(R.id.edit_user_submit_btn).performClick();
        // After submit and a 1000 ms wait, the picker indices can be traced. Gender female is
        // stored as "F". Medicine indices 1 and 2 give the two medicine names. Province index 2
        // gives 江苏省, and city index 1 gives 苏州市 with id "3205".
        run(1000);
        assertEquals(edit.getString(R.string.send_success_text), ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isFinishing());
        UserInfoDbModel user = DataSupport.findFirst(UserInfoDbModel.class);
        assertEquals("张三", user.getFullname());
        assertEquals("F", user.getGender());
        assertEquals("苏州市", user.getCityName());
        assertEquals("3205", user.getCityId());
        assertEquals("沙美特罗替卡松粉吸入剂", user.getUseMedicine());
        assertEquals("异丙托溴铵气雾剂", user.getUseRemissionMedicine());
        assertEquals("夜间咳嗽", AccountApi.userField(PHONE, "userRemark"));
        assertEquals("江苏省", AccountApi.userField(PHONE, "provinceName"));
        assertEquals("张三", text(display, R.id.user_display_nickname));
        assertEquals("苏州市", text(display, R.id.user_display_city_value));
        assertEquals("11010519491231002X", text(display, R.id.user_display_idCard_value));
    }

    // 7 rules: submit stays off until every field is set; age, height and weight outside their limits are refused
    @Test
    public void editProfileLimits() throws Exception {
        // Built directly, without the My tab, because only the screen's own rules are tested here.
        EditUserInfoActivity edit = Robolectric.buildActivity(EditUserInfoActivity.class).setup().get();
        run(500);
        // Submit is off on an empty form and comes on only after fill. Clearing the weight turns
        // it off again.
        assertFalse(edit.findViewById(R.id.edit_user_submit_btn).isEnabled());
        fill(edit);
        assertTrue(edit.findViewById(R.id.edit_user_submit_btn).isEnabled());
        value(edit, R.id.edit_user_weight, "");
        assertFalse(edit.findViewById(R.id.edit_user_submit_btn).isEnabled());
        // Each row keeps the valid 30/170/60 except one value just past a limit: age 0 and 100,
        // height 49 and 201, weight 4 and 200. The fourth element is the name of the string
        // resource expected in the status text.
        String[][] cases = {{"0", "170", "60", "edit_age_limits"}, {"100", "170", "60", "edit_age_limits"},
                {"30", "49", "60", "edit_height_limits"}, {"30", "201", "60", "edit_height_limits"},
                {"30", "170", "4", "edit_weight_limits"}, {"30", "170", "200", "edit_weight_limits"}};
        for (String[] c : cases) {
            value(edit, R.id.edit_user_age, c[0]);
            value(edit, R.id.edit_user_height, c[1]);
            value(edit, R.id.edit_user_weight, c[2]);
            run(1100);
            ((TextView) edit.findViewById(R.id.edit_user_status_text)).setText("");
            edit.findViewById(R.id.edit_user_submit_btn).performClick();
            // getIdentifier turns the resource name from the row into its id.
            int id = edit.getResources().getIdentifier(c[3], "string", edit.getPackageName());
            // The failure message names the age/height/weight triple, so a failing row can be told
            // apart.
            assertEquals(c[0] + "/" + c[1] + "/" + c[2], edit.getString(id), text(edit, R.id.edit_user_status_text));
        }
        run(1000);
        // The stored age is still empty, so none of the refused submits reached the store.
        assertEquals("", DataSupport.findFirst(UserInfoDbModel.class).getAge());
    }

    // 8: profile avatar → album photo → crop → shown, then uploaded to the storage with the profile
    @Test
    public void cropAndUploadAvatar() throws Exception {
        EditUserInfoActivity edit = Robolectric.buildActivity(EditUserInfoActivity.class).setup().get();
        run(500);
        // crop returns the bytes the clip screen posted, which are the bytes expected to reach the
        // storage.
        byte[] cropped = crop(edit, R.id.edit_user_avatar);
        assertTrue(((ImageView) edit.findViewById(R.id.edit_user_avatar)).getDrawable() instanceof BitmapDrawable);
        fill(edit);
        edit.findViewById(R.id.edit_user_submit_btn).performClick();
        // The longer wait covers both the upload and the profile submit.
        run(3000);
        String avatar = DataSupport.findFirst(UserInfoDbModel.class).getAvatar();
        assertTrue(avatar, avatar.startsWith("https://images.example/valderel/pro/img/android/"));
        // The host prefix is cut off to get the key in the stub storage, and the bytes stored
        // there must equal the cropped bytes.
        assertArrayEquals(cropped, QiniuApi.file(avatar.substring("https://images.example/".length())));
    }

    // 10, 11: settings show the account, turn push off and on, and open About
    @Test
    public void settingsAndAbout() throws Exception {
        MainActivity main = myTab();
        main.findViewById(R.id.myself_setting_item).performClick();
        SettingActivity setting = open(SignInJobsTest.find(SettingActivity.class.getName()));
        assertEquals(PHONE, text(setting, R.id.setting_account_textView));
        setting.findViewById(R.id.setting_push_switch_btn).performClick();
        // The first click stops push. The default true passed to SPUtils.get makes a false result
        // prove that the switch state was written.
        assertTrue(JPushInterface.isPushStopped(setting));
        assertEquals(false, SPUtils.get(setting, Common.EXTRA_PUSH_SWITCH_BTN, true));
        // A second click must start push again.
        setting.findViewById(R.id.setting_push_switch_btn).performClick();
        assertFalse(JPushInterface.isPushStopped(setting));
        setting.findViewById(R.id.setting_about_relative).performClick();
        AboutActivity about = open(next());
        assertEquals(about.getString(R.string.title_about), text(about, R.id.title_textView));
    }

    // 12: blank text keeps send off; feedback the server accepts closes the screen; the hotline opens the dialer
    @Test
    public void feedbackAndHotline() throws Exception {
        MainActivity main = myTab();
        main.findViewById(R.id.myself_feedback_item).performClick();
        FeedbackActivity feedback = open(SignInJobsTest.find(FeedbackActivity.class.getName()));
        ((EditText) feedback.findViewById(R.id.feedback_edit)).setText("   ");
        // Text of only spaces counts as blank, so send stays off.
        assertFalse(feedback.findViewById(R.id.feedback_title_btn).isEnabled());
        ((EditText) feedback.findViewById(R.id.feedback_edit)).setText("希望增加夜间提醒");
        feedback.findViewById(R.id.feedback_title_btn).performClick();
        run(800);
        assertEquals(feedback.getString(R.string.send_success_text), ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());

        // A fresh screen is built directly, because the first one finished after sending.
        feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        feedback.findViewById(R.id.feedback_phone_layout).performClick();
        // Confirming the call dialog must start ACTION_DIAL with the hotline as a tel: uri, not
        // place the call itself.
        ShadowDialog.getLatestDialog().findViewById(R.id.call_phone_ok_tv).performClick();
        Intent dial = next();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
    }

    // ---------------------------------------------------------------- helpers

    private static MainActivity myTab() {
        // Builds the main screen, waits 800 ms for it to load, and switches to tab index 3.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        run(800);
        SignInJobsTest.tab(main, 3);
        return main;
    }

    /** Sets every field of the edit screen, using its own pickers for gender, medicines, province and city. */
    private static void fill(EditUserInfoActivity edit) {
        // Gender is set through its dialog, not by typing. The province is picked before the city,
        // whose dialog reuses the province wheel id.
        value(edit, R.id.edit_user_nickname, "张三");
        edit.findViewById(R.id.edit_user_gender).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.edit_gender_female).performClick();
        value(edit, R.id.edit_user_age, "30");
        value(edit, R.id.edit_user_height, "170");
        value(edit, R.id.edit_user_weight, "60");
        pick(edit, R.id.edit_user_medicine, R.id.medicine_wheelView, R.id.medicine_finish_btn, 1);
        pick(edit, R.id.edit_user_relieve_medicine, R.id.medicine_wheelView, R.id.medicine_finish_btn, 2);
        pick(edit, R.id.edit_user_province_rl, R.id.province_wheelView, R.id.province_finish_btn, 2);
        pick(edit, R.id.edit_user_city_rl, R.id.province_wheelView, R.id.province_finish_btn, 1);
        value(edit, R.id.edit_user_idCard, "11010519491231002X");
    }

    /**
     * Clicks the row, takes the dialog that click opened, turns its wheel to the index and
     * confirms.
     */
    private static void pick(Activity a, int row, int wheel, int ok, int index) {
        a.findViewById(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((WheelView) dialog.findViewById(wheel)).setCurrentItem(index);
        dialog.findViewById(ok).performClick();
    }

    /**
     * Writes into the EditText inside the custom item view, which is where the screen reads the
     * value from.
     */
    private static void value(Activity a, int id, String s) {
        ((EditPefItemView) a.findViewById(id)).getEditView().setText(s);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Picks a photo from the album through the app's avatar screens and crops it; returns the cropped bytes. */
    static byte[] crop(Activity from, int avatarId) throws Exception {
        byte[][] got = new byte[1][];
        Object catcher = new Object() {
            @Subscribe
            public void clip(ClipAvatarOttoModel m) {
                got[0] = m.getBitmapBytes();
            }
        };
        BusProvider.getInstance().register(catcher);
        from.findViewById(avatarId).performClick();
        Intent pick = next();
        // The avatar picker must be asked to offer the camera.
        assertTrue(pick.getBooleanExtra("show_camera", false));
        SelectAvatarActivity select = open(pick);
        select.findViewById(R.id.select_avatar_album).performClick();
        Intent album = shadowOf(select).getNextStartedActivityForResult().intent;
        // The shadow resolver serves the PNG for this content uri, so the album result reads a
        // real image through it.
        Uri photo = Uri.parse("content://media/external/images/media/1");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(photo, new ByteArrayInputStream(png()));
        shadowOf(select).receiveResult(album, Activity.RESULT_OK, new Intent().setData(photo));
        ClipActivity clip = open(next());
        clip.findViewById(R.id.avatar_clip_select_btn).performClick();
        run(1000);
        // Unregistered before the asserts, so a failure does not leave the catcher on the shared
        // bus.
        BusProvider.getInstance().unregister(catcher);
        assertTrue(clip.isFinishing());
        assertTrue(select.isFinishing());
        return got[0];
    }

    /** A small PNG photo, as the gallery would hand it over. */
    private static byte[] png() throws Exception {
        // An all-black 300×200 RGB image encoded as a PNG, enough for bitmap decoding and
        // cropping.
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(300, 200, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
