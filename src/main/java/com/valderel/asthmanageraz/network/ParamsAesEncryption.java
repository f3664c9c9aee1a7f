/*
 * Turns request arguments into encrypted strings for the app's network calls. Each builder method
 * creates a new params object, copies its arguments into that object's fields and passes it to
 * dataToString. dataToString first stamps the shared header fields: app id, a millisecond
 * timestamp token, language, client info and an MD5 sign. It then serializes the object to JSON
 * and AES-encrypts the result. One cached instance, obtained through newInstance, serves every
 * caller; its only state is the application context, and each call builds its own token and sign,
 * so calls share no request data.
 */
package com.valderel.asthmanageraz.network;

import android.content.Context;
import android.text.TextUtils;

import com.valderel.asthmanageraz.params.ActRecordListParmas;
import com.valderel.asthmanageraz.params.AdPicParams;
import com.valderel.asthmanageraz.params.ApplyToDocParams;
import com.valderel.asthmanageraz.params.AsthmaDiaryParams;
import com.valderel.asthmanageraz.params.AsthmaReportParams;
import com.valderel.asthmanageraz.params.BaseCommonParam;
import com.valderel.asthmanageraz.params.BindDoctorParams;
import com.valderel.asthmanageraz.params.BindProvinceParams;
import com.valderel.asthmanageraz.params.CheckOrderStatusParams;
import com.valderel.asthmanageraz.params.CircleParams;
import com.valderel.asthmanageraz.params.ConsultHotByLabelParams;
import com.valderel.asthmanageraz.params.ConsultNewReplyParams;
import com.valderel.asthmanageraz.params.ConsultPubParams;
import com.valderel.asthmanageraz.params.ConsultRoomGetMsgPrams;
import com.valderel.asthmanageraz.params.CoursePageParams;
import com.valderel.asthmanageraz.params.CreateThankOrderPamas;
import com.valderel.asthmanageraz.params.DeviceOrderParams;
import com.valderel.asthmanageraz.params.DocInfoParams;
import com.valderel.asthmanageraz.params.DrugstoreParams;
import com.valderel.asthmanageraz.params.FeedbackParams;
import com.valderel.asthmanageraz.params.GetActParams;
import com.valderel.asthmanageraz.params.GetActivityParams;
import com.valderel.asthmanageraz.params.GetAllMsgParams;
import com.valderel.asthmanageraz.params.GetDocIdParams;
import com.valderel.asthmanageraz.params.GetMissionVideoParams;
import com.valderel.asthmanageraz.params.GetPayResultParams;
import com.valderel.asthmanageraz.params.GetPefModifyInfoParams;
import com.valderel.asthmanageraz.params.GetWikiTaskParams;
import com.valderel.asthmanageraz.params.HosParam;
import com.valderel.asthmanageraz.params.InquiryMsgDetailsParams;
import com.valderel.asthmanageraz.params.LoginNewParams;
import com.valderel.asthmanageraz.params.LoginOutParams;
import com.valderel.asthmanageraz.params.ModifyBaseNewParams;
import com.valderel.asthmanageraz.params.ModifyBaseParams;
import com.valderel.asthmanageraz.params.MyVideoDetailParams;
import com.valderel.asthmanageraz.params.MyVideoListParams;
import com.valderel.asthmanageraz.params.NotPayOrderCountParams;
import com.valderel.asthmanageraz.params.OrderCartCancelParams;
import com.valderel.asthmanageraz.params.OrderDetailParams;
import com.valderel.asthmanageraz.params.ProductDetailParam;
import com.valderel.asthmanageraz.params.QiNiuTokenParams;
import com.valderel.asthmanageraz.params.RefundParams;
import com.valderel.asthmanageraz.params.ReplyInquiryParams;
import com.valderel.asthmanageraz.params.SaveActParams;
import com.valderel.asthmanageraz.params.SendCodeParams;
import com.valderel.asthmanageraz.params.SingleOrderCreateParams;
import com.valderel.asthmanageraz.params.SldRecordListParams;
import com.valderel.asthmanageraz.params.SubmitAsthmaDiaryParams;
import com.valderel.asthmanageraz.params.SubmitPayParams;
import com.valderel.asthmanageraz.params.SymptomReportParms;
import com.valderel.asthmanageraz.params.UnbindToDocParams;
import com.valderel.asthmanageraz.params.UpdateAppParams;
import com.valderel.asthmanageraz.params.UploadVideoParams;
import com.valderel.asthmanageraz.params.VideoLessionParams;
import com.valderel.asthmanageraz.params.VideoThankOrShareParams;
import com.valderel.asthmanageraz.params.WebCommentListParams;
import com.valderel.asthmanageraz.params.WebPublishCommentParams;
import com.valderel.asthmanageraz.params.WebZanParams;
import com.valderel.asthmanageraz.params.WikiDetailParams;
import com.valderel.asthmanageraz.params.WikiListParams;
import com.valderel.asthmanageraz.params.YjyRecordListParams;
import com.valderel.asthmanageraz.util.AppUtils;
import com.valderel.asthmanageraz.util.EncryptUtil.AES128Utils;
import com.valderel.asthmanageraz.util.JsonUtils;
import com.valderel.asthmanageraz.util.MD5Utils;
import com.valderel.asthmanageraz.util.SPUtils;

//用于加密请求参数
public class ParamsAesEncryption {

    /**
     * Application context supplied by newInstance; it is read by the header step and the JSON
     * helper and is never replaced after construction.
     */
    private Context mContext;

    /**
     * Private so that instances come only from newInstance, which keeps a single cached object.
     */
    private ParamsAesEncryption(Context context) {
        mContext = context;
    }

    /**
     * The cached instance; null until the first newInstance call, then returned to every later
     * caller.
     */
    private static ParamsAesEncryption paramsAesEncryption;

    /**
     * Creates the shared instance on the first call and returns that same object afterwards. The
     * context passed on later calls is ignored, so the first caller fixes the context for the rest
     * of the process. The argument must be non-null on the first call, because
     * getApplicationContext is called on it.
     */
    public static ParamsAesEncryption newInstance(Context context) {

        if (paramsAesEncryption == null) {
            // Storing the application context rather than the caller's context keeps this
            // long-lived static instance from holding an activity or other short-lived context.
            paramsAesEncryption = new ParamsAesEncryption(context.getApplicationContext());
        }

        return paramsAesEncryption;
    }

    //添加包头参数
    private void initCommonParam(Object object) {
        // The cast is unchecked, so every object that reaches dataToString must be a
        // BaseCommonParam or a subclass of it; otherwise a ClassCastException is thrown before
        // anything is serialized. The header fields are written into the caller's object in place.
        BaseCommonParam baseCommonParam = (BaseCommonParam) object;
        // The token is the current time in milliseconds as a decimal string, so each request gets
        // a new value; for example, a clock reading of 12345 gives reqToken "12345".
        String common_reqToken = String.valueOf(System.currentTimeMillis());
        String agreement = "YOUR_SIGN_SALT";
        // The sign is the MD5 digest of the token with the fixed agreement string appended. With
        // reqToken "12345" it is the MD5 of "12345" followed by that constant, so changing either
        // part changes the sign.
        String common_sign = MD5Utils.getMD5String(common_reqToken + agreement);
        // App id and client info come from BaseCommonInit, with BaseCommonInit.newInstance called
        // separately for each of the two fields.
        baseCommonParam.appId = BaseCommonInit.newInstance(mContext).getAppId();
        baseCommonParam.reqToken = common_reqToken;
        // Language is the same fixed value on every request, whatever the device locale.
        baseCommonParam.language = "zhcn";
        baseCommonParam.clientInfo = BaseCommonInit.newInstance(mContext).getClientInfo();
        // The sign is assigned last but was computed from the token stored above, so reqToken and
        // sign in one object always match each other.
        baseCommonParam.sign = common_sign;

    }

    //获取appId，没有时用设备的Android ID并保存
    private String getAppId() {
        String common_appId = (String) SPUtils.get(mContext, "app_id", "");
        if (TextUtils.isEmpty(common_appId)) {
            common_appId = AppUtils.getAndroidId(mContext);
            SPUtils.put(mContext, "app_id", common_appId);
        }
        return common_appId;
    }

    //获取客户端信息参数
    private String getClientInfo() {
        String devName = AppUtils.getDeviceName();
        if (devName.length() > 50) {
            devName = devName.substring(0, 50);
        }
        return devName + "|" + AppUtils.getSdkVersion() + "|" + AppUtils.getVersionName(mContext);
    }

    //填充公共参数后转为JSON，返回AES加密后的字符串
    private String dataToString(Object params) {

        // Headers must be filled in before serialization; swapping these two lines would produce
        // JSON without the app id, token or sign.
        initCommonParam(params);
        // Serializes the whole object, header fields and request fields together, into one JSON
        // string.
        String param = JsonUtils.newInstance(mContext).jsonString(params);
        // The AES helper is created with the same key constant on every call; it encrypts the
        // JSON, and the returned cipher string is what callers get back.
        return AES128Utils.newInstance("YOUR_AES_KEY").encrypt(param);
    }

    /**
     * Account and checkType are copied as given, with no check for null or empty values.
     */
    String aesSendCodeParams(String account, String checkType) {
        SendCodeParams sendCodeParams = new SendCodeParams();
        sendCodeParams.account = account;
        sendCodeParams.checkType = checkType;
        return dataToString(sendCodeParams);
    }

    /**
     * The postid argument goes into the postId field; type and scores are strings, so any number
     * formatting is the caller's job.
     */
    String aesSaveActParams(String type, String scores, String postid) {
        SaveActParams saveActParams = new SaveActParams();
        saveActParams.type = type;
        saveActParams.scores = scores;
        saveActParams.postId = postid;
        return dataToString(saveActParams);
    }

    /**
     * The body carries itemId as its single request field on top of the common header.
     */
    String aesGetMissionVideoParams(String itemId) {
        GetMissionVideoParams getMissionVideoParams = new GetMissionVideoParams();
        getMissionVideoParams.itemId = itemId;
        return dataToString(getMissionVideoParams);
    }

    /**
     * Copies nine profile values one to one, with argument names equal to field names; adding a
     * value means adding both an argument here and a field in ModifyBaseParams.
     */
    String aesModifyBaseParams(String avatar, String nickname, String relationName,
                               String patientName, String patientGender, String patientHeight,
                               String patientWeight, String patientAge, String allergyHis
    ) {


        ModifyBaseParams modifyBaseParams = new ModifyBaseParams();
        modifyBaseParams.avatar = avatar;
        modifyBaseParams.nickname = nickname;
        modifyBaseParams.relationName = relationName;
        modifyBaseParams.patientName = patientName;
        modifyBaseParams.patientGender = patientGender;
        modifyBaseParams.patientHeight = patientHeight;
        modifyBaseParams.patientWeight = patientWeight;
        modifyBaseParams.patientAge = patientAge;
        modifyBaseParams.allergyHis = allergyHis;
        return dataToString(modifyBaseParams);
    }

    /**
     * Argument order is pageSize then pageNo, while aesWikiListParams takes them the other way
     * round, so callers must check each signature. onlyMe and isHot are strings, not booleans.
     */
    String aesCircleParams(String pageSize, String pageNo, String postType, String onlyMe, String isHot) {
        CircleParams circleParams = new CircleParams();
        circleParams.pageSize = pageSize;
        circleParams.pageNo = pageNo;
        circleParams.postType = postType;
        circleParams.onlyMe = onlyMe;
        circleParams.isHot = isHot;
        return dataToString(circleParams);
    }

    /**
     * Sets no fields beyond the common header that dataToString fills in; the next three builders
     * work the same way.
     */
    String aesVideoLessionParams() {
        VideoLessionParams videoLessionParams = new VideoLessionParams();
        return dataToString(videoLessionParams);
    }

    String aesGetAllMsgParams() {
        GetAllMsgParams getAllMsgParams = new GetAllMsgParams();
        return dataToString(getAllMsgParams);
    }

    String aesGetQiNiuTokenParams() {
        QiNiuTokenParams qiNiuTokenParams = new QiNiuTokenParams();
        return dataToString(qiNiuTokenParams);
    }

    String aesGetActivityParams() {
        GetActivityParams getActivityParams = new GetActivityParams();
        return dataToString(getActivityParams);
    }

    /**
     * Feedback content is passed through with no length or emptiness check.
     */
    String aesFeedbackParams(String content) {
        FeedbackParams feedbackParams = new FeedbackParams();
        feedbackParams.content = content;
        return dataToString(feedbackParams);
    }

    /**
     * All seven upload values, including videoBytes and seconds, travel as strings, so the caller
     * converts any numbers before calling.
     */
    String aesUploadVideoParams(String videoDesc, String videoType, String videoBytes,
                                String url, String seconds, String preImg, String postId) {
        UploadVideoParams uploadVideoParams = new UploadVideoParams();
        uploadVideoParams.videoDesc = videoDesc;
        uploadVideoParams.videoType = videoType;
        uploadVideoParams.videoBytes = videoBytes;
        uploadVideoParams.url = url;
        uploadVideoParams.seconds = seconds;
        uploadVideoParams.preImg = preImg;
        uploadVideoParams.postId = postId;
        return dataToString(uploadVideoParams);
    }

    /**
     * yearMonth is forwarded as given; this method does not check its format.
     */
    String aesAsthmaReportParams(String yearMonth) {
        AsthmaReportParams asthmaReportParams = new AsthmaReportParams();
        asthmaReportParams.yearMonth = yearMonth;
        return dataToString(asthmaReportParams);
    }

    /**
     * Takes pageNo before pageSize, the reverse of aesCircleParams, aesCoursePageParams and
     * aesWebCommentListParams.
     */
    String aesWikiListParams(String pageNo, String pageSize, String wikiType) {
        WikiListParams wikiListParams = new WikiListParams();
        wikiListParams.pageNo = pageNo;
        wikiListParams.pageSize = pageSize;
        wikiListParams.wikiType = wikiType;
        return dataToString(wikiListParams);
    }

    String aesWikiDetailParams(String wikiId) {
        WikiDetailParams wikiDetailParams = new WikiDetailParams();
        wikiDetailParams.wikiId = wikiId;
        return dataToString(wikiDetailParams);
    }

    /**
     * Takes pageNo first and pageSize second, matching aesWikiListParams rather than
     * aesCircleParams.
     */
    String aesMyVideoListParams(String pageNo, String pageSize) {
        MyVideoListParams myVideoListParams = new MyVideoListParams();
        myVideoListParams.pageNo = pageNo;
        myVideoListParams.pageSize = pageSize;
        return dataToString(myVideoListParams);
    }

    /**
     * isDoctor is a string flag, copied unchanged together with the upload id.
     */
    String aesVideoDetailParams(String isDoctor, String uploadId) {
        MyVideoDetailParams myVideoDetailParams = new MyVideoDetailParams();
        myVideoDetailParams.isDoctor = isDoctor;
        myVideoDetailParams.uploadId = uploadId;
        return dataToString(myVideoDetailParams);
    }

    /**
     * Only the diary date is sent, so a call requests a single day's entry.
     */
    String aesGetAsthmaDiaryParams(String diaryDate) {
        AsthmaDiaryParams asthmaDiaryParams = new AsthmaDiaryParams();
        asthmaDiaryParams.diaryDate = diaryDate;
        return dataToString(asthmaDiaryParams);
    }

    /**
     * The remarks argument is stored in the note field, so the field name differs from the
     * parameter name; the other ten arguments map to fields of the same name. The assignment order
     * differs from the signature, which has no effect on the values.
     */
    String aesSubmitAsthmaDiaryParams(String diaryDate, String cough, String wake, String wheeze, String emergencies, String pef1,
                                      String pef2, String daylightFlag, String nightFlag, String remarks, String seeDoctor) {
        SubmitAsthmaDiaryParams submitAsthmaDiaryParams = new SubmitAsthmaDiaryParams();
        submitAsthmaDiaryParams.diaryDate = diaryDate;
        submitAsthmaDiaryParams.cough = cough;
        submitAsthmaDiaryParams.wake = wake;
        submitAsthmaDiaryParams.wheeze = wheeze;
        submitAsthmaDiaryParams.emergencies = emergencies;
        submitAsthmaDiaryParams.pef1 = pef1;
        submitAsthmaDiaryParams.pef2 = pef2;
        submitAsthmaDiaryParams.daylightFlag = daylightFlag;
        submitAsthmaDiaryParams.nightFlag = nightFlag;
        submitAsthmaDiaryParams.seeDoctor = seeDoctor;
        submitAsthmaDiaryParams.note = remarks;
        return dataToString(submitAsthmaDiaryParams);
    }

    /**
     * The version code is stored in the field tvc rather than in a field named after the argument.
     */
    String aesUpdateAppParams(String versionCode) {
        UpdateAppParams updateAppParams = new UpdateAppParams();
        updateAppParams.tvc = versionCode;
        return dataToString(updateAppParams);
    }


    String aesGetWikiTaskParams(String itemId) {
        GetWikiTaskParams getWikiTaskParams = new GetWikiTaskParams();
        getWikiTaskParams.itemId = itemId;
        return dataToString(getWikiTaskParams);
    }

    String aesWebZanParams(String wikiId) {
        WebZanParams webZanParams = new WebZanParams();
        webZanParams.wikiId = wikiId;
        return dataToString(webZanParams);
    }


    /**
     * pageSize comes before pageNo in the signature even though the body assigns pageNo first, so
     * positional callers must follow the signature order.
     */
    String aesWebCommentListParams(String wikiId, String pageSize, String pageNo) {
        WebCommentListParams webCommentListParams = new WebCommentListParams();
        webCommentListParams.wikiId = wikiId;
        webCommentListParams.pageNo = pageNo;
        webCommentListParams.pageSize = pageSize;
        return dataToString(webCommentListParams);
    }


    String aesWebPublishCommentParams(String wikiId, String content) {
        WebPublishCommentParams webPublishCommentParams = new WebPublishCommentParams();
        webPublishCommentParams.wikiId = wikiId;
        webPublishCommentParams.content = content;
        return dataToString(webPublishCommentParams);
    }


    /**
     * Same pageSize-then-pageNo order as aesCircleParams.
     */
    String aesCoursePageParams(String pageSize, String pageNo) {
        CoursePageParams coursePageParams = new CoursePageParams();
        coursePageParams.pageSize = pageSize;
        coursePageParams.pageNo = pageNo;
        return dataToString(coursePageParams);
    }

    /**
     * Screen width and height arrive as strings, so the caller must convert pixel counts before
     * calling.
     */
    String aesAdPicParams(String screenWidth, String screenHeight) {
        AdPicParams adPicParams = new AdPicParams();
        adPicParams.screenWidth = screenWidth;
        adPicParams.screenHeight = screenHeight;
        return dataToString(adPicParams);
    }

    /**
     * Takes the same paging and filter arguments as aesCircleParams, plus cId, which is written
     * into categoryId.
     */
    String aesConsultHotByLabelParams(String pageSize, String pageNo, String postType, String onlyMe, String isHot, String cId
    ) {
        ConsultHotByLabelParams consultHotByLabelParams = new ConsultHotByLabelParams();
        consultHotByLabelParams.pageSize = pageSize;
        consultHotByLabelParams.pageNo = pageNo;
        consultHotByLabelParams.postType = postType;
        consultHotByLabelParams.onlyMe = onlyMe;
        consultHotByLabelParams.isHot = isHot;
        consultHotByLabelParams.categoryId = cId;
        return dataToString(consultHotByLabelParams);
    }

    /**
     * Phone, validCode and effiMin are copied unchanged into the login body.
     */
    String aesLoginNewParams(String phone, String validCode, String effiMin) {
        LoginNewParams mLoginNewParams = new LoginNewParams();
        mLoginNewParams.phone = phone;
        mLoginNewParams.validCode = validCode;
        mLoginNewParams.effiMin = effiMin;
        return dataToString(mLoginNewParams);
    }

    /**
     * useMedicine2 is stored as remissionMedicine; the other eleven arguments keep their own names
     * as field names.
     */
    String aesModifyBaseNewParams(String avatar, String fullname, String height, String weight, String gender, String age, String
            userRemark, String useMedicine, String useMedicine2, String idCard, String provinceId, String cityId
    ) {
        ModifyBaseNewParams mModifyBaseNewParams = new ModifyBaseNewParams();
        mModifyBaseNewParams.avatar = avatar;
        mModifyBaseNewParams.fullname = fullname;
        mModifyBaseNewParams.height = height;
        mModifyBaseNewParams.weight = weight;
        mModifyBaseNewParams.gender = gender;
        mModifyBaseNewParams.age = age;
        mModifyBaseNewParams.userRemark = userRemark;
        mModifyBaseNewParams.useMedicine = useMedicine;
        mModifyBaseNewParams.remissionMedicine = useMedicine2;
        mModifyBaseNewParams.idCard = idCard;
        mModifyBaseNewParams.provinceId = provinceId;
        mModifyBaseNewParams.cityId = cityId;

        return dataToString(mModifyBaseNewParams);
    }

    /**
     * The logout body holds only the common header.
     */
    String aesLoginOutParams() {
        LoginOutParams loginOutParams = new LoginOutParams();
        return dataToString(loginOutParams);
    }
    /**
     * The only public builder in this class, so it is the one method here that code outside this
     * package can call.
     */
    public String aesDrugstoreParams(String userId, String channelId) {
        DrugstoreParams drugstoreParams = new DrugstoreParams();
        drugstoreParams.userId = userId;
        drugstoreParams.channelId = channelId;
        return dataToString(drugstoreParams);
    }

    /**
     * Takes no arguments and always sends orderBy set to "1".
     */
    String aesProvinceParams() {
        BindProvinceParams bindProvinceParams = new BindProvinceParams();
        bindProvinceParams.orderBy = "1";
        return dataToString(bindProvinceParams);
    }

    /**
     * Only orgId is forwarded.
     */
    String aesDocterParams(String orgId) {
        BindDoctorParams bindDoctorParams = new BindDoctorParams();
        bindDoctorParams.orgId = orgId;
        return dataToString(bindDoctorParams);
    }

    /**
     * The productid argument lands in the productId field.
     */
    String checkOrderStatusParams(String productid) {
        CheckOrderStatusParams checkOrderStatusParams = new CheckOrderStatusParams();
        checkOrderStatusParams.productId = productid;
        return dataToString(checkOrderStatusParams);
    }

    String orderDetailParams(String orderId) {
        OrderDetailParams orderDetailParams = new OrderDetailParams();
        orderDetailParams.orderId = orderId;
        return dataToString(orderDetailParams);
    }

    /**
     * Of the eleven arguments, receiver, receiverPhone and receiverAddr are renamed to
     * receiveName, receivePhone and receiveAddr; the rest keep their names.
     */
    String singleOrderCreateParams(String prdId, String userId, String userName, String orderNumber, String title, String describe, String receiver, String receiverPhone, String receiverAddr, String express, String expressNo) {
        SingleOrderCreateParams singleOrderCreateParams = new SingleOrderCreateParams();
        singleOrderCreateParams.prdId = prdId;
        singleOrderCreateParams.userId = userId;
        singleOrderCreateParams.userName = userName;
        singleOrderCreateParams.orderNumber = orderNumber;
        singleOrderCreateParams.title = title;
        singleOrderCreateParams.describe = describe;
        singleOrderCreateParams.receiveName = receiver;
        singleOrderCreateParams.receivePhone = receiverPhone;
        singleOrderCreateParams.receiveAddr = receiverAddr;
        singleOrderCreateParams.express = express;
        singleOrderCreateParams.expressNo = expressNo;
        return dataToString(singleOrderCreateParams);
    }

    String orderCartCancelParams(String orderId) {
        OrderCartCancelParams orderCartCancelParams = new OrderCartCancelParams();
        orderCartCancelParams.orderId = orderId;
        return dataToString(orderCartCancelParams);
    }

    /**
     * Pairs the order id with the payment channel string; nothing here checks either value.
     */
    String submitPayParams(String orderId, String channel) {
        SubmitPayParams submitPayParams = new SubmitPayParams();
        submitPayParams.orderId = orderId;
        submitPayParams.channel = channel;
        return dataToString(submitPayParams);
    }

    String getPayResultParams(String payId) {
        GetPayResultParams getPayResultParams = new GetPayResultParams();
        getPayResultParams.payId = payId;
        return dataToString(getPayResultParams);
    }

    /**
     * The productId argument is the single request field.
     */
    String aseProductDetailParams(String productId) {
        ProductDetailParam productDetailParam = new ProductDetailParam();
        productDetailParam.productId = productId;
        return dataToString(productDetailParam);
    }

    /**
     * orderBy is supplied by the caller here, unlike aesProvinceParams, which fixes it.
     */
    String aesDeviceOrderParams(String pageSize, String pageNo, String userId, String orderBy) {
        DeviceOrderParams deviceOrderParams = new DeviceOrderParams();
        deviceOrderParams.pageSize = pageSize;
        deviceOrderParams.pageNo = pageNo;
        deviceOrderParams.userId = userId;
        deviceOrderParams.orderBy = orderBy;
        return dataToString(deviceOrderParams);
    }

    String aesNotPayOrderCountParams(String userId) {
        NotPayOrderCountParams notPayOrderCountParams = new NotPayOrderCountParams();
        notPayOrderCountParams.userId = userId;
        return dataToString(notPayOrderCountParams);
    }

    /**
     * userId, orderId and refundReason are copied as given, and the reason is not checked for
     * emptiness.
     */
    String aesRefundParams(String userId, String orderId, String refundReason) {
        RefundParams refundParams = new RefundParams();
        refundParams.userId = userId;
        refundParams.orderId = orderId;
        refundParams.refundReason = refundReason;
        return dataToString(refundParams);
    }

    /**
     * imgUrls is a single string, so any list of URLs must already be joined by the caller.
     */
    String aesConsultPublishParams(String content, String imgUrls, String chatType, String postId) {
        ConsultPubParams consultPubParams = new ConsultPubParams();
        consultPubParams.content = content;
        consultPubParams.imgUrls = imgUrls;
        consultPubParams.chatType = chatType;
        consultPubParams.postId = postId;
        return dataToString(consultPubParams);
    }

    /**
     * appVersion and queryVideoList are sent alongside the pageSize and pageNo pair.
     */
    String aesConsultRoomParams(String pageSize, String pageNo, String appVersion, String queryVideoList) {
        ConsultRoomGetMsgPrams consultRoomGetMsgPrams = new ConsultRoomGetMsgPrams();
        consultRoomGetMsgPrams.pageSize = pageSize;
        consultRoomGetMsgPrams.pageNo = pageNo;
        consultRoomGetMsgPrams.appVersion = appVersion;
        consultRoomGetMsgPrams.queryVideoList = queryVideoList;
        return dataToString(consultRoomGetMsgPrams);
    }

    //申请医生状态
    String aesGetApplyDocStatusParams() {
        // Sends a bare BaseCommonParam, so the body contains only the common header; aesBaseParams
        // builds an identical body.
        BaseCommonParam baseCommonParam = new BaseCommonParam();
        return dataToString(baseCommonParam);
    }

    /**
     * docId goes to doctorId and remark to userReMark. hasDevice comes first in the signature but
     * is assigned last, which has no effect on the values.
     */
    String applyToDocParams(String hasDevice, String docId, String avatar,
                            String fullname, String gender, String age, String weight,
                            String height, String remark, String useMedicine, String provinceId, String cityId) {
        ApplyToDocParams applyToDocParams = new ApplyToDocParams();
        applyToDocParams.doctorId = docId;
        applyToDocParams.avatar = avatar;
        applyToDocParams.fullname = fullname;
        applyToDocParams.gender = gender;
        applyToDocParams.age = age;
        applyToDocParams.height = height;
        applyToDocParams.weight = weight;
        applyToDocParams.userReMark = remark;
        applyToDocParams.useMedicine = useMedicine;
        applyToDocParams.provinceId = provinceId;
        applyToDocParams.cityId = cityId;
        applyToDocParams.hasDevice = hasDevice;
        return dataToString(applyToDocParams);

    }

    /**
     * docId is stored under doctorId, as it is in unbindToDocParams.
     */
    String docInfoParams(String docId) {
        DocInfoParams docInfoParams = new DocInfoParams();
        docInfoParams.doctorId = docId;
        return dataToString(docInfoParams);
    }

    String unbindToDocParams(String docId) {
        UnbindToDocParams unbindToDocParams = new UnbindToDocParams();
        unbindToDocParams.doctorId = docId;
        return dataToString(unbindToDocParams);
    }

    /**
     * gender, age and height are forwarded as strings with the same field names.
     */
    String aesGetPefModifyInfoParams(String gender, String age, String height) {
        GetPefModifyInfoParams getPefModifyInfoParams = new GetPefModifyInfoParams();
        getPefModifyInfoParams.gender = gender;
        getPefModifyInfoParams.age = age;
        getPefModifyInfoParams.height = height;
        return dataToString(getPefModifyInfoParams);
    }

    /**
     * content is stored as replyContent. postId comes first in the signature but is written last,
     * so positional callers must follow the signature order.
     */
    String aesReplyInquiryParams(String postId, String content, String replyType, String imgUrls, String audioLength, String audioUrl) {
        ReplyInquiryParams replyInquiryParams = new ReplyInquiryParams();
        replyInquiryParams.replyContent = content;
        replyInquiryParams.replyType = replyType;
        replyInquiryParams.imgUrls = imgUrls;
        replyInquiryParams.audioLength = audioLength;
        replyInquiryParams.audioUrl = audioUrl;
        replyInquiryParams.postId = postId;
        return dataToString(replyInquiryParams);
    }

    /**
     * The argument named id keeps its name as the field id, alongside appVersion.
     */
    String aesInquiryMsgDetailsParams(String id, String appVersion) {
        InquiryMsgDetailsParams inquiryMsgDetailsParams = new InquiryMsgDetailsParams();
        inquiryMsgDetailsParams.id = id;
        inquiryMsgDetailsParams.appVersion = appVersion;
        return dataToString(inquiryMsgDetailsParams);
    }

    /**
     * Produces the same header-only body as aesGetApplyDocStatusParams.
     */
    String aesBaseParams() {
        BaseCommonParam baseCommonParam = new BaseCommonParam();
        return dataToString(baseCommonParam);
    }

    /**
     * Takes only yearMonth, like yjyRecordListParams and symptomReportParams.
     */
    String sldRecordListParams(String yearMonth) {
        SldRecordListParams sldRecordListParams = new SldRecordListParams();
        sldRecordListParams.yearMonth = yearMonth;
        return dataToString(sldRecordListParams);
    }

    String yjyRecordListParams(String yearMonth) {
        YjyRecordListParams yjyRecordListParams = new YjyRecordListParams();
        yjyRecordListParams.yearMonth = yearMonth;
        return dataToString(yjyRecordListParams);
    }

    /**
     * goodsId is stored in the plain id field, and thankPrice is a string, so the caller formats
     * the amount.
     */
    String createThankOrderExecutorParams(String postId, String targetUserId, String goodsId, String thankDesc,
                                          String thankPrice, String channel) {
        CreateThankOrderPamas createThankOrderPamas = new CreateThankOrderPamas();
        createThankOrderPamas.postId = postId;
        createThankOrderPamas.targetUserId = targetUserId;
        createThankOrderPamas.id = goodsId;
        createThankOrderPamas.thankDesc = thankDesc;
        createThankOrderPamas.thankPrice = thankPrice;
        createThankOrderPamas.channel = channel;
        return dataToString(createThankOrderPamas);
    }

    /**
     * appVersion is the single request field.
     */
    String aesConsultReplyParams(String appVersion) {
        ConsultNewReplyParams consultNewReplyParams = new ConsultNewReplyParams();
        consultNewReplyParams.appVersion = appVersion;
        return dataToString(consultNewReplyParams);
    }

    /**
     * The argument named id is written to cityId.
     */
    String aesHosParams(String id) {
        HosParam hosParam = new HosParam();

        hosParam.cityId = id;
        return dataToString(hosParam);
    }

    String symptomReportParams(String yearMonth) {
        SymptomReportParms symptomReportParms = new SymptomReportParms();
        symptomReportParms.yearMonth = yearMonth;
        return dataToString(symptomReportParms);
    }

    /**
     * Both yearMonth and userId are forwarded, unlike the other month-based builders, which send
     * yearMonth alone.
     */
    String actRecordListParams(String yearMonth, String userId) {
        ActRecordListParmas actRecordListParmas = new ActRecordListParmas();
        actRecordListParmas.yearMonth = yearMonth;
        actRecordListParmas.userId = userId;
        return dataToString(actRecordListParmas);
    }

    /**
     * The three flags lessionId, thankOrShare and buttonOrCancel are copied unchanged as strings.
     */
    String aesVideoThankOrShareParams(String lessionId, String thankOrShare, String buttonOrCancel) {
        VideoThankOrShareParams videoThankOrShareParams = new VideoThankOrShareParams();
        videoThankOrShareParams.lessionId = lessionId;
        videoThankOrShareParams.thankOrShare = thankOrShare;
        videoThankOrShareParams.buttonOrCancel = buttonOrCancel;
        return dataToString(videoThankOrShareParams);
    }

    /**
     * Sets no fields beyond the common header.
     */
    String aesGetActParams() {
        GetActParams getActParams = new GetActParams();
        return dataToString(getActParams);
    }

    /**
     * The code argument is stored as invitationCode in a GetDocIdParams object, whatever the local
     * variable is named.
     */
    String getDocIdParams(String code){
        GetDocIdParams getActParams = new GetDocIdParams();
        getActParams.invitationCode=code;
        return dataToString(getActParams);
    }
}
