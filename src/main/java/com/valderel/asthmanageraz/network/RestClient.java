/*
 * Wraps one Retrofit instance, built over an OkHttp client with a disk cache and 30-second
 * timeouts, and exposes one asynchronous method per server call for the app's asthma diary,
 * consultation, video, wiki, doctor, order and payment features. Each request method follows the
 * same three steps: it asks ParamsAesEncryption for a single parameter string built from its
 * arguments, creates the matching ServiceExecutor interface through Retrofit, and enqueues
 * execute(param) with the caller's Callback, which receives the Gson-parsed response. newInstance
 * keeps one shared instance in a static field, so callers reuse one client, cache and connection
 * pool. No request method blocks or returns a value; results and failures reach the caller only
 * through the callback.
 */
package com.valderel.asthmanageraz.network;

import android.content.Context;

import com.valderel.asthmanageraz.fromdata.ActRecordListData;
import com.valderel.asthmanageraz.fromdata.AdPicFromData;
import com.valderel.asthmanageraz.fromdata.ApplyToDocData;
import com.valderel.asthmanageraz.fromdata.AsthmaDiaryFromData;
import com.valderel.asthmanageraz.fromdata.AsthmaReportFromData;
import com.valderel.asthmanageraz.fromdata.BindDoctorFromData;
import com.valderel.asthmanageraz.fromdata.BindProvinceFromData;
import com.valderel.asthmanageraz.fromdata.CheckOrderStatusFromData;
import com.valderel.asthmanageraz.fromdata.CircleFromData;
import com.valderel.asthmanageraz.fromdata.CommonData;
import com.valderel.asthmanageraz.fromdata.CommonUrlData;
import com.valderel.asthmanageraz.fromdata.ConsultRoomMsgData;
import com.valderel.asthmanageraz.fromdata.CreateThankOrderData;
import com.valderel.asthmanageraz.fromdata.DeviceOrderData;
import com.valderel.asthmanageraz.fromdata.DocInfoData;
import com.valderel.asthmanageraz.fromdata.DrugstoreOrderAndAddress;
import com.valderel.asthmanageraz.fromdata.GetActFromData;
import com.valderel.asthmanageraz.fromdata.GetActivityFromData;
import com.valderel.asthmanageraz.fromdata.GetAllMsgFromData;
import com.valderel.asthmanageraz.fromdata.GetApplyDocStatusData;
import com.valderel.asthmanageraz.fromdata.GetDocListIdData;
import com.valderel.asthmanageraz.fromdata.GetMissionVideoFromData;
import com.valderel.asthmanageraz.fromdata.GetPayResultFromData;
import com.valderel.asthmanageraz.fromdata.GetUserData;
import com.valderel.asthmanageraz.fromdata.GetWikiTaskFromData;
import com.valderel.asthmanageraz.fromdata.HosData;
import com.valderel.asthmanageraz.fromdata.InquiryMsgDetailsData;
import com.valderel.asthmanageraz.fromdata.LoginNewData;
import com.valderel.asthmanageraz.fromdata.MyVideoDetailFromData;
import com.valderel.asthmanageraz.fromdata.MyVideoFromData;
import com.valderel.asthmanageraz.fromdata.NewReplyCountData;
import com.valderel.asthmanageraz.fromdata.NewReplyData1;
import com.valderel.asthmanageraz.fromdata.NotPayOrderCountData;
import com.valderel.asthmanageraz.fromdata.OrderCartCancelFromData;
import com.valderel.asthmanageraz.fromdata.OrderDetailFromData;
import com.valderel.asthmanageraz.fromdata.ProductDetailData;
import com.valderel.asthmanageraz.fromdata.QiNiuTokenFromData;
import com.valderel.asthmanageraz.fromdata.RefundData;
import com.valderel.asthmanageraz.fromdata.SingleOrderCreateFromData;
import com.valderel.asthmanageraz.fromdata.SldRecordListData;
import com.valderel.asthmanageraz.fromdata.SubmitPayFromData;
import com.valderel.asthmanageraz.fromdata.SymptomReportData;
import com.valderel.asthmanageraz.fromdata.UnbindToDocData;
import com.valderel.asthmanageraz.fromdata.UpdateAppFromData;
import com.valderel.asthmanageraz.fromdata.VideoLessionFromData;
import com.valderel.asthmanageraz.fromdata.WebCommentFromData;
import com.valderel.asthmanageraz.fromdata.WikiDetailFromData;
import com.valderel.asthmanageraz.fromdata.WikiFromData;
import com.valderel.asthmanageraz.fromdata.YjyRecordListData;
import com.valderel.asthmanageraz.fromdata.ZanFromData;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds no per-request state: the fields are set once in the constructor and each request method
 * only reads mRetrofit and mContext, so the request methods need no particular call order.
 */
public class RestClient {
    /**
     * Built once in the constructor with the base URL, the OkHttp client and the Gson converter;
     * every ServiceExecutor proxy below comes from it, so a change to the converter or client here
     * changes how every request is sent and every response is parsed.
     */
    private final Retrofit mRetrofit;
    /**
     * Passed to ParamsAesEncryption.newInstance on each request and used for the cache directory;
     * through newInstance this is the application context, which outlives any Activity, so the
     * shared instance does not keep a screen alive.
     */
    private Context mContext;
    /**
     * Base URL handed to Retrofit; it is read only in the constructor, so setting the system
     * property later has no effect on an instance that already exists.
     */
    private String url;
    /**
     * Client behind all requests of this instance; it carries the timeouts, the logging
     * interceptor and the response cache.
     */
    private OkHttpClient mOkHttpClient;
    /**
     * Shared instance returned by newInstance; null until the first call, then reused, since
     * nothing shown here resets it.
     */
    private static RestClient mRestClient;

    /**
     * Can also be called directly, which gives a separate client and Retrofit using the same cache
     * directory; newInstance is the path that reuses one instance. A non-application context
     * passed here stays in mContext for as long as this object lives.
     */
    public RestClient(Context context) {
        this.mContext = context;
        // A set system property overrides the default base URL; Retrofit's baseUrl rejects a
        // malformed value with IllegalArgumentException, so a bad property makes construction fail
        // rather than the first request.
        url = System.getProperty("asthma.api.url", "https://api.clinic-portal.example");   //正式地址
        //缓存
        File httpCacheDirectory = new File(mContext.getCacheDir(), "responses");
        // 100 * 1024 * 1024 = 104,857,600 bytes, well inside int range; OkHttp evicts older
        // entries once the stored responses exceed this size.
        int cacheSize = 100 * 1024 * 1024; // 100 MiB
        // Cache files live under the app's cache directory, which the system may clear when
        // storage runs low; the cache then simply starts empty. Responses are stored only as the
        // server's caching headers allow, because the only interceptor added here does not rewrite
        // headers.
        Cache cache = new Cache(httpCacheDirectory, cacheSize);
        //OKHttp修改超时时间
        mOkHttpClient = new OkHttpClient.Builder()
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.NONE))
                .cache(cache)
                .build();
        //Retrofit设置Gson解析
        mRetrofit = new Retrofit.Builder()
                .baseUrl(url)
                .client(mOkHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * Lazily creates the shared instance on the first call; later calls return that same object
     * whatever context they pass.
     */
    static public RestClient newInstance(Context context) {
        // A null context on a later call is harmless because it is not dereferenced; on the first
        // call it throws NullPointerException at getApplicationContext.
        if (mRestClient == null) {
            // getApplicationContext is stored instead of the caller's context, so an Activity
            // passed in is not held by the static field.
            mRestClient = new RestClient(context.getApplicationContext());
        }
        return mRestClient;
    }

    //发送验证码
    public void sendCodeExecutor(String number, String type, final Callback<CommonData> callback) {
        // The phone number and type become the one string the endpoint takes; execute accepts only
        // this string in every method below, so a new request field belongs in the
        // ParamsAesEncryption method, not in the ServiceExecutor call.
        String sendCodeParams = ParamsAesEncryption.newInstance(mContext).aesSendCodeParams(number, type);
        // Retrofit.create returns a proxy for the interface; none is kept in a field, so each call
        // builds a fresh proxy.
        ServiceExecutor.SendCodeExecutor sendCodeExecutor = mRetrofit.create(ServiceExecutor.SendCodeExecutor.class);
        // enqueue runs the request on OkHttp's dispatcher threads and returns at once; on Android,
        // Retrofit delivers onResponse or onFailure on the main thread, and a non-2xx status still
        // arrives in onResponse rather than onFailure.
        sendCodeExecutor.execute(sendCodeParams).enqueue(callback);
    }


    //签到
    public void saveActExecutor(String doctor_uid, String type, String postid, final Callback<CommonData> callback) {
        // The three ids go to the builder in the order doctor_uid, type, postid, matching the
        // signature; the reply is parsed as CommonData.
        String saveActParams = ParamsAesEncryption.newInstance(mContext).aesSaveActParams(doctor_uid, type, postid);
        ServiceExecutor.SaveActExecutor saveActExecutor = mRetrofit.create(ServiceExecutor.SaveActExecutor.class);
        saveActExecutor.execute(saveActParams).enqueue(callback);
    }


    //获取医生讲课视频列表
    public void getMissionVideoExecutor(String doctor_uid, final Callback<GetMissionVideoFromData> callback) {
        // Only the doctor uid is sent; that doctor's list is parsed into GetMissionVideoFromData.
        String getMissionVideoParams = ParamsAesEncryption.newInstance(mContext).aesGetMissionVideoParams(doctor_uid);
        ServiceExecutor.GetMissionVideoExecutor getMissionVideoExecutor = mRetrofit.create(ServiceExecutor.GetMissionVideoExecutor.class);
        getMissionVideoExecutor.execute(getMissionVideoParams).enqueue(callback);
    }


    //获取圈子列表中的数据
    public void getCircleListDataExecutor(String pageSize, String pageNo, String onlydoctor, String onlySelfPost, String hotPostFlag, final Callback<CircleFromData> callback) {
        // Paging values and the three flags stay Strings end to end, so callers format numbers as
        // text themselves, for example pageNo "1" and pageSize "10".
        String params = ParamsAesEncryption.newInstance(mContext).aesCircleParams(pageSize, pageNo, onlydoctor, onlySelfPost, hotPostFlag);
        // Shares its parameter builder with getOnlyListExecutor; the two differ only in the
        // ServiceExecutor interface they create, and so in the endpoint they call.
        ServiceExecutor.GetCircleListExecutor mGetCircleListExecutor = mRetrofit.create(ServiceExecutor.GetCircleListExecutor.class);
        mGetCircleListExecutor.execute(params).enqueue(callback);
    }

    //我的界面的 我的提问列表
    public void getOnlyListExecutor(String pageSize, String pageNo, String onlydoctor, String onlySelfPost, String hotPostFlag, final Callback<CircleFromData> callback) {
        String params = ParamsAesEncryption.newInstance(mContext).aesCircleParams(pageSize, pageNo, onlydoctor, onlySelfPost, hotPostFlag);
        // Same aesCircleParams string as the circle list, sent through MyOnlyListExecutor instead,
        // with the result parsed into the same CircleFromData type.
        ServiceExecutor.MyOnlyListExecutor myOnlyListExecutor = mRetrofit.create(ServiceExecutor.MyOnlyListExecutor.class);
        myOnlyListExecutor.execute(params).enqueue(callback);
    }

    //咨询界面，获取的列表
    public void getConsultListExecutor(String pageSize, String pageNo, String onlydoctor, String onlySelfPost, String hotPostFlag, String tag2, final Callback<CircleFromData> callback) {
        // Adds tag2 through a separate builder, yet posts through GetCircleListExecutor, the same
        // interface getCircleListDataExecutor uses.
        String params = ParamsAesEncryption.newInstance(mContext).aesConsultHotByLabelParams(pageSize, pageNo, onlydoctor, onlySelfPost, hotPostFlag, tag2);
        ServiceExecutor.GetCircleListExecutor getCircleListExecutor = mRetrofit.create(ServiceExecutor.GetCircleListExecutor.class);
        getCircleListExecutor.execute(params).enqueue(callback);
    }


    //讲课视频
    public void videoLessionExecutor(final Callback<VideoLessionFromData> callback) {
        // No caller input reaches this request; the parameter string comes from
        // aesVideoLessionParams alone.
        String params = ParamsAesEncryption.newInstance(mContext).aesVideoLessionParams();
        ServiceExecutor.VideoLessionExecutor videoLessionExecutor = mRetrofit.create(ServiceExecutor.VideoLessionExecutor.class);
        videoLessionExecutor.execute(params).enqueue(callback);
    }


    //获取消息列表
    public void getAllMsgExecutor(final Callback<GetAllMsgFromData> callback) {
        // Like the lesson videos, takes no arguments; the message list is parsed into
        // GetAllMsgFromData.
        String params = ParamsAesEncryption.newInstance(mContext).aesGetAllMsgParams();
        ServiceExecutor.GetAllMsgExecutor getAllMsgExecutor = mRetrofit.create(ServiceExecutor.GetAllMsgExecutor.class);
        getAllMsgExecutor.execute(params).enqueue(callback);
    }


    //获取七牛token
    public void qiNiuTokenExecutor(final Callback<QiNiuTokenFromData> callback) {
        // The token arrives only inside QiNiuTokenFromData in the callback; nothing is returned or
        // stored here, so a caller that needs it must wait for that callback.
        String param = ParamsAesEncryption.newInstance(mContext).aesGetQiNiuTokenParams();
        ServiceExecutor.GetQiNiuTokenExecutor getQiNiuTokenExecutor = mRetrofit.create(ServiceExecutor.GetQiNiuTokenExecutor.class);
        getQiNiuTokenExecutor.execute(param).enqueue(callback);
    }


    //获取活动
    public void getActivityExecutor(final Callback<GetActivityFromData> callback) {
        // Its builder, aesGetActivityParams, is also used by getAuthExecutor, so both requests
        // carry the same kind of parameter string.
        String param = ParamsAesEncryption.newInstance(mContext).aesGetActivityParams();
        ServiceExecutor.GetActivityExecutor getActivityExecutor = mRetrofit.create(ServiceExecutor.GetActivityExecutor.class);
        getActivityExecutor.execute(param).enqueue(callback);
    }


    //意见反馈
    public void feedbackExecutor(String feedbackContent, final Callback<CommonData> callback) {
        // The feedback text is passed straight to the builder; no length or empty check happens
        // here.
        String param = ParamsAesEncryption.newInstance(mContext).aesFeedbackParams(feedbackContent);
        ServiceExecutor.FeedbackExecutor feedbackExecutor = mRetrofit.create(ServiceExecutor.FeedbackExecutor.class);
        feedbackExecutor.execute(param).enqueue(callback);
    }


    //上传视频
    public void uploadVideoExecutor(String mDiagnose, String type, String fileKey, String fileName, String seconds, String
            videoUrl, String docUid, final Callback<CommonData> callback) {
        // Seven values, from the diagnosis text to the doctor uid, go to the builder in signature
        // order; this request sends only these strings, not any file bytes.
        String param = ParamsAesEncryption.newInstance(mContext).aesUploadVideoParams(mDiagnose, type, fileKey, fileName, seconds, videoUrl, docUid);
        ServiceExecutor.UploadVideoExecutor uploadVideoExecutor = mRetrofit.create(ServiceExecutor.UploadVideoExecutor.class);
        uploadVideoExecutor.execute(param).enqueue(callback);
    }


    //获取哮喘报告数据
    public void asthmaReportExecutor(String time, final Callback<AsthmaReportFromData> callback) {
        // The time string is passed unchanged; its format is whatever aesAsthmaReportParams and
        // the server expect.
        String param = ParamsAesEncryption.newInstance(mContext).aesAsthmaReportParams(time);
        ServiceExecutor.AsthmaReportExecutor asthmaReportExecutor = mRetrofit.create(ServiceExecutor.AsthmaReportExecutor.class);
        asthmaReportExecutor.execute(param).enqueue(callback);
    }

    //哮喘百科列表
    public void wikiListExecutor(String PageNo, String PageSize, String type, final Callback<WikiFromData> callback) {
        // PageNo comes before PageSize here, the reverse of the circle list methods, so keep the
        // argument order when calling.
        String param = ParamsAesEncryption.newInstance(mContext).aesWikiListParams(PageNo, PageSize, type);
        ServiceExecutor.WikiListExecutor wikiListExecutor = mRetrofit.create(ServiceExecutor.WikiListExecutor.class);
        wikiListExecutor.execute(param).enqueue(callback);
    }


    //哮喘百科列表详情
    public void wikiDetailExecutor(String wid, final Callback<WikiDetailFromData> callback) {
        // wid picks the entry whose detail is parsed into WikiDetailFromData.
        String param = ParamsAesEncryption.newInstance(mContext).aesWikiDetailParams(wid);
        ServiceExecutor.WikiDetailExecutor wikiDetailExecutor = mRetrofit.create(ServiceExecutor.WikiDetailExecutor.class);
        wikiDetailExecutor.execute(param).enqueue(callback);
    }


    //我的视频列表
    public void myVideoListExecutor(String PageNo, String PageSize, final Callback<MyVideoFromData> callback) {
        // Page number then page size, as in wikiListExecutor.
        String param = ParamsAesEncryption.newInstance(mContext).aesMyVideoListParams(PageNo, PageSize);
        ServiceExecutor.MyVideoListExecutor myVideoListExecutor = mRetrofit.create(ServiceExecutor.MyVideoListExecutor.class);
        myVideoListExecutor.execute(param).enqueue(callback);
    }

    //我的视频详情
    public void myVideoDetailExecutor(String postid, String type, final Callback<MyVideoDetailFromData> callback) {
        // Unlike the lesson list, this takes a post id and a type, which aesVideoDetailParams
        // builds into the string.
        String param = ParamsAesEncryption.newInstance(mContext).aesVideoDetailParams(postid, type);
        ServiceExecutor.MyVideoDetailExecutor myVideoDetailExecutor = mRetrofit.create(ServiceExecutor.MyVideoDetailExecutor.class);
        myVideoDetailExecutor.execute(param).enqueue(callback);
    }


    //获取哮喘日记以及报表的数据
    public void getAsthmaDiaryExecutor(String date, final Callback<AsthmaDiaryFromData> callback) {
        // One date fetches both diary and report data, returned together as AsthmaDiaryFromData.
        String param = ParamsAesEncryption.newInstance(mContext).aesGetAsthmaDiaryParams(date);
        ServiceExecutor.GetAsthmaDiaryExecutor getAsthmaDiaryExecutor = mRetrofit.create(ServiceExecutor.GetAsthmaDiaryExecutor.class);
        getAsthmaDiaryExecutor.execute(param).enqueue(callback);
    }


    //上传哮喘日记
    public void submitAsthmaDiaryExecutor(String date, String cough, String sleeprun, String shortBreath, String inhalerNums, String
            daypefMax, String nightFlag, String morningPefMax, String eveningPefMax, String symptomRemark, String doc_uid, final Callback<AsthmaDiaryFromData> callback) {
        // Eleven fields go to the builder in the same order as the method's parameters; the reply
        // uses AsthmaDiaryFromData, the same type as getAsthmaDiaryExecutor, so one parsed shape
        // covers reading and saving.
        String param = ParamsAesEncryption.newInstance(mContext).aesSubmitAsthmaDiaryParams(date, cough, sleeprun, shortBreath, inhalerNums, daypefMax, nightFlag, morningPefMax, eveningPefMax, symptomRemark, doc_uid);
        ServiceExecutor.SubmitAsthmaDiaryExecutor submitAsthmaDiaryExecutor = mRetrofit.create(ServiceExecutor.SubmitAsthmaDiaryExecutor.class);
        submitAsthmaDiaryExecutor.execute(param).enqueue(callback);
    }


    //升级app
    public void updateAppExecutor(String appname, final Callback<UpdateAppFromData> callback) {
        // appname is the only input to the update check; the answer comes back as
        // UpdateAppFromData.
        String param = ParamsAesEncryption.newInstance(mContext).aesUpdateAppParams(appname);
        ServiceExecutor.UpdateAppExecutor updateAppExecutor = mRetrofit.create(ServiceExecutor.UpdateAppExecutor.class);
        updateAppExecutor.execute(param).enqueue(callback);
    }

    //获取视频任务列表
    public void getWikiTaskExecutor(String uid, final Callback<GetWikiTaskFromData> callback) {
        // Takes an explicit uid; the task list is parsed into GetWikiTaskFromData.
        String param = ParamsAesEncryption.newInstance(mContext).aesGetWikiTaskParams(uid);
        ServiceExecutor.GetWikiTaskExecutor getWikiTaskExecutor = mRetrofit.create(ServiceExecutor.GetWikiTaskExecutor.class);
        getWikiTaskExecutor.execute(param).enqueue(callback);
    }

    //百科点赞
    public void webZanExecutor(String postid, final Callback<ZanFromData> callback) {
        // Sends only the post id; repeated taps send repeated requests, since nothing here tracks
        // earlier likes.
        String param = ParamsAesEncryption.newInstance(mContext).aesWebZanParams(postid);
        ServiceExecutor.WebZanExecutor webZanExecutor = mRetrofit.create(ServiceExecutor.WebZanExecutor.class);
        webZanExecutor.execute(param).enqueue(callback);
    }

    //百科评论列表
    public void webCommentListExecutor(String postid, String pageSize, String pageNo, final Callback<WebCommentFromData> callback) {
        // Here the order is postid, pageSize, pageNo, with size before number, unlike
        // wikiListExecutor.
        String param = ParamsAesEncryption.newInstance(mContext).aesWebCommentListParams(postid, pageSize, pageNo);
        ServiceExecutor.WebCommentListExecutor webCommentListExecutor = mRetrofit.create(ServiceExecutor.WebCommentListExecutor.class);
        webCommentListExecutor.execute(param).enqueue(callback);
    }

    //百科发表评论
    public void webPublishCommentExecutor(String postid, String content, final Callback<CommonData> callback) {
        // Post id and comment text are passed as given; empty content is not rejected here.
        String param = ParamsAesEncryption.newInstance(mContext).aesWebPublishCommentParams(postid, content);
        ServiceExecutor.WebPublishCommentExecutor webPublishCommentExecutor = mRetrofit.create(ServiceExecutor.WebPublishCommentExecutor.class);
        webPublishCommentExecutor.execute(param).enqueue(callback);
    }


    //广告图片
    public void adPicExecutor(String screenwidth, String screenheight, final Callback<AdPicFromData> callback) {
        // Width and height are Strings, so callers convert pixel sizes such as 1080 and 1920 to
        // text first.
        String param = ParamsAesEncryption.newInstance(mContext).aesAdPicParams(screenwidth, screenheight);
        ServiceExecutor.AdPicExecutor adPicExecutor = mRetrofit.create(ServiceExecutor.AdPicExecutor.class);
        adPicExecutor.execute(param).enqueue(callback);
    }


    //登录或者注册
    public void loginNewExecutor(String mobile, String code, String channelId, final Callback<LoginNewData> callback) {
        // Mobile, code and channelId go to the builder in this order; the result type LoginNewData
        // is shared with modifyBaseNewExecutor, getAuthExecutor and getPefModifyInfoExecutor.
        String param = ParamsAesEncryption.newInstance(mContext).aesLoginNewParams(mobile, code, channelId);
        ServiceExecutor.LoginNewExecutor loginNewExecutor = mRetrofit.create(ServiceExecutor.LoginNewExecutor.class);
        loginNewExecutor.execute(param).enqueue(callback);
    }


    //修改用户基础信息
    public void modifyBaseNewExecutor(String realName, String photoKey, String realAge, String address, String hospitalId, String
            hospitalName, String serviceorderno, String relation, String doctorid, String city, String diagnosisFlag, String deviceCode, final Callback<LoginNewData> callback) {
        // The builder receives deviceCode as its seventh argument, right after hospitalName,
        // although it is the last parameter of this method; keep that mapping when adding or
        // reordering fields.
        String param = ParamsAesEncryption.newInstance(mContext).aesModifyBaseNewParams(realName, photoKey, realAge,
                address, hospitalId, hospitalName, deviceCode, serviceorderno, relation, doctorid,
                city, diagnosisFlag);
        ServiceExecutor.ModifyBaseNewExecutor modifyBaseNewExecutor = mRetrofit.create(ServiceExecutor.ModifyBaseNewExecutor.class);
        modifyBaseNewExecutor.execute(param).enqueue(callback);
    }


    //获取用户信息
    public void getAuthExecutor(final Callback<LoginNewData> callback) {
        // Reuses aesGetActivityParams, the same builder as getActivityExecutor, but sends through
        // GetAuthExecutor and parses LoginNewData.
        String param = ParamsAesEncryption.newInstance(mContext).aesGetActivityParams();
        ServiceExecutor.GetAuthExecutor getAuthExecutor = mRetrofit.create(ServiceExecutor.GetAuthExecutor.class);
        getAuthExecutor.execute(param).enqueue(callback);
    }


    //退出登录
    public void loginOutExecutor(final Callback<CommonData> callback) {
        // No arguments; the logout reply is a CommonData, and nothing here clears any local login
        // state.
        String param = ParamsAesEncryption.newInstance(mContext).aesLoginOutParams();
        ServiceExecutor.LoginOutExecutor loginOutExecutor = mRetrofit.create(ServiceExecutor.LoginOutExecutor.class);
        loginOutExecutor.execute(param).enqueue(callback);
    }

    //获取药店列表和收获地址
    public void drugstoreOrderExecutor(String appid, String devicecode, final Callback<DrugstoreOrderAndAddress> callback) {
        // aesDrugstoreParams takes devicecode first and appid second, the reverse of this method's
        // own parameter order.
        String param = ParamsAesEncryption.newInstance(mContext).aesDrugstoreParams(devicecode, appid);
        ServiceExecutor.DrugstoreOrderExecutor drugstoreOrderExecutor = mRetrofit.create(ServiceExecutor.DrugstoreOrderExecutor.class);
        drugstoreOrderExecutor.execute(param).enqueue(callback);
    }

    //获取地址列表
    public void drugstoreAddressExecutor(String appid, String userCenter, final Callback<DrugstoreOrderAndAddress> callback) {
        // Same builder as drugstoreOrderExecutor, with userCenter in the first slot where that
        // method passes devicecode; only the interface differs.
        String param = ParamsAesEncryption.newInstance(mContext).aesDrugstoreParams(userCenter, appid);
        ServiceExecutor.DrugstoreAddressExecutor drugstoreAddressExecutor = mRetrofit.create(ServiceExecutor.DrugstoreAddressExecutor.class);
        drugstoreAddressExecutor.execute(param).enqueue(callback);
    }


    //获取省列表
    public void getProvinceExecutor(final Callback<BindProvinceFromData> callback) {
        // No arguments; provinces are parsed into BindProvinceFromData.
        String param = ParamsAesEncryption.newInstance(mContext).aesProvinceParams();
        ServiceExecutor.GetProvinceExecutor getProvinceExecutor = mRetrofit.create(ServiceExecutor.GetProvinceExecutor.class);
        getProvinceExecutor.execute(param).enqueue(callback);
    }


    //获取医生列表
    public void getDoctorExecutor(String code, final Callback<BindDoctorFromData> callback) {
        // The code argument reaches aesDocterParams unchanged; doctors are parsed into
        // BindDoctorFromData.
        String param = ParamsAesEncryption.newInstance(mContext).aesDocterParams(code);
        ServiceExecutor.GetDocterExecutor getDocterExecutor = mRetrofit.create(ServiceExecutor.GetDocterExecutor.class);
        getDocterExecutor.execute(param).enqueue(callback);
    }

    //检查订单是否可以购买，是否正在签收
    public void checkOrderStatusExecutor(String serviceorderno, final Callback<CheckOrderStatusFromData> callback) {
        // Only the service order number is sent; the status answer comes back as
        // CheckOrderStatusFromData.
        String param = ParamsAesEncryption.newInstance(mContext).checkOrderStatusParams(serviceorderno);
        ServiceExecutor.CheckOrderStatusExecutor checkOrderStatusExecutor = mRetrofit.create(ServiceExecutor.CheckOrderStatusExecutor.class);
        checkOrderStatusExecutor.execute(param).enqueue(callback);
    }

    //单品下单
    public void singleOrderCreateExecutor(String goodsId, String userId, String extraServiceorderno, String channel, String title, String describe, String receiverName, String receiverTel, String receiverAddress, String extraUserCenter, String extraDevicecode, final Callback<SingleOrderCreateFromData> callback) {
        // Eleven order fields pass through in signature order; nothing here checks the receiver
        // name, phone or address.
        String param = ParamsAesEncryption.newInstance(mContext).singleOrderCreateParams(goodsId, userId, extraServiceorderno, channel, title, describe, receiverName, receiverTel, receiverAddress, extraUserCenter, extraDevicecode);
        ServiceExecutor.SingleOrderCreateExecutor singleOrderCreateExecutor = mRetrofit.create(ServiceExecutor.SingleOrderCreateExecutor.class);
        singleOrderCreateExecutor.execute(param).enqueue(callback);
    }


    //订单详情
    public void orderDetailExecutor(String chargeOrderId, final Callback<OrderDetailFromData> callback) {
        // The charge order id identifies the order; orderCartCancelExecutor, submitPayExecutor and
        // getPayResultExecutor take the same kind of id.
        String param = ParamsAesEncryption.newInstance(mContext).orderDetailParams(chargeOrderId);
        ServiceExecutor.OrderDetailExecutor orderDetailExecutor = mRetrofit.create(ServiceExecutor.OrderDetailExecutor.class);
        orderDetailExecutor.execute(param).enqueue(callback);
    }


    //取消购买
    public void orderCartCancelExecutor(String chargeOrderId, final Callback<OrderCartCancelFromData> callback) {
        // Cancels by charge order id; the reply is parsed into OrderCartCancelFromData.
        String param = ParamsAesEncryption.newInstance(mContext).orderCartCancelParams(chargeOrderId);
        ServiceExecutor.OrderCartCancelExecutor orderCartCancelExecutor = mRetrofit.create(ServiceExecutor.OrderCartCancelExecutor.class);
        orderCartCancelExecutor.execute(param).enqueue(callback);
    }


    //发起支付
    public void submitPayExecutor(String userId, String chargeOrderId, final Callback<SubmitPayFromData> callback) {
        // Sends user id and charge order id; the payment data comes back in SubmitPayFromData for
        // the caller to act on.
        String param = ParamsAesEncryption.newInstance(mContext).submitPayParams(userId, chargeOrderId);
        ServiceExecutor.SubmitPayExecutor submitPayExecutor = mRetrofit.create(ServiceExecutor.SubmitPayExecutor.class);
        submitPayExecutor.execute(param).enqueue(callback);
    }


    //检查支付状态
    public void getPayResultExecutor(String chargeOrderId, final Callback<GetPayResultFromData> callback) {
        // One request per call; no polling happens here, so repeated status checks need the caller
        // to call again.
        String param = ParamsAesEncryption.newInstance(mContext).getPayResultParams(chargeOrderId);
        ServiceExecutor.GetPayResultExecutor getPayResultExecutor = mRetrofit.create(ServiceExecutor.GetPayResultExecutor.class);
        getPayResultExecutor.execute(param).enqueue(callback);
    }


    //获取商品详情
    public void getProductDetailExecutor(String goodsId, final Callback<ProductDetailData> callback) {
        // Only the goods id is sent; details are parsed into ProductDetailData.
        String param = ParamsAesEncryption.newInstance(mContext).aseProductDetailParams(goodsId);
        ServiceExecutor.ProductDetailExecutor productDetailExecutor = mRetrofit.create(ServiceExecutor.ProductDetailExecutor.class);
        productDetailExecutor.execute(param).enqueue(callback);
    }

    //我的设备订单
    public void deviceOrderListExecutor(String pageNumber, String pageSize, String userId, String queryType, final Callback<DeviceOrderData> callback) {
        // The page number precedes page size, followed by user id and query type, all passed to
        // the builder in that order.
        String param = ParamsAesEncryption.newInstance(mContext).aesDeviceOrderParams(pageNumber, pageSize, userId, queryType);
        ServiceExecutor.MyDeviceOrderExecutor myDeviceOrderExecutor = mRetrofit.create(ServiceExecutor.MyDeviceOrderExecutor.class);
        myDeviceOrderExecutor.execute(param).enqueue(callback);
    }

    //查询待付款订单总数
    public void notPayOrderCountExecutor(String userId, final Callback<NotPayOrderCountData> callback) {
        // Only the user id is sent; the count arrives inside NotPayOrderCountData.
        String param = ParamsAesEncryption.newInstance(mContext).aesNotPayOrderCountParams(userId);
        ServiceExecutor.NotPayOrderCountExecutor notPayOrderCountExecutor = mRetrofit.create(ServiceExecutor.NotPayOrderCountExecutor.class);
        notPayOrderCountExecutor.execute(param).enqueue(callback);
    }


    //申请退款
    public void refundExecutor(String userId, String orderId, String refundFailReason, final Callback<RefundData> callback) {
        // refundFailReason is sent alongside the user and order ids exactly as given.
        String param = ParamsAesEncryption.newInstance(mContext).aesRefundParams(userId, orderId, refundFailReason);
        ServiceExecutor.RefundExecutor refundExecutor = mRetrofit.create(ServiceExecutor.RefundExecutor.class);
        refundExecutor.execute(param).enqueue(callback);
    }


    //提问界面点击去咨询，发送问题到咨询界面
    public void consultPublishExecutor(String content, String pictures, String tag2, String is2Robot, final Callback<CommonData> callback) {
        // pictures and is2Robot are Strings, so callers encode picture lists and flags as text
        // before calling.
        String param = ParamsAesEncryption.newInstance(mContext).aesConsultPublishParams(content, pictures, tag2, is2Robot);
        ServiceExecutor.ConsultPublishExecutor consultPublishExecutor = mRetrofit.create(ServiceExecutor.ConsultPublishExecutor.class);
        consultPublishExecutor.execute(param).enqueue(callback);
    }


    //咨询界面获取历史消息
    public void consultRoomMsgExecutor(String maxGetSize, String fromMsgId, String versionCode, String queryVideoList, final Callback<ConsultRoomMsgData> callback) {
        // All four arguments go to aesConsultRoomParams in signature order, and the history is
        // parsed into ConsultRoomMsgData.
        String param = ParamsAesEncryption.newInstance(mContext).aesConsultRoomParams(maxGetSize, fromMsgId, versionCode, queryVideoList);
        ServiceExecutor.GetConsultRoomMsgListExecutor getConsultRoomMsgListExecutor = mRetrofit.create(ServiceExecutor.GetConsultRoomMsgListExecutor.class);
        getConsultRoomMsgListExecutor.execute(param).enqueue(callback);
    }

    //申请医生界面获取当前审核状态Type
    public void getApplyDocStatusExecutor(final Callback<GetApplyDocStatusData> callback) {
        // No arguments; the review status arrives in GetApplyDocStatusData.
        String param = ParamsAesEncryption.newInstance(mContext).aesGetApplyDocStatusParams();
        ServiceExecutor.GetApplyDocStatusExecutor getApplyDocStatusExecutor = mRetrofit.create(ServiceExecutor.GetApplyDocStatusExecutor.class);
        getApplyDocStatusExecutor.execute(param).enqueue(callback);
    }

    //申请医生接口
    public void applyToDocExecutor(String from, String oprKey, String oprName, String sex, String age, String weight, String height, String address, String oprDesc1, String oprDesc2, String oprDesc3, String oprDesc4, final Callback<ApplyToDocData> callback) {
        // Twelve fields, from the source value to four description texts, go to the builder in
        // signature order.
        String param = ParamsAesEncryption.newInstance(mContext).applyToDocParams(from, oprKey, oprName, sex, age, weight, height, address, oprDesc1, oprDesc2, oprDesc3, oprDesc4);
        ServiceExecutor.ApplyToDocExecutor applyToDocExecutor = mRetrofit.create(ServiceExecutor.ApplyToDocExecutor.class);
        applyToDocExecutor.execute(param).enqueue(callback);
    }

    //申请医生完成注册后查看公益单位
    public void docInfoExecutor(String doctor_uid, final Callback<DocInfoData> callback) {
        // The doctor uid alone is sent; the reply is parsed into DocInfoData.
        String param = ParamsAesEncryption.newInstance(mContext).docInfoParams(doctor_uid);
        ServiceExecutor.DocInfoExecutor docInfoExecutor = mRetrofit.create(ServiceExecutor.DocInfoExecutor.class);
        docInfoExecutor.execute(param).enqueue(callback);
    }

    //解绑公益单位医生(诊所医生)
    public void unbindToDocExecutor(String doctor_uid, final Callback<UnbindToDocData> callback) {
        // Takes the same single doctor uid as docInfoExecutor, but sends it through a separate
        // interface.
        String param = ParamsAesEncryption.newInstance(mContext).unbindToDocParams(doctor_uid);
        ServiceExecutor.UnbindToDocExecutor unbindToDocExecutor = mRetrofit.create(ServiceExecutor.UnbindToDocExecutor.class);
        unbindToDocExecutor.execute(param).enqueue(callback);
    }

    //获取最佳值信息
    public void getPefModifyInfoExecutor(String gender, String age, String height, final Callback<LoginNewData> callback) {
        // Sends gender, age and height through ModifyBaseNewExecutor, the interface
        // modifyBaseNewExecutor uses, so the reply is parsed as LoginNewData as well.
        String param = ParamsAesEncryption.newInstance(mContext).aesGetPefModifyInfoParams(gender, age, height);
        ServiceExecutor.ModifyBaseNewExecutor modifyBaseNewExecutor = mRetrofit.create(ServiceExecutor.ModifyBaseNewExecutor.class);
        modifyBaseNewExecutor.execute(param).enqueue(callback);
    }


    //回复医生/病人的问题
    public void replyInquiryExecutor(String postId, String content, String messageType, String pics, String audioLength, String audioPath, final Callback<CommonData> callback) {
        // Six values cover the text, message type, pictures and audio length and path; each is
        // passed to the builder as given.
        String param = ParamsAesEncryption.newInstance(mContext).aesReplyInquiryParams(postId, content, messageType, pics, audioLength, audioPath);
        ServiceExecutor.ReplyInquiryExecutor replyInquiryExecutor = mRetrofit.create(ServiceExecutor.ReplyInquiryExecutor.class);
        replyInquiryExecutor.execute(param).enqueue(callback);
    }


    //询问消息的详情：
    public void inquiryMsgDetailsExecutor(String postId, String versionCode, final Callback<InquiryMsgDetailsData> callback) {
        // versionCode travels with the post id, as it also does in consultRoomMsgExecutor and
        // newReplyListExecutor.
        String param = ParamsAesEncryption.newInstance(mContext).aesInquiryMsgDetailsParams(postId, versionCode);
        ServiceExecutor.InquiryMsgDetailsExecutor inquiryMsgDetailsExecutor = mRetrofit.create(ServiceExecutor.InquiryMsgDetailsExecutor.class);
        inquiryMsgDetailsExecutor.execute(param).enqueue(callback);
    }


    //医生最新回答列表
    public void newReplyListExecutor(String versionCode, final Callback<NewReplyData1> callback) {
        // Only the version code is sent; the list arrives as NewReplyData1.
        String param = ParamsAesEncryption.newInstance(mContext).aesConsultReplyParams(versionCode);
        ServiceExecutor.NewReplyListExecutor newReplyListExecutor = mRetrofit.create(ServiceExecutor.NewReplyListExecutor.class);
        newReplyListExecutor.execute(param).enqueue(callback);
    }


    //最新医生回答提醒用户已读
    public void notifyToReadExecutor(final Callback<CommonData> callback) {
        // aesBaseParams takes no caller input; notifyToReadExecutor, newReplyCountExecuotr,
        // getUserInfoExecutor and getCommonUrl all send this base string and differ only by
        // interface.
        String param = ParamsAesEncryption.newInstance(mContext).aesBaseParams();
        ServiceExecutor.NotifyToReadExecutor notifyToReadExecutor = mRetrofit.create(ServiceExecutor.NotifyToReadExecutor.class);
        notifyToReadExecutor.execute(param).enqueue(callback);
    }


    //最新回复条数
    public void newReplyCountExecuotr(final Callback<NewReplyCountData> callback) {
        // Same base parameters as notifyToReadExecutor; the count comes back in NewReplyCountData.
        String param = ParamsAesEncryption.newInstance(mContext).aesBaseParams();
        ServiceExecutor.NewReplyCountExecutor newReplyCountExecutor = mRetrofit.create(ServiceExecutor.NewReplyCountExecutor.class);
        newReplyCountExecutor.execute(param).enqueue(callback);
    }


    //运动历史记录
    public void sldRecordListExecuotr(String month, final Callback<SldRecordListData> callback) {
        // The month string goes straight to sldRecordListParams; its format is set by that builder
        // and the server.
        String param = ParamsAesEncryption.newInstance(mContext).sldRecordListParams(month);
        ServiceExecutor.SldRecordListExecutor sldRecordListExecutor = mRetrofit.create(ServiceExecutor.SldRecordListExecutor.class);
        sldRecordListExecutor.execute(param).enqueue(callback);
    }


    //饮酒历史记录
    public void yjyRecordListExecuotr(String month, final Callback<YjyRecordListData> callback) {
        // Same shape as sldRecordListExecuotr, with its own builder and interface.
        String param = ParamsAesEncryption.newInstance(mContext).yjyRecordListParams(month);
        ServiceExecutor.YjyRecordListExecutor yjyRecordListExecutor = mRetrofit.create(ServiceExecutor.YjyRecordListExecutor.class);
        yjyRecordListExecutor.execute(param).enqueue(callback);
    }


    //感谢医生
    public void createThankOrderExecutor(String chargePostId, String targetUserId, String extraUserId, String thankDesc, String extraDevicecode, String channel, final Callback<CreateThankOrderData> callback) {
        // Six fields go to the builder in signature order; the created order comes back in
        // CreateThankOrderData.
        String param = ParamsAesEncryption.newInstance(mContext).createThankOrderExecutorParams(chargePostId, targetUserId, extraUserId, thankDesc, extraDevicecode, channel);
        ServiceExecutor.CreateThankOrderExecutor createThankOrderExecutor = mRetrofit.create(ServiceExecutor.CreateThankOrderExecutor.class);
        createThankOrderExecutor.execute(param).enqueue(callback);
    }


    //获取医院列表
    public void getHosExecutor(String cityId, final Callback<HosData> callback) {
        // cityId is the only input; the hospitals are parsed into HosData.
        String param = ParamsAesEncryption.newInstance(mContext).aesHosParams(cityId);
        ServiceExecutor.HosExecutor hosExecutor = mRetrofit.create(ServiceExecutor.HosExecutor.class);
        hosExecutor.execute(param).enqueue(callback);
    }


    //症状报告
    public void symptomReportExecutor(String month, final Callback<SymptomReportData> callback) {
        // Takes a month like the record lists; the report arrives in SymptomReportData.
        String param = ParamsAesEncryption.newInstance(mContext).symptomReportParams(month);
        ServiceExecutor.SymptomReportExecutor symptomReportExecutor = mRetrofit.create(ServiceExecutor.SymptomReportExecutor.class);
        symptomReportExecutor.execute(param).enqueue(callback);
    }


    //六项活动记录
    public void actRecordListExecutor(String month, String type, final Callback<ActRecordListData> callback) {
        // Month plus a type, which actRecordListParams receives in that order.
        String param = ParamsAesEncryption.newInstance(mContext).actRecordListParams(month, type);
        ServiceExecutor.ActRecordListExecutor actRecordListExecutor = mRetrofit.create(ServiceExecutor.ActRecordListExecutor.class);
        actRecordListExecutor.execute(param).enqueue(callback);
    }


    //每次加载个人页面的时候刷新个人信息
    public void getUserInfoExecutor(final Callback<GetUserData> callback) {
        // Base parameters only; the profile comes back as GetUserData, a different type from the
        // LoginNewData that getAuthExecutor returns.
        String param = ParamsAesEncryption.newInstance(mContext).aesBaseParams();
        ServiceExecutor.GetUserInfoExecutor getUserInfoExecutor = mRetrofit.create(ServiceExecutor.GetUserInfoExecutor.class);
        getUserInfoExecutor.execute(param).enqueue(callback);
    }

    //讲课视频点赞
    public void videoThankOrShareExecutor(String thankOrShare, String buttonOrCancel, String discuzId, final Callback<CommonData> callback) {
        // thankOrShare and buttonOrCancel are passed as given together with discuzId; the reply is
        // CommonData.
        String param = ParamsAesEncryption.newInstance(mContext).aesVideoThankOrShareParams(thankOrShare, buttonOrCancel, discuzId);
        ServiceExecutor.VideoThankOrShareExecutor videoThankOrShareExecutor = mRetrofit.create(ServiceExecutor.VideoThankOrShareExecutor.class);
        videoThankOrShareExecutor.execute(param).enqueue(callback);
    }


    //获取医生活动列表
    public void getActExecutor(final Callback<GetActFromData> callback) {
        // No arguments; the list is parsed into GetActFromData.
        String params = ParamsAesEncryption.newInstance(mContext).aesGetActParams();
        ServiceExecutor.GetActExecutor getActExecutor = mRetrofit.create(ServiceExecutor.GetActExecutor.class);
        getActExecutor.execute(params).enqueue(callback);
    }

    //输入邀请码提交验证
    public void getDocIdExecutor(String inviteId, final Callback<GetDocListIdData> callback) {
        // The invite id is sent as is; no format check happens before the request.
        String params = ParamsAesEncryption.newInstance(mContext).getDocIdParams(inviteId);
        ServiceExecutor.GetDocIdExecutor getDocIdExecutor = mRetrofit.create(ServiceExecutor.GetDocIdExecutor.class);
        getDocIdExecutor.execute(params).enqueue(callback);
    }

    //获取公用url地址
    public void getCommonUrl(final Callback<CommonUrlData> callback) {
        // Base parameters only; the returned CommonUrlData is not stored here, so any caller that
        // needs the URLs reads them in its callback.
        String params = ParamsAesEncryption.newInstance(mContext).aesBaseParams();
        ServiceExecutor.GetCommonUrlExecutor getCommonUrlExecutor = mRetrofit.create(ServiceExecutor.GetCommonUrlExecutor.class);
        getCommonUrlExecutor.execute(params).enqueue(callback);
    }
}
