package com.valderel.asthmanageraz.view;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.valderel.asthmanageraz.R;
import com.valderel.asthmanageraz.fragment.ConsultMyFragment;
import com.valderel.asthmanageraz.fragment.MyFragment;
import com.valderel.asthmanageraz.ui.AsthmaReportActivity;
import com.valderel.asthmanageraz.ui.AsthmaWikiListActivity;
import com.valderel.asthmanageraz.ui.EditUserInfoActivity;
import com.valderel.asthmanageraz.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.valderel.asthmanageraz.AppTestSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

    @Before
    public void setUp() throws Exception {
        backend();
    }

    /** The report's month wheel stops at the month given (no later) and at January 2015 (no 2014); the screen gets the month it stopped on. */
    @Test
    public void reportWheelKeepsToItsRangeAndHandsOnTheMonth() {
        AsthmaReportActivity report = Robolectric.buildActivity(AsthmaReportActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AsthmaReportActivity.class).putExtra("yearMonth", "2016-05"))
                .setup().get();
        run(500);
        View wheel = report.findViewById(R.id.asthma_report_month_change);
        drag(wheel, false, 0.9f, 0.1f, 3);      // 往后翻过当前月
        assertEquals("2016-05", shownMonth(report));
        drag(wheel, false, 0.1f, 0.9f, 20);     // 往前翻过2015年1月
        assertEquals("2015-01", shownMonth(report));
        drag(wheel, false, 0.5f, 0.15f, 1);     // 往后约两格
        assertEquals("2015-03", shownMonth(report));
    }

    /** The medicine wheel of EditUserInfoActivity's dialog does not turn past either end, and finish hands the item to the row. */
    @Test
    public void medicineWheelStopsAtItsEndsAndFillsRow() {
        signIn("13800138010");
        EditUserInfoActivity edit = Robolectric.buildActivity(EditUserInfoActivity.class).setup().get();
        run(800);
        assertEquals("未知", pickMedicine(edit, 0.9f, 0.1f));
        assertEquals("布地奈德福莫特罗粉吸入剂", pickMedicine(edit, 0.1f, 0.9f));
    }

    /** The wiki list asks for page 2 only once its end is on screen, and not again after a short page. */
    @Test
    public void listLoadsNextPageAtItsEndOnly() {
        AsthmaWikiListActivity list = Robolectric.buildActivity(AsthmaWikiListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AsthmaWikiListActivity.class).putExtra("wikiType", 1))
                .setup().get();
        run(800);
        ListView lv = (ListView) list.findViewById(R.id.asthma_wikiList_listView);
        lv.setSelection(2);
        run(800);
        assertEquals(10, lv.getAdapter().getCount() - 1);
        lv.setSelection(9);
        run(800);
        assertEquals(11, lv.getAdapter().getCount() - 1);
    }

    /** Tapping a tab of MainActivity shows that tab's fragment and hides the one shown before. */
    @Test
    public void tabBarSwitchesMainFragments() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        run(500);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.menu_main_tab)).getChildAt(0);
        tabs.getChildAt(3).performClick();
        run(300);
        assertEquals(MyFragment.class, shown(main));
        tabs.getChildAt(1).performClick();
        run(300);
        assertEquals(ConsultMyFragment.class, shown(main));
    }

    // ---------------------------------------------------------------- helpers

    /** Drags a finger slowly across the view (fractions of its width or height, the span repeated), then lets it settle. */
    private static void drag(View v, boolean vertical, float from, float to, int repeats) {
        float size = vertical ? v.getHeight() : v.getWidth();
        float start = from * size, span = (to - from) * size * repeats;
        long t = SystemClock.uptimeMillis();
        touch(v, MotionEvent.ACTION_DOWN, t, start, vertical);
        int n = 10 * repeats;
        for (int i = 1; i <= n; i++) {
            touch(v, MotionEvent.ACTION_MOVE, t + i * 100, start + span * i / n, vertical);
        }
        touch(v, MotionEvent.ACTION_MOVE, t + n * 100 + 1000, start + span, vertical);
        touch(v, MotionEvent.ACTION_UP, t + n * 100 + 2000, start + span, vertical);
        // 宿主不画帧：像系统那样逐帧画窗口，滚轮的Scroller靠computeScroll走完
        Bitmap frame = Bitmap.createBitmap(v.getRootView().getWidth(), v.getRootView().getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 40; i++) {
            v.getRootView().draw(new Canvas(frame));
            run(50);
        }
    }

    /** Opens the controller-medicine dialog, drags its wheel ten heights, taps finish; returns the row's value. */
    private static String pickMedicine(EditUserInfoActivity edit, float from, float to) {
        edit.findViewById(R.id.edit_user_medicine).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        run(300);
        drag(dialog.findViewById(R.id.medicine_wheelView), true, from, to, 10);
        dialog.findViewById(R.id.medicine_finish_btn).performClick();
        return ((TextView) edit.findViewById(R.id.edit_user_medicine).findViewById(R.id.display_item_value)).getText().toString();
    }

    private static void touch(View v, int action, long time, float pos, boolean vertical) {
        MotionEvent e = MotionEvent.obtain(time, time, action, vertical ? v.getWidth() / 2f : pos,
                vertical ? pos : v.getHeight() / 2f, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** The month the report shows, as the screen passes it on to DrugTimesActivity. */
    private static String shownMonth(AsthmaReportActivity report) {
        while (next() != null) {
        }
        report.findViewById(R.id.asthma_report_drug_view).performClick();
        return next().getStringExtra("yearMonth");
    }

    private static Class<?> shown(MainActivity main) {
        Class<?> shown = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f != null && f.isVisible()) {
                assertNull("one fragment shown", shown);
                shown = f.getClass();
            }
        }
        return shown;
    }
}
