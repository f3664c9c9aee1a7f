/*
 * Shows the image named by the imagePath extra in a crop layout. On confirm, it crops the image on
 * a worker thread, posts the resulting bytes on the Otto bus in a ClipAvatarOttoModel, and closes.
 * Data flows from initData (load) to initView (display) to clipAvatar (crop) to mHandler (delivery
 * on the main thread).
 */
package com.valderel.asthmanageraz.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.dalvizo.imageselecter.utils.BitmapUtil;
import com.dalvizo.imageselecter.view.ClipImageLayout;
import com.valderel.asthmanageraz.R;
import com.valderel.asthmanageraz.ottomodel.ClipAvatarOttoModel;
import com.valderel.asthmanageraz.util.BusProvider;
import com.valderel.asthmanageraz.view.MyDialog;

/**
 * 图片裁剪
 */
public class ClipActivity extends BaseActivity implements View.OnClickListener {
    private ClipImageLayout mClipLayout;
    private TextView mCancelBtn, mSelectBtn;

    private String imagePath;
    private Bitmap bitmap;
    private MyDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clip_layout);
        // initData runs first because initView hands the loaded bitmap to the crop layout.
        initData();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.avatar_clip_cancel_btn:
                finish();
                break;
            case R.id.avatar_clip_select_btn:
                // The loading dialog is kept in mLoadingDialog so mHandler can dismiss it when the
                // crop finishes.
                mLoadingDialog = DialogUtils.load(this);
                clipAvatar();
                break;
        }
    }

    private void initData() {
        BusProvider.getInstance().post(this);
        imagePath = getIntent().getStringExtra("imagePath");
        // The image is loaded through BitmapUtil.compressImage with the values 1200 and 800. A
        // null result leaves the crop layout without an image (see initView).
        bitmap = BitmapUtil.compressImage(imagePath, 1200f, 800f);
    }

    private void initView() {
        mClipLayout = (ClipImageLayout) findViewById(R.id.avatar_clip);
        mCancelBtn = (TextView) findViewById(R.id.avatar_clip_cancel_btn);
        mCancelBtn.setOnClickListener(this);
        mSelectBtn = (TextView) findViewById(R.id.avatar_clip_select_btn);
        mSelectBtn.setOnClickListener(this);
        if (bitmap != null) {
            mClipLayout.setZoomImageView(bitmap);
        }
    }

    /**
     * The handler is created during construction on the main thread, so handleMessage runs there,
     * where the dialog can be dismissed and the bus event posted. Message 0 carries the cropped
     * bytes in obj.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                        mLoadingDialog.dismiss();
                    }
                    byte[] bytes = (byte[]) msg.obj;
                    ClipAvatarOttoModel clip = new ClipAvatarOttoModel();
                    clip.setBitmapBytes(bytes);

                    BusProvider.getInstance().post(clip);
                    finish();
            }
        }
    };

    /**
     * 裁剪图片
     */
    private void clipAvatar() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Cropping and byte conversion happen off the main thread, and the result returns
                // only through mHandler.
                byte[] bytes = BitmapUtil.bitmap2Bytes(mClipLayout.clip());
                mHandler.sendMessage(mHandler.obtainMessage(0, bytes));
            }
        }).start();
    }

}
