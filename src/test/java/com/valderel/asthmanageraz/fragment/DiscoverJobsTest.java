/*
 * Drives the discover tab of the main screen and the screens its banner and menu start, under
 * Robolectric. discover signs in, opens tab 2 and drains next() until it returns null. tapBanner
 * then brings one banner page on screen, taps it and returns the Intent it started. start turns
 * such an Intent into a running activity and records its controller so tearDown can close it, and
 * share opens that screen's share board and taps one button. Results are read from started
 * Intents, web view URLs, toasts and the clipboard.
 */
package com.valderel.asthmanageraz.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.valderel.asthmanageraz.R;
import com.valderel.asthmanageraz.fromdata.TopShareData;
import com.valderel.asthmanageraz.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.valderel.asthmanageraz.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 49, 52, 53, 54: the discover tab's banner and menu, the banner's lesson and web pages, the share board. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverJobsTest {
    /**
     * Controllers of every screen start builds, kept so tearDown can close each one after the
     * test.
     */
    private final List<ActivityController<?>> mScreens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        backend();
    }

    /** The screens started here leave the app's event bus, as they would when closed. */
    @After
    public void tearDown() {
        for (ActivityController<?> c : mScreens) {
            // Each controller is taken through pause, stop and destroy, the order a closed screen
            // goes through.
            c.pause().stop().destroy();
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends Activity> T start(Intent intent) throws Exception {
        // The class comes from the Intent's component name, so the Intent must name its component;
        // Class.forName throws for an unknown name.
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // Passing the Intent lets the screen read its extras, such as the lesson id or the web
        // page's URL.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        mScreens.add(c);
        return c.get();
    }

    /** Tab 2 of the main screen (signed in), its banner loaded from activitys.htm. */
    private ListView discover() throws Exception {
        signIn("13800138000");
        MainActivity main = start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.menu_main_tab)).getChildAt(0);
        tabs.getChildAt(2).performClick();
        // Gives the banner time to load.
        run(1500);
        // Emptying the queue means a later next() returns only what the test's own taps start.
        while (next() != null) {
        }
        return (ListView) main.findViewById(R.id.home_new_listView);
    }

    /** Taps banner page i; returns the screen it started. */
    private Intent tapBanner(ListView list, int i) {
        // The list's first child is the banner header, and its first child is the ViewPager.
        ViewPager pager = (ViewPager) ((ViewGroup) list.getChildAt(0)).getChildAt(0);
        // false jumps to the page without the scroll animation, and run(200) lets layout settle.
        pager.setCurrentItem(i, false);
        run(200);
        // The pager keeps neighbouring pages as children too; only the one whose left edge equals
        // the scroll offset is on screen, so only it is tapped.
        for (int c = 0; c < pager.getChildCount(); c++) {
            if (pager.getChildAt(c).getLeft() == pager.getScrollX()) {
                pager.getChildAt(c).performClick();
            }
        }
        return next();
    }

    /** Taps the share button of the screen, then the board's button. */
    private void share(Activity screen, int buttonId) {
        screen.findViewById(R.id.share_title_btn).performClick();
        // The board is the latest dialog; the chosen button is looked up in it.
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
        run(200);
    }

    @Test
    public void bannerShowsTheActivitiesAndMenuRowsOpenTheirScreens() throws Exception {
        ListView list = discover();
        // The banner must hold exactly four pages.
        assertEquals(4, ((ViewPager) ((ViewGroup) list.getChildAt(0)).getChildAt(0)).getAdapter().getCount());
        String[] screens = {"ActEnterActivity", "PEFRecordGuideActivity", "VideoTeachActivity", "DrugVideoActivity"};
        // Row 0 is the banner, so rows 1 to 4 map to screens[0] to screens[3]; e.g. row 2 must
        // open PEFRecordGuideActivity.
        for (int row = 1; row <= 4; row++) {
            list.performItemClick(list.getChildAt(row), row, row);
            assertEquals("row " + row, "com.valderel.asthmanageraz.ui." + screens[row - 1], nextName());
        }
    }

    @Test
    public void bannerLessonPageShowsTheLessonAndSharesIt() throws Exception {
        Intent lesson = tapBanner(discover(), 2);
        // The lesson banner carries id 401 under the key lessionId; the page URL and the copied
        // link both use it.
        assertEquals("401", lesson.getStringExtra("lessionId"));
        Activity page = start(lesson);
        WebView web = (WebView) page.findViewById(R.id.top_video_content_view);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("video_view.htm?id=401"));
        share(page, R.id.share_copy_relative);
        ClipboardManager clip = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying puts the lesson's page link, built from the same id, on the clipboard.
        assertTrue(clip.getPrimaryClip().getItemAt(0).getText().toString().endsWith("/files/page/lesson_401.html"));
    }

    @Test
    public void eachBannerTypeOpensItsScreen() throws Exception {
        ListView list = discover();
        // Banner positions 0 to 3 open the activity, drug video, lesson and web page screens, in
        // that order.
        assertEquals("com.valderel.asthmanageraz.ui.ActEnterActivity", tapBanner(list, 0).getComponent().getClassName());
        assertEquals("com.valderel.asthmanageraz.ui.DrugVideoActivity", tapBanner(list, 1).getComponent().getClassName());
        assertEquals("com.valderel.asthmanageraz.ui.TopVideoContentActivity", tapBanner(list, 2).getComponent().getClassName());
        Intent web = tapBanner(list, 3);
        assertEquals("com.valderel.asthmanageraz.ui.WebUrlContentActivity", web.getComponent().getClassName());
        // The web banner passes its page address as htmlUrl and its share title in a TopShareData
        // extra.
        assertTrue(web.getStringExtra("htmlUrl").endsWith("/files/page/asthma_day.html"));
        assertEquals("世界哮喘日", ((TopShareData) web.getSerializableExtra("shareExtra")).getTitle());
    }

    @Test
    public void webBannerPageSharesToEachPlatformAndCopiesItsLink() throws Exception {
        Activity page = start(tapBanner(discover(), 3));
        WebView web = (WebView) page.findViewById(R.id.top_video_content_view);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/files/page/asthma_day.html"));
        int[] platforms = {R.id.share_wx_relative, R.id.share_circle_relative, R.id.share_web_relative,
                R.id.share_qq_relative, R.id.share_qq_zone_relative};
        for (int id : platforms) {
            // Clearing toasts first keeps a success toast from an earlier platform from passing
            // the next check.
            ShadowToast.reset();
            share(page, id);
            assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        }
        share(page, R.id.share_copy_relative);
        assertEquals("链接已复制", ShadowToast.getTextOfLatestToast());
        // a tap on the board's panel between its buttons leaves it open, one on the backdrop closes it
        page.findViewById(R.id.share_title_btn).performClick();
        Dialog board = ShadowDialog.getLatestDialog();
        View panel = board.findViewById(R.id.share_out_view);
        panel.performClick();
        assertTrue(board.isShowing());
        ((View) panel.getParent()).performClick();
        assertFalse(board.isShowing());
    }
}
