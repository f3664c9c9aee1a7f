/*
 * Robolectric tests that drive the asthma control test (ACT) and the child version (C-ACT) end to
 * end. Each test signs in with PHONE. It then opens MainActivity, ActEnterActivity or
 * ActTestActivity directly, clicks answer rows and submit, and checks the texts shown and what
 * ActApi recorded for PHONE. Each started screen is read back as an Intent with nextOf and opened
 * with open. run is called after each step whose result arrives later, such as a save, a server
 * load or a delayed screen. answer clicks rows on whichever question is currently shown, so the
 * order of its arguments is the order of the questions.
 */
package com.valderel.asthmanageraz.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valderel.asthmanageraz.Common;
import com.valderel.asthmanageraz.R;
import com.valderel.asthmanageraz.util.LoginEnterHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stub.backend.ActApi;

import static com.valderel.asthmanageraz.AppTestSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ActJobsTest {

    /**
     * The account every test signs in with; ActApi.savedAct looks up stored results by this
     * number.
     */
    private static final String PHONE = "13800138001";

    /**
     * Every test begins with backend() from AppTestSupport, before any sign-in.
     */
    @Before
    public void setUp() throws Exception {
        backend();
    }

    /** Job 28, and the home tab's ACT row: ActEnterActivity before a score is stored, ActScoreActivity after. */
    @Test
    public void adultActSavedThenHomeRowOpensScore() throws Exception {
        signIn(PHONE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Gives the home screen time to load its list before the tab is switched.
        run(1000);
        ListView home = homeTab(main);
        // Position 1 of the home list is the ACT row; passing a null view still runs the list's
        // item-click handler.
        home.performItemClick(null, 1, 1);
        ActEnterActivity enter = open(nextOf(ActEnterActivity.class));
        enter.findViewById(R.id.act_enter_actBtn).performClick();
        ActTestActivity test = open(nextOf(ActTestActivity.class));
        // ACT answer rows score their own number, so rows 5, 4, 5, 4 and 3 add up to 5+4+5+4+3 =
        // 21.
        answer(test, 5, 4, 5, 4, 3);
        test.findViewById(R.id.act_submit_btn).performClick();
        run(1000);
        assertEquals("21", text(test, R.id.act_score_textView));
        assertEquals("满分25分", text(test, R.id.act_finish_default_full_score));
        JsonObject saved = ActApi.savedAct(PHONE);
        // The saved type is "1" for ACT and "2" for C-ACT, unlike the 0/1 extra that testIntent
        // passes to ActTestActivity.
        assertEquals("1", saved.get("type").getAsString());
        assertEquals("21", saved.get("scores").getAsString());
        // The entry screen closes once the test is submitted, so back does not return to it.
        assertTrue(enter.isFinishing());
        // With a score now stored, the same row opens ActScoreActivity instead, and the score and
        // type travel as string extras.
        home.performItemClick(null, 1, 1);
        Intent score = nextOf(ActScoreActivity.class);
        assertEquals("21", score.getStringExtra("scoreNum"));
        assertEquals("1", score.getStringExtra("actType"));
    }

    /**
     * Job 29: the C-ACT shows its tips, asks 7 questions and saves type 2; opened with a consultation's
     * postid (the doctor's ACT request), the score is saved against it.
     */
    @Test
    public void childCActSavedAgainstDoctorsRequest() throws Exception {
        signIn(PHONE);
        // The postid "77" stands for the consultation whose doctor asked for the test; it must
        // come back as postId on the saved record.
        ActEnterActivity enter = open(enterIntent("77"));
        enter.findViewById(R.id.act_enter_cActBtn).performClick();
        ActTestActivity test = open(nextOf(ActTestActivity.class));
        // Opening the C-ACT shows a tips dialog; getLatestDialog reads the most recently shown
        // dialog.
        assertEquals(test.getString(R.string.act_dialog_tips_text),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_alert_text)).getText().toString());
        assertEquals("7", text(test, R.id.act_small_title_text));
        // The expected scores fit row−1 for the first four C-ACT questions and 6−row for the last
        // three: 2+2+2+2 + 5+4+4 = 21.
        answer(test, 3, 3, 3, 3, 1, 2, 2);
        test.findViewById(R.id.act_submit_btn).performClick();
        run(1000);
        assertEquals("21", text(test, R.id.act_score_textView));
        assertEquals("2", ActApi.savedAct(PHONE).get("type").getAsString());
        assertEquals("77", ActApi.savedAct(PHONE).get("postId").getAsString());
        assertTrue(enter.isFinishing());
    }

    /** Job 30: at the next start the newest saved test comes from the server to ActScoreActivity, which offers a new test. */
    @Test
    public void latestScoreShownAndNewTestStarted() throws Exception {
        signIn(PHONE);
        // A perfect ACT, 5×5 = 25, saved with no consultation attached.
        takeTest(enterIntent(""), R.id.act_enter_actBtn, 5, 5, 5, 5, 5);
        // A fresh MainActivity, so the score shown must be the one loaded from the server, not one
        // held by the earlier screens.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        run(1000);
        homeTab(main).performItemClick(null, 1, 1);
        ActScoreActivity score = open(nextOf(ActScoreActivity.class));
        assertEquals("25", text(score, R.id.act_score_score));
        assertEquals("总分: 25分", text(score, R.id.act_score_full_score));
        // 25 lies in the top ACT band, so the status and tips use the band-1 strings.
        assertEquals(score.getString(R.string.act_control_1), text(score, R.id.act_score_status));
        assertEquals(score.getString(R.string.act_tips_1), text(score, R.id.act_score_tips_content));
        score.findViewById(R.id.act_score_btn).performClick();
        assertNotNull(nextOf(ActEnterActivity.class));
        // Starting a new test closes the score screen and returns to the entry screen.
        assertTrue(score.isFinishing());
    }

    /** Job 31: the history lists each saved test, newest first, the date on the first of each day. */
    @Test
    public void historyListsSavedTests() throws Exception {
        signIn(PHONE);
        // ACT rows 1 to 5 score 1+2+3+4+5 = 15.
        takeTest(enterIntent(""), R.id.act_enter_actBtn, 1, 2, 3, 4, 5);
        // C-ACT: (4−1)×4 + (6−1)×3 = 12 + 15 = 27.
        ActEnterActivity enter = takeTest(enterIntent(""), R.id.act_enter_cActBtn, 4, 4, 4, 4, 1, 1, 1);
        enter.findViewById(R.id.at_hity_tv).performClick();
        ActActivity history = open(nextOf(ActActivity.class));
        run(1000);
        ListView lv = (ListView) history.findViewById(R.id.act_listView);
        assertEquals(2, lv.getAdapter().getCount());
        // Passing a null convertView makes the adapter build a fresh row view for each position.
        View first = lv.getAdapter().getView(0, null, lv), second = lv.getAdapter().getView(1, null, lv);
        assertEquals("2", text(first, R.id.list_act_type));
        assertEquals("27", text(first, R.id.list_act_score));
        // savedAct gives the C-ACT record here, the one shown first; its createdTime up to
        // character 10 is the date text.
        assertEquals(ActApi.savedAct(PHONE).get("createdTime").getAsString().substring(0, 10), text(first, R.id.list_act_date));
        assertEquals(View.VISIBLE, first.findViewById(R.id.list_act_date).getVisibility());
        assertEquals("1", text(second, R.id.list_act_type));
        assertEquals("15", text(second, R.id.list_act_score));
        // Both tests were taken on the same day, so the second row hides its date but, being
        // INVISIBLE rather than GONE, keeps its space.
        assertEquals(View.INVISIBLE, second.findViewById(R.id.list_act_date).getVisibility());
    }

    /** Score bands at their edges, with the status and tips shown: ACT < 20 / 20–24 / ≥ 25, C-ACT ≤ 19 / 20–22 / ≥ 23. */
    @Test
    public void scoreBandsAndTheirTexts() throws Exception {
        signIn(PHONE);
        // Each row is one case at a band edge. ACT sums give 19, 20, 24 and 25. C-ACT, using row−1
        // then 6−row, gives for example 3+3+3+0+5+5+0 = 19 and 3+3+3+3+5+5+1 = 23.
        int[][] act = {{5, 5, 5, 3, 1}, {5, 5, 5, 4, 1}, {5, 5, 5, 5, 4}, {5, 5, 5, 5, 5}};
        int[][] cAct = {{4, 4, 4, 1, 1, 1, 6}, {4, 4, 4, 2, 1, 1, 6}, {4, 4, 4, 4, 1, 1, 6}, {4, 4, 4, 4, 1, 1, 5}};
        // Parallel to the answer arrays and indexed by i: entries 0 to 3 are ACT, 4 to 7 are
        // C-ACT.
        String[] scores = {"19", "20", "24", "25", "19", "20", "22", "23"};
        int[] status = {R.string.act_control_3, R.string.act_control_2, R.string.act_control_2, R.string.act_control_1,
                R.string.c_act_control_3, R.string.c_act_control_2, R.string.c_act_control_2, R.string.c_act_control_1};
        int[] tips = {R.string.act_tips_3, R.string.act_tips_2, R.string.act_tips_2, R.string.act_tips_1,
                R.string.c_act_tips_3, R.string.c_act_tips_2, R.string.c_act_tips_2, R.string.c_act_tips_1};
        for (int i = 0; i < 8; i++) {
            // Opens ActTestActivity directly, skipping the entry screen and its tips dialog; 0
            // selects ACT and 1 selects C-ACT.
            ActTestActivity test = open(testIntent(i < 4 ? 0 : 1));
            answer(test, i < 4 ? act[i] : cAct[i - 4]);
            test.findViewById(R.id.act_submit_btn).performClick();
            // A shorter wait than elsewhere is enough for the result texts to appear after submit.
            run(300);
            assertEquals(scores[i], text(test, R.id.act_score_textView));
            assertEquals(test.getString(status[i]), text(test, R.id.act_status_textView));
            assertEquals(test.getString(tips[i]), text(test, R.id.act_finish_text));
        }
    }

    /** Submit appears only once all are answered; back steps to the previous question, hides submit, and closes at the first. */
    @Test
    public void submitOnlyWhenAllAnsweredAndBackSteps() throws Exception {
        signIn(PHONE);
        ActTestActivity test = open(testIntent(0));
        View submit = test.findViewById(R.id.act_submit_btn);
        // Four answers move the title on to question 5 while the submit button is not yet visible.
        answer(test, 2, 2, 2, 2);
        assertEquals("问题 5/", text(test, R.id.act_title_textView));
        // Checked as "not VISIBLE" so either GONE or INVISIBLE passes before all five are
        // answered.
        assertNotEquals(View.VISIBLE, submit.getVisibility());
        answer(test, 2);
        assertEquals(View.VISIBLE, submit.getVisibility());
        // Back from question 5 goes to question 4 and hides submit again, with GONE.
        test.findViewById(R.id.act_title_back).performClick();
        assertEquals("问题 4/", text(test, R.id.act_title_textView));
        assertEquals(View.GONE, submit.getVisibility());
        // Three more backs reach question 1 without closing the screen.
        for (int i = 0; i < 3; i++) {
            test.findViewById(R.id.act_title_back).performClick();
        }
        assertEquals("问题 1/", text(test, R.id.act_title_textView));
        assertFalse(test.isFinishing());
        test.findViewById(R.id.act_title_back).performClick();
        assertTrue(test.isFinishing());
        // Leaving by back stores nothing, so savedAct has no record for PHONE.
        assertNull(ActApi.savedAct(PHONE));
    }

    /** Signed out, ActEnterActivity shows the login tip and opens LoginActivity by itself. */
    @Test
    public void signedOutEnterOpensLogin() throws Exception {
        // No signIn here, so the entry screen starts signed out.
        ActEnterActivity enter = open(enterIntent(""));
        assertEquals("请登录", text(enter, R.id.login_tips_text));
        // LoginActivity is only started after a delay, hence the wait before looking for it.
        run(500);
        Intent login = nextOf(LoginActivity.class);
        // The default of -1 makes a missing extra fail the comparison.
        assertEquals(LoginEnterHelper.ENTER_TYPE_ACT, login.getIntExtra(LoginEnterHelper.EXTRA_ENTER_TYPE, -1));
    }

    // ---------------------------------------------------------------- helpers

    private static Intent enterIntent(String postid) {
        // An empty postid means the test is not tied to any consultation.
        return new Intent(RuntimeEnvironment.getApplication(), ActEnterActivity.class).putExtra("postid", postid);
    }

    /** As ActEnterActivity starts the test: 0 ACT, 1 C-ACT. */
    private static Intent testIntent(int actOrCAct) {
        // Uses the same extras as ActEnterActivity, with no consultation attached.
        return new Intent(RuntimeEnvironment.getApplication(), ActTestActivity.class)
                .putExtra(Common.EXTAR_ACT_OR_CACT, actOrCAct).putExtra("postid", "");
    }

    /** From ActEnterActivity, takes the test its button starts and submits it; returns the entry screen. */
    private static ActEnterActivity takeTest(Intent enterIntent, int button, int... rows) throws Exception {
        // Used for setup only: answers, submits and waits, but asserts nothing about the result.
        ActEnterActivity enter = open(enterIntent);
        enter.findViewById(button).performClick();
        ActTestActivity test = open(nextOf(ActTestActivity.class));
        answer(test, rows);
        test.findViewById(R.id.act_submit_btn).performClick();
        run(1000);
        return enter;
    }

    private static ListView homeTab(MainActivity main) {
        // The first child of menu_main_tab holds the tab buttons; index 2 is the one that shows
        // home_new_listView.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.menu_main_tab)).getChildAt(0);
        tabs.getChildAt(2).performClick();
        run(500);
        return (ListView) main.findViewById(R.id.home_new_listView);
    }

    /** Clicks answer row n (1-based) of the question shown, for each n in turn. */
    private static void answer(ActTestActivity test, int... rows) {
        // Maps rows 1 to 6 onto the answer views, so a row outside 1..6 throws
        // ArrayIndexOutOfBoundsException.
        int[] ids = {R.id.act_answer_line_1, R.id.act_answer_line_2, R.id.act_answer_line_3,
                R.id.act_answer_line_4, R.id.act_answer_line_5, R.id.act_answer_line_6};
        // The question shown is the first child of act_frame; each click moves to the next
        // question, so the next row lands on that one.
        for (int row : rows) {
            ((ViewGroup) test.findViewById(R.id.act_frame)).getChildAt(0).findViewById(ids[row - 1]).performClick();
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Same lookup for list row views that the adapter builds outside any activity.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The next started screen of this class, skipping others. */
    private static Intent nextOf(Class<?> cls) {
        // Intents that do not match are consumed while searching, so a later nextOf cannot find
        // them.
        for (Intent i = next(); i != null; i = next()) {
            if (i.getComponent().getClassName().equals(cls.getName())) {
                return i;
            }
        }
        // fail throws, so the return after it only satisfies the compiler.
        fail("not started: " + cls.getSimpleName());
        return null;
    }
}
