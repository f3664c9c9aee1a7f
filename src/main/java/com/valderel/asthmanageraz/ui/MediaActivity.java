/*
 * Headless step between a caller and the upload screen. onCreate hands the camera a FileProvider
 * uri for a new file in the cache directory. onActivityResult checks that the file received data,
 * forwards postId, path and duration to UploadVideoActivity, and finishes the activity either way.
 * The file path is saved in the instance state so that a recreated activity can still find the
 * recording when the result arrives.
 */
package com.valderel.asthmanageraz.ui;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.valderel.asthmanageraz.Common;
import com.valderel.asthmanageraz.R;
import com.valderel.asthmanageraz.fromdata.MediaIntent;

import java.io.File;

/**
 * 录制吸入装置使用视频：用系统相机录像，录完交给 UploadVideoActivity 上传
 */
public class MediaActivity extends BaseActivity {
    private static final int VIDEO_TAKE = 0;

    private String postId;
    private File mVideoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.media_layout);
        postId = getIntent().getStringExtra("postId");
        // 页面被系统回收重建时，相机已经打开过，只恢复文件路径
        if (savedInstanceState != null) {
            mVideoFile = new File(savedInstanceState.getString("videoPath"));
            return;
        }
        // A timestamp name gives each recording its own file.
        mVideoFile = new File(getCacheDir(), "VID_" + System.currentTimeMillis() + ".mp4");
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", mVideoFile);
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The grants let the camera app write into the app's private cache through the uri.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, VIDEO_TAKE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate; without it a recreated activity would have no file
        // to check.
        outState.putString("videoPath", mVideoFile.getPath());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == VIDEO_TAKE) {
            // Both a success code and a non-empty file are required; if either is missing the
            // result counts as a cancel and the file is deleted.
            if (resultCode == RESULT_OK && mVideoFile.length() > 0) {
                Intent intent = new Intent(this, UploadVideoActivity.class);
                intent.putExtra(Common.EXTRA_UPLOAD_MEDIA, new MediaIntent(postId, mVideoFile.getPath(), getVideoSeconds()));
                startActivity(intent);
            } else {
                mVideoFile.delete();
            }
            // Finishes on every result for this request, so this screen never stays open by
            // itself.
            finish();
        }
    }

    // 视频时长（秒）
    private String getVideoSeconds() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(mVideoFile.getPath());
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // Duration metadata is in milliseconds; rounding gives whole seconds, so 12600 ms
            // becomes 13 and 12400 ms becomes 12.
            return String.valueOf(Math.round(Long.parseLong(duration) / 1000f));
        } catch (Exception e) {
            e.printStackTrace();
            // A missing or unreadable duration, including a null value that fails to parse, falls
            // back to "0".
            return "0";
        } finally {
            try {
                // release has its own catch so that a failure there cannot replace the value being
                // returned.
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
