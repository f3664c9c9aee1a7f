/*
 * Lets the user pick gallery images from a grid, optionally with a leading camera cell, and
 * returns their paths. onCreate reads the extras (or the saved selection after recreation), builds
 * the grid, then loads MediaStore paths once the read permission is held or granted. Grid taps
 * toggle paths in mSelected and refresh both the adapter and the done label. The done button
 * returns the selection, and a successful capture is appended and returned at once. The selection
 * and any pending camera file survive recreation through onSaveInstanceState.
 */
package com.dalvizo.imageselecter;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.valderel.asthmanageraz.R;
import com.valderel.asthmanageraz.ui.BaseActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * 多图选择：从相册选最多 max_select_count 张（可拍照），以 "select_result" 返回图片路径
 */
public class MultiImageSelectorActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Request codes for the camera intent and the permission prompt; onActivityResult acts only on
     * REQUEST_CAMERA.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_PERMISSION = 2;

    private GridView mGridView;
    private TextView mDoneBtn;
    private ImageAdapter mAdapter;

    private boolean mShowCamera;
    private int mMaxCount;
    private int mItemSize;
    /**
     * Gallery paths, newest first, filled by loadImages and read by the adapter.
     */
    private ArrayList<String> mImages = new ArrayList<>();
    /**
     * Chosen paths in tap order; this list is what the result carries and what is saved across
     * recreation.
     */
    private ArrayList<String> mSelected = new ArrayList<>();
    /**
     * Target file of the capture in progress; it is saved in the state bundle so onActivityResult
     * can still find it if the activity is recreated while the camera is open.
     */
    private File mCameraFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.multi_image_selector_layout);
        initData(savedInstanceState);
        initView();
        // API 33 and later read images with READ_MEDIA_IMAGES; older versions need
        // READ_EXTERNAL_STORAGE.
        String permission = Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, REQUEST_PERMISSION);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList("selected", mSelected);
        if (mCameraFile != null) {
            outState.putString("cameraPath", mCameraFile.getPath());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, since one permission is requested; on refusal the grid
        // keeps just the camera cell, if shown.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        } else {
            makeToast("没有读取相册的权限");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA && mCameraFile != null) {
            // 拍照后直接带上这张照片返回
            if (resultCode == RESULT_OK && mCameraFile.length() > 0) {
                mSelected.add(mCameraFile.getPath());
                finishWithResult();
            } else {
                // A cancelled capture, or one that left the file empty, is deleted so no stray
                // file stays in the cache.
                mCameraFile.delete();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.multi_image_back:
                finish();
                break;
            case R.id.multi_image_done:
                finishWithResult();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String path = (String) mAdapter.getItem(position);
        // Order matters: deselecting is tried first, so a chosen image can be removed even at the
        // limit. The limit check comes before the camera check, so with 9 of 9 chosen a tap on the
        // camera cell shows the toast instead of opening the camera.
        if (path != null && mSelected.contains(path)) {
            mSelected.remove(path);
        } else if (mSelected.size() >= mMaxCount) {
            makeToast("最多只能选择" + mMaxCount + "张图片");
            return;
        } else if (path == null) {
            takePhoto();
            return;
        } else {
            mSelected.add(path);
        }
        mAdapter.notifyDataSetChanged();
        updateDoneText();
    }

    private void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        mShowCamera = intent.getBooleanExtra("show_camera", false);
        mMaxCount = intent.getIntExtra("max_select_count", 9);
        ArrayList<String> defaultList = intent.getStringArrayListExtra("default_list");
        // A saved bundle replaces the intent's default_list, so choices made before recreation are
        // not reset to the initial ones.
        if (savedInstanceState != null) {
            defaultList = savedInstanceState.getStringArrayList("selected");
            String cameraPath = savedInstanceState.getString("cameraPath");
            if (cameraPath != null) {
                mCameraFile = new File(cameraPath);
            }
        }
        if (defaultList != null) {
            mSelected.addAll(defaultList);
        }
        // One third of the screen width in pixels; getView uses it as each image's height and as
        // Picasso's square resize target, e.g. 1080 px wide gives 360.
        mItemSize = getResources().getDisplayMetrics().widthPixels / 3;
    }

    private void initView() {
        findViewById(R.id.multi_image_back).setOnClickListener(this);
        mDoneBtn = (TextView) findViewById(R.id.multi_image_done);
        mDoneBtn.setOnClickListener(this);
        mGridView = (GridView) findViewById(R.id.multi_image_grid);
        mAdapter = new ImageAdapter();
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(this);
        updateDoneText();
    }

    // 读取相册中的图片路径，新的在前
    private void loadImages() {
        // Only the DATA column is read, and zero-size entries are filtered out in the query
        // itself.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, MediaStore.Images.Media.SIZE + " > 0", null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves mImages empty; the adapter is still notified.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null) {
                    mImages.add(path);
                }
            }
            cursor.close();
        }
        mAdapter.notifyDataSetChanged();
    }

    private void takePhoto() {
        // The photo goes to the app cache dir under a millisecond timestamp name. The camera app
        // writes it through a FileProvider URI whose authority is the package name plus
        // .fileprovider, and the grant flags let it write there.
        mCameraFile = new File(getCacheDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", mCameraFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    private void updateDoneText() {
        // Shows chosen and maximum counts, e.g. 3 picked of 9 reads 完成(3/9).
        mDoneBtn.setText("完成(" + mSelected.size() + "/" + mMaxCount + ")");
    }

    private void finishWithResult() {
        // Returns RESULT_OK even with nothing chosen, in which case select_result is an empty
        // list.
        Intent data = new Intent();
        data.putStringArrayListExtra("select_result", mSelected);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * 显示拍照入口时第一格为拍照，其对应的 item 为 null
     */
    private class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mImages.size() + (mShowCamera ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            if (mShowCamera) {
                // Positions shift by one behind the camera cell, so position 1 maps to mImages[0].
                return position == 0 ? null : mImages.get(position - 1);
            }
            return mImages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.multi_image_selector_item, parent, false);
            }
            ImageView imageView = (ImageView) convertView.findViewById(R.id.multi_image_item_img);
            imageView.getLayoutParams().height = mItemSize;
            CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.multi_image_item_check);
            String path = (String) getItem(position);
            if (path == null) {
                // The recycled view may still have a Picasso load pending from an image cell;
                // cancelling it keeps that load from replacing the camera icon.
                Picasso.with(MultiImageSelectorActivity.this).cancelRequest(imageView);
                imageView.setImageResource(android.R.drawable.ic_menu_camera);
                checkBox.setVisibility(View.GONE);
            } else {
                // Each image is decoded at the cell size and center-cropped to a square; the
                // checkbox mirrors whether the path is in mSelected.
                Picasso.with(MultiImageSelectorActivity.this).load(new File(path)).resize(mItemSize, mItemSize).centerCrop().into(imageView);
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setChecked(mSelected.contains(path));
            }
            return convertView;
        }
    }
}
