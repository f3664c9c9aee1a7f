/*
 * Builds the home screen: a ListView whose header is an image banner of activities, with four menu
 * rows beneath that open feature screens. Banner data comes first from a disk cache and is then
 * replaced by a server request. A successful response is written back to that cache and rebinds
 * the banner through a Handler message. Bus events registered in onCreate update the stored user
 * and the activity score and type. The score and type decide whether the first menu row, or a
 * matching banner item, opens the score screen or the entry screen. Banner pages are built by
 * LocalImageHolderView, which loads each image and routes clicks by the item's type.
 */
package com.valderel.asthmanageraz.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.gson.Gson;
import com.valderel.asthmanageraz.R;
import com.valderel.asthmanageraz.dbmodel.CommonUrlDbDao;
import com.valderel.asthmanageraz.dbmodel.UserInfoDbModel;
import com.valderel.asthmanageraz.fromdata.ActivityListData;
import com.valderel.asthmanageraz.fromdata.GetActivityFromData;
import com.valderel.asthmanageraz.fromdata.LoginFromData;
import com.valderel.asthmanageraz.fromdata.TopShareData;
import com.valderel.asthmanageraz.network.RestClient;
import com.valderel.asthmanageraz.ottomodel.EventPost;
import com.valderel.asthmanageraz.ottomodel.ExitLoginOtto;
import com.valderel.asthmanageraz.ottomodel.HomeMenuRefreshOtto;
import com.valderel.asthmanageraz.ottomodel.MsgOttoModel;
import com.valderel.asthmanageraz.ottomodel.NotPayOrderOtto;
import com.valderel.asthmanageraz.ottomodel.UpdateUserInfoOttoModel;
import com.valderel.asthmanageraz.ottomodel.UserAvatarOtto;
import com.valderel.asthmanageraz.ui.ActEnterActivity;
import com.valderel.asthmanageraz.ui.ActScoreActivity;
import com.valderel.asthmanageraz.ui.DrugVideoActivity;
import com.valderel.asthmanageraz.ui.PEFRecordGuideActivity;
import com.valderel.asthmanageraz.ui.TopVideoContentActivity;
import com.valderel.asthmanageraz.ui.VideoTeachActivity;
import com.valderel.asthmanageraz.ui.WebUrlContentActivity;
import com.valderel.asthmanageraz.util.CacheKeyUtils;
import com.valderel.asthmanageraz.util.CacheUtils;
import com.valderel.asthmanageraz.util.JsonUtils;
import com.valderel.asthmanageraz.util.SPUtils;
import com.valderel.asthmanageraz.util.ScreenTools;
import com.valderel.asthmanageraz.util.ScreenUtils;
import com.valderel.asthmanageraz.util.Utils;
import com.socks.library.KLog;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeNewFragment extends BaseFragment {

    private View parentView;
    private String[] mMenuArrays;
    private ListView mListView;
    /**
     * Matched to the home_new_menus strings by index; getView reads this array by row position, so
     * the string array must have no more than four entries.
     */
    private int[] mMenuIconArrys = {R.mipmap.menu_main_act_icon, R.mipmap.menu_main_good_icon, R.mipmap.menu_main_video_icon, R.mipmap.menu_main_drug_icon};
    private ConvenientBanner mConvenientBanner;
    private HomeAdapter mHomeAdapter;
    private EventPost mEventPost;
    private CommonUrlDbDao mCommonUrlDbDao;
    //活动得分及类型
    private int mActScore = -1;
    private int mActType = -1;

    /**
     * Replaced by cached or server data, either of which may set it to null, hence the null checks
     * wherever it is read.
     */
    private List<ActivityListData> mTopList = new ArrayList<>();
    public final static int SHOW_ACTIVITY_BANNER = 0;
    /**
     * A Handler built without a Looper binds to the thread that creates the fragment, so setPages
     * runs later from that thread's message queue.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHOW_ACTIVITY_BANNER:
                    // Binds whatever mTopList holds at handling time, building each page with
                    // cbViewHolderCreator.
                    mConvenientBanner.setPages(
                            cbViewHolderCreator, mTopList);
                    break;
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mEventPost = new EventPost();
        // Registered here and unregistered in onDestroy, so events keep arriving while the view is
        // destroyed and recreated.
        mEventPost.busRegister(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once per fragment instance and returned again on later calls, so
        // initData, initView and the server request run only once.
        if (parentView == null) {
            parentView = inflater.inflate(R.layout.home_new_layout, null);
            // initData runs first, but any SHOW_ACTIVITY_BANNER message it queues is handled only
            // after this method returns, by which time initView has created mConvenientBanner.
            initData();
            initView();
        }
        return parentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Auto-turning starts only when there are two or more pages, switching every 3000 ms.
        if (mTopList != null && mTopList.size() > 1) {
            mConvenientBanner.startTurning(3000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mEventPost.busUnregister(this);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Subscribe
    public void setAvatar(UserAvatarOtto userAvatarOtto) {

    }

    /**
     * 更新登录状态
     *
     * @param userInfoDbModel
     */
    @Subscribe
    public void loginStatus(UserInfoDbModel userInfoDbModel) {
        // Ignores the event payload and re-reads the first stored user row.
        try {
            this.userInfoDbModel = DataSupport.findFirst(UserInfoDbModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //退出登录
    @Subscribe
    public void exitLogin(ExitLoginOtto exitLoginOtto) {

        try {

            this.userInfoDbModel = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void updateUserAndPatientInfo(UpdateUserInfoOttoModel updateUserInfoOttoModel) {

    }

    private void initData() {
        mCommonUrlDbDao = new CommonUrlDbDao(mContext);
        //活动得分和类型
        mActScore = Utils.stringToInt((String) SPUtils.get(mContext, "act_score", ""));
        mActType = Utils.stringToInt((String) SPUtils.get(mContext, "act_type", ""));
        mMenuArrays = getResources().getStringArray(R.array.home_new_menus);
        mHomeAdapter = new HomeAdapter(mContext);
        // The cached list is shown at once, then getActivityData requests a fresh one that
        // replaces it.
        mTopList = getCacheData();
        KLog.i("mTopList size is --------- " + (mTopList == null ? 0 : mTopList.size()));
        if (mTopList != null && mTopList.size() > 0) {
            mHandler.sendEmptyMessage(SHOW_ACTIVITY_BANNER);
        }
        getActivityData();
    }

    private void initView() {
        int width = ScreenUtils.getScreenWidth(mContext);
        int picWidth = 360;
        int picHeight = 197;
        picWidth = ScreenTools.instance(mContext).dip2px(picWidth);
        picHeight = ScreenTools.instance(mContext).dip2px(picHeight);
        // Keeps the 360:197 proportion of the converted sizes at full screen width, multiplying
        // before dividing to limit integer loss; for example, converted sizes of 1080 by 591 on a
        // 720-pixel-wide screen give 591 * 720 / 1080 = 394.
        int finalHeight = picHeight * width / picWidth;
        mListView = (ListView) parentView.findViewById(R.id.home_new_listView);
        mConvenientBanner = new ConvenientBanner<ActivityListData>(mContext);
        //设置点初始化
        mConvenientBanner.setPageIndicator(new int[]{R.mipmap.ic_page_indicator_focused, R.mipmap.ic_page_indicator}).setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, finalHeight);
        mConvenientBanner.setLayoutParams(params);
        // The header takes list position 0, so the four menu rows are positions 1 to 4 in
        // itemClickListener.
        mListView.addHeaderView(mConvenientBanner);
        mListView.setOnItemClickListener(itemClickListener);
        mListView.setAdapter(mHomeAdapter);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position 1 is the first menu entry; position 0, the banner header, matches no case
            // and does nothing.
            switch (position) {
                case 1:
                    if (mActScore > -1) {
                        String macttime = (String) SPUtils.get(mContext, "act_create_time", "");
                        ActScoreActivity.startActScoreActivity(getActivity(), macttime, "" + mActScore, "" + mActType, true, "");
                    } else {
                        ActEnterActivity.startActEnterActivity(getActivity(), "");
                    }
                    break;
                case 2:
                    skipActivity(PEFRecordGuideActivity.class);
                    break;
                case 3:
                    skipActivity(VideoTeachActivity.class);
                    break;
                case 4:
                    skipActivity(DrugVideoActivity.class);
                    break;
            }
        }
    };

    //从缓存中读取活动列表
    private List<ActivityListData> getCacheData() {
        String activityKey;
        List<ActivityListData> activityListDatas = new ArrayList<>();
        // Holds the JSON of the last successful server response; with no cache entry the method
        // returns an empty list, while a parsed response may still return a null activityList.
        activityKey = CacheUtils.get(mContext, CacheKeyUtils.CACHE_TOP_ACTIVITY).getAsString(CacheKeyUtils.CacheKey
                .TOP_ACTIVITY_KEY);
        if (!TextUtils.isEmpty(activityKey)) {
            GetActivityFromData getActivityFromData = (GetActivityFromData) JsonUtils.newInstance(mContext).getObject(activityKey, GetActivityFromData.class);
            if (getActivityFromData != null) {
                activityListDatas = getActivityFromData.activityList;
            }
        }
        return activityListDatas;
    }


    /**
     * 获取活动列表
     */
    private void getActivityData() {
        RestClient.newInstance(getActivity())
                .getActivityExecutor(new Callback<GetActivityFromData>() {
                    @Override
                    public void onResponse(Call<GetActivityFromData> call, Response<GetActivityFromData> response) {
                        // The list, PEF address, cache and banner are updated only for an HTTP
                        // success whose errorCode converts to 0. A non-zero code falls back to the
                        // cached list, and onFailure or an unsuccessful response leaves the
                        // current list as it is.
                        if (response.isSuccessful()) {
                            GetActivityFromData getActivityFromData = response.body();
                            int mErrorCode = Utils.stringToInt(getActivityFromData.errorCode);
                            if (mErrorCode == 0) {
                                //获取服务器返回的图片列表
                                mTopList = getActivityFromData.activityList;
                                //请求成功 更新PEF地址
                                mCommonUrlDbDao.updateAllUrl(getActivityFromData.pefAddress, "", "", "", "", "", "");

                                //把json数据放到缓存中
                                CacheUtils.get(mContext, CacheKeyUtils.CACHE_TOP_ACTIVITY).put(CacheKeyUtils.CacheKey.TOP_ACTIVITY_KEY, new Gson().toJson(getActivityFromData));

                                // The banner is rebound only when the new list has at least one
                                // item.
                                if (mTopList != null && mTopList.size() > 0) {
                                    mHandler.sendEmptyMessage(SHOW_ACTIVITY_BANNER);
                                }
                            } else {
                                //从缓存中获取
                                mTopList = getCacheData();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<GetActivityFromData> call, Throwable t) {
                    }
                });
    }

    private void setAvatarAndName(LoginFromData loginFromData) {

    }

    @Subscribe
    public void orderDisplayPoint(NotPayOrderOtto notPayOrderOtto) {

    }

    /**
     * 刷新菜单的活动得分和类型
     *
     * @param homeMenuRefreshOtto
     */
    @Subscribe
    public void homeMenuRefreshEvent(HomeMenuRefreshOtto homeMenuRefreshOtto) {
        // The event's values replace those read from SPUtils and are used by the next click on
        // menu row 1 or on a banner item of type 10010.
        if (homeMenuRefreshOtto != null) {
            try {
                mActScore = homeMenuRefreshOtto.getActScore();
                mActType = homeMenuRefreshOtto.getActType();
                KLog.i("mActScore is " + mActScore + " mActType is " + mActType);
                mHomeAdapter.notifyDataSetChanged();
            } catch (ClassCastException e) {
                e.printStackTrace();
            }

        }
    }

    @Subscribe
    public void getAllMsg(MsgOttoModel msgOttoModel) {
        if (msgOttoModel != null) {
            mHomeAdapter.notifyDataSetChanged();
        }
    }

    public class HomeAdapter extends BaseAdapter {
        private LayoutInflater layoutInflater;

        public HomeAdapter(Context context) {
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // The row count follows the menu string array, not the icon array.
            return mMenuArrays.length;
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
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.home_new_item, null);
                viewHolder = new ViewHolder();
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The views are looked up on every bind; the holder only carries the references.
            viewHolder.mIconView = (ImageView) convertView.findViewById(R.id.home_new_item_icon);
            viewHolder.mTitleView = (TextView) convertView.findViewById(R.id.home_new_item_text);
            viewHolder.mTitleView.setText(mMenuArrays[position]);
            viewHolder.mIconView.setImageResource(mMenuIconArrys[position]);
            return convertView;
        }

        class ViewHolder {
            public ImageView mIconView;
            public TextView mTitleView;
            private TextView mDrugNewTextView;

        }

    }


    /**
     * 图片加载轮播图
     */
    public class LocalImageHolderView implements Holder<ActivityListData> {
        /**
         * Created once in createView and reused by each UpdateUI call for this holder.
         */
        private SimpleDraweeView imageView;

        @Override
        public View createView(Context context) {
            //你可以通过layout文件来创建，也可以像我一样用代码创建，不一定是Image，任何控件都可以进行翻页
            imageView = new SimpleDraweeView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, final int position, final ActivityListData data) {
            String imageUrl = data.activityImg;
            // A page with an empty image URL gets neither an image request nor a click listener.
            if (!TextUtils.isEmpty(imageUrl)) {
                ImageRequest imageRequest = ImageRequestBuilder
                        .newBuilderWithSource(Uri.parse(imageUrl))
                        .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                        .build();
                // Passing the current controller lets Fresco reuse it when the page is rebound.
                DraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setImageRequest(imageRequest)
                        .setOldController(imageView.getController())
                        .build();
                imageView.setController(controller);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the data bound to this page, so the click opens the item that is
                        // shown.
                        if (data.type.equals("app")) {
                            //是app的内应页面
                            int pageType = Integer.parseInt(data.appActivity);
                            // The page number is parsed from appActivity: 10010 follows the same
                            // score rule as menu row 1, 10012 opens the drug video screen, and
                            // 10013 opens a video lesson. Any other value does nothing.
                            switch (pageType) {
                                case 10010:
                                    if (mActScore > -1) {
                                        String macttime = (String) SPUtils.get(mContext, "act_create_time", "");
                                        ActScoreActivity.startActScoreActivity(getActivity(), macttime, "" + mActScore, "" + mActType, true, "");
                                    } else {
                                        ActEnterActivity.startActEnterActivity(getActivity(), "");
                                    }
                                    break;
                                case 10012:
                                    //进入哮喘药物视频
                                    skipActivity(DrugVideoActivity.class);
                                    break;
                                case 10013:
                                    //进入到视频的授课页面
                                    String appExtra = data.appExtra.toString();
                                    //拿到系统分享的数据
                                    TopShareData shareExtra = data.shareExtra;
                                    //获取视频的id
                                    String lessionId = "";
                                    // If appExtra is not JSON or has no lessionId, the id stays ""
                                    // and the lesson screen still starts.
                                    try {
                                        JSONObject jsonObject = new JSONObject(appExtra);
                                        lessionId = jsonObject.getString("lessionId");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    Intent videoIntent = new Intent(getActivity(), TopVideoContentActivity.class);
                                    Bundle intentBundle = new Bundle();
                                    intentBundle.putSerializable("shareExtra", shareExtra);
                                    intentBundle.putString("lessionId", lessionId);
                                    videoIntent.putExtras(intentBundle);
                                    startActivity(videoIntent);
                                    break;
                            }
                        } else {
                            //是H5的页面
                            //拿到系统分享的数据
                            TopShareData shareExtra = data.shareExtra;
                            // Every type other than "app" opens htmlUrl in the web screen,
                            // together with the share data.
                            Intent webIntent = new Intent(getActivity(), WebUrlContentActivity.class);
                            Bundle intentBundle = new Bundle();
                            intentBundle.putSerializable("shareExtra", shareExtra);
                            intentBundle.putString("htmlUrl", data.htmlUrl);
                            webIntent.putExtras(intentBundle);
                            startActivity(webIntent);
                        }
                    }
                });

            }

        }
    }

    /**
     * ConvenientBanner calls this factory to build a new LocalImageHolderView for each page.
     */
    private CBViewHolderCreator<LocalImageHolderView> cbViewHolderCreator = new CBViewHolderCreator<LocalImageHolderView>() {
        @Override
        public LocalImageHolderView createHolder() {
            return new LocalImageHolderView();
        }
    };
}
