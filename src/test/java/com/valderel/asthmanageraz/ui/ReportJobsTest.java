package com.valderel.asthmanageraz.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valderel.asthmanageraz.R;
import com.valderel.asthmanageraz.dbmodel.UserDao;
import com.valderel.asthmanageraz.fromdata.AsthmaDiaryFromData;
import com.valderel.asthmanageraz.fromdata.CommonData;
import com.valderel.asthmanageraz.network.RestClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static com.valderel.asthmanageraz.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 21 (variability page), 23–27: the month report opened from the diary, the screens it opens,
 * and the predicted PEF, for a month with two saved days.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportJobsTest {
    private AsthmaReportActivity mReport;
    private String mMonth;
    private boolean mFirstOfMonth;

    @Before
    public void setUp() throws Exception {
        backend();
        signIn("13800138019");
        next();
        // the two days are the 1st and 2nd of this month (of last month on the 1st)
        Calendar c = Calendar.getInstance();
        // On the 1st, day 02 of this month lies in the future, so last month is used and the diary
        // is stepped one month back before the report opens.
        boolean first = c.get(Calendar.DAY_OF_MONTH) == 1;
        c.add(Calendar.MONTH, first ? -1 : 0);
        mMonth = new SimpleDateFormat("yyyy-MM").format(c.getTime());
        // Arguments are cough, wake, wheeze, rescue uses, morning and evening PEF. Summed over
        // both days: cough 2, wake 1, wheeze 1, uses 3, which job23 and job26 expect. An evening
        // PEF of 0 counts as not measured.
        saveDay("01", "1", "0", "1", "2", "420", "300", "爬楼后喘");
        saveDay("02", "1", "1", "0", "1", "380", "0", "夜里咳醒");
        // and an ACT of 22 taken now
        RestClient.newInstance(RuntimeEnvironment.getApplication()).saveActExecutor("1", "22", "", new Callback<CommonData>() {
            public void onResponse(Call<CommonData> call, Response<CommonData> response) {
            }

            public void onFailure(Call<CommonData> call, Throwable t) {
            }
        });
        mFirstOfMonth = first;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        run(1500);
        View diary = main.getSupportFragmentManager().findFragmentByTag(MainActivity.MENU_RECORD).getView();
        if (first) {
            diary.findViewById(R.id.dairy_change_left).performClick();
            run(1000);
        }
        diary.findViewById(R.id.dairy_title_what_to_data_show).performClick();
        // The report is the screen the diary title click started.
        mReport = follow();
    }

    /** Saves a day of the month through the app's own client, as the diary's save does. */
    private void saveDay(String day, String cough, String wake, String wheeze, String uses, String am, String pm, String note) {
        // Each day's save must succeed; its response is checked here, not by the test.
        RestClient.newInstance(RuntimeEnvironment.getApplication()).submitAsthmaDiaryExecutor(mMonth + "-" + day, cough, wake,
                wheeze, uses, am, pm, "1", "0", note, "0", new Callback<AsthmaDiaryFromData>() {
                    public void onResponse(Call<AsthmaDiaryFromData> call, Response<AsthmaDiaryFromData> response) {
                        assertEquals("0", response.body().errorCode);
                    }

                    public void onFailure(Call<AsthmaDiaryFromData> call, Throwable t) {
                        fail(String.valueOf(t));
                    }
                });
        // Lets the request finish before the next day is saved.
        run(500);
    }

    /** Opens the screen the app started last and lets it load. */
    private <T extends Activity> T follow() throws Exception {
        // The cast is unchecked, so a wrong screen type fails with a ClassCastException at the
        // caller's assignment.
        T screen = open(next());
        run(1200);
        return screen;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    private static void texts(View view, StringBuilder out) {
        // Hidden subtrees add nothing, as they aren't on screen.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Texts are joined by single spaces, with no space at the start of a line.
            out.append(out.length() == 0 || out.charAt(out.length() - 1) == '\n' ? "" : " ").append(((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** The visible texts of each row the list's adapter makes, a line a row. */
    private static String rows(ListView list) {
        StringBuilder out = new StringBuilder();
        ListAdapter adapter = list.getAdapter();
        // Adapter positions include header views, so counting starts after them.
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount(); i++) {
            texts(adapter.getView(i, null, list), out);
            out.append('\n');
        }
        return out.toString();
    }

    private String count(int id) {
        return text(mReport.findViewById(id), R.id.text_btn_below);
    }

    @Test
    public void job23MonthReportCountsAndMonthWheel() {
        assertEquals(mMonth.substring(0, 4) + "年", text(mReport, R.id.asthma_report_month_year));
        assertEquals("2", count(R.id.asthma_report_symptom_cough));
        assertEquals("1", count(R.id.asthma_report_symptom_wheeze));
        assertEquals("1", count(R.id.asthma_report_symptom_wake));
        assertEquals("3", count(R.id.asthma_report_symptom_emergencies));
        // "--" means no predicted PEF has been set yet; job27 sets one.
        assertEquals("--", text(mReport, R.id.asthma_report_def_value_text));
        assertEquals(mFirstOfMonth ? "？" : "22", text(mReport, R.id.asthma_report_act_score_view));
        // a tap on the month left of the selected one loads that month, which has no diary
        View wheel = mReport.findViewById(R.id.asthma_report_month_change);
        // 56 dp left of the wheel's centre, scaled to pixels by density, lands on the neighbouring
        // month.
        float x = wheel.getWidth() / 2f - 56 * wheel.getResources().getDisplayMetrics().density, y = wheel.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // DOWN and UP 50 ms apart at the same point make a tap, not a drag.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // 20 steps of 50 ms give the wheel's scroll a second to settle.
        for (int frame = 0; frame < 20; frame++) {
            run(50);
            wheel.computeScroll();      // what each drawn frame does; the host draws none
        }
        run(1000);
        assertEquals("0", count(R.id.asthma_report_symptom_cough));
        assertEquals("0", count(R.id.asthma_report_symptom_emergencies));
    }

    @Test
    public void job24PefHistoryOfTheMonth() throws Exception {
        mReport.findViewById(R.id.asthma_report_pef_view).performClick();
        PefHistoryActivity history = follow();
        // Rows run newest first. Day 02's evening of 0 adds no line.
        assertEquals(mMonth + "-02 早上 380 L/min\n" + mMonth + "-01 早上 420 L/min\n晚上 300 L/min\n",
                rows((ListView) history.findViewById(R.id.pef_history_listview)));
        // the header's help picture opens the PEF-recording page
        history.findViewById(R.id.pef_history_pef_tips_img).performClick();
        DairyPEFActivity page = follow();
        assertEquals("峰流速", text(page, R.id.title_textView));
        assertTrue(shadowOf((WebView) page.findViewById(R.id.dairy_pef_webview)).getLastLoadedUrl().endsWith("/pef_record.html"));
    }

    @Test
    public void job25RescueMedicineHistoryOfTheMonth() throws Exception {
        mReport.findViewById(R.id.asthma_report_drug_view).performClick();
        DrugTimesActivity drugs = follow();
        assertEquals(mMonth + "-02 全天 1次\n" + mMonth + "-01 全天 2次\n", rows((ListView) drugs.findViewById(R.id.drug_times_listView)));
    }

    @Test
    public void job26SymptomStatisticsAndRemarks() throws Exception {
        mReport.findViewById(R.id.asthma_report_symptom_linear).performClick();
        NewSymptomActivity symptoms = follow();
        assertEquals("2", text(symptoms, R.id.symptom_cough));
        assertEquals("1", text(symptoms, R.id.symptom_wheeze));
        assertEquals("1", text(symptoms, R.id.symptom_wake));
        assertEquals("3", text(symptoms, R.id.symptom_limitation));
        // SymptomActivity: nothing starts it; the extra its startSymptomActivity puts
        SymptomActivity remarks = open(new Intent(RuntimeEnvironment.getApplication(), SymptomActivity.class).putExtra("date", mMonth));
        run(1200);
        assertEquals("2", text(remarks, R.id.symptom_cough));
        // Remarks run oldest first, unlike the PEF and medicine lists.
        assertEquals(mMonth + "-01 爬楼后喘\n" + mMonth + "-02 夜里咳醒\n", rows((ListView) remarks.findViewById(R.id.pef_history_lv)));
    }

    @Test
    public void job27PredictedPefFromGenderAgeHeight() throws Exception {
        mReport.findViewById(R.id.asthma_report_def_value_relative).performClick();
        GetDefPefActivity def = follow();
        def.findViewById(R.id.get_def_title_btn).performClick();
        assertEquals(PefTipsActivity.class.getName(), nextName());
        def.findViewById(R.id.get_def_pef_gender).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.edit_gender_male).performClick();
        ((EditText) def.findViewById(R.id.get_def_pef_age).findViewById(R.id.edit_item_value)).setText("30");
        ((EditText) def.findViewById(R.id.get_def_pef_height).findViewById(R.id.edit_item_value)).setText("175");
        // The prediction shows as soon as gender, age and height are set, before any submit.
        assertEquals("580", text(def, R.id.get_def_pef_result));
        def.findViewById(R.id.get_def_submit_btn).performClick();
        run(1500);
        assertTrue(def.isFinishing());
        assertEquals(def.getString(R.string.send_success_text), ShadowToast.getTextOfLatestToast());
        // Submitting saves the height on the stored user. The report, still open, shows the new
        // value.
        assertEquals("175", new UserDao(def).getFirstUserModel().getHeight());
        assertEquals("580", text(mReport, R.id.asthma_report_def_value_text));
    }

    @Test
    public void predictedPefRefusesAgeUnder1HeightUpTo30AndNonNumbers() throws Exception {
        mReport.findViewById(R.id.asthma_report_def_value_relative).performClick();
        GetDefPefActivity def = follow();
        def.findViewById(R.id.get_def_pef_gender).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.edit_gender_female).performClick();
        EditText age = (EditText) def.findViewById(R.id.get_def_pef_age).findViewById(R.id.edit_item_value);
        EditText height = (EditText) def.findViewById(R.id.get_def_pef_height).findViewById(R.id.edit_item_value);
        // The cases are age 0, height 30, and "3o" with a letter o. Submit stays enabled for each,
        // and the error only appears on click.
        for (String[] wrong : new String[][]{{"0", "160"}, {"30", "30"}, {"3o", "160"}}) {
            age.setText(wrong[0]);
            height.setText(wrong[1]);
            assertTrue(def.findViewById(R.id.get_def_submit_btn).isEnabled());
            assertEquals("--", text(def, R.id.get_def_pef_result));
            def.findViewById(R.id.get_def_submit_btn).performClick();
            run(500);
            assertEquals(View.VISIBLE, def.findViewById(R.id.get_def_pef_error_msg).getVisibility());
            assertEquals("请正确填写患者信息", text(def, R.id.get_def_pef_error_msg));
            assertFalse(def.isFinishing());
            run(3000);
        }
        // No refused case may save the height.
        assertEquals("", new UserDao(def).getFirstUserModel().getHeight());
    }

    @Test
    public void job21VariabilityPageFromTheReport() throws Exception {
        mReport.findViewById(R.id.asthma_report_byl_tv).performClick();
        DairyPEFActivity page = follow();
        assertTrue(shadowOf((WebView) page.findViewById(R.id.dairy_pef_webview)).getLastLoadedUrl().endsWith("/variation.html"));
    }
}
