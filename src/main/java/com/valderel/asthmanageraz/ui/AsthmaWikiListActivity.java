/*
 * Shows a paged list of wiki articles of one type, read from the "wikiType" extra, first from a
 * JSON cache and then from the server. initData loads the cache and requests page 1; initView
 * wires the swipe refresh, which restarts at page 1, and the bottom loader, which asks for the
 * next page. Every successful page goes through setWikiList, which replaces or extends mList,
 * rewrites the cache, advances mPageNo and sets the footer state. The inner adapter reads mList
 * directly, and a bus subscription patches like counts in place when a like event arrives.
 */
package com.valderel.asthmanageraz.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valderel.asthmanageraz.R;
import com.valderel.asthmanageraz.fromdata.WikiDataList;
import com.valderel.asthmanageraz.fromdata.WikiFromData;
import com.valderel.asthmanageraz.network.RestClient;
import com.valderel.asthmanageraz.ottomodel.WebZanOttoModel;
import com.valderel.asthmanageraz.util.BusProvider;
import com.valderel.asthmanageraz.util.CacheKeyUtils;
import com.valderel.asthmanageraz.util.CacheUtils;
import com.valderel.asthmanageraz.util.ScreenTools;
import com.valderel.asthmanageraz.util.Utils;
import com.valderel.asthmanageraz.view.MyDialog;
import com.valderel.asthmanageraz.view.MySwipeRefreshLayout;
import com.valderel.asthmanageraz.view.PullUpListView;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.deanwild.flowtextview.FlowTextView;

public class AsthmaWikiListActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private RelativeLayout mBaiKeTitle;
    private TextView mTitleView;
    private ImageView mBackBtn;

    private MySwipeRefreshLayout mySwipeRefreshLayout;

    private PullUpListView mPullUpListView;

    private BaiKeAdapter mBaiKeAdapter;

    private List<WikiDataList> mList = new ArrayList<>();

    private MyDialog myDialog;

    /**
     * Page size sent to the server; a page of exactly this many items is taken to mean more pages
     * may follow.
     */
    private int mPageSize = 10;
    /**
     * Next page to request: starts at 1, becomes pageNo + 1 after each non-empty page, and is
     * reset to 1 by onRefresh.
     */
    private int mPageNo = 1;

    /**
     * Picks both the server query and the cache slot: WIKI_TYPE_GOOD_ARTICLE uses the good-list
     * cache, and any other value uses the three-list cache.
     */
    private int wikiType = 1;
    public static final int WIKI_TYPE_GOOD_ARTICLE = 1;
    public static final int WIKI_TYPE_THREE_ASTHMA = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.asthma_wiki_list_layout);
        // initData must run before initView, because it creates mBaiKeAdapter, which initView
        // hands to the list view.
        initData();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initData, so like events stop reaching this activity
        // once it is destroyed.
        BusProvider.getInstance().unregister(this);
    }

    @Subscribe
    public void zanSub(WebZanOttoModel webZanOttoModel) {
        int zanType = webZanOttoModel.getZanType();
        String wikiId = webZanOttoModel.getWikiId();
        String zanNum = webZanOttoModel.getZanNum();

        if (zanType == 0) {
            int size = mList.size();
            for (int i = 0; i < size; i++) {
                if (wikiId.equals(mList.get(i).wikiId)) {
                    mList.get(i).zanNum = zanNum;
                    mBaiKeAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    private void initData() {
        // Falls back to 1, the good-article type, when the extra is missing.
        wikiType = getIntent().getIntExtra("wikiType", 1);

        BusProvider.getInstance().register(this);

        myDialog = DialogUtils.load(this);

        // Cached rows are available as soon as the adapter exists, while page 1 is still loading;
        // a missing cache gives an empty list.
        mList = getCacheData(wikiType);
        mBaiKeAdapter = new BaiKeAdapter(this);
        // Starts at mPageNo, which is still 1 here.
        getWikiList(mPageSize, mPageNo, wikiType);
    }

    private void initView() {
        mBaiKeTitle = (RelativeLayout) findViewById(R.id.asthma_wikiList_title);
        mTitleView = (TextView) mBaiKeTitle.findViewById(R.id.title_textView);
        mBackBtn = (ImageView) mBaiKeTitle.findViewById(R.id.title_back);
        mBackBtn.setOnClickListener(this);
        mTitleView.setText("哮喘防治必修课");

        mySwipeRefreshLayout = (MySwipeRefreshLayout) findViewById(R.id.asthma_wikiList_refresh);
        mySwipeRefreshLayout.setColorSchemeResources(R.color.title_background, R.color.error_red_color);
        mySwipeRefreshLayout.setOnRefreshListener(this);

        mPullUpListView = (PullUpListView) findViewById(R.id.asthma_wikiList_listView);
        // Footer stays hidden until a full page arrives and setWikiList turns it on.
        mPullUpListView.setOnBottomStyle(false);
        mPullUpListView.setOnItemClickListener(onItemClickListener);
        mPullUpListView.setOnBottomListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests mPageNo, which setWikiList has already moved past the last page it
                // loaded.
                getWikiList(mPageSize, mPageNo, wikiType);
            }
        });
        mPullUpListView.setAdapter(mBaiKeAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Resetting to 1 makes setWikiList replace mList instead of appending to it.
        mPageNo = 1;
        getWikiList(mPageSize, mPageNo, wikiType);
    }

    //---------------------------------------其他私有方法--------------------------------//

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Indexes mList by the clicked position and opens the article view with that item's
            // wikiId.
            String wikiId = mList.get(position).wikiId;

            Intent intent = new Intent(AsthmaWikiListActivity.this, WikiWebViewActivity.class);
            intent.putExtra("wikiId", wikiId);
            startActivity(intent);
        }
    };

    /**
     * Merges one page into mList. Cached data replaces the list and closes paging. A network page
     * 1 replaces the list and later pages are appended; the full list is then written back to the
     * cache for pages 1 to 9 only. With mPageSize 10, a page of 10 items turns on auto-load, while
     * a page of 7 marks the end. An empty page only closes paging and leaves mPageNo unchanged.
     */
    private void setWikiList(boolean isCache, List<WikiDataList> listDatas, int pageNo) {
        int size = listDatas.size();

        if (size > 0) {
            if (isCache) {
                // Reassigning the field is enough, because the adapter reads mList on every call
                // instead of keeping its own reference.
                mList = listDatas;
                mPullUpListView.setHasMore(false);
                mPullUpListView.setOnBottomStyle(false);
            } else {
                if (pageNo == 1) {
                    mList = listDatas;
                } else {
                    mList.addAll(listDatas);
                }

                // Example: after page 3 of 10 items each, the cache holds all 30 rows. From page
                // 10 on, the cache keeps the copy it had after page 9.
                if (pageNo < 10) {
                    if (wikiType == WIKI_TYPE_GOOD_ARTICLE) {
                        CacheUtils.get(this, CacheKeyUtils.CACHE_WIKI_GOOD_LIST)
                                .put(CacheKeyUtils.CacheKey.WIKI_GOOD_LIST_KEY, new Gson().toJson(mList));
                    } else {
                        CacheUtils.get(this, CacheKeyUtils.CACHE_WIKI_THREE_LIST)
                                .put(CacheKeyUtils.CacheKey.WIKI_THREE_LIST_KEY, new Gson().toJson(mList));
                    }
                }

                if (size == mPageSize) {
                    mPullUpListView.setAutoLoadOnBottom(true);
                    mPullUpListView.setHasMore(true);
                    mPullUpListView.setOnBottomStyle(true);
                } else {
                    mPullUpListView.setHasMore(false);
                    mPullUpListView.setOnBottomStyle(false);
                }

                // Example: after loading page 2, the next bottom request asks for page 3.
                mPageNo = pageNo + 1;
            }

            mBaiKeAdapter.notifyDataSetChanged();
        } else {
            mPullUpListView.setHasMore(false);
            mPullUpListView.setOnBottomStyle(false);
        }
    }

    /**
     * Reads the cached JSON array for the given type and deserializes it with Gson into a list; an
     * empty or missing entry gives an empty list.
     */
    private List<WikiDataList> getCacheData(int wikiType) {
        List<WikiDataList> cacheList = new ArrayList<>();

        String cacheGson;
        if (wikiType == WIKI_TYPE_GOOD_ARTICLE) {
            cacheGson = CacheUtils.get(AsthmaWikiListActivity.this, CacheKeyUtils.CACHE_WIKI_GOOD_LIST)
                    .getAsString(CacheKeyUtils.CacheKey.WIKI_GOOD_LIST_KEY);
        } else {
            cacheGson = CacheUtils.get(AsthmaWikiListActivity.this, CacheKeyUtils.CACHE_WIKI_THREE_LIST)
                    .getAsString(CacheKeyUtils.CacheKey.WIKI_THREE_LIST_KEY);
        }

        if (!TextUtils.isEmpty(cacheGson)) {
            cacheList = new Gson().fromJson(
                    cacheGson,
                    new TypeToken<List<WikiDataList>>() {
                    }.getType()
            );
        }

        return cacheList;
    }

    private void getWikiList(final int pageSize, final int pageNo, int wikiType) {
        // Sends page number, page size and type as strings. The callback clears the refresh
        // spinner and the bottom loader on every outcome. A successful HTTP reply whose errorCode
        // is 0 goes to setWikiList.
        RestClient.newInstance(this).wikiListExecutor(String.valueOf(pageNo), String.valueOf(pageSize), String.valueOf(wikiType), new Callback<WikiFromData>() {
            @Override
            public void onResponse(Call<WikiFromData> call, Response<WikiFromData> response) {
                if (response.isSuccessful()) {
                    WikiFromData wikiFromData = response.body();

                    // errorCode arrives as a string and is converted before the switch.
                    int errorCode = Utils.stringToInt(wikiFromData.errorCode);
                    switch (errorCode) {
                        case 0:
                            List<WikiDataList> listDatas = wikiFromData.dataList;

                            setWikiList(false, listDatas, pageNo);
                            break;
                        default:
                            // For a non-zero errorCode the list is kept and auto-load is turned
                            // off, while the footer still shows that more pages exist.
                            mPullUpListView.setAutoLoadOnBottom(false);
                            mPullUpListView.setHasMore(true);
                            mPullUpListView.setOnBottomStyle(true);
                            break;
                    }
                }
                // Refresh spinner, bottom loader and dialog are cleared for every HTTP response.
                mySwipeRefreshLayout.setRefreshing(false);
                mPullUpListView.onBottomComplete();

                if (myDialog != null && myDialog.isShowing()) {
                    myDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<WikiFromData> call, Throwable t) {
                if (myDialog != null && myDialog.isShowing()) {
                    myDialog.dismiss();
                }

                // On a transport failure the user sees a toast, and the footer is set the same way
                // as for a server error code.
                makeToast(R.string.network_error_text);
                mySwipeRefreshLayout.setRefreshing(false);

                mPullUpListView.setAutoLoadOnBottom(false);
                mPullUpListView.setHasMore(true);
                mPullUpListView.setOnBottomStyle(true);
                mPullUpListView.onBottomComplete();
            }
        });
    }

    //------------------------------------适配器------------------------------------//

    private class BaiKeAdapter extends BaseAdapter {
        private LayoutInflater layoutInflater;
        private Context mContext;

        /**
         * Keeps the context for Picasso and for resource lookups in getView.
         */
        public BaiKeAdapter(Context context) {
            this.mContext = context;
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Gives 0 for an empty list and otherwise the current size of mList.
            return mList.size() > 0 ? mList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the WikiDataList; callers read mList by
            // index.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                // Inflated with a null parent, so the row is not attached here.
                convertView = layoutInflater.inflate(R.layout.baike_item, null);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.mImageView = (ImageView) convertView.findViewById(R.id.baiKe_item_pic);
            viewHolder.mTitleView = (TextView) convertView.findViewById(R.id.baiKe_item_title);
            viewHolder.mDescView = (FlowTextView) convertView.findViewById(R.id.baiKe_item_desc);
            viewHolder.mZanNumView = (TextView) convertView.findViewById(R.id.baiKe_item_zanNum);

            String url = mList.get(position).preImg;
            String title = mList.get(position).title;
            String desc = mList.get(position).simpleDesc;
            String zanNum = mList.get(position).zanNum;

            // An empty field clears the view, so a recycled row does not keep the previous item's
            // image or text for that field.
            if (!TextUtils.isEmpty(url)) {
                Picasso.with(mContext)
                        .load(url)
                        .placeholder(R.color.invalidate_color)
                        .into(viewHolder.mImageView);
            } else {
                Picasso.with(mContext).cancelRequest(viewHolder.mImageView);
                viewHolder.mImageView.setImageResource(R.color.invalidate_color);
            }
            if (!TextUtils.isEmpty(title)) {
                viewHolder.mTitleView.setText(title);
            } else {
                viewHolder.mTitleView.setText("");
            }
            if (!TextUtils.isEmpty(desc)) {
                String dest_a;
                int len = desc.length();
                // Descriptions longer than 23 characters are cut to the first 23, and "..." is
                // always added: 30 characters give 23 plus "...", and 10 characters give all 10
                // plus "...".
                if (len > 23) {
                    dest_a = desc.substring(0, 23);
                } else {
                    dest_a = desc;
                }

                viewHolder.mDescView.setTextColor(mContext.getResources().getColor(R.color.baiKe_item_desc_color));
                viewHolder.mDescView.setTextSize(ScreenTools.instance(mContext).dip2px(14));
                // The text is parsed as HTML, so markup in simpleDesc is rendered rather than
                // shown as text.
                Spanned spanned = Html.fromHtml(dest_a + "...");
                viewHolder.mDescView.setText(spanned);
            } else {
                viewHolder.mDescView.setText("");
            }
            if (!TextUtils.isEmpty(zanNum)) {
                // The count string is shown with a fixed suffix appended.
                viewHolder.mZanNumView.setText(zanNum + "有用");
            } else {
                viewHolder.mZanNumView.setText("");
            }

            return convertView;
        }

        /**
         * Holds a row's four views; it is stored as the row's tag so a recycled row gives back its
         * holder.
         */
        private class ViewHolder {
            private ImageView mImageView;
            private TextView mTitleView;
            private FlowTextView mDescView;
            private TextView mZanNumView;
        }
    }
}
