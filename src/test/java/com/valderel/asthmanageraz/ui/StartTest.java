package com.valderel.asthmanageraz.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valderel.asthmanageraz.R;
import com.valderel.asthmanageraz.dbmodel.UserDao;
import com.valderel.asthmanageraz.fromdata.LoginNewData;
import com.valderel.asthmanageraz.util.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.backend.Backend;

import static com.valderel.asthmanageraz.AppTestSupport.*;
import static org.junit.Assert.*;

/**
 * Each test starts from the stub backend set up in setUp; sign-in, SMS codes and the authed calls
 * below all go to it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        backend();
    }

    @Test
    public void welcomeStoresStartPictureAndSignInStoresUser() {
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // Lets the start-picture request answer before picUrl is read. The stored URL must contain
        // the backend's /files/img/ path.
        run(1500);
        assertTrue(((String) SPUtils.get(RuntimeEnvironment.getApplication(), "picUrl", "")).contains("/files/img/"));
        signIn("13800138000");
        assertNotNull(new UserDao(RuntimeEnvironment.getApplication()).getFirstUserModel());
    }

    /** A wrong SMS code reaches the server, which refuses it; its errorMsg shows and no user is stored. */
    @Test
    public void wrongSmsCodeShowsServerError() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_account_edit)).setText("13800138002");
        login.findViewById(R.id.login_send_code_btn).performClick();
        run(500);
        String code = Backend.lastCode("13800138002");
        ((EditText) login.findViewById(R.id.login_code_edit)).setText(code.equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.login_btn).performClick();
        run(1000);
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_status_relative).getVisibility());
        assertEquals("验证码错误", ((TextView) login.findViewById(R.id.login_status_text)).getText().toString());
        // A refused code leaves the login screen open.
        assertFalse(login.isFinishing());
        assertNull(new UserDao(login).getFirstUserModel());
    }

    /** A user stored locally without a server session: the authed calls answer 216 and MainActivity clears the user. */
    @Test
    public void mainClearsUserTheServerDoesNotKnow() {
        LoginNewData data = new LoginNewData();
        data.userId = "10001";
        data.account = "13800138003";
        UserDao dao = new UserDao(RuntimeEnvironment.getApplication());
        // The user goes straight into the local table without signing in, so the server has no
        // session for it.
        dao.insertUser(data);
        Robolectric.buildActivity(MainActivity.class).setup();
        // Gives MainActivity's authed calls time to answer with 216 before the table is checked.
        run(2000);
        assertNull(dao.getFirstUserModel());
    }
}
