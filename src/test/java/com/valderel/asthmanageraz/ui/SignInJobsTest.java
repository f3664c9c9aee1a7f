/*
 * Robolectric tests cover launch, sign-in, the first profile, logout, forced sign-out, update and
 * push, against the backend reset before each test. Each step that waits on a timer or a network
 * answer is followed by run(). Started screens are taken from the started-activity queue with
 * next(), nextName() or find() and started with open(). Results are checked in LitePal tables,
 * preferences, the JPush alias and tags, and the backend's records. tab() and find() are
 * package-visible, and ShopJobsTest reuses tab().
 */
package com.valderel.asthmanageraz.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.valderel.asthmanageraz.R;
import com.valderel.asthmanageraz.dbmodel.ConsultCommentCache;
import com.valderel.asthmanageraz.dbmodel.ConsultCommentCacheDao;
import com.valderel.asthmanageraz.dbmodel.GuideModel;
import com.valderel.asthmanageraz.dbmodel.UserDao;
import com.valderel.asthmanageraz.dbmodel.UserInfoDbModel;
import com.valderel.asthmanageraz.service.UpdateAppService;
import com.valderel.asthmanageraz.util.BusProvider;
import com.valderel.asthmanageraz.util.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Collections;
import java.util.zip.ZipFile;

import cn.jpush.android.api.JPushInterface;
import stub.backend.AccountApi;
import stub.backend.Backend;
import stub.backend.QiniuApi;

import static com.valderel.asthmanageraz.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1–5, 9, 13 and 14: start, sign-in, first profile, logout, update, push. */
@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest {
    /**
     * It passes the phone pattern, unlike the number starting 129 in
     * loginRefusesBadPhoneAndShortCode.
     */
    private static final String PHONE = "13912345678";

    @Before
    public void setUp() throws Exception {
        backend();
    }

    // 1: first launch → (ad, when its answer beat the splash timer) → guide → main; the next launch: ad → main
    @Test
    public void openApp() throws Exception {
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // The wait is long enough for the splash timer and for the ad answer, if it arrives first.
        run(1500);
        Intent intent = next();
        // On a first launch the ad screen appears only when its answer beat the splash timer, so
        // both paths are accepted.
        if (intent.getComponent().getClassName().equals(AdActivity.class.getName())) {
            open(intent);
            // Lets the ad screen's countdown finish and start the next screen.
            run(3200);
            intent = next();
        }
        Activity guide = open(intent);
        assertTrue(guide instanceof WelcomeGuideActivity);
        guide.findViewById(R.id.welcome_guide_btn).performClick();
        // The guide button stores a GuideModel row, and that row is what makes the second launch
        // skip the guide.
        assertNotNull(DataSupport.findFirst(GuideModel.class));
        assertEquals(MainActivity.class.getName(), nextName());

        Robolectric.buildActivity(WelcomeActivity.class).setup();
        run(1500);
        Intent ad = next();
        assertEquals(AdActivity.class.getName(), ad.getComponent().getClassName());
        // The ad picture URL points at the backend the test set up.
        assertTrue(ad.getStringExtra("adPicUrl").startsWith(Backend.baseUrl()));
        open(ad);
        run(3200);
        assertEquals(MainActivity.class.getName(), nextName());
    }

    // 2, 3: signed out, the app opens login; a code is sent, a new user is stored and asked for a profile
    @Test
    public void signInFromMain() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        run(800);
        // find skips any other screens started on the way to login.
        LoginActivity login = open(find(LoginActivity.class.getName()));
        text(login, R.id.login_account_edit, PHONE);
        login.findViewById(R.id.login_send_code_btn).performClick();
        run(500);
        assertNotNull(Backend.lastCode(PHONE));
        // The send button stays disabled after a code is sent.
        assertFalse(login.findViewById(R.id.login_send_code_btn).isEnabled());
        text(login, R.id.login_code_edit, Backend.lastCode(PHONE));
        login.findViewById(R.id.login_btn).performClick();
        run(1000);
        UserInfoDbModel user = DataSupport.findFirst(UserInfoDbModel.class);
        assertEquals(PHONE, user.getAccount());
        // Signing in sets the JPush alias to the stored user's id.
        assertEquals(user.getUserId(), JPushInterface.getAlias());
        assertTrue(login.isFinishing());
        assertEquals(FirstEditInfoActivity.class.getName(), nextName());
    }

    // 2, 3 rules: the phone pattern on both buttons, the code length on login
    @Test
    public void loginRefusesBadPhoneAndShortCode() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        String error = login.getString(R.string.login_account_error);
        // This number has 11 digits but starts with 12, so the pattern check refuses it before any
        // code is requested.
        text(login, R.id.login_account_edit, "12912345678");
        login.findViewById(R.id.login_send_code_btn).performClick();
        run(300);
        assertEquals(error, banner(login));
        assertNull(Backend.lastCode("12912345678"));
        text(login, R.id.login_code_edit, "1234");
        login.findViewById(R.id.login_btn).performClick();
        // The login button checks the phone pattern on the spot, so the banner can be read without
        // run().
        assertEquals(error, banner(login));

        text(login, R.id.login_account_edit, PHONE);
        text(login, R.id.login_code_edit, "123");
        login.findViewById(R.id.login_btn).performClick();
        run(300);
        // A 3-digit code fails the length rule, and no user row is stored.
        assertEquals("验证码错误", banner(login));
        assertNull(DataSupport.findFirst(UserInfoDbModel.class));
        text(login, R.id.login_code_edit, "");
        // An empty code disables the login button.
        assertFalse(login.findViewById(R.id.login_btn).isEnabled());
    }

    // 4: the agreement link opens the bundled page
    @Test
    public void readAgreement() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_agree_view).performClick();
        SignAgreeActivity agree = open(next());
        WebView web = (WebView) agree.findViewById(R.id.sign_agree_webView);
        assertEquals("file:///android_asset/user_pro.html", shadowOf(web).getLastLoadedUrl());
        // The \A delimiter makes Scanner return the whole asset as one token.
        assertTrue(new java.util.Scanner(agree.getAssets().open("user_pro.html"), "UTF-8").useDelimiter("\\A").next().contains("用户协议"));
    }

    // 5: first login: a special character is refused; the avatar goes to the storage, the nickname to the server and the stored user
    @Test
    public void firstProfile() throws Exception {
        signIn(PHONE);
        FirstEditInfoActivity first = open(next());
        // The "!" is refused, so the profile stays open and shows the status text.
        text(first, R.id.first_edit_nickname_editView, "小明!");
        first.findViewById(R.id.first_edit_submit_btn).performClick();
        run(300);
        assertEquals(first.getString(R.string.edit_special_char),
                ((TextView) first.findViewById(R.id.first_edit_status_text)).getText().toString());
        assertFalse(first.isFinishing());

        // ProfileJobsTest.crop sets the avatar and returns the image bytes it used.
        byte[] avatar = ProfileJobsTest.crop(first, R.id.first_edit_info_avatar);
        text(first, R.id.first_edit_nickname_editView, "小明Li2");
        first.findViewById(R.id.first_edit_submit_btn).performClick();
        // The long wait covers the avatar upload and then the profile call.
        run(3000);
        UserInfoDbModel user = new UserDao(first).getFirstUserModel();
        assertEquals("小明Li2", user.getFullname());
        assertEquals("2", user.getIsFirst());
        // Stripping the media prefix from the avatar URL gives the key under which QiniuApi stored
        // the bytes.
        assertArrayEquals(avatar, QiniuApi.file(user.getAvatar().replace("https://media.example/", "")));
        assertTrue(first.isFinishing());
    }

    // 9: logout from the profile deletes the user and reply drafts and clears preferences
    @Test
    public void logout() throws Exception {
        signIn(PHONE);
        new ConsultCommentCacheDao(RuntimeEnvironment.getApplication()).insertCache("7", "草稿");
        // A reply draft and a preference are seeded, so the assertions below can show that logout
        // removed them.
        SPUtils.put(RuntimeEnvironment.getApplication(), "act_score", "20");
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = app.get();
        run(800);
        tab(main, 3);
        main.findViewById(R.id.myself_info_item).performClick();
        UserDisplayActivity display = open(find(UserDisplayActivity.class.getName()));
        display.findViewById(R.id.user_display_exit_login).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.exits_ok_btn).performClick();
        run(500);
        assertNull(DataSupport.findFirst(UserInfoDbModel.class));
        assertNull(DataSupport.findFirst(ConsultCommentCache.class));
        assertEquals("", SPUtils.get(main, "act_score", ""));
        // After logout the first JPush tag is no_login.
        assertEquals("no_login", JPushInterface.getTags().iterator().next());
        assertTrue(display.isFinishing());
        // Closing the app takes the profile tab off the event bus
        Fragment my = main.getSupportFragmentManager().findFragmentByTag(MainActivity.MENU_MY);
        // Otto's unregister throws IllegalArgumentException for an object that is not registered,
        // so the catch below shows that destroying main took the fragment off the bus.
        app.pause().stop().destroy();
        try {
            BusProvider.getInstance().unregister(my);
            fail("MyFragment is still on the bus");
        } catch (IllegalArgumentException expected) {
        }
    }

    // 9: the server ends the session; the next unread-count call answers 216 and the app signs out
    @Test
    public void forcedSignOutOn216() throws Exception {
        signIn(PHONE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        run(1000);
        assertNotNull(DataSupport.findFirst(UserInfoDbModel.class));
        // Ends the backend sessions for this number, so the unread-count call that opening tab 2
        // sends is answered with 216.
        AccountApi.endSessions(PHONE);
        tab(main, 2);
        run(1000);
        assertNull(DataSupport.findFirst(UserInfoDbModel.class));
        // The forced sign-out also clears the JPush alias.
        assertEquals("", JPushInterface.getAlias());
    }

    // 13: equal version: no dialog; a newer one: dialog with its notes, download and install
    @Test
    public void updateToNewerVersion() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        run(1500);
        // With no newer version published, no dialog appears.
        assertNull(ShadowDialog.getLatestDialog());

        // Publishes version code 2 with name 1.1 and these notes, so the next MainActivity sees a
        // newer version.
        AccountApi.publishVersion(2, "1.1", "修复若干问题");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        run(1500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("修复若干问题", ((TextView) dialog.findViewById(R.id.update_content_tips)).getText().toString());
        dialog.findViewById(R.id.update_save_btn).performClick();
        // The second dialog's button starts UpdateAppService, which Robolectric only records, so
        // the service is run by hand below.
        ShadowDialog.getLatestDialog().findViewById(R.id.update_1_btn).performClick();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("1.1", service.getStringExtra("version"));
        Robolectric.buildService(UpdateAppService.class, service).create().startCommand(0, 1);
        run(1500);
        // The file name comes from the version extra.
        File apk = new File(main.getCacheDir(), "asthma_1.1.apk");
        try (ZipFile zip = new ZipFile(apk)) {
            // The version.txt entry carrying code 2 shows that the downloaded file is the one just
            // published.
            assertTrue(new String(zip.getInputStream(zip.getEntry("version.txt")).readAllBytes(), "UTF-8").contains("\"cd\":\"2\""));
        }
        // The install intent has no component, so find matches it by action.
        assertEquals("application/vnd.android.package-archive", find(Intent.ACTION_VIEW).getType());
    }

    // 14: opening a consultation push while the app is not running starts main on the consultation tab;
    // while it runs, the open main screen turns to that tab
    @Test
    public void openPush() throws Exception {
        signIn(PHONE);
        // Drops the screen that sign-in started, so the following next() returns the push's
        // intent.
        next();
        // The extras JSON carries pushId as a string; the intent checked below carries it as the
        // int 11.
        Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_EXTRA, "{\"pushId\":\"11\"}");
        RuntimeEnvironment.getApplication().sendBroadcast(push);
        run(100);
        Intent intent = next();
        assertEquals(11, intent.getIntExtra("pushId", -1));
        MainActivity main = open(intent);
        run(500);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(MainActivity.MENU_ASK_DOC).isVisible());
        tab(main, 0);
        assertFalse(main.getSupportFragmentManager().findFragmentByTag(MainActivity.MENU_ASK_DOC).isVisible());
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = main.getComponentName();     // the system's report of the app on top
        // The ActivityManager shadow now reports main on top, so this broadcast finds the app
        // running.
        shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        RuntimeEnvironment.getApplication().sendBroadcast(push);
        run(300);
        // No new screen is started; the main screen already open switches to the consultation tab.
        assertNull(next());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(MainActivity.MENU_ASK_DOC).isVisible());
    }

    // ---------------------------------------------------------------- helpers

    private static void text(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private static String banner(LoginActivity login) {
        // Returns null while the banner is hidden, so comparing it with the error text also proves
        // the banner is visible.
        return login.findViewById(R.id.login_status_relative).getVisibility() == View.VISIBLE
                ? ((TextView) login.findViewById(R.id.login_status_text)).getText().toString() : null;
    }

    /** Clicks tab i of MainActivity's bottom bar. */
    static void tab(MainActivity main, int i) {
        // The first child of the bottom bar holds the tab views, and index i picks one of them.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.menu_main_tab)).getChildAt(0);
        tabs.getChildAt(i).performClick();
        // Gives the fragment switch and any call it starts time to finish.
        run(300);
    }

    /** The next started Activity of this class name or action, skipping others. */
    static Intent find(String what) {
        for (Intent i = next(); i != null; i = next()) {
            // An implicit intent such as ACTION_VIEW has no component, so the null check lets it
            // be matched by action alone.
            if (what.equals(i.getAction()) || i.getComponent() != null && what.equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        // next() returns null once the queue is empty.
        throw new AssertionError("not started: " + what);
    }
}
