package com.valderel.asthmanageraz.ui;

import com.valderel.asthmanageraz.dbmodel.UserDao;
import com.valderel.asthmanageraz.util.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.valderel.asthmanageraz.AppTestSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        backend();
    }

    @Test
    public void welcomeStoresStartPictureAndSignInStoresUser() {
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        run(1500);
        assertTrue(((String) SPUtils.get(RuntimeEnvironment.getApplication(), "picUrl", "")).contains("/files/img/"));
        signIn("13800138000");
        assertNotNull(new UserDao(RuntimeEnvironment.getApplication()).getFirstUserModel());
    }
}
