/*
 * Lets the user take a photo or pick one from the gallery, puts the image into one cache file,
 * avatar.jpg, and opens ClipActivity with that file's path. The camera writes the file directly
 * through a FileProvider Uri. A gallery Uri is copied into the file by copyToFile. The screen
 * stays open behind ClipActivity and finishes only when a ClipAvatarOttoModel arrives on the
 * shared bus, so the register call in onCreate and the unregister call in onDestroy must stay
 * paired.
 */
package com.valderel.asthmanageraz.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.squareup.otto.Subscribe;
import com.valderel.asthmanageraz.R;
import com.valderel.asthmanageraz.ottomodel.ClipAvatarOttoModel;
import com.valderel.asthmanageraz.util.BusProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 选择头像：拍照或从相册选一张，交给 ClipActivity 裁剪；裁剪结果由 ClipActivity 以 ClipAvatarOttoModel 发出
 */
public class SelectAvatarActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes that onActivityResult uses to tell a camera result from a gallery result.
     */
    private static final int CAMERA_TAKE = 0;
    private static final int PHOTO_PICK = 1;

    /**
     * Both sources use this one target, and each new photo or pick overwrites it.
     */
    private File mAvatarFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_avatar_layout);
        // 裁剪完成后关闭本页
        BusProvider.getInstance().register(this);
        mAvatarFile = new File(getCacheDir(), "avatar.jpg");
        View cameraBtn = findViewById(R.id.select_avatar_camera);
        // The camera option stays hidden unless the caller passes show_camera as true.
        cameraBtn.setVisibility(getIntent().getBooleanExtra("show_camera", false) ? View.VISIBLE : View.GONE);
        cameraBtn.setOnClickListener(this);
        findViewById(R.id.select_avatar_album).setOnClickListener(this);
        findViewById(R.id.select_avatar_cancel).setOnClickListener(this);
        // Cancel and the area outside the panel both fall to the default branch of onClick and
        // close the screen.
        findViewById(R.id.select_avatar_outside).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    @Subscribe
    public void clipFinish(ClipAvatarOttoModel clipAvatarOttoModel) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_avatar_camera:
                // The authority must match a FileProvider declared for this package, or
                // getUriForFile throws. The grant flags below let the camera app write to and read
                // this Uri.
                Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", mAvatarFile);
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivityForResult(cameraIntent, CAMERA_TAKE);
                break;
            case R.id.select_avatar_album:
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PHOTO_PICK);
                break;
            default:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or gallery leaves nothing to crop.
        if (resultCode != RESULT_OK) {
            return;
        }
        // 相册返回的是 content Uri，先复制成文件，ClipActivity 按路径读取
        if (requestCode == PHOTO_PICK && (data == null || data.getData() == null || !copyToFile(data.getData()))) {
            makeToast("读取图片失败");
            return;
        }
        // For CAMERA_TAKE the camera has already written mAvatarFile, so both cases end here with
        // the same path.
        Intent intent = new Intent(this, ClipActivity.class);
        intent.putExtra("imagePath", mAvatarFile.getPath());
        startActivity(intent);
    }

    /**
     * Streams the picked content into mAvatarFile in 8 KB chunks. Any exception is printed and
     * reported as false, which onActivityResult turns into a failure toast.
     */
    private boolean copyToFile(Uri uri) {
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(mAvatarFile);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            out.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
