/*
 * Lets the user write a consultation with up to six photos and then publishes it. A send click
 * resets index and urlImgList and posts message 0 to mHandler. Each message either starts a
 * background upload of selectedList at the next index or, once past the end, calls consultPublish
 * with the joined storage keys. Each successful Qiniu upload posts message 0 again, so images go
 * up strictly one after another, and uploadToken from getUploadToken must be set before the first
 * one. MyAdapter shows selectedList plus an add tile, and an Otto subscription drops images
 * deleted in the preview screen.
 */
package com.valderel.asthmanageraz.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvizo.imageselecter.MultiImageSelectorActivity;
import com.dalvizo.imageselecter.utils.BitmapUtil;
import com.valderel.asthmanageraz.R;
import com.valderel.asthmanageraz.fromdata.CommonData;
import com.valderel.asthmanageraz.fromdata.QiNiuTokenFromData;
import com.valderel.asthmanageraz.network.RestClient;
import com.valderel.asthmanageraz.ottomodel.EventPost;
import com.valderel.asthmanageraz.ottomodel.PreviewRemoveOttoModel;
import com.valderel.asthmanageraz.util.NetUtils;
import com.valderel.asthmanageraz.util.Utils;
import com.valderel.asthmanageraz.view.MyDialog;
import com.valderel.asthmanageraz.view.MyGridView;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.socks.library.KLog;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 咨询室发布咨询
 */
public class ConsultPublishActivity extends BaseActivity implements View.OnClickListener {
    // 拍照回传
    public static final int CAMERA_TAKE = 0;
    // 相册获取
    public static final int PHOTO_STORAGE_TAKE = 1;
    // 根目录
    public static final String PATH = Environment.getExternalStorageDirectory() + "/DCIM/";

    private MyAdapter myAdapter;
    private String picName;
    /**
     * Registered in initData and unregistered in onDestroy; that registration is what delivers
     * PreviewRemoveOttoModel events to delSelectPhoto.
     */
    private EventPost mEventPost;
    // 当前上传图片的下标
    private int index = -1;
    // 允许选择图片最大数
    private final int MAX_SELECT_IMGE = 6;

    /**
     * Loading dialog shown from the send click until the publish response arrives or an upload
     * fails; each of those exit paths dismisses it.
     */
    private MyDialog myDialog;

    // 已经选择的图片
    private ArrayList<String> selectedList = new ArrayList<>();
    private MyGridView mPublishPhotosView;
    private ImageView mBackBtn;
    private TextView mSendBtn;
    private EditText mContentEdit;
    /**
     * Storage keys of uploaded images in upload order; cleared on each send and joined by
     * getUrlFormList for the publish request.
     */
    List<String> urlImgList = new ArrayList<>();
    private String submitType;
    // 上传到七牛的一个token
    private String uploadToken;
    /**
     * Created once in initData and reused for every image upload.
     */
    private UploadManager uploadManager;
    // 发布内容
    private String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.consult_room_publish);
        // initData runs first because initView hands myAdapter to the grid, and the adapter must
        // already hold selectedList.
        initData();
        initView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CAMERA_TAKE:
                    // Camera shots are appended to the current picks, while gallery results below
                    // replace the whole list.
                    String cameraPicPath = PATH + picName;
                    selectedList.add(cameraPicPath);
                    myAdapter.setSelectedList(selectedList);
                    myAdapter.notifyDataSetChanged();
                    break;
                case PHOTO_STORAGE_TAKE:
                    if (data != null) {
                        // The adapter stores the list reference rather than a copy, so it has to
                        // be repointed to this new list object.
                        selectedList = data.getStringArrayListExtra("select_result");
                        myAdapter.setSelectedList(selectedList);
                        myAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches busRegister in initData so the bus stops calling delSelectPhoto on a destroyed
        // activity.
        mEventPost.busUnregister(this);
    }

    private void initData() {
        mEventPost = new EventPost();
        mEventPost.busRegister(this);
        myAdapter = new MyAdapter(this);
        // The request is asynchronous; uploadToken stays null until a successful response with
        // error code 0 arrives.
        getUploadToken();
        myAdapter.setSelectedList(selectedList);
        uploadManager = new UploadManager();

    }

    /**
     * 接收删除预览的图片列表点击事件
     */

    @Subscribe
    public void delSelectPhoto(PreviewRemoveOttoModel previewRemoveOttoModel) {
        int pos = previewRemoveOttoModel.getPosition();
        // The position indexes selectedList, the same list handed to PreviewActivity by the grid
        // click listener.
        selectedList.remove(pos);
        myAdapter.setSelectedList(selectedList);
        myAdapter.notifyDataSetChanged();
    }

    private void initView() {
        // 标题栏
        mBackBtn = (ImageView) findViewById(R.id.consult_publish_title_back);
        mBackBtn.setOnClickListener(this);
        mSendBtn = (TextView) findViewById(R.id.consult_publish_title_btn);
        mSendBtn.setOnClickListener(this);
        mPublishPhotosView = (MyGridView) findViewById(R.id.consult_publish_photos_grid_view);
        mPublishPhotosView.setAdapter(myAdapter);
        mPublishPhotosView.setOnItemClickListener(onItemClickListener);

        // 发布内容输入框
        mContentEdit = (EditText) findViewById(R.id.consult_publish_content);
        // 监听发布内容的变化
        if (TextUtils.isEmpty(mContentEdit.getText().toString())) {
            mSendBtn.setEnabled(false);
        } else {
            mSendBtn.setEnabled(true);
        }
        mContentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace-only text keeps send disabled, e.g. "  " trims to "" and counts as
                // empty.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    mSendBtn.setEnabled(false);
                } else {
                    mSendBtn.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }

    // 获取照片url
    private String getUrlFormList(List<String> list) {
        String urls;
        int listSize = list.size();
        // An empty list gives "". Otherwise each key gets the fixed image host prefix and keys are
        // joined by commas with no trailing comma, e.g. keys a and b give prefix+"a,"+prefix+"b".
        if (listSize <= 0) {
            urls = "";
        } else {
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < listSize; i++) {
                if (i == listSize - 1) {
                    stringBuffer.append("https://img.example/" + list.get(i));
                } else {
                    stringBuffer.append("https://img.example/" + list.get(i) + ",");
                }
            }
            KLog.i("getUrlList is: " + stringBuffer.toString());
            urls = stringBuffer.toString();
        }
        return urls;
    }

    // 调用图片选择器进行图片选择
    private void imageSelect() {
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        // Selector shows a camera entry, caps picks at MAX_SELECT_IMGE and uses count mode 1;
        // current picks go along as default_list only when there are any.
        intent.putExtra("show_camera", true);
        intent.putExtra("max_select_count", MAX_SELECT_IMGE);
        intent.putExtra("select_count_mode", 1);

        if (selectedList != null && selectedList.size() > 0) {
            intent.putExtra("default_list", selectedList);
        }
        // The selection comes back in onActivityResult under PHOTO_STORAGE_TAKE.
        startActivityForResult(intent, PHOTO_STORAGE_TAKE);
    }

    // 获取上传token
    private void getUploadToken() {
        RestClient.newInstance(ConsultPublishActivity.this).qiNiuTokenExecutor(new retrofit2.Callback<QiNiuTokenFromData>() {
            @Override
            public void onResponse(Call<QiNiuTokenFromData> call, Response<QiNiuTokenFromData> response) {
                if (response.isSuccessful()) {
                    QiNiuTokenFromData qiNiuTokenFromData = response.body();
                    int errorCode = Utils.stringToInt(qiNiuTokenFromData.errorCode);
                    // Only error code 0 stores the token; other codes and network failures leave
                    // it unset, and nothing here retries.
                    switch (errorCode) {
                        case 0:
                            uploadToken = qiNiuTokenFromData.token;
                            break;
                    }
                }
            }

            @Override
            public void onFailure(Call<QiNiuTokenFromData> call, Throwable t) {

            }
        });
    }

    // 上传指定下标的图片，上传完成后继续下一张或发布
    private void uploadAndPublish(final int index) {
        // Compression and byte conversion run on a new thread for each image, one per mHandler
        // step.
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = null;
                int bitmapW = 0;
                int bitmapH = 0;
                int listSize = selectedList.size();
                if (listSize > 0) {
                    long currentTime = System.currentTimeMillis(); // 毫秒级时间戳
                    String dirPath = selectedList.get(index);
                    try {
                        // If compression throws, buffer stays null; if it returns null, width and
                        // height stay 0 and appear as 0 in the key.
                        Bitmap mBitmap = BitmapUtil.compressImage(dirPath, 1200, 900);
                        if (mBitmap != null) {
                            bitmapW = mBitmap.getWidth();
                            bitmapH = mBitmap.getHeight();
                        }
                        buffer = Utils.BitmapToBytes(mBitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String httpPath = "valderel/pro/img/android";
                    // Key layout is valderel/pro/img/android/<millis>/<uuid>__<w>__<h>__.jpg, so a
                    // 1200x900 result ends in __1200__900__.jpg and the size travels with the key.
                    String storePath = httpPath + "/" + currentTime + "/" + Utils.getUuid() + "__" + bitmapW + "__" + bitmapH + "__.jpg";
                    // The key is recorded before the upload finishes, so urlImgList order follows
                    // index order.
                    urlImgList.add(storePath);
                    // The result arrives in upCompletionHandler, which decides whether the chain
                    // continues; uploadOptions only logs progress.
                    uploadManager.put(buffer, storePath, uploadToken, upCompletionHandler, uploadOptions);
                }
            }
        }).start();
    }

    // 上传完成之后进行发布
    private void consultPublish(String content, String urlStr, String contentType) {
        // The fourth argument is always an empty string here.
        RestClient.newInstance(ConsultPublishActivity.this).consultPublishExecutor(content, urlStr, contentType, "", new retrofit2.Callback<CommonData>() {
            @Override
            public void onResponse(Call<CommonData> call, Response<CommonData> response) {
                if (response.isSuccessful()) {
                    CommonData commonData = response.body();
                    int errorCode = Utils.stringToInt(commonData.errorCode);
                    switch (errorCode) {
                        case 0:
                            // Code 0 reports RESULT_OK to the caller and closes this screen; any
                            // other code shows the server's errorMsg and stays.
                            makeToast(R.string.send_success_text);
                            setResult(RESULT_OK);
                            finish();
                            break;
                        default:
                            makeToast(commonData.errorMsg);
                            break;
                    }
                }
                // Runs for every HTTP response, successful or not, so the user can send again
                // after a failure.
                mSendBtn.setEnabled(true);
                if (myDialog != null && myDialog.isShowing()) {
                    myDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<CommonData> call, Throwable t) {
                makeToast(R.string.network_error_text);
                mSendBtn.setEnabled(true);
                if (myDialog != null && myDialog.isShowing()) {
                    myDialog.dismiss();
                }
            }
        });


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.consult_publish_title_back:
                hideSoftInput(mContentEdit);
                finish();
                break;
            case R.id.consult_publish_title_btn:
                hideSoftInput(mContentEdit);
                if (NetUtils.isConnected(this)) {
                    // Disabling send keeps a second upload chain from starting while one is
                    // running.
                    mSendBtn.setEnabled(false);
                    // Text is captured at click time, so edits during upload do not change what is
                    // published.
                    content = mContentEdit.getText().toString();
                    myDialog = DialogUtils.load(ConsultPublishActivity.this, "正在发送");
                    // 每次发送都从第一张图片重新上传
                    index = -1;
                    urlImgList.clear();
                    // Starts the chain: the first message moves index from -1 to 0.
                    mHandler.sendEmptyMessage(0);
                } else {
                    makeToast(R.string.network_error_text);
                }
                break;
            default:
                break;
        }
    }

    /**
     * With 3 images, messages move index to 0, 1 and 2, each uploading one image, and the fourth
     * reaches 3 and publishes with type 2. With no images the first message reaches 0, which
     * equals the size, so it publishes type 1 with "" as urls.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    index++;
                    if (index >= selectedList.size()) {
                        int consultContentType = 1;
                        if (selectedList.size() > 0) {
                            consultContentType = 2;
                        }
                        consultPublish(content, getUrlFormList(urlImgList), String.valueOf(consultContentType));
                    } else {
                        uploadAndPublish(index);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Renders mList as thumbnails followed by an add tile, dropping the add tile once the list
     * holds MAX_SELECT_IMGE images.
     */
    private class MyAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<String> mList;
        private Context mContext;

        public MyAdapter(Context context) {
            mContext = context;
            inflater = LayoutInflater.from(context);
        }

        public void setSelectedList(List<String> list) {
            mList = list;
        }

        @Override
        public int getCount() {
            // Null or empty list gives 1, the add tile alone; 3 images give 4; 6 images give
            // exactly 6 with no add tile.
            int count = 1;
            if (mList != null) {
                int listSize = mList.size();
                if (listSize == MAX_SELECT_IMGE) {
                    count = listSize;
                } else if (listSize > 0) {
                    count = listSize + 1;
                }
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HolderView mHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.publish_grid_item, null);
                mHolder = new HolderView();
                convertView.setTag(mHolder);
            } else {
                mHolder = (HolderView) convertView.getTag();
            }
            mHolder.imageView = (ImageView) convertView.findViewById(R.id.publish_item_grid_image);
            // mList is set in initData before the grid exists; when not full, the position equal
            // to listSize is the add tile, e.g. position 3 with 3 images.
            int listSize = mList.size();
            if (listSize == MAX_SELECT_IMGE) {
                // Thumbnails load from the local file path, resized and center-cropped to 200x200
                // with a colour placeholder while loading.
                Picasso.with(mContext).load(new File(mList.get(position))).placeholder(R.color.invalidate_color).resize(200, 200).centerCrop().into(mHolder.imageView);
            } else {
                if (listSize == position) {
                    Picasso.with(mContext).load(R.mipmap.add_photo_icon).into(mHolder.imageView);
                } else {
                    Picasso.with(mContext).load(new File(mList.get(position))).placeholder(R.color.invalidate_color).resize(200, 200).centerCrop().into(mHolder.imageView);
                }
            }

            return convertView;
        }

        private class HolderView {
            public ImageView imageView;
        }
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            int listSize = selectedList.size();
            // A click on the slot just past the last image opens the selector; any other position
            // opens PreviewActivity at that image.
            if (listSize == position) {
                if (selectedList.size() >= MAX_SELECT_IMGE) {
                    makeToast("已到上传图片最大限制");
                } else {
                    imageSelect();
                }
            } else {
                Intent intent = new Intent(ConsultPublishActivity.this, PreviewActivity.class);
                intent.putStringArrayListExtra("previewList", selectedList);
                intent.putExtra("position", position);//在图片预览界面中显示点击图片的位置
                startActivity(intent);
            }
        }
    };

    /**
     * Success advances the chain through message 0. A failure stops the chain, re-enables send and
     * dismisses the dialog; the failed key stays in urlImgList until the next send clears it.
     */
    private UpCompletionHandler upCompletionHandler = new UpCompletionHandler() {
        @Override
        public void complete(String key, ResponseInfo info, JSONObject response) {
            if (info.isOK()) {
                mHandler.sendEmptyMessage(0);
            } else {
                makeToast(R.string.network_error_text);
                mSendBtn.setEnabled(true);
                if (myDialog != null && myDialog.isShowing()) {
                    myDialog.dismiss();
                }
            }
        }
    };

    /**
     * Only a progress handler is set, which logs each key with its reported progress value under
     * the tag qiniu.
     */
    private UploadOptions uploadOptions = new UploadOptions(null, null, false, new UpProgressHandler() {
        public void progress(String key, double percent) {
            Log.i("qiniu", key + ": " + percent);
        }
    }, null);
}
