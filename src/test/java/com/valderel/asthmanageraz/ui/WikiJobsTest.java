/*
 * Robolectric tests cover the wiki list, the article screen with its like, comments and sharing,
 * and the mission page, all against the stubbed backend. Screens are built directly with
 * buildActivity, and list rows are read by asking the adapter for a fresh view at each position.
 * The article's header is adapter item 0 of the comment list: a WebHeaderView whose WebView is
 * told by hand that progress reached 100, and whose child 1 shows the like count.
 */
package com.valderel.asthmanageraz.ui;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valderel.asthmanageraz.Common;
import com.valderel.asthmanageraz.R;
import com.valderel.asthmanageraz.view.WebHeaderView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.backend.Backend;

import static com.valderel.asthmanageraz.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WikiJobsTest {

    /**
     * Path of the article relative to the backend's base URL. Both the loaded URL and the copied
     * share link are compared against it.
     */
    private static final String ARTICLE = "files/page/wiki_301.html";

    @Before
    public void setUp() throws Exception {
        backend();
    }

    /** Job 58: one wikiType's articles newest first, the next page on scrolling to the bottom, the list kept for offline; a row opens the article. */
    @Test
    public void wikiListPagesCachesAndOpensArticle() throws Exception {
        ListView lv = wikiList(1);
        // The first page holds 10 rows.
        assertEquals(10, rows(lv));
        assertEquals("哮喘的常见诱因", rowText(lv, 0, R.id.baiKe_item_title));
        // Selecting the last row, index 9, loads the next page, which adds one row for a total of
        // 11.
        lv.setSelection(9);
        run(1000);
        assertEquals(11, rows(lv));
        assertEquals("孕期哮喘", rowText(lv, 10, R.id.baiKe_item_title));
        // wikiType 2 is a separate list with 2 rows.
        assertEquals(2, rows(wikiList(2)));
        // With the backend stopped, a new type-1 list still shows all 11 rows it loaded before,
        // and the network error toast appears.
        Backend.stop();
        assertEquals(11, rows(wikiList(1)));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.network_error_text), ShadowToast.getTextOfLatestToast());
        // The click is driven by position alone, with a null view; position 1 opens article 301.
        lv.performItemClick(null, 1, 1);
        assertEquals("301", next().getStringExtra("wikiId"));
    }

    /** Job 59: read an article, like it (the list's count follows), comments page by page, post one, share its link. */
    @Test
    public void readLikeCommentAndShare() throws Exception {
        signIn("13800138002");
        ListView lv = wikiList(1);
        lv.performItemClick(null, 1, 1);
        WikiWebViewActivity web = open(next());
        run(1000);
        pageLoaded(web);
        ListView comments = (ListView) web.findViewById(R.id.wiki_pullUpListView);
        // One is subtracted because the WebHeaderView is adapter item 0, which leaves 10 comments
        // on the first page.
        assertEquals(10, rows(comments) - 1);
        // Selecting position 10, the last comment after the header, loads the second comment page.
        comments.setSelection(10);
        run(1000);
        assertEquals(11, rows(comments) - 1);
        zan(web).performClick();
        run(1000);
        assertEquals("赞 13", zan(web).getText().toString());
        // The like raises the count from 12 to 13, and the list opened earlier shows the new count
        // in its row.
        assertEquals("13有用", rowText(lv, 1, R.id.baiKe_item_zanNum));
        ((EditText) web.findViewById(R.id.wiki_web_content_edit)).setText("每天都测峰流速");
        web.findViewById(R.id.wiki_web_comment_publish_btn).performClick();
        run(1500);
        // The new comment goes to position 1, the first row after the header, and its nickname is
        // shown masked.
        assertEquals("每天都测峰流速", rowText(comments, 1, R.id.web_comment_item_comment_text));
        assertEquals("138****8002", rowText(comments, 1, R.id.web_comment_item_nickname));
        // Publishing clears the input box.
        assertEquals("", text(web, R.id.wiki_web_content_edit));
        web.findViewById(R.id.share_title_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_copy_relative).performClick();
        ClipboardManager cm = (ClipboardManager) web.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button puts the article's full URL on the clipboard.
        assertEquals(Backend.baseUrl() + ARTICLE, cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** A second like is refused with 你已经赞过, also after reopening (the server's myZanFlag), and the count stays. */
    @Test
    public void secondLikeRefused() throws Exception {
        signIn("13800138002");
        WikiWebViewActivity web = article("301");
        zan(web).performClick();
        run(1000);
        zan(web).performClick();
        // No run() follows the second click, so the refusal toast is expected at once.
        assertEquals("你已经赞过", ShadowToast.getTextOfLatestToast());
        WikiWebViewActivity reopened = article("301");
        // After reopening, the refusal comes from the flag the server returns, and the count stays
        // at 13.
        zan(reopened).performClick();
        run(1000);
        assertEquals("你已经赞过", ShadowToast.getTextOfLatestToast());
        assertEquals("赞 13", zan(reopened).getText().toString());
    }

    /** Signed out, liking and touching the comment box open LoginActivity; a blank comment is refused when signed in. */
    @Test
    public void signedOutOpensLoginAndBlankCommentRefused() throws Exception {
        WikiWebViewActivity web = article("301");
        zan(web).performClick();
        assertEquals(LoginActivity.class.getName(), nextName());
        // A touch-down on the comment box, not a click, is what opens login; the event is at 0,0
        // with no meta state.
        web.findViewById(R.id.wiki_web_content_edit).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(LoginActivity.class.getName(), nextName());
        // Being signed out left the count unchanged at 12.
        assertEquals("赞 12", zan(web).getText().toString());
        signIn("13800138004");
        web = article("301");
        ((EditText) web.findViewById(R.id.wiki_web_content_edit)).setText("   ");
        web.findViewById(R.id.wiki_web_comment_publish_btn).performClick();
        run(1000);
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        ListView comments = (ListView) web.findViewById(R.id.wiki_pullUpListView);
        // The blank comment was refused, so row 1 still holds the first of the existing comments.
        assertEquals("孩子也有哮喘，这篇讲得很清楚。", rowText(comments, 1, R.id.web_comment_item_comment_text));
    }

    /** Job 60: a mission's wiki page from the server, shared; after 5 s on it the back key no longer leaves, the title's back does. */
    @Test
    public void missionWikiPageWithReadingTime() throws Exception {
        signIn("13800138003");
        // Started with item id 1, so the page URL comes from the server rather than from the
        // intent.
        TaskWikiWebActivity task = Robolectric.buildActivity(TaskWikiWebActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), TaskWikiWebActivity.class).putExtra(Common.EXTRA_ITEM_ID, "1")).setup().get();
        run(1000);
        WebView wv = (WebView) task.findViewById(R.id.video_content_view);
        assertEquals(Backend.baseUrl() + ARTICLE, shadowOf(wv).getLastLoadedUrl());
        task.findViewById(R.id.share_title_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_copy_relative).performClick();
        ClipboardManager cm = (ClipboardManager) task.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(Backend.baseUrl() + ARTICLE, cm.getPrimaryClip().getItemAt(0).getText().toString());
        // 6000 goes past the 5 s reading time; after that the back key no longer finishes the
        // screen, while the title's back button does.
        run(6000);
        task.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(task.isFinishing());
        task.findViewById(R.id.share_title_back).performClick();
        assertTrue(task.isFinishing());
    }

    /** Job 60, the other start: a page by its URI and title; back closes it at once. */
    @Test
    public void pageByUriAndTitle() throws Exception {
        String uri = Backend.baseUrl() + "files/page/wiki_303.html";
        TaskWikiWebActivity task = Robolectric.buildActivity(TaskWikiWebActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), TaskWikiWebActivity.class).putExtra(Common.EXTRA_VIDEO_URI, uri)
                .putExtra(Common.EXTRA_VIDEO_TITLE, "吸入剂的正确用法")).setup().get();
        assertEquals(uri, shadowOf((WebView) task.findViewById(R.id.video_content_view)).getLastLoadedUrl());
        // The title comes from a string resource, not from the title extra.
        assertEquals(task.getString(R.string.title_video_teach_text), text(task, R.id.share_title_textView));
        task.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(task.isFinishing());
    }

    // ---------------------------------------------------------------- helpers

    private static Intent listIntent(int wikiType) {
        return new Intent(RuntimeEnvironment.getApplication(), AsthmaWikiListActivity.class).putExtra("wikiType", wikiType);
    }

    private static ListView wikiList(int wikiType) {
        // Each call builds a new activity, so an earlier list stays alive and keeps receiving
        // updates.
        Activity list = Robolectric.buildActivity(AsthmaWikiListActivity.class, listIntent(wikiType)).setup().get();
        run(1000);
        return (ListView) list.findViewById(R.id.asthma_wikiList_listView);
    }

    /** A comment page answered with an HTTP error ends the bottom loader, so the page loads once the server answers. */
    @Test
    public void commentPageHttpErrorEndsLoading() throws Exception {
        WikiWebViewActivity web = article("301");
        ListView comments = (ListView) web.findViewById(R.id.wiki_pullUpListView);
        httpErrorOn("wiki_comment_page");
        comments.setSelection(10);
        run(1000);
        // The failed page adds nothing, so the 10 comments remain.
        assertEquals(10, rows(comments) - 1);
        backend();
        // Moving to the top and then back to position 10 reaches the bottom again, which retries
        // the page now that backend() has been called again.
        comments.setSelection(0);
        comments.setSelection(10);
        run(1000);
        assertEquals(11, rows(comments) - 1);
    }

    /** The article as the list's row opens it, its page loaded. */
    private static WikiWebViewActivity article(String wikiId) throws Exception {
        WikiWebViewActivity web = open(new Intent(RuntimeEnvironment.getApplication(), WikiWebViewActivity.class)
                .putExtra("wikiId", wikiId));
        run(1000);
        pageLoaded(web);
        return web;
    }

    /** What the WebView reports when its page has loaded (the host's WebView loads nothing). */
    private static void pageLoaded(WikiWebViewActivity web) {
        WebView wv = header(web).getWebView();
        assertTrue(shadowOf(wv).getLastLoadedUrl().endsWith(ARTICLE));
        // Reports progress 100 to the WebChromeClient the screen registered, and run(1000) then
        // lets the screen react to it.
        shadowOf(wv).getWebChromeClient().onProgressChanged(wv, 100);
        run(1000);
    }

    private static WebHeaderView header(WikiWebViewActivity web) {
        ListView lv = (ListView) web.findViewById(R.id.wiki_pullUpListView);
        // Adapter position 0 is the WebHeaderView, and the cast fails if the adapter returns
        // anything else there.
        return (WebHeaderView) lv.getAdapter().getView(0, null, lv);
    }

    private static TextView zan(WikiWebViewActivity web) {
        return (TextView) header(web).getChildAt(1);
    }

    /** Rows of a list, without its footer. */
    private static int rows(ListView lv) {
        // The adapter count includes the footer, so it is subtracted; 11 items with one footer
        // give 10.
        return lv.getAdapter().getCount() - lv.getFooterViewsCount();
    }

    private static String rowText(ListView lv, int position, int id) {
        // The row is built afresh from the adapter, so positions that are off screen can be read
        // too.
        View row = lv.getAdapter().getView(position, null, lv);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
