/*
 * Robolectric tests for binding a doctor, starting from MainActivity's consultation tab, tab index
 * 1. The flow runs from the title button's code dialog to BindStatusActivity, EditUserInfoActivity
 * and IsGetPeakFlowMeterActivity, and the resulting application is read back from BindApi.
 * BindApi.answerApplication records the doctor accepting or rejecting, and reopening the tab shows
 * the new state. One MainActivity controller per test, mMain, is built by consultTab and then
 * refreshed with pause/resume. Every controller also goes into mOpened, so tearDown can destroy it
 * and it stops receiving events meant for later tests.
 */
package com.valderel.asthmanageraz.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valderel.asthmanageraz.R;
import com.valderel.asthmanageraz.view.EditPefItemView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stub.backend.BindApi;

import static com.valderel.asthmanageraz.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 43–48: binding a doctor from the consultation tab, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class BindJobsTest {
    /**
     * The patient account that signs in and whose application BindApi records.
     */
    private static final String PHONE = "13900139012";
    /**
     * Controllers still alive, destroyed in tearDown; back removes the ones it has already
     * destroyed.
     */
    private final List<ActivityController<?>> mOpened = new ArrayList<>();
    /**
     * Null until the first consultTab; applyByMeter calls consultTab when it is missing, because
     * it needs the activity as a context.
     */
    private ActivityController<MainActivity> mMain;

    @Before
    public void setUp() throws Exception {
        backend();
        signIn(PHONE);
        // Discards the first pending started intent, if any, so the tests' own next() calls begin
        // with their own screens.
        next();
    }

    @After
    public void tearDown() {
        // 留在 Otto 总线上的页面会收到后面测试的事件
        for (ActivityController<?> c : mOpened) {
            // pause, stop and destroy in lifecycle order, as a real close would, so each screen
            // goes through its teardown callbacks.
            c.pause().stop().destroy();
        }
    }

    /** Job 43: the consultation tab's dialog takes the doctor's code and opens that doctor's status screen. */
    @Test
    public void bindByCodeOpensDoctorStatus() throws Exception {
        // The lowercase code is typed as given and submitted.
        codeDialog("wlm001");
        Intent intent = next();
        assertEquals(BindStatusActivity.class.getName(), intent.getComponent().getClassName());
        // The doctor's id travels as the string extra docId.
        assertEquals("9001", intent.getStringExtra("docId"));
        BindStatusActivity status = start(intent);
        run(800);
        assertEquals("王立明", text(status, R.id.bind_status_doc_name));
        assertEquals("北京协和医院", text(status, R.id.bind_status_doc_hos));
        // The connection panel is the one shown while no application has been made to this doctor.
        assertEquals(View.VISIBLE, status.findViewById(R.id.bind_status_connection).getVisibility());
    }

    /** Job 44: profile (come_from) → peak-flow meter → the application reaches the server, waiting for the doctor. */
    @Test
    public void applyWithProfileAndMeter() throws Exception {
        // Goes through the full app path: profile form, then meter ticked, then submit.
        BindStatusActivity status = applyThroughApp("WLM001");
        // After applying, the latest dialog is the success dialog; its OK button is used in
        // learnPageAfterApply.
        Dialog done = ShadowDialog.getLatestDialog();
        assertNotNull(done.findViewById(R.id.bind_doc_ok_btn));
        assertEquals(View.VISIBLE, status.findViewById(R.id.bind_status_was_connection).getVisibility());
        // applyStatus "0" is the waiting state; after an unbind it becomes "3".
        assertEquals("0", apply("applyStatus"));
        // hasDevice is "1" because the meter box was ticked; it is "0" when the meter dialog is
        // cancelled.
        assertEquals("1", apply("hasDevice"));
        assertEquals("李明", apply("fullname"));
        assertEquals("布地奈德福莫特罗粉吸入剂", apply("useMedicine"));
    }

    /** Job 45: reopened from the consultation tab, the screen shows the server's status: waiting, then bound, then rejected. */
    @Test
    public void statusPanelsFollowTheDoctor() throws Exception {
        // Applies directly through the meter screen, skipping the code dialog and profile form.
        applyByMeter("9001", true);
        assertEquals(View.VISIBLE, fromTab().findViewById(R.id.bind_status_was_send_connection).getVisibility());
        // The doctor accepts; the next reopen of the tab must show the bound panel with its cancel
        // button.
        BindApi.answerApplication("9001", PHONE, true);
        BindStatusActivity bound = fromTab();
        assertEquals(View.VISIBLE, bound.findViewById(R.id.bind_status_was_connection).getVisibility());
        assertEquals(View.VISIBLE, bound.findViewById(R.id.bind_status_cancel_btn).getVisibility());
    }

    /** Job 46: rejected → re-apply → province → city → hospital → doctor → that doctor's apply form. */
    @Test
    public void reapplyByProvinceCityHospitalDoctor() throws Exception {
        applyByMeter("9001", true);
        // The doctor rejects, so the tab reopens on the reconnection panel.
        BindApi.answerApplication("9001", PHONE, false);
        BindStatusActivity rejected = fromTab();
        assertEquals(View.VISIBLE, rejected.findViewById(R.id.bind_status_reconnection).getVisibility());
        rejected.findViewById(R.id.bind_status_reconnection_btn).performClick();
        BindProAndHosActivity area = start(next());
        run(800);
        // Swiping far down leaves the province wheel on its first item.
        swipeToTop(area.findViewById(R.id.pick_hos_wv));   // 北京市
        area.findViewById(R.id.bind_next).performClick();
        Intent city = next();
        // The city id chosen from that province is passed on as cityid.
        assertEquals("1101", city.getStringExtra("cityid"));
        BindCityActivity hospitals = start(city);
        run(800);
        ListView orgs = (ListView) hospitals.findViewById(R.id.bind_city_lv);
        assertEquals(2, orgs.getAdapter().getCount());
        // The first of the two hospitals; its doctor list holds two entries, and position 1 is
        // doctor 9005.
        orgs.performItemClick(null, 0, 0);
        BindDoctorActivity doctors = start(next());
        run(800);
        ListView docs = (ListView) doctors.findViewById(R.id.bind_doctor_lv);
        assertEquals(2, docs.getAdapter().getCount());
        docs.performItemClick(null, 1, 1);
        Intent intent = next();
        assertEquals("9005", intent.getStringExtra("docId"));
        BindStatusActivity status = start(intent);
        run(800);
        assertEquals("赵晓雯", text(status, R.id.bind_status_doc_name));
        assertEquals(View.VISIBLE, status.findViewById(R.id.bind_status_connection).getVisibility());
        // The new application goes out from the new status screen and names the newly chosen
        // doctor.
        meter(status, true);
        assertEquals("9005", apply("doctorId"));
        // The rejected screen closes once re-applying starts, so back does not return to it.
        assertTrue(rejected.isFinishing());
    }

    /** Job 47: unbind from the bound screen; the consultation tab then shows no doctor. */
    @Test
    public void unbindLeavesNoDoctorOnTheTab() throws Exception {
        applyByMeter("9001", true);
        BindApi.answerApplication("9001", PHONE, true);
        BindStatusActivity bound = fromTab();
        // The doctor card is visible while bound, so the later GONE proves it was removed.
        assertEquals(View.VISIBLE, header().getVisibility());
        // Unbinding takes three clicks: the cancel button, the cancel entry, then OK in the
        // confirm dialog.
        bound.findViewById(R.id.bind_status_cancel_btn).performClick();
        bound.findViewById(R.id.bind_status_to_cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bind_status_ok_tv).performClick();
        run(1000);
        assertEquals("已解除绑定", ShadowToast.getTextOfLatestToast());
        assertTrue(bound.isFinishing());
        assertEquals("3", apply("applyStatus"));
        assertEquals(View.GONE, header().getVisibility());
        // With no doctor, the title button opens the code dialog, which has the edit field,
        // instead of a status screen.
        mMain.get().findViewById(R.id.consult_room_title_btn).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.edit));
    }

    /** Job 48: the success dialog's "learn" opens the page the apply answer named. */
    @Test
    public void learnPageAfterApply() throws Exception {
        applyThroughApp("WLM001");
        // The OK button opens BindDocLearnActivity, which loads a page in its WebView.
        ShadowDialog.getLatestDialog().findViewById(R.id.bind_doc_ok_btn).performClick();
        BindDocLearnActivity learn = start(next());
        run(500);
        String url = shadowOf((android.webkit.WebView) learn.findViewById(R.id.top_video_content_view)).getLastLoadedUrl();
        // Only the end of the path is checked, so the host part of the URL may vary.
        assertTrue(url, url.endsWith("/files/page/doc_learn.html"));
    }

    /** The code dialog: an empty code is refused, an unknown one shows the server's message and opens nothing. */
    @Test
    public void codeDialogRefusesEmptyAndUnknownCodes() throws Exception {
        // With an empty code, codeDialog neither types nor submits, so the dialog is still in its
        // initial state.
        Dialog dialog = codeDialog("");
        assertFalse(dialog.findViewById(R.id.submit).isEnabled());
        // performClick runs the listener even on the disabled button, which raises the empty-code
        // toast.
        dialog.findViewById(R.id.submit).performClick();
        assertEquals("请输入医生编码", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.edit)).setText("abc123");
        dialog.findViewById(R.id.submit).performClick();
        run(800);
        assertEquals("医生编码不存在，请核对后重新输入", ShadowToast.getTextOfLatestToast());
        // An unknown code starts no screen and leaves the dialog open for another try.
        assertNull(next());
        assertTrue(dialog.isShowing());
    }

    /** A doctor whose hospital is not open shows "waiting to open"; a rejection seen again from a fresh bind is the apply form. */
    @Test
    public void notOpenAndRejectedFromFreshBind() throws Exception {
        // This code names a doctor whose hospital is not open, so the status screen shows the open
        // panel and not the connection panel.
        codeDialog("SJG006");
        BindStatusActivity closed = start(next());
        run(800);
        assertEquals("等待开通", text(closed, R.id.title_textView));
        assertEquals(View.VISIBLE, closed.findViewById(R.id.bind_status_open).getVisibility());
        assertEquals(View.GONE, closed.findViewById(R.id.bind_status_connection).getVisibility());
        // Closes that screen so it does not take part in the rest of the test.
        back(closed);

        applyByMeter("9001", true);
        BindApi.answerApplication("9001", PHONE, false);
        // The true flag makes this a fresh bind, so after a rejection the screen offers the apply
        // form rather than the reconnect panel.
        BindStatusActivity.startBindWaitingActivity(mMain.get(), "9001", true);
        BindStatusActivity fresh = start(next());
        run(800);
        assertEquals(View.VISIBLE, fresh.findViewById(R.id.bind_status_connection).getVisibility());
        assertEquals(View.GONE, fresh.findViewById(R.id.bind_status_reconnection).getVisibility());
    }

    /** Apply answered 4263 (no such doctor) and 4223 (an application already waits) with the app's messages. */
    @Test
    public void applyRefusals() throws Exception {
        // An unknown doctor is refused and no application is stored, so doctorId reads as "".
        applyByMeter("9999", true);
        assertEquals("该医生不存在", ShadowToast.getTextOfLatestToast());
        assertEquals("", apply("doctorId"));
        // Cancelling the no-meter dialog still sends the application, with hasDevice "0".
        applyByMeter("9001", false);
        assertEquals("0", apply("applyStatus"));
        assertEquals("0", apply("hasDevice"));
        // A second doctor while one application waits is refused, and the stored application still
        // names 9001.
        applyByMeter("9002", true);
        assertEquals("您已提交过申请，请等待医生审核", ShadowToast.getTextOfLatestToast());
        assertEquals("9001", apply("doctorId"));
    }

    /** A rejection shows on the tab's doctor card once (bindFailStatus); the next visit hides it. */
    @Test
    public void rejectionShownOnce() throws Exception {
        applyByMeter("9001", true);
        BindApi.answerApplication("9001", PHONE, false);
        // The first visit after the rejection shows it on the doctor card.
        consultTab();
        assertEquals(View.VISIBLE, header().getVisibility());
        assertEquals("未通过", text(mMain.get(), R.id.consult_room_header_my_doc_name));
        // pause/resume reloads the tab as a later visit would; the card is then hidden.
        mMain.pause().resume();
        run(800);
        assertEquals(View.GONE, header().getVisibility());
    }

    // ---------------------------------------------------------------- steps

    private <T extends Activity> T start(Intent intent) throws Exception {
        // The class comes from the intent's component name; the cast is unchecked, and a wrong T
        // fails only where the result is used.
        @SuppressWarnings("unchecked")
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, with the intent as its
        // starting intent.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        mOpened.add(c);
        return c.get();
    }

    /** MainActivity on the consultation tab, after the doctor status has loaded. */
    private void consultTab() {
        // The first call builds MainActivity and switches to tab index 1; later calls pause/resume
        // it so the tab reloads its doctor status.
        if (mMain == null) {
            mMain = Robolectric.buildActivity(MainActivity.class).setup();
            mOpened.add(mMain);
            run(800);
            ViewGroup tabs = (ViewGroup) ((ViewGroup) mMain.get().findViewById(R.id.menu_main_tab)).getChildAt(0);
            tabs.getChildAt(1).performClick();
        } else {
            mMain.pause().resume();
        }
        run(1200);
        // Drains every intent started while the tab loaded, so the next next() is the one a test
        // step causes.
        while (next() != null) {
        }
    }

    private View header() {
        return mMain.get().findViewById(R.id.consult_room_header_my_doc);
    }

    /** The title button's code dialog with this code typed (not submitted when empty). */
    private Dialog codeDialog(String code) {
        consultTab();
        mMain.get().findViewById(R.id.consult_room_title_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With an empty code, submit is left to the caller, as
        // codeDialogRefusesEmptyAndUnknownCodes needs.
        if (!code.isEmpty()) {
            ((EditText) dialog.findViewById(R.id.edit)).setText(code);
            dialog.findViewById(R.id.submit).performClick();
            run(800);
        }
        return dialog;
    }

    /** The status screen as the tab's title button opens it for the user's current doctor. */
    private BindStatusActivity fromTab() throws Exception {
        consultTab();
        mMain.get().findViewById(R.id.consult_room_title_btn).performClick();
        // With a current doctor, the title button starts BindStatusActivity instead of opening the
        // code dialog.
        BindStatusActivity status = start(next());
        run(800);
        return status;
    }

    /** Code dialog → status screen → profile form filled in → meter ticked → submit. */
    private BindStatusActivity applyThroughApp(String code) throws Exception {
        codeDialog(code);
        BindStatusActivity status = start(next());
        run(800);
        // The connection button leads to the profile form; come_from marks that it was opened from
        // the bind flow.
        status.findViewById(R.id.bind_status_connection_btn).performClick();
        Intent intent = next();
        assertTrue(intent.getBooleanExtra("come_from", false));
        EditUserInfoActivity edit = start(intent);
        run(800);
        ((EditPefItemView) edit.findViewById(R.id.edit_user_nickname)).setValue("李明");
        ((EditPefItemView) edit.findViewById(R.id.edit_user_age)).setValue("30");
        ((EditPefItemView) edit.findViewById(R.id.edit_user_height)).setValue("170");
        ((EditPefItemView) edit.findViewById(R.id.edit_user_weight)).setValue("60");
        ((EditPefItemView) edit.findViewById(R.id.edit_user_idCard)).setValue("110105198001010016");
        // Each of these fields opens a picker dialog; its finish or choice button accepts what is
        // selected.
        pick(edit, R.id.edit_user_gender, R.id.edit_gender_male);
        pick(edit, R.id.edit_user_medicine, R.id.medicine_finish_btn);
        pick(edit, R.id.edit_user_relieve_medicine, R.id.medicine_finish_btn);
        pick(edit, R.id.edit_user_province_rl, R.id.province_finish_btn);
        edit.findViewById(R.id.edit_user_submit_btn).performClick();
        run(1000);
        // Submitting the form starts the meter screen, with the entered name passed as mUserName.
        Intent meter = next();
        assertEquals("李明", meter.getStringExtra("mUserName"));
        IsGetPeakFlowMeterActivity ask = start(meter);
        ask.findViewById(R.id.is_get_rl).performClick();
        ask.findViewById(R.id.submit).performClick();
        run(1000);
        return status;
    }

    /**
     * Clicks a field, then the given button in the dialog the field opened.
     */
    private void pick(Activity activity, int field, int button) {
        activity.findViewById(field).performClick();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    /** A fresh-bind status screen for this doctor, then the meter screen answered (ticked, or "no meter" in its dialog). */
    private void applyByMeter(String docId, boolean ticked) throws Exception {
        if (mMain == null) {
            consultTab();
        }
        // Uses mMain as the context; the true flag asks for a fresh-bind status screen for docId.
        BindStatusActivity.startBindWaitingActivity(mMain.get(), docId, true);
        BindStatusActivity status = start(next());
        meter(status, ticked);
        // Leaves through back so that this status screen does not linger on the bus.
        back(status);
    }

    /** The status screen's back button, and the screen gone as after a real back. */
    private void back(BindStatusActivity status) {
        status.findViewById(R.id.title_back).performClick();
        // Removing from mOpened inside the for-each is safe only because the loop breaks right
        // away; continuing would throw ConcurrentModificationException.
        for (ActivityController<?> c : mOpened) {
            if (c.get() == status) {
                c.pause().stop().destroy();
                mOpened.remove(c);
                break;
            }
        }
    }

    private void meter(Activity from, boolean ticked) throws Exception {
        // Waits for the status screen to load before the meter screen starts from it.
        run(800);
        // Starts the meter screen directly with a fixed profile, so tests do not need to fill in
        // the form.
        IsGetPeakFlowMeterActivity.startIsGetPeakFlowMeterActivity(from, "", "李明", "M",
                "30", "60", "170", "", "孟鲁司特钠片", "未知", "11", "1101");
        IsGetPeakFlowMeterActivity ask = start(next());
        if (ticked) {
            ask.findViewById(R.id.is_get_rl).performClick();
            ask.findViewById(R.id.submit).performClick();
        } else {
            // Submitting unticked opens a dialog; its cancel button sends the application without
            // a meter.
            ask.findViewById(R.id.submit).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        }
        run(1000);
    }

    /** A field of the user's latest application on the server ("" if none). */
    private String apply(String key) {
        JsonObject app = BindApi.lastApplication(PHONE);
        // Returns "" both when there is no application and when the key is absent, so callers can
        // compare strings without null checks.
        return app == null || !app.has(key) ? "" : app.get(key).getAsString();
    }

    /** Drags a wheel far down, as a finger does, so it stops on its first item. */
    private void swipeToTop(View wheel) {
        long t = SystemClock.uptimeMillis();
        // Down at y 10, a move to y 5000 a second later, and the finger lifted two seconds after
        // that: a long, slow drag toward the top of the list.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 10, 5000, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_UP, 10, 5000, 0));
        // Lets the wheel settle on its item before the next click.
        run(300);
    }

    /**
     * Reads a TextView's text in the given activity; a missing id or a non-TextView throws.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
