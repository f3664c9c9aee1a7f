/*
 * Robolectric tests that drive several app screens end to end: the start-up ad and guide, a camera
 * avatar, a video recording, a doctor's lesson video, and photos picked for a post. Each test
 * starts a screen, takes the intents it starts with next(), and opens them with open(), so control
 * passes from activity to activity as on a device. Camera, gallery and picker results are fed back
 * with the shadow's receiveResult, after the test has written the files those apps would have
 * left. run() moves delayed work forward between steps, and setUp resets the stub backend and
 * FileProvider's static cache before every test.
 */
package com.valderel.asthmanageraz.ui;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvizo.imageselecter.MultiImageSelectorActivity;
import com.squareup.otto.Subscribe;
import com.valderel.asthmanageraz.Common;
import com.valderel.asthmanageraz.R;
import com.valderel.asthmanageraz.fromdata.MediaIntent;
import com.valderel.asthmanageraz.ottomodel.ConsultReadOtto;
import com.valderel.asthmanageraz.util.BusProvider;
import com.valderel.asthmanageraz.view.MyJCVideoPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

import stub.backend.Backend;
import stub.backend.ConsultApi;

import static com.valderel.asthmanageraz.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MissingScreensTest {

    @Before
    public void setUp() throws Exception {
        // The backend is reset first, so each test begins without accounts or posts left by an
        // earlier one.
        backend();
        // FileProvider 的静态缓存会留着上一个测试的目录
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // The field is private and static, so it is opened by reflection and read with a null
        // receiver.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** With a start-up picture saved and no guide seen yet, the ad's skip button opens the guide at once, and its timer then starts nothing more. */
    @Test
    public void adSkipOpensGuideWhileGuideUnseen() throws Exception {
        // The first launch runs and everything it started is thrown away; only the screens started
        // by the second launch are checked.
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        run(1500);
        // Calls next() until it returns null, so later next() calls see only intents started after
        // this point.
        while (next() != null) {
        }
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        run(1500);
        // After 1500 ms the second launch shows the ad screen.
        AdActivity ad = open(next());
        ad.findViewById(R.id.ad_skip_btn).performClick();
        assertEquals(WelcomeGuideActivity.class.getName(), nextName());
        assertTrue(ad.isFinishing());
        // 3200 ms is longer than the ad's timer. The null from next() shows that the timer, firing
        // after the skip has already finished the ad, starts no second screen.
        run(3200);
        assertNull(next());
    }

    /** A photo taken with the camera on the first-profile screen goes through ClipActivity back to that screen as its avatar. */
    @Test
    public void cameraAvatarReachesFirstEditInfo() throws Exception {
        signIn("13800138020");
        // A new sign-in with this number first lands on the first-profile screen.
        FirstEditInfoActivity first = open(next());
        first.findViewById(R.id.first_edit_info_avatar).performClick();
        SelectAvatarActivity select = open(next());
        select.findViewById(R.id.select_avatar_camera).performClick();
        // The camera is started for a result, and its EXTRA_OUTPUT uri names a file in the cache
        // dir. The test writes the PNG under that uri's last path segment, where the screen will
        // look for it.
        ShadowActivity.IntentForResult camera = shadowOf(select).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        write(new File(select.getCacheDir(), out.getLastPathSegment()), png());
        // The result intent is null, so the screen must read the photo from the output file it
        // chose, not from the result.
        shadowOf(select).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ClipActivity clip = open(next());
        clip.findViewById(R.id.avatar_clip_select_btn).performClick();
        // The wait lets the crop finish. The clip and select screens then close, and the
        // first-profile screen shows the bitmap.
        run(1000);
        assertTrue(clip.isFinishing());
        assertTrue(select.isFinishing());
        assertTrue(((ImageView) first.findViewById(R.id.first_edit_avatar)).getDrawable() instanceof BitmapDrawable);
    }

    /** A cancelled recording is dropped; a kept one goes to UploadVideoActivity with the caller's postId, its path and its length in seconds. */
    @Test
    public void recordingHandsMediaIntentToUpload() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MediaActivity.class).putExtra("postId", "77");
        // Opening MediaActivity starts the camera at once, so the capture intent is already
        // pending.
        MediaActivity media = open(start);
        ShadowActivity.IntentForResult camera = shadowOf(media).getNextStartedActivityForResult();
        File video = new File(media.getCacheDir(), ((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment());
        write(video, new byte[2048]);
        while (next() != null) {
        }
        // A cancelled result must delete the file it handed out and start nothing.
        shadowOf(media).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        assertFalse(video.exists());
        assertNull(next());

        run(100);
        media = open(start);
        camera = shadowOf(media).getNextStartedActivityForResult();
        video = new File(media.getCacheDir(), ((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment());
        write(video, new byte[2048]);
        while (next() != null) {
        }
        // The duration is given in milliseconds. 12600 ms must come out as "13", so 12.6 s goes up
        // to 13 rather than being cut to 12.
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "12600");
        shadowOf(media).receiveResult(camera.intent, Activity.RESULT_OK, null);
        Intent upload = next();
        assertEquals(UploadVideoActivity.class.getName(), upload.getComponent().getClassName());
        MediaIntent mediaIntent = (MediaIntent) upload.getSerializableExtra(Common.EXTRA_UPLOAD_MEDIA);
        assertEquals("77", mediaIntent.getPostId());
        assertEquals(video.getPath(), mediaIntent.getPath());
        assertEquals("13", mediaIntent.getTime());
        assertTrue(media.isFinishing());
    }

    /** The lesson a doctor sent opens from its consultation row in VideoPreviewActivity, which plays it and marks the row read. */
    @Test
    public void lessonRowOpensVideoPreview() throws Exception {
        signIn("13800138021");
        // The returned postId is the row's id. The last argument shows up later as the lesson file
        // name, lesson_401.mp4.
        String postId = ConsultApi.doctorSend("9001", "13800138021", "6", "401");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        run(800);
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.menu_main_tab)).getChildAt(0)).getChildAt(1).performClick();
        // The click on the first tab group's second child brings the consultation rows into main.
        // The wait lets them load before older intents are drained.
        run(1200);
        while (next() != null) {
        }
        main.findViewById(R.id.consult_send_article_room_out).performClick();
        Intent preview = next();
        // "lessionUrl" is spelled as the preview screen reads it.
        assertEquals(Backend.baseUrl() + "files/video/lesson_401.mp4", preview.getStringExtra("lessionUrl"));
        assertEquals(postId, preview.getStringExtra("postId"));

        String[] read = new String[1];
        // The anonymous subscriber writes into a one-element array, because the inner class may
        // only capture effectively final locals.
        Object catcher = new Object() {
            @Subscribe
            public void read(ConsultReadOtto otto) {
                read[0] = otto.getPostId();
            }
        };
        BusProvider.getInstance().register(catcher);
        // Robolectric's media player shadow plays only sources registered with addMediaInfo. This
        // one lasts 60000 ms and has no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.parse(preview.getStringExtra("lessionUrl"))), new ShadowMediaPlayer.MediaInfo(60000, 0));
        VideoPreviewActivity activity = open(preview);
        run(300);
        // The catcher is unregistered before the asserts, so a failing assert never leaves it on
        // the shared bus.
        BusProvider.getInstance().unregister(catcher);
        assertEquals(postId, read[0]);
        ImageView start = ((MyJCVideoPlayer) activity.findViewById(R.id.video_preview_player)).ivStart;
        // The start button shows the pause icon only while the video is playing.
        assertEquals(android.R.drawable.ic_media_pause, shadowOf(start.getDrawable()).getCreatedFromResId());   // 播放中
    }

    /** Photos picked in MultiImageSelectorActivity come back to ConsultPublishActivity's grid, and go again as the picker's preselection. */
    @Test
    public void pickedPhotosReturnToPublish() throws Exception {
        // Without this grant the picker cannot query the gallery's images.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // 相册（MediaStore）里的三张图
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        for (int i = 0; i < 3; i++) {
            ContentValues row = new ContentValues();
            row.put(MediaStore.Images.Media.DISPLAY_NAME, "p" + i + ".png");
            row.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            byte[] png = png();
            row.put(MediaStore.Images.Media.SIZE, png.length);
            // The insert returns the new row's uri. Querying its DATA column gives the file path
            // the provider assigned, and the real PNG is then written there after its folder is
            // made.
            Cursor c = resolver.query(resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row),
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            c.moveToFirst();
            File file = new File(c.getString(0));
            c.close();
            file.getParentFile().mkdirs();
            write(file, png);
        }

        ConsultPublishActivity publish = Robolectric.buildActivity(ConsultPublishActivity.class).setup().get();
        GridView grid = (GridView) publish.findViewById(R.id.consult_publish_photos_grid_view);
        // In the empty grid, position 0 is the add cell, which starts the picker for a result.
        grid.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult pick = shadowOf(publish).getNextStartedActivityForResult();
        MultiImageSelectorActivity selector = open(pick.intent);
        GridView images = (GridView) selector.findViewById(R.id.multi_image_grid);
        assertEquals(4, images.getAdapter().getCount());       // 拍照 + 3 张
        // Position 0 is the camera cell, so positions 1 and 3 pick the first and third photos.
        images.performItemClick(null, 1, 1);
        images.performItemClick(null, 3, 3);
        selector.findViewById(R.id.multi_image_done).performClick();
        ArrayList<String> picked = shadowOf(selector).getResultIntent().getStringArrayListExtra("select_result");
        assertEquals(2, picked.size());
        // The selector's own result code and intent are handed back, just as the system would hand
        // them back.
        shadowOf(publish).receiveResult(pick.intent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        assertEquals(3, grid.getAdapter().getCount());          // 2 张 + 添加

        // With two photos in positions 0 and 1, position 2 is the add cell. Opening the picker
        // again must show both photos preselected, out of at most 6.
        grid.performItemClick(null, 2, 2);
        MultiImageSelectorActivity again = open(shadowOf(publish).getNextStartedActivityForResult().intent);
        assertEquals("完成(2/6)", ((TextView) again.findViewById(R.id.multi_image_done)).getText().toString());
    }

    // ---------------------------------------------------------------- helpers

    private static void write(File file, byte[] bytes) throws Exception {
        // FileOutputStream replaces any existing content, and try-with-resources closes the file
        // even if the write fails.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }

    /** A small PNG photo, as the camera or the gallery would leave it. */
    private static byte[] png() throws Exception {
        // A new TYPE_INT_RGB image is all black. Encoding it with ImageIO gives real PNG bytes
        // that bitmap decoding accepts.
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(300, 200, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
