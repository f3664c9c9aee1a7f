/*
 * Drives the record tab of the main screen under Robolectric the way a user would: each test signs
 * in, builds MainActivity and takes the view of the fragment tagged MENU_RECORD. It then types
 * readings, taps arrows and dialogs, and saves through the diary's save button. The helpers share
 * mMain and mV, so openDiary must run before tv, click(int), save or reload. Whether a value was
 * kept is checked by saving, stepping a day away and back, and reading the form again. Warning
 * levels are read from the tips view of the dialog that follows a save.
 */
package com.valderel.asthmanageraz.fragment;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvizo.mywidgetlib.lib.WheelView;
import com.valderel.asthmanageraz.R;
import com.valderel.asthmanageraz.fromdata.LoginNewData;
import com.valderel.asthmanageraz.network.RestClient;
import com.valderel.asthmanageraz.ui.DairyPEFActivity;
import com.valderel.asthmanageraz.ui.LoginActivity;
import com.valderel.asthmanageraz.ui.MainActivity;
import com.valderel.asthmanageraz.ui.PEFRecordGuideActivity;
import com.valderel.asthmanageraz.view.DiaryDrugView;
import com.valderel.asthmanageraz.view.DiarySySelectView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static com.valderel.asthmanageraz.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 15–22: the diary of tab 0 against the stand-in, its warning rules and its help pages. */
@RunWith(RobolectricTestRunner.class)
public class DiaryJobsTest {
    /**
     * The main screen built by openDiary; it stays null in tests that never call it.
     */
    private MainActivity mMain;
    /**
     * Root view of the record fragment; every id lookup in the helpers goes through it, so it must
     * be set before they run.
     */
    private View mV;

    @Before
    public void setUp() throws Exception {
        // Every test calls the shared backend() setup first, before any sign-in or screen is
        // built.
        backend();
    }

    private void openDiary() {
        // A fixed account is signed in before the screen is built; without a session the main
        // screen starts sign-in instead, as loggedOutDiaryOpensSignIn shows.
        signIn("13800138009");
        next();
        mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Gives the diary's first load time to finish before its view is read.
        run(1500);
        // The fragment is found by the tag MainActivity adds it under; its view holds every
        // control the helpers touch.
        mV = mMain.getSupportFragmentManager().findFragmentByTag(MainActivity.MENU_RECORD).getView();
    }

    private TextView tv(int id) {
        return (TextView) mV.findViewById(id);
    }

    /** A tap, then a pause past Utils.isFastClick's one second and the server's answer. */
    private void click(View v) {
        v.performClick();
        run(1100);
    }

    private void click(int id) {
        click(mV.findViewById(id));
    }

    private Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Sets both readings straight on the fields; an empty string leaves that reading out, as in
     * save("300", "").
     */
    private void pef(String am, String pm) {
        tv(R.id.dairy_drug_record_pef_day).setText(am);
        tv(R.id.dairy_drug_record_pef_night).setText(pm);
    }

    /** Saves the day with these readings; the warning shown after it: "red", "mild" or "". */
    private String save(String am, String pm) {
        pef(am, pm);
        click(R.id.diary_save_tv);
        // Every save must end in the success toast, or the calling test fails here.
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        Dialog d = dialog();
        // getLatestDialog can return an older dialog that is already closed, so only a showing one
        // is searched for the tips view; a showing dialog without that view also counts as no
        // warning.
        TextView tips = d.isShowing() ? (TextView) d.findViewById(R.id.tips) : null;
        if (tips == null) {
            return "";
        }
        // Closing it keeps the next save's check from finding this same dialog still showing.
        d.dismiss();
        // Only the tips text tells the two levels apart: the high-risk phrase gives red, any other
        // tips text gives mild.
        return tips.getText().toString().contains("发作风险高") ? "red" : "mild";
    }

    /** Leaves the day and comes back, so the form shows what the stand-in returns for it. */
    private void reload() {
        // The day was just saved, so stepping left asks nothing; stepping right then loads the
        // same day again.
        click(R.id.dairy_change_left);
        click(R.id.dairy_change_right);
    }

    /**
     * Builds the header label for today plus offset days, e.g. offset -1 gives yesterday's month
     * and day.
     */
    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        // Same pattern as the diary header, so labels compare as plain strings.
        return new SimpleDateFormat("MM月dd日").format(c.getTime());
    }

    /**
     * Robolectric records the resource id a drawable was loaded from, which lets a test tell which
     * icon a view shows.
     */
    private int resId(Drawable d) {
        return shadowOf(d).getCreatedFromResId();
    }

    @Test
    public void job15StepsByDayAndAsksBeforeLeavingUnsavedDay() {
        openDiary();
        assertEquals(day(0), tv(R.id.dairy_change_text).getText().toString());
        // On today the right arrow is off, so the diary never steps into the future.
        assertFalse(mV.findViewById(R.id.dairy_change_right).isClickable());
        // An unsaved morning reading makes the left arrow ask before leaving.
        pef("300", "");
        click(R.id.dairy_change_left);
        assertTrue(dialog().isShowing());
        // While the dialog is open the day has not changed.
        assertEquals(day(0), tv(R.id.dairy_change_text).getText().toString());
        // The dialog's save button stores today's reading and then moves to yesterday.
        click(dialog().findViewById(R.id.save));
        assertEquals(day(-1), tv(R.id.dairy_change_text).getText().toString());
        pef("350", "");
        click(R.id.dairy_change_left);
        // Cancel moves on without saving, so yesterday's 350 is dropped, as the empty field after
        // stepping back shows.
        click(dialog().findViewById(R.id.cancel));
        assertEquals(day(-2), tv(R.id.dairy_change_text).getText().toString());
        click(R.id.dairy_change_right);
        assertEquals("", tv(R.id.dairy_drug_record_pef_day).getText().toString());
        click(R.id.dairy_change_right);
        assertEquals(day(0), tv(R.id.dairy_change_text).getText().toString());
        // Today's 300 was kept by the dialog's save, and both arrows are back to their state for
        // today.
        assertEquals("300", tv(R.id.dairy_drug_record_pef_day).getText().toString());
        assertFalse(mV.findViewById(R.id.dairy_change_right).isClickable());
        assertTrue(mV.findViewById(R.id.dairy_change_left).isClickable());
    }

    @Test
    public void loggedOutDiaryOpensSignIn() {
        // No signIn here, so the main screen has no session.
        Robolectric.buildActivity(MainActivity.class).setup();
        run(1000);
        // The last started screen must be the sign-in screen.
        assertEquals(LoginActivity.class.getName(), nextName());
    }

    @Test
    public void leftArrowStopsAtFirstDayOf2015() throws Exception {
        openDiary();
        // 4000 taps a second apart are not practical: put the diary on 2015-01-02 at today's time of day
        Object diary = mMain.getSupportFragmentManager().findFragmentByTag(MainActivity.MENU_RECORD);
        // Reflection writes the fragment's private day field directly; getDeclaredField throws
        // NoSuchFieldException if the field name no longer matches.
        Field f = diary.getClass().getDeclaredField("mCurrentTimeMillis");
        f.setAccessible(true);
        Calendar c = Calendar.getInstance();
        // Only the date is changed; the time of day stays that of now.
        c.set(2015, Calendar.JANUARY, 2);
        f.setLong(diary, c.getTimeInMillis());
        click(R.id.dairy_change_left);
        // One step back lands on 1 January 2015, where the left arrow turns off and the right one
        // is on.
        assertEquals("01月01日", tv(R.id.dairy_change_text).getText().toString());
        assertFalse(mV.findViewById(R.id.dairy_change_left).isClickable());
        assertTrue(mV.findViewById(R.id.dairy_change_right).isClickable());
    }

    @Test
    public void job16MorningAndEveningPefShowVariabilityAndZeroClearsField() {
        openDiary();
        // 400 and 300 give 28%: the difference of 100 over the mean of 350 is 28.6%, shown cut to
        // 28.
        pef("400", "300");
        TextView variability = tv(R.id.dairy_pm_pef_byl_text);
        assertEquals(View.VISIBLE, variability.getVisibility());
        assertEquals("变异率: 28%", variability.getText().toString());
        // Entering 0 empties the field, which brings back its hint and hides the variability line,
        // as with a single reading.
        tv(R.id.dairy_drug_record_pef_night).setText("0");
        assertEquals("", tv(R.id.dairy_drug_record_pef_night).getText().toString());
        assertEquals(View.VISIBLE, tv(R.id.dairy_pm_pef_hint_text).getVisibility());
        assertEquals(View.INVISIBLE, variability.getVisibility());
        // save asserts the toast; its warning result is not checked here.
        save("400", "300");
        reload();
        assertEquals("400", tv(R.id.dairy_drug_record_pef_day).getText().toString());
        assertEquals("300", tv(R.id.dairy_drug_record_pef_night).getText().toString());
    }

    @Test
    public void job17SymptomsWithNoneExclusive() {
        openDiary();
        // Opens the symptom dialog; on a fresh day "none" is preselected.
        mV.findViewById(R.id.dairy_sy_show_ll).performClick();
        Dialog d = dialog();
        DiarySySelectView none = (DiarySySelectView) d.findViewById(R.id.diary_sy_window_no_sy);
        DiarySySelectView cough = (DiarySySelectView) d.findViewById(R.id.diary_sy_window_cough);
        DiarySySelectView wheeze = (DiarySySelectView) d.findViewById(R.id.diary_sy_window_wheeze);
        assertTrue(none.getSelect());
        // Picking a symptom clears "none", and clearing the last picked symptom sets "none" again.
        cough.performClick();
        assertFalse(none.getSelect());
        cough.performClick();
        assertTrue(none.getSelect());
        cough.performClick();
        wheeze.performClick();
        d.findViewById(R.id.diary_sy_window_wake).performClick();
        // Tapping "none" clears every symptom picked before it, wake included.
        none.performClick();
        assertFalse(cough.getSelect() || wheeze.getSelect());
        cough.performClick();
        wheeze.performClick();
        // Confirming hides the no-symptom label on the form.
        d.findViewById(R.id.diary_sy_window_ok).performClick();
        assertEquals(View.GONE, tv(R.id.dairy_sy_show_no_tv).getVisibility());
        save("", "");
        reload();
        assertEquals(View.VISIBLE, tv(R.id.dairy_sy_show_cough_tv).getVisibility());
        assertEquals(View.VISIBLE, tv(R.id.dairy_sy_show_wheeze_tv).getVisibility());
        // Wake was cleared by "none" and not picked again, so it stays hidden after the reload.
        assertEquals(View.GONE, tv(R.id.dairy_sy_show_wake_tv).getVisibility());
        assertEquals(View.GONE, tv(R.id.dairy_sy_show_no_tv).getVisibility());
    }

    @Test
    public void job18RescueUsesFromTheWheel() {
        openDiary();
        mV.findViewById(R.id.dairy_sy_show_emergencies_tv).performClick();
        ((WheelView) dialog().findViewById(R.id.medicine_wheelView)).setCurrentItem(3);
        dialog().findViewById(R.id.medicine_finish_btn).performClick();
        assertEquals("3", tv(R.id.dairy_sy_show_emergencies_tv).getText().toString());
        save("", "");
        reload();
        assertEquals("3", tv(R.id.dairy_sy_show_emergencies_tv).getText().toString());
        mV.findViewById(R.id.dairy_sy_show_emergencies_tv).performClick();
        WheelView wheel = (WheelView) dialog().findViewById(R.id.medicine_wheelView);
        // Reopening the wheel starts at the saved count.
        assertEquals(3, wheel.getCurrentItem());
        wheel.setCurrentItem(0);
        dialog().findViewById(R.id.medicine_finish_btn).performClick();
        // Position 0 shows as an empty field, not as "0".
        assertEquals("", tv(R.id.dairy_sy_show_emergencies_tv).getText().toString());
    }

    @Test
    public void job19MedicineTicksDoctorVisitAndNote() {
        openDiary();
        mV.findViewById(R.id.dairy_am_drug).performClick();
        mV.findViewById(R.id.dairy_pm_drug).performClick();
        mV.findViewById(R.id.diary_doc_tv).performClick();
        mV.findViewById(R.id.diary_remarks_tv).performClick();
        ((EditText) dialog().findViewById(R.id.dairy_drug_record_remarks_edit_content_et)).setText("夜里咳醒两次");
        dialog().findViewById(R.id.dairy_drug_record_remarks_edit_submit_btn).performClick();
        save("", "");
        reload();
        // Both medicine ticks, the doctor-visit icon and the note survive a save and reload.
        assertTrue(((DiaryDrugView) mV.findViewById(R.id.dairy_am_drug)).getChecked());
        assertTrue(((DiaryDrugView) mV.findViewById(R.id.dairy_pm_drug)).getChecked());
        // The left compound drawable is compared by resource id to tell the selected doctor icon
        // apart.
        assertEquals(R.mipmap.diary_doc_sel_icon, resId(tv(R.id.diary_doc_tv).getCompoundDrawables()[0]));
        assertEquals("夜里咳醒两次", tv(R.id.diary_remarks_tv).getText().toString());
    }

    @Test
    public void noteEditedAloneAsksBeforeLeavingDay() {
        openDiary();
        mV.findViewById(R.id.diary_remarks_tv).performClick();
        ((EditText) dialog().findViewById(R.id.dairy_drug_record_remarks_edit_content_et)).setText("夜里咳醒两次");
        dialog().findViewById(R.id.dairy_drug_record_remarks_edit_submit_btn).performClick();
        // A note alone counts as an unsaved change, so leaving the day still asks first.
        click(R.id.dairy_change_left);
        assertTrue(dialog().isShowing());
        assertEquals(day(0), tv(R.id.dairy_change_text).getText().toString());
    }

    @Test
    public void job20SaveWarnsAndChatOpensConsultationTab() {
        openDiary();
        click(R.id.dairy_change_left);
        // 400 and 250 give 46% variability, enough for the warning dialog that holds the chat
        // button.
        pef("400", "250");
        click(R.id.diary_save_tv);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The warning's chat button closes the dialog and switches the main screen to the
        // MENU_ASK_DOC tab.
        click(dialog().findViewById(R.id.chat));
        assertFalse(dialog().isShowing());
        assertTrue(mMain.getSupportFragmentManager().findFragmentByTag(MainActivity.MENU_ASK_DOC).isVisible());
    }

    @Test
    public void warningFollowsVariabilityWhenNoPredictedPef() {
        openDiary();
        // With no predicted PEF the level comes from variability alone: 19% gives nothing, 20% and
        // 30% give mild, 46% gives red; e.g. 550 and 450 differ by 100 over a mean of 500, exactly
        // 20%.
        assertEquals("", save("500", "410"));     // 19 %
        assertEquals("mild", save("550", "450")); // 20 %
        assertEquals("mild", save("460", "340")); // 30 %
        assertEquals("red", save("400", "250"));  // 46 %
        assertEquals("", save("300", ""));        // one reading: no variability
    }

    @Test
    public void warningFollowsLowestPefAgainstPredicted() {
        signIn("13800138009");
        // male, 30 years, 175 cm: predicted 580, 60 % = 348, 80 % = 464
        RestClient.newInstance(RuntimeEnvironment.getApplication()).getPefModifyInfoExecutor("M", "30", "175",
                new Callback<LoginNewData>() {
                    // The callbacks are empty because only the request's effect on later saves is
                    // tested.
                    public void onResponse(Call<LoginNewData> call, Response<LoginNewData> response) {
                    }

                    public void onFailure(Call<LoginNewData> call, Throwable t) {
                    }
                });
        // Gives the request time to finish before the diary opens; openDiary signs in again with
        // the same number.
        run(500);
        openDiary();
        // The lower reading counts: 346 is under 348 so red, 350 lies between 348 and 464 so mild,
        // 460 is still under 464 so mild, and 470 at or above 464 gives nothing.
        assertEquals("red", save("346", "350"));
        assertEquals("mild", save("350", "350"));
        assertEquals("mild", save("460", "470"));
        assertEquals("", save("470", "480"));
        assertEquals("red", save("340", ""));     // one reading is still held against the predicted PEF
    }

    @Test
    public void job21HelpPagesFromTheDiary() throws Exception {
        openDiary();
        // The unit label beside the morning reading opens the PEF help page.
        mV.findViewById(R.id.dairy_am_pef_unit_text).performClick();
        DairyPEFActivity page = open(next());
        assertEquals("峰流速", ((TextView) page.findViewById(R.id.title_textView)).getText().toString());
        // Only the file name at the end of the URL is checked, so the host part may differ.
        assertTrue(shadowOf((WebView) page.findViewById(R.id.dairy_pef_webview)).getLastLoadedUrl().endsWith("/pef_record.html"));
        // The rescue-medicine tips label opens the same activity class with its own title and
        // page.
        mV.findViewById(R.id.dairy_sy_show_emergencies_tips_tv).performClick();
        page = open(next());
        assertEquals("缓解用药", ((TextView) page.findViewById(R.id.title_textView)).getText().toString());
        assertTrue(shadowOf((WebView) page.findViewById(R.id.dairy_pef_webview)).getLastLoadedUrl().endsWith("/remission_medicine.html"));
    }

    @Test
    public void job22PefGuideFromDiscoverTab() throws Exception {
        openDiary();
        // The tab bar's first child holds the tab buttons; index 2 is the discover tab, whose
        // fragment is tagged MENU_HOME.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) mMain.findViewById(R.id.menu_main_tab)).getChildAt(0);
        click(tabs.getChildAt(2));
        ListView list = (ListView) mMain.getSupportFragmentManager().findFragmentByTag(MainActivity.MENU_HOME).getView()
                .findViewById(R.id.home_new_listView);
        // Row 2 of the discover list is the PEF guide entry; no row view is passed, only position
        // and id 2.
        list.performItemClick(null, 2, 2);
        PEFRecordGuideActivity guide = open(next());
        WebView web = (WebView) guide.findViewById(R.id.pef_record_guide_content_view);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/pef_guide.html"));
    }
}
