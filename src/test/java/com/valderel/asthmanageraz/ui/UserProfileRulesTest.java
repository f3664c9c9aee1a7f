package com.valderel.asthmanageraz.ui;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.valderel.asthmanageraz.R;
import com.valderel.asthmanageraz.dbmodel.ConsultCommentCacheDao;
import com.valderel.asthmanageraz.dbmodel.UserDao;
import com.valderel.asthmanageraz.dbmodel.UserInfoDbModel;
import com.valderel.asthmanageraz.fromdata.LoginNewData;
import com.valderel.asthmanageraz.util.SPUtils;
import com.valderel.asthmanageraz.util.Utils;
import com.valderel.asthmanageraz.view.EditPefItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.valderel.asthmanageraz.AppTestSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class UserProfileRulesTest {

    /** updateAuthUser keeps the columns the answer leaves null; Utils.exit clears user, comment cache and preferences. */
    @Test
    public void authUpdateKeepsUnsentColumnsAndExitClearsAll() {
        Application app = RuntimeEnvironment.getApplication();
        UserDao dao = new UserDao(app);
        LoginNewData login = new LoginNewData();
        login.userId = "7";
        login.fullname = "Li";
        login.age = "30";
        login.cityName = "Hangzhou";
        dao.insertUser(login);
        LoginNewData auth = new LoginNewData();
        auth.userId = "7";
        auth.age = "31";
        // auth carries only userId and age. fullname and cityName stay null, so Li and Hangzhou
        // must survive the update.
        dao.updateAuthUser(auth);

        UserInfoDbModel user = dao.getFirstUserModel();
        assertEquals("31", user.getAge());
        assertEquals("Li", user.getFullname());
        assertEquals("Hangzhou", user.getCityName());

        // Together with the user row above, a comment draft and a preference make three stores
        // that Utils.exit must empty.
        ConsultCommentCacheDao cache = new ConsultCommentCacheDao(app);
        cache.insertCache("c1", "draft");
        SPUtils.put(app, "picUrl", "x");
        Utils.exit(app);
        assertNull(dao.getFirstUserModel());
        assertFalse(cache.hasCache("c1"));
        // With the key gone, SPUtils.get falls back to the default "".
        assertEquals("", SPUtils.get(app, "picUrl", ""));
    }

    /** EditUserInfoActivity's submit refuses a wrong check digit and a wrong length; a valid ID is sent and stored. */
    @Test
    public void editUserInfoChecksIdCard() throws Exception {
        backend();
        signIn("13800138001");
        EditUserInfoActivity edit = Robolectric.buildActivity(EditUserInfoActivity.class).setup().get();
        // Gives the screen time to load before the fields are filled.
        run(500);
        ((EditPefItemView) edit.findViewById(R.id.edit_user_nickname)).setValue("Li");
        ((EditPefItemView) edit.findViewById(R.id.edit_user_age)).setValue("30");
        ((EditPefItemView) edit.findViewById(R.id.edit_user_height)).setValue("170");
        ((EditPefItemView) edit.findViewById(R.id.edit_user_weight)).setValue("60");
        View status = edit.findViewById(R.id.edit_user_status_relative);
        TextView statusText = (TextView) edit.findViewById(R.id.edit_user_status_text);
        String error = edit.getString(R.string.idcard_error_text);

        // The first is 18 characters with a wrong last character. The second is the same number
        // cut to 17 characters.
        for (String wrong : new String[]{"110105194912310021", "11010519491231002"}) {
            // Hiding the status first makes each case show its own refusal, not the one left from
            // the previous case.
            status.setVisibility(View.INVISIBLE);
            ((EditPefItemView) edit.findViewById(R.id.edit_user_idCard)).setValue(wrong);
            submit(edit);
            // The ID is the assertion message, so a failure names the case.
            assertEquals(wrong, View.VISIBLE, status.getVisibility());
            assertEquals(wrong, error, statusText.getText().toString());
        }
        status.setVisibility(View.INVISIBLE);
        ((EditPefItemView) edit.findViewById(R.id.edit_user_idCard)).setValue("11010519491231002X");
        submit(edit);
        // A valid ID passes the local check, so no error shows. The request then needs time to
        // answer before the stored user is read.
        assertEquals(View.INVISIBLE, status.getVisibility());
        run(1000);
        assertEquals("11010519491231002X", new UserDao(edit).getFirstUserModel().getIdCard());
    }

    /** Taps submit after the fast-click guard has passed. */
    private static void submit(EditUserInfoActivity edit) {
        // Waiting before every tap keeps the repeated submits in the loop from counting as one
        // fast double click.
        run(1100);
        edit.findViewById(R.id.edit_user_submit_btn).performClick();
    }
}
