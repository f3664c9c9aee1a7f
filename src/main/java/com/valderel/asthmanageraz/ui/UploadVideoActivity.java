/*
 * Lets the user describe a recorded video and send it. The path, duration and optional post id
 * come from the launching intent, and a thumbnail of the video is shown. On send, the cover image
 * and the video file go to cloud storage on two background threads, using a token requested at
 * startup. Storage callbacks post messages to mHandler, which drives the progress bar, the retry
 * dialog and the final REST call that registers the video's description, size, URLs, duration and
 * cover with the server. Success posts an update event and closes the screen two seconds later;
 * any failure closes the progress dialog and offers a retry.
 */
package com.valderel.asthmanageraz.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valderel.asthmanageraz.Common;
import com.valderel.asthmanageraz.R;
import com.valderel.asthmanageraz.fromdata.CommonData;
import com.valderel.asthmanageraz.fromdata.MediaIntent;
import com.valderel.asthmanageraz.fromdata.QiNiuTokenFromData;
import com.valderel.asthmanageraz.network.RestClient;
import com.valderel.asthmanageraz.ottomodel.EventPost;
import com.valderel.asthmanageraz.util.AppUtils;
import com.valderel.asthmanageraz.util.BusProvider;
import com.valderel.asthmanageraz.util.NetUtils;
import com.valderel.asthmanageraz.util.Utils;
import com.valderel.asthmanageraz.view.MyDialog;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.socks.library.KLog;

import java.io.File;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 视频上传界面
 */
public class UploadVideoActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mBackBtn;
    private TextView mTitleView;
    private RelativeLayout mTitleLayout;
    private EditText mEditText;
    private ImageView mUploadImage;
    private TextView mUploadBtn;
    /**
     * Local video path from the intent; it feeds the thumbnail, the size, playback and the storage
     * upload.
     */
    private String path;
    private MediaIntent mMediaIntent;
    private byte[] datas;

    /**
     * Duration string from the intent, sent unchanged as the seconds field.
     */
    private String videoTime;
    private EventPost mEventPost;
    /**
     * Size of the video file when the screen opened, sent to the server as a decimal string;
     * File.length gives 0 for a missing file.
     */
    private long videoBytes;
    private Bitmap mBitmap;
    private UploadManager uploadManager;
    private MyDialog mProgressDialog;
    /**
     * Filled asynchronously by getUploadToken, and only when the server's error code is 0.
     */
    private String uploadToken;
    /**
     * Captured on the send click; a retry from the fail dialog calls startUpload directly, so it
     * resends this same description without reading the edit text again.
     */
    private String vedioDec;

    /**
     * Storage key of the latest video upload attempt; overwritten on every attempt and read by the
     * success branch of mHandler.
     */
    private String uploadUrl;
    private String videoImgUrl;
    /**
     * Defaults to an empty string so the registration request always gets a value, even when the
     * intent carries no post id.
     */
    private String postId = "";
    private ProgressBar mProgressBar;
    /**
     * Message codes handled by mHandler: 0 success, 1 progress, 2 failure, 3 close the screen.
     */
    public static final int UPLOAD_PROGRESS = 1;
    public static final int UPLOAD_SUCCESS_STATUS = 0;
    public static final int UPLOAD_FAIL_STATUS = 2;
    public static final int UPLOAD_FINISH = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upload_video_layout);
        // initData must run first, because initView puts mBitmap, created there, into the image
        // view.
        initData();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the mEventPost registration made in initData.
        mEventPost.busUnregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_noBtn_back:
                finish();
                break;
            case R.id.upload_title_btn:
                vedioDec = mEditText.getText().toString();

                // The button is already disabled for empty text; this check covers a click that
                // arrives anyway.
                if (TextUtils.isEmpty(vedioDec)) {
                    makeToast("视频描述不能为空");
                } else {
                    // The keyboard is hidden before the modal progress dialog opens.
                    hideSoftInput(mEditText);
                    if (!NetUtils.isConnected(this)) {
                        makeToast(R.string.network_error_text);
                    } else {
                        startUpload();
                    }
                }

                break;
            case R.id.upload_image:
                if (!TextUtils.isEmpty(path)) {
                    playVideo(path);
                }
                break;
            default:
                break;
        }
    }

    private void initData() {
        mEventPost = new EventPost();
        mEventPost.busRegister(this);
        // The token request is asynchronous; its result reaches uploadToken only when its callback
        // runs later.
        getUploadToken();
        BusProvider.getInstance().register(this);
        // The screen requires this extra; only the post id is optional.
        mMediaIntent = (MediaIntent) getIntent().getSerializableExtra(Common.EXTRA_UPLOAD_MEDIA);
        if (!TextUtils.isEmpty(mMediaIntent.getPostId())) {
            postId = mMediaIntent.getPostId();
        }

        path = mMediaIntent.getPath();
        videoTime = mMediaIntent.getTime();
        datas = AppUtils.pictureData;

        File file = new File(path);
        videoBytes = file.length();

        // createVideoThumbnail returns null when the video can't be read, and uploadVideoImg then
        // skips the cover upload.
        mBitmap = ThumbnailUtils.createVideoThumbnail(path, 2);

        // One UploadManager serves both the cover and the video uploads.
        uploadManager = new UploadManager();

        long currentTime = System.currentTimeMillis();
        String httpPath = "valderel/pro/img/android";
        // The cover image key is fixed once per screen, for example
        // "valderel/pro/img/android/<millis>/<uuid>.jpg". A retry re-uploads the cover under
        // this same key.
        videoImgUrl = httpPath + "/" + currentTime + "/" + Utils.getUuid() + ".jpg";

    }

    private void initView() {
        mTitleView = (TextView) findViewById(R.id.title_noBtn_textView);
        mBackBtn = (ImageView) findViewById(R.id.title_noBtn_back);
        mBackBtn.setOnClickListener(this);
        mUploadImage = (ImageView) findViewById(R.id.upload_image);
        mUploadImage.setOnClickListener(this);

        mUploadImage.setImageBitmap(mBitmap);

        mUploadBtn = (TextView) findViewById(R.id.upload_title_btn);
        mUploadBtn.setOnClickListener(this);
        mUploadBtn.setText("发给医生");

        mTitleView.setText("添加描述");
        mUploadBtn.setVisibility(View.VISIBLE);
        mEditText = (EditText) findViewById(R.id.upload_editText);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the send button enabled only while the description has text.
                if (TextUtils.isEmpty(s)) {
                    mUploadBtn.setEnabled(false);
                } else {
                    mUploadBtn.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Sets the starting state, because the watcher fires only on later changes.
        if (!TextUtils.isEmpty(mEditText.getText().toString())) {
            mUploadBtn.setEnabled(true);
        } else {
            mUploadBtn.setEnabled(false);
        }

    }

    /**
     * Shows a modal progress dialog and keeps its bar in mProgressBar for mHandler's progress
     * updates; the maximum of 100 matches percent times 100.
     */
    private MyDialog progressDialog() {
        View view = LayoutInflater.from(this).inflate(
                R.layout.dialog_progress_layout, null);
        final MyDialog myDialog = new MyDialog(this, R.style.fullScreenDialogStyle);
        mProgressBar = (ProgressBar) view.findViewById(R.id.upload_progress_bar);
        mProgressBar.setMax(100);

        myDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back is consumed so the dialog can't be dismissed while uploading; other keys
                // keep their normal handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        // set content view
        myDialog.setContentView(view);
        myDialog.show();
        return myDialog;
    }

    /**
     * Offers a retry after a failure. Tapping the background or cancel only closes it; the retry
     * button closes it and restarts both uploads.
     */
    private void uploadFailDialog() {

        View view = LayoutInflater.from(this).inflate(
                R.layout.upload_video_fail_dialog, null);
        final MyDialog mAgainDialog = new MyDialog(this, R.style.fullScreenDialogStyle);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAgainDialog.dismiss();
            }
        });
        TextView mCancel = (TextView) view.findViewById(R.id.upload_fail_cancel_btn);
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAgainDialog.dismiss();

            }
        });

        TextView mAgain = (TextView) view.findViewById(R.id.upload_fail_again_btn);
        mAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAgainDialog.dismiss();
                startUpload();

            }
        });

        // set content view
        mAgainDialog.setContentView(view);
        mAgainDialog.show();
    }

    private void startUpload() {

        // Both uploads start in parallel; only the video's completion decides success or failure,
        // while the cover's result is only logged or toasted.
        mProgressDialog = progressDialog();
        uploadVideoImg(mBitmap);
        uploadVideo(path);

    }

    /**
     * *播放视频
     */
    private void playVideo(String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);

        String strend = "";
        // The extension match ignores case, so "CLIP.MP4" gives "video/mp4"; an unlisted extension
        // leaves the subtype empty, giving "video/".
        if (path.toLowerCase().endsWith(".mp4")) {
            strend = "mp4";
        } else if (path.toLowerCase().endsWith(".3gp")) {
            strend = "3gp";
        } else if (path.toLowerCase().endsWith(".mov")) {
            strend = "mov";
        } else if (path.toLowerCase().endsWith(".wmv")) {
            strend = "wmv";
        }

        // The recording lies in the cache dir that the app's FileProvider shares.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(path));
        intent.setDataAndType(uri, "video/" + strend);
        // Lets the receiving player read the content URI without holding storage permission
        // itself.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }


    /**
     * 视频上传完成回调
     */
    private UpCompletionHandler upCompletionHandler = new UpCompletionHandler() {
        @Override
        public void complete(String key, ResponseInfo info, JSONObject response) {
            // This callback is turned into a handler message so the result is handled on the main
            // thread.
            if (info.isOK()) {
                mHandler.sendEmptyMessage(UPLOAD_SUCCESS_STATUS);
            } else {
                KLog.i("上传失败");
                mHandler.sendEmptyMessage(UPLOAD_FAIL_STATUS);
            }

        }
    };

    /**
     * 上传视频
     *
     * @param path 本地地址
     */
    private void uploadVideo(final String path) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(path);
                long currentTime = System.currentTimeMillis();


                String httpPath = "valderel/pro/video/android/";
                // A new key is built for every attempt, for example
                // "valderel/pro/video/android/<millis>/<uuid>.mp4". It is stored in uploadUrl
                // before put, and the success handler reads it from there.
                uploadUrl = httpPath + currentTime + "/" + Utils.getUuid() + ".mp4";
                KLog.i("uploadUrl is:" + uploadUrl);
                // uploadOptions carries the progress handler that feeds the dialog's bar.
                uploadManager.put(file, uploadUrl, uploadToken, upCompletionHandler, uploadOptions);

            }
        }).start();

    }

    /**
     * 上传视频封面图
     *
     * @param bitmap 封面图
     */
    private void uploadVideoImg(final Bitmap bitmap) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                // With no thumbnail, no cover is sent and no completion callback follows.
                if (bitmap != null) {
                    byte[] bitmapBytes = Utils.BitmapToBytes(bitmap);
                    uploadManager.put(bitmapBytes, videoImgUrl, uploadToken, upCompletionHandlerImag, uploadOptionsImg);
                }

            }
        }).start();

    }


    /**
     * Only the progress handler is set. Percent runs from 0 to 1 and is boxed into the message, so
     * 0.42 reaches the bar as 42.
     */
    private UploadOptions uploadOptions = new UploadOptions(null, null, false,
            new UpProgressHandler() {
                public void progress(String key, double percent) {
                    mHandler.sendMessage(mHandler.obtainMessage(UPLOAD_PROGRESS, percent));
                }
            }, null);

    /**
     * Cover progress is ignored; the bar tracks the video alone.
     */
    private UploadOptions uploadOptionsImg = new UploadOptions(null, null, false,
            new UpProgressHandler() {
                public void progress(String key, double percent) {

                }
            }, null);

    private UpCompletionHandler upCompletionHandlerImag = new UpCompletionHandler() {
        @Override
        public void complete(String key, ResponseInfo info, JSONObject response) {
            if (info.isOK()) {
                KLog.i("图片上传成功");
            } else {
                // A failed cover is reported but doesn't stop the video registration.
                makeToast("图片上传失败");
                KLog.e("图片上传失败"
                        + " 失败原因：" + info.error);
            }

        }
    };

    /**
     * Created on the main thread, so all status handling and view updates run there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPLOAD_SUCCESS_STATUS:
                    // The public URLs are the storage keys with the media host prefixed, and the
                    // video key is the one from the latest attempt.
                    uploadVideo(vedioDec, "mp4", String.valueOf(videoBytes), "https://media.example/" + uploadUrl, videoTime, "https://media.example/" + videoImgUrl, postId);
                    break;
                case UPLOAD_PROGRESS:
                    // The progress value arrives as a boxed Double and is unboxed by this cast.
                    double progress = (double) msg.obj;
                    mProgressBar.setProgress((int) (progress * 100));
                    break;
                case UPLOAD_FAIL_STATUS:
                    // The progress dialog closes first so the retry dialog isn't hidden behind it.
                    coloseLoading();
                    uploadFailDialog();
                    break;
                case UPLOAD_FINISH:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Decodes the bytes, rotates them 90 degrees clockwise and scales them. The matrix applies the
     * rotation before the scale, so a 960x640 source scaled by 0.5 and 0.5 comes out 320x480. An
     * empty array returns null.
     */
    private Bitmap bytes2Bitmap(byte[] b) {
        Bitmap bitmap = null;
        if (b.length != 0) {
            bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
            int width = bitmap.getWidth();

            int height = bitmap.getHeight();
            int newWidth = 480;
            int newHeight = 320;
            // 计算缩放比例
            float scaleWidth = ((float) newWidth) / width;
            float scaleHeight = ((float) newHeight) / height;

            // 取得想要缩放的matrix参数
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);

            //顺时针旋转
            matrix.preRotate(90);
            // 得到新的图片
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,
                    true);
        }
        return bitmap;
    }


    /**
     * 获取七牛上传TOken
     */
    private void getUploadToken() {
        RestClient.newInstance(this).qiNiuTokenExecutor(new Callback<QiNiuTokenFromData>() {
            @Override
            public void onResponse(Call<QiNiuTokenFromData> call, Response<QiNiuTokenFromData> response) {
                if (response.isSuccessful()) {
                    QiNiuTokenFromData qiNiuTokenFromData = response.body();

                    // An error code of 0 marks a usable token; any other code leaves uploadToken
                    // as it was.
                    int errorCode = Utils.stringToInt(qiNiuTokenFromData.errorCode);
                    if (errorCode == 0) {
                        uploadToken = qiNiuTokenFromData.token;
                    }
                }
            }

            @Override
            public void onFailure(Call<QiNiuTokenFromData> call, Throwable t) {

            }
        });
    }


    /**
     * Registers the uploaded video with the server, runs after the storage upload succeeds, and
     * ends the flow in either the close or the retry path.
     */
    private void uploadVideo(String videoDesc, String videoType, String videoBytes, String url, String seconds, String preImg, String postId) {
        RestClient.newInstance(this).uploadVideoExecutor(videoDesc, videoType, videoBytes, url, seconds, preImg, postId, new Callback<CommonData>() {
            @Override
            public void onResponse(Call<CommonData> call, Response<CommonData> response) {
                if (response.isSuccessful()) {
                    CommonData commonData = response.body();
                    int errorCode = Integer.parseInt(commonData.errorCode);
                    if (errorCode == 0) {
                        // Posts the video update event through mEventPost, so parts of the app
                        // listening for it can react.
                        mEventPost.updateVideoEvent();
                        coloseLoading();
                        makeToast("发送成功，我们会在24小时内与你联系");
                        // The 2000 ms delay leaves the success toast on screen before the finish
                        // message closes the screen.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mHandler.sendEmptyMessage(UPLOAD_FINISH);
                            }
                        }, 2000);
                    } else {
                        // A server-side rejection takes the same failure path as a storage
                        // failure, so the user gets the retry dialog.
                        mHandler.sendEmptyMessage(UPLOAD_FAIL_STATUS);
                        makeToast(commonData.errorMsg);
                    }
                } else {
                    makeToast(R.string.network_error_text);
                    mHandler.sendEmptyMessage(UPLOAD_FAIL_STATUS);
                }
            }

            @Override
            public void onFailure(Call<CommonData> call, Throwable t) {
                makeToast(R.string.network_error_text);
                mHandler.sendEmptyMessage(UPLOAD_FAIL_STATUS);
            }
        });
    }


    /**
     * Does nothing when no progress dialog was created or it is already closed, so every failure
     * path can call it.
     */
    private void coloseLoading() {
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();
    }

}
