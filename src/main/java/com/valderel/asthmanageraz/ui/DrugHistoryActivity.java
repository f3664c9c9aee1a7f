/*
 * Shows a list of video records with a preview image, time, description and review status, and
 * opens DrugHistoryPlayerActivity with the uploadId of the tapped row. onCreate runs initData
 * before initView: initData shows a loading dialog, starts one request for page 1 and builds the
 * adapter, then initView binds that adapter to the list. The Retrofit callback puts the server's
 * list into mList, drops its first entry and notifies the adapter, which reads mList directly. The
 * loading dialog is closed on success, error code, HTTP error or network failure.
 */
package com.valderel.asthmanageraz.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valderel.asthmanageraz.R;
import com.valderel.asthmanageraz.fromdata.MyVideoFromData;
import com.valderel.asthmanageraz.fromdata.MyVideoListData;
import com.valderel.asthmanageraz.network.RestClient;
import com.valderel.asthmanageraz.util.Utils;
import com.valderel.asthmanageraz.view.MyDialog;
import com.valderel.asthmanageraz.view.PullUpListView;
import com.socks.library.KLog;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DrugHistoryActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mTitleLayout;
    private TextView mTitleView;
    private ImageView mBackBtn;
    private PullUpListView mListView;

    private MyDialog mLoadingDialog;
    private DrugHistoryVideoAdapter mAdapter;
    /**
     * A page size of 2000 with page 1 fetches everything in one call; this class never requests
     * another page.
     */
    private int mPageSize = 2000;
    private int mPageNo = 1;

    /**
     * Shared by the callback, which replaces it, and by the adapter and item click handler, which
     * read the field at call time and so always see the current list.
     */
    private List<MyVideoListData> mList = new ArrayList<MyVideoListData>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drug_history);
        initData();
        initView();
    }

    private void initData() {
        // The dialog is shown before the request starts so the callback has something to dismiss.
        mLoadingDialog = DialogUtils.load(this);
        getHistoryVideo(mPageNo, mPageSize);
        // The adapter is created after the request starts. This works because Retrofit delivers
        // the callback on the main thread after onCreate returns, by which time mAdapter exists.
        mAdapter = new DrugHistoryVideoAdapter(this);
    }

    private void initView() {
        mTitleLayout = (RelativeLayout) findViewById(R.id.drug_history_title);
        mTitleView = (TextView) mTitleLayout.findViewById(R.id.title_noBtn_textView);
        mTitleView.setText("历史");
        mBackBtn = (ImageView) mTitleLayout.findViewById(R.id.title_noBtn_back);
        mBackBtn.setOnClickListener(this);

        mListView = (PullUpListView) findViewById(R.id.drug_history_list);
        mListView.setOnBottomStyle(false);
        // The bottom listener does nothing, so reaching the end of the list loads no more items.
        mListView.setOnBottomListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mList directly, which is the list after the first entry was
                // removed, matching what the adapter draws.
                String uploadId = mList.get(position).uploadId;
                Intent intent = new Intent(DrugHistoryActivity.this, DrugHistoryPlayerActivity.class);
                intent.putExtra("uploadId", uploadId);
                startActivity(intent);
            }
        });
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_noBtn_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 获取视频列表
     *
     * @param pageNo   from 1
     * @param pageSize page size
     */
    private void getHistoryVideo(int pageNo, int pageSize) {
        // Page number and size go to the request as decimal strings, for example "1" and "2000".
        RestClient
                .newInstance(this)
                .myVideoListExecutor(String.valueOf(pageNo), String.valueOf(pageSize), new Callback<MyVideoFromData>() {
                    @Override
                    public void onResponse(Call<MyVideoFromData> call, Response<MyVideoFromData> response) {
                        if (response.isSuccessful()) {
                            MyVideoFromData myVideoFromData = response.body();
                            // errorCode arrives as a string; only a value that converts to 0
                            // counts as success.
                            int errCode = Utils.stringToInt(myVideoFromData.errorCode);
                            if (errCode == 0) {
                                // The adapter now reads the response's own dataList object, not a
                                // copy.
                                mList = myVideoFromData.dataList;
                                int size = mList.size();
                                // The first record is always dropped when there is one, e.g. 5
                                // records give 4 rows; the size check avoids an exception on an
                                // empty list.
                                if (size > 0) {
                                    mList.remove(0);
                                }
                                mAdapter.notifyDataSetChanged();
                            } else {
                                KLog.e("获取视频列表失败：" + myVideoFromData.errorMsg);
                            }
                        }
                        // The loading dialog is dismissed for any HTTP response or a failure.
                        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                            mLoadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Call<MyVideoFromData> call, Throwable t) {
                        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                            mLoadingDialog.dismiss();
                        }
                    }
                });
    }

    private class DrugHistoryVideoAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context mContext;

        public DrugHistoryVideoAdapter(Context context) {
            this.mContext = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Equivalent to mList.size(), since a size is never negative.
            return mList.size() > 0 ? mList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the record; callers read records from mList instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.drug_video_item, null);
                viewHolder = new ViewHolder();

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // These lookups run for every row, new or recycled, so the holder always points at
            // this row's views.
            viewHolder.mImageView = (ImageView) convertView.findViewById(R.id.drug_video_item_image);
            viewHolder.mTimeView = (TextView) convertView.findViewById(R.id.drug_video_item_time);
            viewHolder.mDescView = (TextView) convertView.findViewById(R.id.drug_video_item_desc);
            viewHolder.mStatusView = (TextView) convertView.findViewById(R.id.drug_video_item_status);

            String preImg = mList.get(position).preImg;
            String time = mList.get(position).createdAt;
            String desc = mList.get(position).videoDesc;
            String correctStatus = mList.get(position).correctStatus;

            // Fields that are empty are cleared, so a recycled row does not keep the image, time
            // or description of an earlier item.
            if (!TextUtils.isEmpty(preImg)) {
                Picasso.with(mContext).load(preImg).placeholder(R.color.invalidate_color).into(viewHolder.mImageView);
            } else {
                // Cancelling matters because an earlier item's load may still be pending for this
                // recycled ImageView and would otherwise land later.
                Picasso.with(mContext).cancelRequest(viewHolder.mImageView);
                viewHolder.mImageView.setImageDrawable(null);
            }

            if (!TextUtils.isEmpty(time)) {
                // Converts the server format to a shorter one: the month loses its leading zero,
                // the day keeps it, and seconds are dropped.
                viewHolder.mTimeView.setText(Utils.timeTypeChange("yyyy-MM-dd HH:mm:ss", "yyyy.M.dd HH:mm", time));
            } else {
                viewHolder.mTimeView.setText("");
            }

            if (!TextUtils.isEmpty(desc)) {
                viewHolder.mDescView.setText(desc);
            } else {
                viewHolder.mDescView.setText("");
            }

            if (!TextUtils.isEmpty(correctStatus)) {
                // A non-numeric status stays -1 after the caught exception, so it is shown like a
                // missing status.
                int statusType = -1;
                try {
                    statusType = Integer.parseInt(correctStatus);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                setCorrectStatus(statusType, viewHolder);
            } else {
                setCorrectStatus(-1, viewHolder);
            }

            return convertView;
        }

        private class ViewHolder {
            private ImageView mImageView;
            private TextView mTimeView, mDescView, mStatusView;
        }

        /**
         * Maps 0 to waiting, 1 to good and 2 to bad; any other value, including -1 or 3, shows the
         * waiting look, the same as 0.
         */
        private void setCorrectStatus(int statusType, ViewHolder mHolder) {
            switch (statusType) {
                case 0:
                    mHolder.mStatusView.setBackgroundResource(R.drawable.drug_history_status_wait);
                    mHolder.mStatusView.setText(R.string.video_status_wait_text);
                    break;
                case 1:
                    mHolder.mStatusView.setBackgroundResource(R.drawable.drug_history_status_good);
                    mHolder.mStatusView.setText(R.string.video_status_good_text);
                    break;
                case 2:
                    mHolder.mStatusView.setBackgroundResource(R.drawable.drug_history_status_bad);
                    mHolder.mStatusView.setText(R.string.video_status_bad_text);
                    break;
                default:
                    mHolder.mStatusView.setBackgroundResource(R.drawable.drug_history_status_wait);
                    mHolder.mStatusView.setText(R.string.video_status_wait_text);
                    break;
            }
        }
    }
}
