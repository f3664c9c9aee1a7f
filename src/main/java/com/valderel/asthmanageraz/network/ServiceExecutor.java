/*
 * Declares one Retrofit service interface per server endpoint, grouped in a holder class. Each
 * interface has a single execute method that POSTs a form-encoded body with one field named params
 * and returns a Call typed to that endpoint's response class. Code in this package gets an
 * implementation from a Retrofit instance, passes an already-built params string, then executes or
 * enqueues the Call; a Call runs once, so a retry needs clone(). Paths use three service prefixes,
 * and several endpoints share a path or a response type.
 */
package com.valderel.asthmanageraz.network;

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

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Has no state or methods; it only scopes the nested interfaces, which are package-private like
 * the class, so only code in this package can create them.
 */
class ServiceExecutor {


    /**
     * Path sits outside the authed segment; the reply is parsed into the generic CommonData type
     * shared by many write calls.
     */
    interface SendCodeExecutor {
        @FormUrlEncoded
        @POST("/az-asthma-app/send_code.htm")
        Call<CommonData> execute(@Field("params") String params);
    }

    /**
     * Authed write call whose reply is read into CommonData rather than a dedicated type.
     */
    interface SaveActExecutor {
        @FormUrlEncoded
        @POST("/az-asthma-app/authed/save_act.htm")
        Call<CommonData> execute(@Field("params") String params);
    }

    /**
     * Uses the asthma-app prefix instead of az-asthma-app, so it resolves to a different service
     * path than most neighbours.
     */
    interface GetMissionVideoExecutor {
        @FormUrlEncoded
        @POST("/asthma-app/authed/get_mission_video.htm")
        Call<GetMissionVideoFromData> execute(@Field("params") String params);
    }

    /**
     * Authed call; the reply is parsed into GetUserData.
     */
    interface GetUserInfoExecutor {
        @FormUrlEncoded
        @POST("/az-asthma-app/authed/user_info.htm")
        Call<GetUserData> execute(@Field("params") String params);
    }

    /**
     * Same consult_list endpoint name as MyOnlyListExecutor but outside authed; both replies parse
     * into CircleFromData, so one handler fits either.
     */
    interface GetCircleListExecutor {
        @FormUrlEncoded
        @POST("/asthma-app/consult_list.htm")
        Call<CircleFromData> execute(@Field("params") String params);
    }

    /**
     * Authed counterpart of the previous path; swapping the two changes only the path, not the
     * response handling.
     */
    interface MyOnlyListExecutor {
        @FormUrlEncoded
        @POST("/asthma-app/authed/consult_list.htm")
        Call<CircleFromData> execute(@Field("params") String params);
    }


    /**
     * Path outside authed; the reply is parsed into VideoLessionFromData.
     */
    interface VideoLessionExecutor {
        @FormUrlEncoded
        @POST("/az-asthma-app/video_lession_list.htm")
        Call<VideoLessionFromData> execute(@Field("params") String params);
    }

    /**
     * Authed call; the reply is parsed into GetAllMsgFromData.
     */
    interface GetAllMsgExecutor {
        @FormUrlEncoded
        @POST("/az-asthma-app/authed/new_msgs.htm")
        Call<GetAllMsgFromData> execute(@Field("params") String params);
    }

    /**
     * Path outside authed; the reply is parsed into QiNiuTokenFromData.
     */
    interface GetQiNiuTokenExecutor {
        @FormUrlEncoded
        @POST("/az-asthma-app/qiniu_valderel_token.htm")
        Call<QiNiuTokenFromData> execute(@Field("params") String params);
    }
    /**
     * Path outside authed; the reply is parsed into GetActivityFromData.
     */
    interface GetActivityExecutor {
        @FormUrlEncoded
        @POST("/az-asthma-app/activitys.htm")
        Call<GetActivityFromData> execute(@Field("params") String params);
    }

    /**
     * Authed write call; like the other write calls, it reports its result through CommonData.
     */
    interface UploadVideoExecutor {
        @FormUrlEncoded
        @POST("/az-asthma-app/authed/upload_med_video.htm")
        Call<CommonData> execute(@Field("params") String params);
    }

    /**
     * Authed call; the reply is parsed into AsthmaReportFromData.
     */
    interface AsthmaReportExecutor {
        @FormUrlEncoded
        @POST("/az-asthma-app/authed/asthma_report.htm")
        Call<AsthmaReportFromData> execute(@Field("params") String params);
    }
    /**
     * Uses the asthma-app prefix outside authed, matching WikiDetailExecutor.
     */
    interface WikiListExecutor {
        @FormUrlEncoded
        @POST("/asthma-app/wiki_list.htm")
        Call<WikiFromData> execute(@Field("params") String params);
    }
    /**
     * Shares its prefix with the wiki list call; the reply is parsed into WikiDetailFromData.
     */
    interface WikiDetailExecutor {
        @FormUrlEncoded
        @POST("/asthma-app/wiki_detail.htm")
        Call<WikiDetailFromData> execute(@Field("params") String params);
    }

    /**
     * Authed call; the reply is parsed into MyVideoFromData.
     */
    interface MyVideoListExecutor {
        @FormUrlEncoded
        @POST("/az-asthma-app/authed/my_videos.htm")
        Call<MyVideoFromData> execute(@Field("params") String params);
    }

    /**
     * Write call outside authed whose result comes back as CommonData.
     */
    interface FeedbackExecutor {
        @FormUrlEncoded
        @POST("/az-asthma-app/save_advice.htm")
        Call<CommonData> execute(@Field("params") String params);
    }
    /**
     * Path outside authed; the reply is parsed into MyVideoDetailFromData.
     */
    interface MyVideoDetailExecutor {
        @FormUrlEncoded
        @POST("/az-asthma-app/my_video_comments.htm")
        Call<MyVideoDetailFromData> execute(@Field("params") String params);
    }
    /**
     * Authed read whose reply type, AsthmaDiaryFromData, is the same one the submit call returns.
     */
    interface GetAsthmaDiaryExecutor {
        @FormUrlEncoded
        @POST("az-asthma-app/authed/asthma_diary_get.htm")
        Call<AsthmaDiaryFromData> execute(@Field("params") String params);
    }

    /**
     * Authed submit that answers with the same AsthmaDiaryFromData type as the read, so both can
     * share one result handler.
     */
    interface SubmitAsthmaDiaryExecutor {
        @FormUrlEncoded
        @POST("/az-asthma-app/authed/asthma_diary_submit.htm")
        Call<AsthmaDiaryFromData> execute(@Field("params") String params);
    }

    /**
     * Path outside authed; the reply is parsed into UpdateAppFromData.
     */
    interface UpdateAppExecutor {
        @FormUrlEncoded
        @POST("/az-asthma-app/this_hp.htm")
        Call<UpdateAppFromData> execute(@Field("params") String params);
    }

    /**
     * Authed path with an extra segment between authed and the endpoint name; the reply is parsed
     * into GetWikiTaskFromData.
     */
    interface GetWikiTaskExecutor {
        @FormUrlEncoded
        @POST("/az-asthma-app/authed/2.1.5/get_mission_wiki.htm")
        Call<GetWikiTaskFromData> execute(@Field("params") String params);
    }

    /**
     * Authed path with an extra segment before the endpoint name, as in the comment-publishing
     * call; the reply is parsed into ZanFromData.
     */
    interface WebZanExecutor {
        @FormUrlEncoded
        @POST("/az-asthma-app/authed/2.1.6/add_wiki_zan.htm")
        Call<ZanFromData> execute(@Field("params") String params);
    }

    /**
     * Reading comments needs no authed segment, unlike publishing them; the reply is parsed into
     * WebCommentFromData.
     */
    interface WebCommentListExecutor {
        @FormUrlEncoded
        @POST("/az-asthma-app/wiki_comment_page.htm")
        Call<WebCommentFromData> execute(@Field("params") String params);
    }

    /**
     * Authed publish call with the same extra path segment as the Zan call; the result comes back
     * as CommonData.
     */
    interface WebPublishCommentExecutor {
        @FormUrlEncoded
        @POST("/az-asthma-app/authed/2.1.6/add_wiki_comment.htm")
        Call<CommonData> execute(@Field("params") String params);
    }

    /**
     * Path outside authed; the reply is parsed into AdPicFromData.
     */
    interface AdPicExecutor {
        @FormUrlEncoded
        @POST("/az-asthma-app/start_pic.htm")
        Call<AdPicFromData> execute(@Field("params") String params);
    }

    /**
     * The reply is parsed into LoginNewData, the same type the modify and get_auth calls return.
     */
    interface LoginNewExecutor {
        @FormUrlEncoded
        @POST("az-asthma-app/login.htm")
        Call<LoginNewData> execute(@Field("params") String params);
    }

    /**
     * Authed update that returns LoginNewData, so its reply can be handled like a login reply.
     */
    interface ModifyBaseNewExecutor {
        @FormUrlEncoded
        @POST("/az-asthma-app/authed/upload_user_info.htm")
        Call<LoginNewData> execute(@Field("params") String params);
    }

    /**
     * Path outside authed that also returns LoginNewData.
     */
    interface GetAuthExecutor {
        @FormUrlEncoded
        @POST("/az-asthma-app/get_auth.htm")
        Call<LoginNewData> execute(@Field("params") String params);
    }

    /**
     * Authed call whose result comes back as CommonData.
     */
    interface LoginOutExecutor {
        @FormUrlEncoded
        @POST("/az-asthma-app/authed/logout.htm")
        Call<CommonData> execute(@Field("params") String params);
    }

    /**
     * Uses the mobile-pay prefix; it shares the DrugstoreOrderAndAddress reply type with the
     * address call.
     */
    interface DrugstoreOrderExecutor {
        @FormUrlEncoded
        @POST("/mobile-pay/order_mng_111.htm")
        Call<DrugstoreOrderAndAddress> execute(@Field("params") String params);
    }

    /**
     * Same prefix and reply type as the order call, so both can feed one parser.
     */
    interface DrugstoreAddressExecutor {
        @FormUrlEncoded
        @POST("/mobile-pay/address_mng_111.htm")
        Call<DrugstoreOrderAndAddress> execute(@Field("params") String params);
    }

    /**
     * Path outside authed; the reply is parsed into BindProvinceFromData.
     */
    interface GetProvinceExecutor {
        @FormUrlEncoded
        @POST("/az-asthma-app/get_province_city_list.htm")
        Call<BindProvinceFromData> execute(@Field("params") String params);
    }

    /**
     * Posts to the same get_doctor_list path as GetDocIdExecutor, but parses the reply into
     * BindDoctorFromData instead.
     */
    interface GetDocterExecutor {
        @FormUrlEncoded
        @POST("/az-asthma-app/get_doctor_list.htm")
        Call<BindDoctorFromData> execute(@Field("params") String params);
    }

    /**
     * Path outside authed; the reply is parsed into GetPayResultFromData.
     */
    interface GetPayResultExecutor {
        @FormUrlEncoded
        @POST("az-asthma-app/get_pay_result.htm")
        Call<GetPayResultFromData> execute(@Field("params") String params);
    }
    /**
     * Uses the asthma-app prefix with an extra segment after authed; the reply is parsed into
     * CheckOrderStatusFromData.
     */
    interface CheckOrderStatusExecutor {
        @FormUrlEncoded
        @POST("/asthma-app/authed/2.3.1/check_order_status.htm")
        Call<CheckOrderStatusFromData> execute(@Field("params") String params);
    }
    /**
     * Uses the mobile-pay prefix; the reply is parsed into OrderDetailFromData.
     */
    interface OrderDetailExecutor {
        @FormUrlEncoded
        @POST("/mobile-pay/order_detail.htm")
        Call<OrderDetailFromData> execute(@Field("params") String params);
    }
    /**
     * Uses the mobile-pay prefix; the reply is parsed into SingleOrderCreateFromData.
     */
    interface SingleOrderCreateExecutor {
        @FormUrlEncoded
        @POST("/mobile-pay/single_order_create.htm")
        Call<SingleOrderCreateFromData> execute(@Field("params") String params);
    }
    /**
     * Cancel endpoint under mobile-pay; the reply is parsed into OrderCartCancelFromData.
     */
    interface OrderCartCancelExecutor {
        @FormUrlEncoded
        @POST("/mobile-pay/single_order_cancel.htm")
        Call<OrderCartCancelFromData> execute(@Field("params") String params);
    }
    /**
     * Uses the mobile-pay prefix; the reply is parsed into SubmitPayFromData.
     */
    interface SubmitPayExecutor {
        @FormUrlEncoded
        @POST("/mobile-pay/submit_pay.htm")
        Call<SubmitPayFromData> execute(@Field("params") String params);
    }
    /**
     * Path under an order segment within mobile-pay; the reply is parsed into DeviceOrderData.
     */
    interface MyDeviceOrderExecutor {
        @FormUrlEncoded
        @POST("/mobile-pay/order/self_order_list.htm")
        Call<DeviceOrderData> execute(@Field("params") String params);
    }
    /**
     * Shares the order segment with the self order list call; the reply is parsed into
     * NotPayOrderCountData.
     */
    interface NotPayOrderCountExecutor {
        @FormUrlEncoded
        @POST("/mobile-pay/order/not_pay_number_count.htm")
        Call<NotPayOrderCountData> execute(@Field("params") String params);
    }
    /**
     * Uses the mobile-pay prefix; the reply is parsed into RefundData.
     */
    interface RefundExecutor {
        @FormUrlEncoded
        @POST("/mobile-pay/order_refund_no_money.htm")
        Call<RefundData> execute(@Field("params") String params);
    }

    /**
     * Authed write call whose result comes back as CommonData.
     */
    interface ConsultPublishExecutor {
        @FormUrlEncoded
        @POST("/az-asthma-app/authed/create_post_msg.htm")
        Call<CommonData> execute(@Field("params") String params);
    }

    /**
     * Authed call; the reply is parsed into ConsultRoomMsgData.
     */
    interface GetConsultRoomMsgListExecutor {
        @FormUrlEncoded
        @POST("/az-asthma-app/authed/chat_msg_list.htm")
        Call<ConsultRoomMsgData> execute(@Field("params") String params);
    }

    /**
     * Authed call; the reply is parsed into GetApplyDocStatusData.
     */
    interface GetApplyDocStatusExecutor {
        @FormUrlEncoded
        @POST("az-asthma-app/authed/query_apply_doctor.htm")
        Call<GetApplyDocStatusData> execute(@Field("params") String params);
    }


    /**
     * Authed call; the reply is parsed into ApplyToDocData.
     */
    interface ApplyToDocExecutor {
        @FormUrlEncoded
        @POST("/az-asthma-app/authed/apply_to_doc.htm")
        Call<ApplyToDocData> execute(@Field("params") String params);
    }
    /**
     * Authed call; the reply is parsed into DocInfoData.
     */
    interface DocInfoExecutor {
        @FormUrlEncoded
        @POST("/az-asthma-app/authed/doc_info.htm")
        Call<DocInfoData> execute(@Field("params") String params);
    }
    /**
     * Authed call; the reply is parsed into UnbindToDocData.
     */
    interface UnbindToDocExecutor {
        @FormUrlEncoded
        @POST("/az-asthma-app/authed/unbind_to_doc.htm")
        Call<UnbindToDocData> execute(@Field("params") String params);
    }
    /**
     * Uses the mobile-pay prefix; the reply is parsed into ProductDetailData.
     */
    interface ProductDetailExecutor {
        @FormUrlEncoded
        @POST("/mobile-pay/product_detail.htm")
        Call<ProductDetailData> execute(@Field("params") String params);
    }
    /**
     * Authed write call; its result comes back as CommonData.
     */
    interface ReplyInquiryExecutor {
        @FormUrlEncoded
        @POST("/az-asthma-app/authed/reply_post_msg.htm")
        Call<CommonData> execute(@Field("params") String params);
    }
    /**
     * Authed call; the reply is parsed into InquiryMsgDetailsData.
     */
    interface InquiryMsgDetailsExecutor {
        @FormUrlEncoded
        @POST("/az-asthma-app/authed/post_msg_details.htm")
        Call<InquiryMsgDetailsData> execute(@Field("params") String params);
    }
    /**
     * Authed call; the reply is parsed into NewReplyData1.
     */
    interface NewReplyListExecutor {
        @FormUrlEncoded
        @POST("/az-asthma-app/authed/new_reply_list.htm")
        Call<NewReplyData1> execute(@Field("params") String params);
    }
    /**
     * Authed write call whose result comes back as CommonData.
     */
    interface NotifyToReadExecutor {
        @FormUrlEncoded
        @POST("/az-asthma-app/authed/update_notify_to_read.htm")
        Call<CommonData> execute(@Field("params") String params);
    }
    /**
     * Authed call; the reply is parsed into NewReplyCountData.
     */
    interface NewReplyCountExecutor {
        @FormUrlEncoded
        @POST("/az-asthma-app/authed/new_reply_count.htm")
        Call<NewReplyCountData> execute(@Field("params") String params);
    }
    /**
     * Authed call; the reply is parsed into SldRecordListData.
     */
    interface SldRecordListExecutor {
        @FormUrlEncoded
        @POST("/az-asthma-app/authed/useMedicine_record_list.htm")
        Call<SldRecordListData> execute(@Field("params") String params);
    }
    /**
     * Authed call; the reply is parsed into YjyRecordListData.
     */
    interface YjyRecordListExecutor {
        @FormUrlEncoded
        @POST("/az-asthma-app/authed/pef_report.htm")
        Call<YjyRecordListData> execute(@Field("params") String params);
    }
    /**
     * Authed call; the reply is parsed into CreateThankOrderData.
     */
    interface CreateThankOrderExecutor {
        @FormUrlEncoded
        @POST("/az-asthma-app/authed/create_thank_order.htm")
        Call<CreateThankOrderData> execute(@Field("params") String params);
    }
    /**
     * Path outside authed; the reply is parsed into HosData.
     */
    interface HosExecutor {
        @FormUrlEncoded
        @POST("/az-asthma-app/get_org_list.htm")
        Call<HosData> execute(@Field("params") String params);
    }
    /**
     * Authed call; the reply is parsed into SymptomReportData.
     */
    interface SymptomReportExecutor {
        @FormUrlEncoded
        @POST("/az-asthma-app/authed/symptom_report.htm")
        Call<SymptomReportData> execute(@Field("params") String params);
    }
    /**
     * Authed call; the reply is parsed into ActRecordListData.
     */
    interface ActRecordListExecutor {
        @FormUrlEncoded
        @POST("/az-asthma-app/authed/act_record_list.htm")
        Call<ActRecordListData> execute(@Field("params") String params);
    }
    /**
     * Authed write call whose result comes back as CommonData.
     */
    interface VideoThankOrShareExecutor {
        @FormUrlEncoded
        @POST("/az-asthma-app/authed/video_thank_and_share_record.htm")
        Call<CommonData> execute(@Field("params") String params);
    }
    /**
     * Authed call; the reply is parsed into GetActFromData.
     */
    interface GetActExecutor {
        @FormUrlEncoded
        @POST("/az-asthma-app/authed/last_act.htm")
        Call<GetActFromData> execute(@Field("params") String params);
    }
    /**
     * Same path as GetDocterExecutor; only the reply type differs, so changing that endpoint
     * affects both parsers.
     */
    interface GetDocIdExecutor {
        @FormUrlEncoded
        @POST("/az-asthma-app/get_doctor_list.htm")
        Call<GetDocListIdData> execute(@Field("params") String params);
    }
    /**
     * Path outside authed; the reply is parsed into CommonUrlData.
     */
    interface GetCommonUrlExecutor {
        @FormUrlEncoded
        @POST("/az-asthma-app/query_html_url.htm")
        Call<CommonUrlData> execute(@Field("params") String params);
    }

}
