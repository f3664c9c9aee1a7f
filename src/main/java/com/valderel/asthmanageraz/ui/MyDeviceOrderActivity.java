/*
 * Shows the signed-in user's device orders in a paged, pull-up list with swipe-to-refresh. When
 * the server reports an error or the request fails, it falls back to a JSON copy cached on the
 * device. onCreate registers on the event bus, wires the views and requests page 1. Each response
 * goes through setOrderList, which replaces or extends mList, may rewrite the cache, decides
 * whether another page exists and advances mPageNo. The adapter reads mList directly, so every
 * change to that list is followed by notifyDataSetChanged, including changes made by bus events
 * that update or remove a single order.
 */
package com.valderel.asthmanageraz.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.valderel.asthmanageraz.fromdata.DeviceOrderData;
import com.valderel.asthmanageraz.fromdata.DeviceOrderList;
import com.valderel.asthmanageraz.network.RestClient;
import com.valderel.asthmanageraz.ottomodel.EventPost;
import com.valderel.asthmanageraz.ottomodel.MyDeviceOrderOtto;
import com.valderel.asthmanageraz.util.CacheKeyUtils;
import com.valderel.asthmanageraz.util.CacheUtils;
import com.valderel.asthmanageraz.util.Utils;
import com.valderel.asthmanageraz.view.MySwipeRefreshLayout;
import com.valderel.asthmanageraz.view.PullUpListView;
import com.socks.library.KLog;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyDeviceOrderActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private RelativeLayout mTitleLayout;
    private ImageView mBackBtn;
    private TextView mTitleView;
    private MySwipeRefreshLayout mySwipeRefreshLayout;
    private PullUpListView mPullupListView;
    private MyDeviceAdapter myDeviceAdapter;
    private RelativeLayout mNoOrderView;

    private EventPost mEventPost;
    private String mUserId;

    /**
     * Items requested per page; setOrderList also compares each page's size with this value to
     * decide whether more pages may follow.
     */
    private int mPageSize = 10;
    /**
     * Next page to request: it starts at 1, is reset to 1 by onRefresh and becomes pageNo + 1
     * after each server page that has items.
     */
    private int mPageNo = 1;

    /**
     * Shared with MyDeviceAdapter, which reads this field on every call; page 1 and cached data
     * replace the reference, while later pages append to it.
     */
    private List<DeviceOrderList> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_device_order);
        // initData must run first, because initView attaches the adapter created there and
        // getOrderList sends the mUserId read there.
        initData();
        initView();
        getOrderList(mPageSize, mPageNo);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the busRegister in initData, so the bus stops delivering order events to this
        // destroyed activity.
        mEventPost.busUnregister(this);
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
     * Looks for the first order whose id matches the event. Status 99 removes it, and the empty
     * view appears if no orders remain; any other status is stored as a string. The method returns
     * after the first match, so a duplicate id later in the list is left unchanged.
     */
    @Subscribe
    public void deviceOrderEvent(MyDeviceOrderOtto myDeviceOrderOtto){
        if(null != myDeviceOrderOtto){
            String orderId = myDeviceOrderOtto.getOrderId();
            int mdStatus = myDeviceOrderOtto.getMdStatus();
            for(int i=0;i<mList.size();i++){
                if(orderId.equals(mList.get(i).id)){
                    // 99 marks a deleted order
                    if(mdStatus == 99){
                        // Removing by index inside the loop is fine here because the method
                        // returns right after.
                        mList.remove(i);
                        if(mList.size() < 1){
                            displayNoData(true);
                        }
                    }else{
                        mList.get(i).mdStatus = String.valueOf(mdStatus);
                    }
                    myDeviceAdapter.notifyDataSetChanged();
                    return;
                }
            }

        }
    }

    private void initData() {
        mEventPost = new EventPost();
        mEventPost.busRegister(this);
        // This user id is sent with every order-list request.
        mUserId = userInfoDbModel.getUserId();

        myDeviceAdapter = new MyDeviceAdapter(this);
    }

    private void initView() {
        mTitleLayout = (RelativeLayout) findViewById(R.id.my_device_order_title);
        mBackBtn = (ImageView) mTitleLayout.findViewById(R.id.title_noBtn_back);
        mBackBtn.setOnClickListener(this);
        mTitleView = (TextView) mTitleLayout.findViewById(R.id.title_noBtn_textView);
        mTitleView.setText(R.string.my_device_list_title);

        mNoOrderView = (RelativeLayout) findViewById(R.id.my_device_no_order_view);

        mPullupListView = (PullUpListView) findViewById(R.id.my_device_order_list);
        // The bottom loader stays off until a full page shows that more orders may exist.
        mPullupListView.setOnBottomStyle(false);

        mySwipeRefreshLayout = (MySwipeRefreshLayout)findViewById(R.id.my_device_order_refresh);
        mySwipeRefreshLayout. setColorSchemeResources(R.color.title_background, R.color.error_red_color);
        mySwipeRefreshLayout.setOnRefreshListener(this);

        mPullupListView.setOnItemClickListener(onItemClickListener);

        // Loads the next page; mPageNo already points past the last page that setOrderList
        // applied.
        mPullupListView.setOnBottomListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getOrderList(mPageSize, mPageNo);
            }
        });

        mPullupListView.setAdapter(myDeviceAdapter);
    }

    private void displayNoData(boolean isDisplay){
        if(isDisplay){
            mNoOrderView.setVisibility(View.VISIBLE);
        }else{
            mNoOrderView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns an empty list when nothing is cached under the key; otherwise Gson parses the stored
     * JSON array into DeviceOrderList objects.
     */
    private List<DeviceOrderList> getCacheData(){
        List<DeviceOrderList> listDatas = new ArrayList<>();
        String cacheJsonStr = CacheUtils.get(this, CacheKeyUtils.CACHE_DEVICE_ORDER_LIST)
                .getAsString(CacheKeyUtils.CacheKey.DEVICE_ORDER_LIST_KEY);
        if(!TextUtils.isEmpty(cacheJsonStr)){
            Gson gson = new Gson();
            Type actionsType = new TypeToken<List<DeviceOrderList>>(){}.getType();
            listDatas = gson.fromJson(cacheJsonStr, actionsType);
        }
        return listDatas;
    }

    /**
     * Applies one page of results. Example: page 1 returns 10 items, so mList is replaced, cached,
     * paging stays on and mPageNo becomes 2. Page 2 then returns 4 items, so they are appended (14
     * in total), cached, paging turns off and mPageNo becomes 3.
     */
    private void setOrderList(boolean isCacheData,List<DeviceOrderList> listDatas,int pageNo){
        int listDatasSize = listDatas.size();
        if(listDatasSize > 0){
            displayNoData(false);
            if(isCacheData){
                // Cached data replaces the list and disables paging but leaves mPageNo alone, so
                // the next request asks for the same page as before.
                mList = listDatas;
                mPullupListView.setHasMore(false);
                mPullupListView.setOnBottomStyle(false);
            }else{
                if(pageNo == 1){
                    mList = listDatas;
                }else{
                    mList.addAll(listDatas);
                }
                // The cache is rewritten only for pages 1 to 9; after page 9 it keeps the list as
                // it stood then, at most 90 orders with the page size of 10.
                if (pageNo < 10) {
                    Gson gson = new Gson();
                    String cacheJsonStr = gson.toJson(mList);
                    CacheUtils.get(this, CacheKeyUtils.CACHE_DEVICE_ORDER_LIST)
                            .put(CacheKeyUtils.CacheKey.DEVICE_ORDER_LIST_KEY, cacheJsonStr);
                }

                // A full page may mean more data. If the last page holds exactly 10 items, one
                // more request returns nothing and the empty branch below turns paging off.
                if (listDatasSize == mPageSize) {
                    mPullupListView.setHasMore(true);
                    mPullupListView.setOnBottomStyle(true);
                } else {
                    mPullupListView.setHasMore(false);
                    mPullupListView.setOnBottomStyle(false);
                }

                mPageNo = pageNo + 1;
            }

            myDeviceAdapter.notifyDataSetChanged();
        }else{
            // An empty later page keeps the orders already shown; only an empty first page shows
            // the no-order view.
            if(pageNo == 1){
                displayNoData(true);
            }
            mPullupListView.setHasMore(false);
            mPullupListView.setOnBottomStyle(false);
        }
    }

    /**
     * pageNo is final because the callback reads it after the request completes, and setOrderList
     * uses it to tell a first page from a later one.
     */
    private void getOrderList(int pageSize, final int pageNo) {
        RestClient.newInstance(this).deviceOrderListExecutor(String.valueOf(pageSize), String.valueOf(pageNo), mUserId, String.valueOf(1), new Callback<DeviceOrderData>() {
            @Override
            public void onResponse(Call<DeviceOrderData> call, Response<DeviceOrderData> response) {
                // A non-2xx response leaves the list as it is; the bottom loader and the refresh
                // spinner stop for every answer.
                if (response.isSuccessful()) {
                    DeviceOrderData deviceOrderData = response.body();
                    // The error code arrives as a string; only a parsed value of 0 counts as
                    // success.
                    int errorCode = Utils.stringToInt(deviceOrderData.errorCode);
                    KLog.i("device order errorCode is " + errorCode);
                    if (errorCode == 0) {
                        List<DeviceOrderList> listDatas = deviceOrderData.dataList;
                        setOrderList(false,listDatas,pageNo);
                    } else {
                        // The server answered with an error code, so the last cached list is shown
                        // instead, with paging off.
                        List<DeviceOrderList> listDatas = getCacheData();
                        setOrderList(true,listDatas,pageNo);
                    }
                }
                // Both loaders are stopped after every response, so neither spinner stays on.
                mPullupListView.onBottomComplete();
                mySwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<DeviceOrderData> call, Throwable t) {
                // On a network failure the cached list is shown and a toast reports the error.
                List<DeviceOrderList> listDatas = getCacheData();
                setOrderList(true,listDatas,pageNo);
                // The toast says "network error".
                makeToast("网络异常");
                mPullupListView.onBottomComplete();
                mySwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Resetting to page 1 makes the response replace mList rather than append to it.
        mPageNo = 1;
        getOrderList(mPageSize, mPageNo);
    }

    /**
     * Unpaid orders (status 0) open the payment screen; all other statuses open the details screen
     * with the status passed along.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            DeviceOrderList deviceOrderList = mList.get(position);
            if(null != deviceOrderList) {
                String orderId = deviceOrderList.id;
                String orderPic = deviceOrderList.prdImg;
                try {
                    // A null or non-numeric status makes Integer.valueOf throw; the exception is
                    // caught and printed, so the tap does nothing.
                    int orderStatus = Integer.valueOf(deviceOrderList.mdStatus);
                    // unpaid orders go to payment, others to the details page
                    if(orderStatus == 0){
                        DevPayActivity.startDevPayActivity(MyDeviceOrderActivity.this,orderId,orderPic);
                    }else{
                        DevOrderDetailsActivity.startDevOrderDetailsActivity(MyDeviceOrderActivity.this,orderId,orderPic,orderStatus);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Binds mList rows to the my_device_order_item layout. Status code, picture, title, quantity,
     * unit price and total are read from each DeviceOrderList.
     */
    public class MyDeviceAdapter extends BaseAdapter{
        private LayoutInflater inflater;
        private Context mContext;

        public MyDeviceAdapter(Context context) {
            this.mContext = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Same as mList.size(), because a size is never negative.
            return mList.size() > 0?mList.size():0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the order; the click listener reads orders from
            // mList itself.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row gets a fresh holder stored as its tag, and a recycled row reuses its
            // holder. The views are still looked up again on every call below.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.my_device_order_item, null);
                holder = new ViewHolder();
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.mOrderNo = (TextView) convertView.findViewById(R.id.device_order_item_no);
            holder.mOrderStatus = (TextView) convertView.findViewById(R.id.device_order_item_status);
            holder.mOrderPic = (ImageView) convertView.findViewById(R.id.device_order_item_pic);
            holder.mOrderDetail = (TextView) convertView.findViewById(R.id.device_order_item_detail);
            holder.mPrice = (TextView) convertView.findViewById(R.id.device_order_item_price);
            holder.mPricePenny = (TextView) convertView.findViewById(R.id.device_order_item_price_penny);
            holder.mOrderNum = (TextView) convertView.findViewById(R.id.device_order_item_num);
            holder.mSumPrice = (TextView) convertView.findViewById(R.id.device_order_item_sum_price);
            holder.mSumPricePenny = (TextView) convertView.findViewById(R.id.device_order_item_sum_price_penny);
            holder.mPayNowBtn = (TextView) convertView.findViewById(R.id.device_order_item_now_pay);

            //order reference
            String orderId = mList.get(position).id;
            if(!TextUtils.isEmpty(orderId)){
                // The label reads "Order no.:" followed by the id.
                holder.mOrderNo.setText("订单号:"+orderId);
            }

            // 订单状态:0为尚未支付1为已交款 2为已发货 3为已收货 4为已申请退款 5为已退款99为已删除
            int status = Utils.stringToInt(mList.get(position).mdStatus);
            switch(status){
                case 0:
                    setStatus(holder,"待支付",R.color.order_no_pay,true);
                    break;
                case 1:
                    setStatus(holder,"待发货",R.color.order_pay,false);
                    break;
                case 2:
                    setStatus(holder,"已发货",R.color.order_pay,false);
                    break;
                case 3:
                    setStatus(holder,"已收货",R.color.order_pay,false);
                    break;
                case 4:
                    setStatus(holder,"已申请退款",R.color.order_pay,false);
                    break;
                case 5:
                    setStatus(holder,"已退款",R.color.order_pay,false);
                    break;
                default:
                    break;
            }

            String orderPic = mList.get(position).prdImg;
            if(!TextUtils.isEmpty(orderPic)){
                // Picasso loads the product image asynchronously and shows the placeholder color
                // until the image arrives.
                Picasso.with(mContext).load(orderPic).placeholder(R.color.invalidate_color).into(holder.mOrderPic);
            }

            //title
            String orderTitle = mList.get(position).mdTitle;
            if(!TextUtils.isEmpty(orderTitle)){
                holder.mOrderDetail.setText(orderTitle);
            }

            //订单数量 number
            String orderNum = mList.get(position).mdNumber;
            if(!TextUtils.isEmpty(orderNum)){
                // The label reads "N items in total".
                holder.mOrderNum.setText("共 "+orderNum+" 件商品");
            }

            //单价 price
            String price = mList.get(position).prdPrice;
            if(!TextUtils.isEmpty(price)){
                // The same price string feeds both views: Utils.showPrice fills the main price
                // view and Utils.showPricePenny the penny view.
                holder.mPrice.setText(Utils.showPrice(price));
                holder.mPricePenny.setText(Utils.showPricePenny(price));
            }

            //总价
            String totalPrice = mList.get(position).mdAmount;
            if(!TextUtils.isEmpty(totalPrice)){
                // The order total is split across two views in the same way as the unit price.
                holder.mSumPrice.setText(Utils.showPrice(totalPrice));
                holder.mSumPricePenny.setText(Utils.showPricePenny(totalPrice));

            }

            return convertView;
        }

        /**
         * Sets the status text and its color resolved from the resource. The pay-now button is
         * visible only when isPayStatus is true and hidden otherwise, so a recycled row never
         * keeps the button from an earlier order.
         */
        public void setStatus(ViewHolder holder,String status,int colorRes,boolean isPayStatus){
            holder.mOrderStatus.setText(status);
            holder.mOrderStatus.setTextColor(ContextCompat.getColor(mContext,colorRes));
            if(isPayStatus){
                holder.mPayNowBtn.setVisibility(View.VISIBLE);
            }else{
                holder.mPayNowBtn.setVisibility(View.GONE);
            }
        }

        /**
         * Holds one row's views; it is attached to the row through setTag so a recycled row can
         * find it again.
         */
        public class ViewHolder{
            public TextView mOrderNo;
            public TextView mOrderStatus;
            public ImageView mOrderPic;
            public TextView mOrderDetail;
            public TextView mPrice;
            public TextView mPricePenny;
            public TextView mOrderNum;
            public TextView mSumPrice;
            public TextView mSumPricePenny;
            public TextView mPayNowBtn;
        }
    }
}
