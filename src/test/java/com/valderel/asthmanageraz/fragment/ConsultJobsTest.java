/*
 * Robolectric tests that drive the consultation screens against the stub backend. Each test starts
 * signed in, opens MainActivity's consult tab through consultTab, and checks rows, started
 * intents, dialogs and toasts. Data the backend must already hold is created through the app's own
 * RestClient requests or the ConsultApi stub. The main looper is then advanced with frames so that
 * network answers and posted UI work arrive. Each Activity opened through start or consultTab is
 * kept in mOpened and destroyed in tearDown. Because next() consumes started intents, consultTab
 * drains them so that a test sees only the intents its own clicks produced.
 */
package com.valderel.asthmanageraz.fragment;

import android.app.Activity;
import android.Manifest;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.content.FileProvider;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvizo.imageselecter.MultiImageSelectorActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.valderel.asthmanageraz.R;
import com.valderel.asthmanageraz.fromdata.CommonData;
import com.valderel.asthmanageraz.network.RestClient;
import com.valderel.asthmanageraz.ui.ActTestActivity;
import com.valderel.asthmanageraz.ui.MainActivity;
import com.valderel.asthmanageraz.ui.PreviewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import stub.backend.ConsultApi;
import stub.backend.QiniuApi;

import static com.valderel.asthmanageraz.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 32–34 and 37–40: the consultation tab, asking, photos, new replies, videos, the doctor's requests and cards. */
@RunWith(RobolectricTestRunner.class)
public class ConsultJobsTest {
    /**
     * The account setUp signs in. Each stub call uses it as the patient.
     */
    private static final String PHONE = "13800138011";
    /**
     * Doctor id for replies and requests. The rows are expected to show this doctor's display
     * name.
     */
    private static final String DOC = "9001";
    /**
     * Built lazily by the first consultTab call and reused for the rest of the test. Null until
     * then.
     */
    private ActivityController<MainActivity> mMain;
    /**
     * Every controller this test opened, in order. tearDown destroys all of them.
     */
    private final List<ActivityController<?>> mOpened = new ArrayList<>();

    /**
     * Before each test: resets the stub backend and the app's network singletons, empties the
     * FileProvider cache, then signs PHONE in, so every test starts with a fresh session.
     */
    @Before
    public void setUp() throws Exception {
        backend();
        // FileProvider keeps the first test's data directory in a static cache
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        signIn(PHONE);
    }

    /** Job 32: the timeline shows each row by its type, newest first, and the new-reply bar counts the doctor's replies. */
    @After
    public void tearDown() {
        // Destroys each recorded screen, MainActivity included, so none of them stays alive into
        // the next test.
        for (ActivityController<?> c : mOpened) {
            c.destroy();
        }
    }

    @Test
    public void timelineShowsPostsByTypeAndNewReplyCount() throws Exception {
        // A question with two doctor replies, then an ACT request sent after it. Newest first, the
        // request is row 1 and the question row 2.
        String question = ask("最近夜里咳嗽，要加药吗？");
        ConsultApi.doctorReply(DOC, question, "建议先规律使用吸入激素。");
        ConsultApi.doctorReply(DOC, question, "一周后复诊。");
        ConsultApi.doctorSend(DOC, PHONE, "8", "请做一次ACT测评");
        ListView list = consultTab();
        assertEquals(4, list.getAdapter().getCount());       // 头部 + 2 条 + 底部
        assertEquals("请做一次ACT测评", text(row(list, 1), R.id.consult_send_video_room_content));
        // A request whose test has not been taken shows the not-done status.
        assertEquals("未完成", text(row(list, 1), R.id.consult_send_video_status));
        assertEquals("最近夜里咳嗽，要加药吗？", text(row(list, 2), R.id.consult_room_content));
        // The reply counter on the question counts both replies.
        assertEquals("回复(2)", text(row(list, 2), R.id.consult_room_reply_number_view));
        assertTrue(text(row(list, 2), R.id.consult_room_new_reply_view).contains("王立明"));
        // Reads the new-reply bar through MainActivity's window, not through a row. It counts the
        // same two replies.
        assertEquals("您有2条新回复", text(mMain.get(), R.id.consult_room_new_reply_text));
    }

    /** Job 32: ten rows a page; the footer loads the next page, which ends paging. */
    @Test
    public void timelineLoadsMoreByPage() throws Exception {
        // Eleven requests are one more than a page. The first load shows 10 rows plus header and
        // footer, which is the 12 counted below.
        for (int i = 1; i <= 11; i++) {
            ConsultApi.doctorSend(DOC, PHONE, "8", "第" + i + "次测评");
        }
        ListView list = consultTab();
        assertEquals(12, list.getAdapter().getCount());
        // While only the first page is loaded, position 11 is the footer. Its first child is the
        // load-more control.
        ViewGroup footer = (ViewGroup) row(list, 11);
        footer.getChildAt(0).performClick();
        frames(1500);
        // After the second page the list holds header, 11 rows and footer, which makes 13. Since
        // items run newest first, the earliest request now sits at position 11.
        assertEquals(13, list.getAdapter().getCount());
        assertEquals("第1次测评", text(row(list, 11), R.id.consult_send_video_room_content));
        // The short second page ends paging, so the load-more control is hidden.
        assertEquals(View.GONE, footer.getChildAt(0).getVisibility());
    }

    /** Job 33: ask from the floating button; the question is stored and tops the refreshed timeline. */
    @Test
    public void askQuestionAppearsInTimeline() throws Exception {
        ListView list = consultTab();
        mMain.get().findViewById(R.id.consult_room_floating_tab).performClick();
        // The publish screen's intent is kept, because receiveResult below must be handed that
        // same intent.
        Intent intent = next();
        Activity publish = start(intent);
        View send = publish.findViewById(R.id.consult_publish_title_btn);
        // Send starts disabled and stays disabled for text made only of spaces.
        assertFalse(send.isEnabled());
        ((EditText) publish.findViewById(R.id.consult_publish_content)).setText("   ");
        assertFalse(send.isEnabled());
        ((EditText) publish.findViewById(R.id.consult_publish_content)).setText("运动后胸闷怎么办？");
        send.performClick();
        frames(1500);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        assertTrue(publish.isFinishing());
        // Gives MainActivity the OK result the publish screen returns, which is expected to make
        // the timeline reload.
        shadowOf(mMain.get()).receiveResult(intent, Activity.RESULT_OK, null);
        frames(2500);
        // The new question tops the list right under the header.
        assertEquals("运动后胸闷怎么办？", text(row(list, 1), R.id.consult_room_content));
    }

    /** Jobs 33–34: photos come from the picker (here the camera), open in the preview, and one removed there leaves the form. */
    @Test
    public void photosPreviewAndRemove() throws Exception {
        consultTab();
        mMain.get().findViewById(R.id.consult_room_floating_tab).performClick();
        Activity publish = start(next());
        GridView grid = (GridView) publish.findViewById(R.id.consult_publish_photos_grid_view);
        // Each call adds one photo through the camera path of the picker.
        addPhoto(publish, grid);
        addPhoto(publish, grid);
        // With fewer than six photos the grid ends with the add cell.
        assertEquals(3, grid.getAdapter().getCount());       // 2 张 + "添加"
        // Position 1 is the second photo, and the preview must receive that index as position.
        grid.performItemClick(null, 1, 1);
        Intent intent = next();
        assertEquals(1, intent.getIntExtra("position", -1));
        // Passed through parceled so the preview gets copies of the intent's lists, as on a
        // device, and does not share the form's list object.
        PreviewActivity preview = start(parceled(intent));
        preview.findViewById(R.id.preview_del_btn).performClick();
        // The delete button opens a popup, and the popup's own delete button confirms.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.preview_pop_del_btn).performClick();
        frames(300);
        // Two cells remain: the photo that was kept and the add cell.
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(publish.getString(R.string.preview_del_toast_text), ShadowToast.getTextOfLatestToast());
    }

    /** Job 33 with photos: two album photos go to the storage, the question carries their two addresses and shows them. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)   // 与启动命令一样真解码；JVM 需 --add-opens java.base/java.io=ALL-UNNAMED
    public void askWithPhotosUploadsAndShowsThem() throws Exception {
        // Lets the picker read images from the media store.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // One 300x200 PNG is encoded once and written for both entries. Its width of 300 is what
        // the end of the test decodes back.
        Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        for (int i = 0; i < 2; i++) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "q" + i + ".png");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            values.put(MediaStore.Images.Media.SIZE, png.size());
            // Inserting a media row yields a DATA path. The PNG bytes are then written to that
            // path so the picker lists real files.
            Cursor c = resolver.query(resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values),
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            c.moveToFirst();
            File file = new File(c.getString(0));
            c.close();
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                png.writeTo(out);
            }
        }
        ListView list = consultTab();
        mMain.get().findViewById(R.id.consult_room_floating_tab).performClick();
        Intent intent = next();
        Activity publish = start(intent);
        GridView grid = (GridView) publish.findViewById(R.id.consult_publish_photos_grid_view);
        // On an empty form, position 0 is the add cell, which opens the picker.
        grid.performItemClick(null, 0, 0);
        Intent pick = next();
        MultiImageSelectorActivity picker = start(pick);
        GridView images = (GridView) picker.findViewById(R.id.multi_image_grid);
        // Picker positions 1 and 2 are the two album images. Position 0 is the camera cell, as
        // addPhoto uses it.
        images.performItemClick(null, 1, 1);
        images.performItemClick(null, 2, 2);
        picker.findViewById(R.id.multi_image_done).performClick();
        // Forwards the picker's own result code and intent to the form, as the system would.
        shadowOf(publish).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        ((EditText) publish.findViewById(R.id.consult_publish_content)).setText("这两张化验单正常吗？");
        frames(500);
        publish.findViewById(R.id.consult_publish_title_btn).performClick();
        // A long wait covers two uploads plus the question request.
        frames(4000);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        shadowOf(mMain.get()).receiveResult(intent, Activity.RESULT_OK, null);
        frames(2500);
        View row = row(list, 1);
        assertEquals("这两张化验单正常吗？", text(row, R.id.consult_room_content));
        ViewGroup nine = (ViewGroup) row.findViewById(R.id.consult_room_nineGrid);
        // The nine-grid holds one image view per uploaded photo, so two.
        assertEquals(2, nine.getChildCount());
        for (int i = 0; i < 2; i++) {
            String uri = ((SimpleDraweeView) nine.getChildAt(i)).getController().toString();   // 含请求地址
            String key = uri.substring(uri.indexOf("https://img.example/") + 20, uri.indexOf('?'));
            // Fetches the bytes the storage stub received under that key. Decoding them to width
            // 300 ties them to the photo made above.
            byte[] stored = QiniuApi.file(key);
            assertEquals(300, BitmapFactory.decodeByteArray(stored, 0, stored.length).getWidth());
        }
    }

    /** The 6-photo limit: the picker is asked for at most 6, and with 6 chosen the "add" cell is gone. */
    @Test
    public void sixPhotosAtMost() throws Exception {
        consultTab();
        mMain.get().findViewById(R.id.consult_room_floating_tab).performClick();
        Activity publish = start(next());
        GridView grid = (GridView) publish.findViewById(R.id.consult_publish_photos_grid_view);
        // Each addPhoto clicks the last cell, which is the add cell while fewer than six photos
        // are chosen.
        for (int i = 0; i < 6; i++) {
            addPhoto(publish, grid);
        }
        // Six photo cells and no add cell.
        assertEquals(6, grid.getAdapter().getCount());
        // The last cell is now a photo, so clicking it opens the preview instead of the picker.
        grid.performItemClick(null, 5, 5);
        assertEquals(PreviewActivity.class.getName(), nextName());
    }

    /** Job 37: the new-reply bar opens the list of the doctor's replies; clearing marks them all read. */
    @Test
    public void newRepliesListAndMarkAllRead() throws Exception {
        // ask returns each new post's id, so each reply attaches to its own question.
        ConsultApi.doctorReply(DOC, ask("第一个问题"), "回复一");
        ConsultApi.doctorReply(DOC, ask("第二个问题"), "回复二");
        consultTab();
        mMain.get().findViewById(R.id.consult_room_header_new_reply_btn).performClick();
        Activity replies = start(next());
        frames(1000);
        ListView list = (ListView) replies.findViewById(R.id.consult_new_reply_list);
        assertEquals("王立明", text(row(list, 0), R.id.consult_new_reply_nickname));
        list.performItemClick(null, 0, 0);
        // Tapping row 0 opens its post, and the expected id is the latest question, so the newest
        // reply is listed first.
        assertEquals(ConsultApi.lastPost(PHONE), next().getStringExtra("postId"));
        replies.findViewById(R.id.consult_new_reply_clear_btn).performClick();
        // Clearing asks for confirmation in a dialog, and its OK button carries out the clear.
        ShadowDialog.getLatestDialog().findViewById(R.id.new_reply_list_ok_tv).performClick();
        frames(1000);
        // Only data rows are counted. Header and footer views stay in the list.
        assertEquals(0, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        // Pausing and resuming gives MainActivity a chance to refresh. With every reply read, the
        // bar must then be hidden.
        mMain.pause().resume();
        frames(1000);
        assertEquals(View.GONE, mMain.get().findViewById(R.id.consult_room_header_new_reply_layout).getVisibility());
    }

    /** Job 38: on mobile data the video row warns first; going on plays it full screen. */
    @Test
    public void videoRowWarnsOnMobileDataThenPlays() throws Exception {
        // 视频先由七牛上传（此处无网络），再由 UploadVideoActivity 发出的同一请求登记
        RestClient.newInstance(RuntimeEnvironment.getApplication()).uploadVideoExecutor("我的吸药视频", "mp4", "1024",
                "https://media.example/v.mp4", "12", "https://media.example/v.jpg", "", new Callback<CommonData>() {
                    public void onResponse(Call<CommonData> call, Response<CommonData> response) {
                    }

                    public void onFailure(Call<CommonData> call, Throwable t) {
                    }
                });
        // Gives the registration request time to reach the stub before the tab loads.
        frames(800);
        ListView list = consultTab();
        // Row 1 is the registered video. Tapping its image should only show the mobile-data
        // warning.
        row(list, 1).findViewById(R.id.consult_video_room_img).performClick();
        Dialog warn = ShadowDialog.getLatestDialog();
        assertTrue(warn.isShowing());
        // No screen starts until the warning is accepted.
        assertNull(next());
        warn.findViewById(R.id.play_video_net_btn).performClick();
        Intent play = next();
        // The player receives the address that was registered above.
        assertEquals("https://media.example/v.mp4", play.getStringExtra("videoUrl"));
        // Starting the player checks that the screen opens with that intent.
        start(play);
    }

    /** Job 39: an open ACT request leads to the test; once taken the row shows done and the result joins the timeline. */
    @Test
    public void actRequestAnsweredThenDone() throws Exception {
        String request = ConsultApi.doctorSend(DOC, PHONE, "8", "请做一次ACT测评");
        ListView list = consultTab();
        // An open request leads to the ACT entry screen, carrying the request id under the key
        // postid.
        row(list, 1).findViewById(R.id.consult_send_video_room_out).performClick();
        Intent enter = next();
        assertEquals(request, enter.getStringExtra("postid"));
        start(enter).findViewById(R.id.act_enter_actBtn).performClick();
        ActTestActivity test = start(next());
        // The answer ids end in 5, 4, 5, 4 and 3. Their sum of 21 is the score the timeline is
        // expected to show.
        for (int id : new int[]{R.id.act_answer_line_5, R.id.act_answer_line_4, R.id.act_answer_line_5, R.id.act_answer_line_4, R.id.act_answer_line_3}) {
            ((ViewGroup) test.findViewById(R.id.act_frame)).getChildAt(0).findViewById(id).performClick();
        }
        test.findViewById(R.id.act_submit_btn).performClick();
        frames(2500);
        // The finished test becomes the newest row and pushes the request down to row 2.
        assertEquals("21", text(row(list, 1), R.id.consult_act_score));
        assertEquals("已完成", text(row(list, 2), R.id.consult_send_video_status));
        row(list, 2).findViewById(R.id.consult_send_video_room_out).performClick();
        // A finished request shows a dialog and starts no screen.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(next());
    }

    /** Job 39: an inhaler-video request opens the recording screen for that request. */
    @Test
    public void videoRequestOpensRecording() throws Exception {
        // Type 7 is the video request. Its row opens DrugVideoActivity, carrying the request id
        // under the key postId.
        String request = ConsultApi.doctorSend(DOC, PHONE, "7", "请录一段吸药视频");
        ListView list = consultTab();
        row(list, 1).findViewById(R.id.consult_send_video_room_out).performClick();
        Intent intent = next();
        assertEquals("com.valderel.asthmanageraz.ui.DrugVideoActivity", intent.getComponent().getClassName());
        assertEquals(request, intent.getStringExtra("postId"));
    }

    /** Job 40: the doctor's wiki card opens the article page, the lesson card the lesson video. */
    @Test
    public void wikiAndLessonCardsOpen() throws Exception {
        // Type 9 carries a wiki id and type 6 a lesson id. Because the lesson is sent second, it
        // is newest and becomes row 1.
        ConsultApi.doctorSend(DOC, PHONE, "9", "301");
        ConsultApi.doctorSend(DOC, PHONE, "6", "401");
        ListView list = consultTab();
        assertEquals("第一课：认识哮喘", text(row(list, 1), R.id.consult_send_article_title));
        row(list, 1).findViewById(R.id.consult_send_article_room_out).performClick();
        Intent lesson = next();
        // The lesson intent carries an address ending in the video file for id 401.
        assertTrue(lesson.getStringExtra("lessionUrl").endsWith("/files/video/lesson_401.mp4"));
        start(lesson);
        assertEquals("什么是哮喘", text(row(list, 2), R.id.consult_send_article_title));
        row(list, 2).findViewById(R.id.consult_send_article_room_out).performClick();
        Activity wiki = start(next());
        // Gives the page time to load before its URL is read.
        frames(500);
        WebView web = (WebView) wiki.findViewById(R.id.wiki_webView);
        // The wiki screen loads the page for article 301.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/files/page/wiki_301.html"));
    }

    // ---------------------------------------------------------------- helpers

    /** Starts the screen the intent names, kept so that tearDown destroys it (the event bus outlives a test). */
    private <T extends Activity> T start(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup moves the screen through create, start and resume before it is handed back.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        // Recorded so that tearDown destroys it even when an assertion fails later.
        mOpened.add(c);
        return c.get();
    }

    /** Asks through the app's own request (as ConsultPublishActivity sends it); returns the new post's id. */
    private String ask(String text) throws Exception {
        // The callbacks do nothing. The stub records the post, so the new id is read from
        // ConsultApi after the wait.
        RestClient.newInstance(RuntimeEnvironment.getApplication()).consultPublishExecutor(text, "", "1", "", new Callback<CommonData>() {
            public void onResponse(Call<CommonData> call, Response<CommonData> response) {
            }

            public void onFailure(Call<CommonData> call, Throwable t) {
            }
        });
        frames(600);
        return ConsultApi.lastPost(PHONE);
    }

    /** MainActivity on tab 1 after its timeline loaded; returns the list. */
    private ListView consultTab() throws Exception {
        if (mMain == null) {
            // Discards intents left over from sign-in, so that the next() calls in tests see only
            // their own.
            while (next() != null) {
            }
            mMain = Robolectric.buildActivity(MainActivity.class).setup();
            mOpened.add(mMain);
            // After the first load, the click below picks child 1 of the tab bar's first child,
            // which is the consult tab.
            frames(800);
            ((ViewGroup) ((ViewGroup) mMain.get().findViewById(R.id.menu_main_tab)).getChildAt(0)).getChildAt(1).performClick();
            frames(1500);
            // Discards whatever MainActivity started while loading.
            while (next() != null) {
            }
        }
        return (ListView) mMain.get().findViewById(R.id.inquiry_my_listView);
    }

    /** One photo through the "+" cell: the picker, its camera cell, a picture the camera wrote, the picker's result. */
    private void addPhoto(Activity publish, GridView grid) throws Exception {
        int count = grid.getAdapter().getCount();
        // The last cell is the add cell, as long as fewer than six photos are chosen.
        grid.performItemClick(null, count - 1, count - 1);
        Intent pick = next();
        // The form asks the picker for at most six photos, whatever the current count.
        assertEquals(6, pick.getIntExtra("max_select_count", 0));
        MultiImageSelectorActivity picker = start(pick);
        ((GridView) picker.findViewById(R.id.multi_image_grid)).performItemClick(null, 0, 0);
        // Picker cell 0 is the camera, and clicking it starts an image-capture intent with an
        // output URI.
        Intent camera = next();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes the picture itself into the picker's cache directory, under the output URI's last
        // path segment, where the camera would have saved it.
        try (FileOutputStream file = new FileOutputStream(new File(picker.getCacheDir(), out.getLastPathSegment()))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, file);
        }
        // The camera result goes to the picker first. The picker's finished result then goes to
        // the form.
        shadowOf(picker).receiveResult(camera, Activity.RESULT_OK, null);
        shadowOf(publish).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /**
     * Like run(ms), frame by frame: the pull-to-refresh header re-posts its scroll step for the
     * same instant, which run() would repeat without end.
     */
    public static void frames(long ms) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Twenty milliseconds per step, so frames(1500) runs 75 steps.
        for (long t = 0; t < ms; t += 20) {
            Thread.sleep(20);
            // Advancing the clock lets delayed posts come due, in step with the real sleep.
            ShadowSystemClock.advanceBy(Duration.ofMillis(20));
            // At most 50 tasks per step, so a task that re-posts itself at the same instant cannot
            // keep the loop busy forever.
            for (int i = 0; i < 50 && !looper.isIdle(); i++) {
                looper.runOneTask();
            }
        }
    }

    /** The intent as the system hands it over: through a Parcel, so its lists are copies. */
    private static Intent parceled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Rewinds to the start so createFromParcel reads what was just written.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        // The copy no longer depends on the parcel, so the parcel can be returned to the pool.
        parcel.recycle();
        return copy;
    }

    /** The row view at a list position (laid out through the adapter, as the list would). */
    public static View row(ListView list, int position) {
        // With a null convertView the adapter builds a fresh view from its current data on every
        // call, rather than returning the view shown on screen.
        return list.getAdapter().getView(position, null, list);
    }

    public static String text(View v, int id) {
        // Fails with ClassCastException when the id is not a TextView, and with
        // NullPointerException when it is absent.
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    public static String text(Activity a, int id) {
        // Searches the whole window, so views outside the list, such as the new-reply bar, can be
        // read.
        return text(a.getWindow().getDecorView(), id);
    }
}
