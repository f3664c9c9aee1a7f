/*
 * Robolectric tests drive the teaching-video list, the video detail screen and the inhaler-video
 * recording flow against the stubbed backend, with each test starting from a sign-in and a row of
 * the discover tab. Each screen is built through start, which records its controller in mScreens
 * so that tearDown can pause, stop and destroy it afterwards. setUp calls backend() and clears
 * FileProvider's static root cache before each test. Assertions read like and share counts from
 * the second child of those views, while text walks whole view trees, adapter rows included, to
 * search a screen. Recording fakes the camera by writing a file where its output Uri points and
 * then returning RESULT_OK.
 */
package com.valderel.asthmanageraz.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valderel.asthmanageraz.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stub.backend.ConsultApi;
import stub.backend.VideoApi;

import static com.valderel.asthmanageraz.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 50, 51 (teaching videos, likes, shares) and 55–57 (inhaler videos sent to the doctor). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class VideoJobsTest {
    /**
     * Controllers of every activity built by start, in creation order; tearDown walks this list so
     * no screen is left running after its test.
     */
    private final List<ActivityController<?>> mScreens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        backend();
        // FileProvider keeps the roots of the first test's data dir; each test has its own
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // The field is private and static, so access has to be lifted first; get(null) then reads
        // it without an instance.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** The screens started here leave the app's event bus, as they would when closed. */
    @After
    public void tearDown() {
        for (ActivityController<?> c : mScreens) {
            try {
                // Any step can throw if the activity has already gone past it, for example a
                // screen that called finish. The exception is swallowed so the rest of the list is
                // still torn down.
                c.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished
            }
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends Activity> T start(Intent intent) throws Exception {
        // The class comes from the intent's component name, so the intent must be explicit. An
        // implicit intent has a null component, and this line then throws a NullPointerException.
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup runs create, start, postCreate, resume and visible, so the returned activity is on
        // screen and its views are laid out.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        mScreens.add(c);
        run(800);
        return c.get();
    }

    /** Signs in and taps menu row 1..4 of the discover tab; returns the screen it opens. */
    private <T extends Activity> T fromDiscover(String phone, int row) throws Exception {
        signIn(phone);
        Intent main = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        MainActivity m = start(main);
        ((ViewGroup) ((ViewGroup) m.findViewById(R.id.menu_main_tab)).getChildAt(0)).getChildAt(2).performClick();
        run(500);
        // Discards every intent started so far, looping until next() returns null, so the next()
        // after the row click yields only what that click started.
        while (next() != null) {
        }
        ListView list = (ListView) m.findViewById(R.id.home_new_listView);
        // row is passed as child index, position and id alike, which matches only while the list
        // is scrolled to the top. Row 3 opens the teaching videos and row 4 opens the
        // inhaler-video screen.
        list.performItemClick(list.getChildAt(row), row, row);
        return start(next());
    }

    private static String count(View thumbCommentView) {
        // The count is the text of child 1 of the like or share view, and child 0 is never read.
        // The cast throws if the view is not a ViewGroup or that child is not a TextView.
        return ((TextView) ((ViewGroup) thumbCommentView).getChildAt(1)).getText().toString();
    }

    /** Rows of data, without the load-more footer. */
    private static int items(ListView list) {
        // For example, 10 adapter items plus one footer and no header give getCount 11 and a
        // result of 10.
        return list.getCount() - list.getFooterViewsCount() - list.getHeaderViewsCount();
    }

    private static View row(ListView list, int i) {
        // getChildAt counts only the rows currently attached, so the position is shifted by the
        // first visible one; position 5 with first visible 3 is child 2. A position that is off
        // screen gives null.
        return list.getChildAt(i - list.getFirstVisiblePosition());
    }

    /** Taps a board button of the share board the screen just opened. */
    private static void shareTo(int buttonId) {
        // Only the newest dialog is searched, so a dialog shown after the share board would make
        // findViewById return null and the click throw.
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
        run(300);
    }

    @Test
    public void teachingVideosAreListedAndLikedAndShared() throws Exception {
        VideoTeachActivity teach = fromDiscover("13800138000", 3);
        ListView list = (ListView) teach.findViewById(R.id.video_teach_gridView);
        assertEquals(3, list.getCount());
        assertEquals("第二课：吸入装置使用", ((TextView) row(list, 1).findViewById(R.id.video_teach_item_text)).getText().toString());
        row(list, 0).findViewById(R.id.video_teach_like_view).performClick();
        row(list, 1).findViewById(R.id.video_teach_share_view).performClick();
        shareTo(R.id.share_circle_relative);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // The counts below are read only after onRefresh and run(800), so they show what the
        // refresh loaded, not just the rows' own updates.
        teach.onRefresh();
        run(800);
        assertEquals("1", count(row(list, 0).findViewById(R.id.video_teach_like_view)));
        assertEquals("1", count(row(list, 1).findViewById(R.id.video_teach_share_view)));
        // Row 2 was never touched, so its like count stays 0.
        assertEquals("0", count(row(list, 2).findViewById(R.id.video_teach_like_view)));
    }

    @Test
    public void likeTwiceReturnsToTheFirstCountAndLikesAreCountedPerUser() throws Exception {
        VideoTeachActivity teach = fromDiscover("13800138000", 3);
        ListView list = (ListView) teach.findViewById(R.id.video_teach_gridView);
        View like = row(list, 2).findViewById(R.id.video_teach_like_view);
        like.performClick();
        run(500);
        assertEquals("1", count(like));
        // A second click on the same view undoes the like, so the count goes from 0 to 1 and back
        // to 0.
        like.performClick();
        run(500);
        assertEquals("0", count(like));
        teach.onRefresh();
        run(800);
        // The unlike survives a refresh, so the reloaded count is 0 as well.
        assertEquals("0", count(row(list, 2).findViewById(R.id.video_teach_like_view)));
        // Liking once more leaves one like behind for the second user to see.
        row(list, 2).findViewById(R.id.video_teach_like_view).performClick();
        run(500);
        // 另一位用户：看到 1 个赞，自己点赞后为 2
        VideoTeachActivity other = fromDiscover("13900139000", 3);
        ListView otherList = (ListView) other.findViewById(R.id.video_teach_gridView);
        assertEquals("1", count(row(otherList, 2).findViewById(R.id.video_teach_like_view)));
        row(otherList, 2).findViewById(R.id.video_teach_like_view).performClick();
        run(500);
        other.onRefresh();
        run(800);
        // Two different users liking once each give 2, while one user's repeated click toggled the
        // count rather than adding to it.
        assertEquals("2", count(row(otherList, 2).findViewById(R.id.video_teach_like_view)));
    }

    @Test
    public void watchingAVideoShowsItsArticleAndItsLikeAndShareReachTheList() throws Exception {
        VideoTeachActivity teach = fromDiscover("13800138000", 3);
        ListView list = (ListView) teach.findViewById(R.id.video_teach_gridView);
        list.performItemClick(row(list, 1), 1, 1);
        VideoContentActivity video = start(next());
        assertEquals("第二课：吸入装置使用", ((TextView) video.findViewById(R.id.share_title_textView)).getText().toString());
        WebView article = (WebView) video.findViewById(R.id.video_content_view);
        // Only the suffix is compared, so the host part of the loaded URL is free to differ.
        assertTrue(shadowOf(article).getLastLoadedUrl().endsWith("/files/page/lesson_402.html"));
        video.findViewById(R.id.video_detail_like_view).performClick();
        video.findViewById(R.id.video_detail_share_view).performClick();
        shareTo(R.id.share_wx_relative);
        assertEquals("1", count(video.findViewById(R.id.video_detail_share_view)));
        // The list row already shows the like and the share made on the detail screen before any
        // refresh; the refresh below then checks that the reloaded counts agree.
        assertEquals("1", count(row(list, 1).findViewById(R.id.video_teach_like_view)));
        assertEquals("1", count(row(list, 1).findViewById(R.id.video_teach_share_view)));
        teach.onRefresh();
        run(800);
        assertEquals("1", count(row(list, 1).findViewById(R.id.video_teach_like_view)));
        assertEquals("1", count(row(list, 1).findViewById(R.id.video_teach_share_view)));
    }

    /** From the video-record screen: the dialog, the camera (a recorded file), the upload screen with this description. */
    private UploadVideoActivity record(DrugVideoActivity drug, String desc) throws Exception {
        // The record button opens a confirm dialog, and its OK button leads on to MediaActivity.
        drug.findViewById(R.id.drug_video_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_dialog_btn).performClick();
        MediaActivity media = start(next());
        // getNextStartedActivityForResult removes the entry it returns, so the camera intent can
        // be taken only once.
        ShadowActivity.IntentForResult camera = shadowOf(media).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.intent.getAction());
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes 4096 zero bytes into the cache file named by the output Uri's last path segment.
        // This assumes the Uri points into getCacheDir().
        try (FileOutputStream o = new FileOutputStream(new File(media.getCacheDir(), out.getLastPathSegment()))) {
            o.write(new byte[4096]);
        }
        // RESULT_OK is returned with no data intent, and the upload screen is started next.
        shadowOf(media).receiveResult(camera.intent, Activity.RESULT_OK, null);
        UploadVideoActivity upload = start(next());
        ((EditText) upload.findViewById(R.id.upload_editText)).setText(desc);
        return upload;
    }

    /** Records and sends a video; waits for the answer. */
    private void send(DrugVideoActivity drug, String desc) throws Exception {
        // The toast is reset first so that the loop below stops on this upload's toast and not on
        // an older one.
        ShadowToast.reset();
        record(drug, desc).findViewById(R.id.upload_title_btn).performClick();
        // Polls at most 100 rounds of run(100) and stops as soon as any toast has appeared; the
        // assertion after it then fails if that toast was not the success one.
        for (int t = 0; t < 100 && ShadowToast.getTextOfLatestToast() == null; t++) {
            run(100);
        }
        assertEquals("发送成功，我们会在24小时内与你联系", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recordedVideoIsSentToTheDoctorAsAConsultationPost() throws Exception {
        DrugVideoActivity drug = fromDiscover("13800138000", 4);
        send(drug, "我的吸入步骤，请医生看看");
        // A successful send finishes the record screen.
        assertTrue(drug.isFinishing());
        String postId = ConsultApi.lastPost("13800138000");
        assertNotNull(postId);
        // 诊室时间线里是这条视频咨询，描述即内容
        MainActivity main = start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.menu_main_tab)).getChildAt(0)).getChildAt(1).performClick();
        // The tab at index 1 holds the consultation timeline, which is searched as a whole with
        // text().
        run(1500);
        View timeline = main.findViewById(R.id.inquiry_my_listView);
        assertTrue(text(timeline).contains("我的吸入步骤，请医生看看"));
    }

    @Test
    public void emptyVideoDescriptionIsRefused() throws Exception {
        UploadVideoActivity upload = record(fromDiscover("13800138000", 4), "");
        View send = upload.findViewById(R.id.upload_title_btn);
        // The button is disabled for an empty description, but performClick still runs its click
        // listener, so the refusal toast is still expected.
        assertFalse(send.isEnabled());
        send.performClick();
        run(1000);
        assertEquals("视频描述不能为空", ShadowToast.getTextOfLatestToast());
        // The refused send creates no consultation post.
        assertNull(ConsultApi.lastPost("13800138000"));
        // 点缩略图：录像经 FileProvider 交给播放器
        upload.findViewById(R.id.upload_image).performClick();
        Intent play = next();
        // The player receives a content Uri carrying a read grant rather than a file Uri.
        assertEquals("content", play.getData().getScheme());
        assertNotEquals(0, play.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    @Test
    public void myVideosListTheUploadsWithTheDoctorsReplies() throws Exception {
        DrugVideoActivity drug = fromDiscover("13800138000", 4);
        send(drug, "第一次录的视频");
        String first = ConsultApi.lastPost("13800138000");
        // send finished the first record screen, so the same intent is started again to get a
        // fresh one.
        send(start(drug.getIntent()), "第二次录的视频");
        // Only the first post gets a reply, so only its row shows 回复(1).
        ConsultApi.doctorReply("9001", first, "吸气时要同时按压");
        start(drug.getIntent()).findViewById(R.id.drug_history_view).performClick();
        MyVideoListActivity mine = start(next());
        ListView list = (ListView) mine.findViewById(R.id.my_video_listView);
        // Uploads are listed newest first: the second upload is row 0 and the first is row 1.
        assertEquals(2, items(list));
        assertEquals("第二次录的视频", text(row(list, 0).findViewById(R.id.consult_video_room_content)));
        assertEquals("第一次录的视频", text(row(list, 1).findViewById(R.id.consult_video_room_content)));
        assertEquals("回复(1)", text(row(list, 1).findViewById(R.id.consult_video_room_reply_number_view)));
        // Tapping a row opens the consultation detail, keyed by the post id extra.
        list.performItemClick(row(list, 1), 1, 1);
        Intent detail = next();
        assertEquals(first, detail.getStringExtra("postId"));
        ConsultDetailActivity video = start(detail);
        assertTrue(text(video.getWindow().getDecorView()).contains("吸气时要同时按压"));
        assertFalse(video.findViewById(R.id.circle_detail_thanks_doc_iv).isShown());
    }

    @Test
    public void latestVideoShowsTheVerdictAndHistoryLeavesItOut() throws Exception {
        DrugVideoActivity drug = fromDiscover("13800138000", 4);
        send(drug, "第一次录的视频");
        String first = ConsultApi.lastPost("13800138000");
        send(start(drug.getIntent()), "第二次录的视频");
        // The verdict is given on the newest post only; the history screen below then lists only
        // the older upload.
        VideoApi.correct("9001", ConsultApi.lastPost("13800138000"), 1, "步骤正确，继续保持");
        DrugVideoPlayerActivity latest = start(new Intent(RuntimeEnvironment.getApplication(), DrugVideoPlayerActivity.class));
        run(800);
        assertEquals("第二次录的视频", text(latest.findViewById(R.id.drug_describe_textView)));
        assertEquals("操作正确", text(latest.findViewById(R.id.drug_status_view)));
        assertEquals("王立明", text(latest.findViewById(R.id.drug_doc_nickname)));
        assertEquals("步骤正确，继续保持", text(latest.findViewById(R.id.drug_comment_content_view)));
        latest.findViewById(R.id.share_title_btn).performClick();
        DrugHistoryActivity history = start(next());
        ListView list = (ListView) history.findViewById(R.id.drug_history_list);
        // History leaves out the latest upload, so one item remains.
        assertEquals(1, items(list));
        assertEquals("第一次录的视频", text(row(list, 0).findViewById(R.id.drug_video_item_desc)));
        list.performItemClick(row(list, 0), 0, 0);
        Intent older = next();
        assertEquals(first, older.getStringExtra("uploadId"));
        DrugHistoryPlayerActivity player = start(older);
        assertEquals("第一次录的视频", text(player.findViewById(R.id.history_describe_textView)));
        // The older upload has no verdict, so its waiting marker is visible.
        assertEquals(View.VISIBLE, player.findViewById(R.id.history_status_wait_view).getVisibility());
    }

    /** Job 57's loading ends with no video yet, and when the list or the detail answers an HTTP error. */
    @Test
    public void latestVideoLoadingEndsWithoutVideosAndOnHttpErrors() throws Exception {
        DrugVideoActivity drug = fromDiscover("13800138000", 4);
        Intent player = new Intent(RuntimeEnvironment.getApplication(), DrugVideoPlayerActivity.class);
        start(player);
        // Each of the three starts checks that the loading dialog is no longer showing: with no
        // uploads, with the list call failing, and with the detail call failing after an upload.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        httpErrorOn("my_videos");
        start(player);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("获取数据失败", ShadowToast.getTextOfLatestToast());
        httpErrorOn("my_video_comments");
        send(drug, "第一次录的视频");
        start(player);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void myVideoPageShowsTheVideoWithoutSharing() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyVideoPlayActivity.class);
        intent.putExtra("videoUrl", "https://media.example/valderel/pro/video/android/1/a.mp4");
        MyVideoPlayActivity play = start(intent);
        assertEquals("我的视频", text(play.findViewById(R.id.share_title_textView)));
        // On this page the title's share button is hidden.
        assertEquals(View.GONE, play.findViewById(R.id.share_title_btn).getVisibility());
        WebView web = (WebView) play.findViewById(R.id.video_content_view);
        assertEquals("https://media.example/valderel/pro/video/android/1/a.mp4", shadowOf(web).getLastLoadedUrl());
    }

    /** The text of a TextView, or of every TextView under a view. */
    private static String text(View v) {
        // A TextView, EditText and Button included, returns its own text and ends the walk; any
        // other view that is not a ViewGroup adds nothing.
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        // Adapter views are read through their adapter, building each row afresh with getView(i,
        // null, parent), so rows off screen are included too. Adapter rows end with a newline and
        // other children end with a space.
        if (v instanceof android.widget.AdapterView) {
            android.widget.Adapter a = ((android.widget.AdapterView<?>) v).getAdapter();
            for (int i = 0; i < a.getCount(); i++) {
                sb.append(text(a.getView(i, null, (ViewGroup) v))).append('\n');
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(text(((ViewGroup) v).getChildAt(i))).append(' ');
            }
        }
        return sb.toString();
    }
}
