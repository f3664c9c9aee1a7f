/*
 * Holds string constants naming cache entries and, in the nested CacheKey class, the keys stored
 * within them, plus one helper that turns a dashed date into the digit-only suffix used for
 * per-day diary cache names. All fields are public and static but not final, so any caller can
 * reassign them for the whole process.
 */
package com.valderel.asthmanageraz.util;

import android.text.TextUtils;

public class CacheKeyUtils {
    public static String CACHE_PATIENT_BBS_LIST = "cache_json_patient_bbs_list";
    public static String CACHE_ASK_DOC_HOT_LIST = "cache_ask_doc_hot_list";
    public static String CACHE_CONSULT_ROOM_MSG_DATA = "cache_consult_room_msg_data";
    public static String CACHE_PUB_VIDEO_TEACH = "cache_json_pub_video_teach";
    public static String CACHE_WIKI_GOOD_LIST = "cache_wiki_good_list";
    public static String CACHE_WIKI_THREE_LIST = "cache_wiki_three_list";
    public static String CACHE_TOP_ACTIVITY = "cache_top_activity";
    public static String CACHE_USER_INFO = "cache_user_info";
    public static String CACHE_DIARY_RECORD = "cache_json_diary_";//加日期  yyyyMMdd 或yyyy-MM-dd
    public static String CACHE_CONSULT_LABEL="cache_consult_label";//我的_问诊服务预定_医生分类列表
    public static String CACHE_DEVICE_ORDER_LIST="cache_device_order_list";//我的_药房_设备预定_设备列表
    public static String CACHE_BIND_PRO_HOS ="cache_bind_pro_hos";
    public static String CACHE_MY_VIDEO_LIST="cache_my_video_list";//我的视频


    /**
     * 指定日期
     *
     * @param date
     * @return yyyyMMdd
     */
    public static String getDiaryDateNum(String date) {
        // Strips every dash, so yyyy-MM-dd becomes yyyyMMdd. Null, empty or dash-free input yields
        // an empty string, so an already compact yyyyMMdd value also returns empty.
        if (TextUtils.isEmpty(date))
            return "";
        else if (!date.contains("-"))
            return "";
        return date.replace("-", "");
    }

    /**
     * mKey
     */
    public static class CacheKey {
        /**
         * Keys paired with the outer cache names; BIND_PRO_HOS_KEY keeps the cache_ prefix that
         * the other keys lack.
         */
        public static String PATIENT_BBS_LIST_KEY = "patient_bbs_list_key";
        public static String ASK_DOC_HOT_LIST_KEY = "ask_doc_hot_list_key";
        public static String CONSULT_ROOM_MSG_DATA_KEY = "consult_room_msg_data_key";
        public static String VIDEO_TEACH = "video_teach";
        public static String WIKI_GOOD_LIST_KEY = "wiki_good_list_key";
        public static String WIKI_THREE_LIST_KEY = "wiki_three_list_key";
        public static String TOP_ACTIVITY_KEY = "top_activity_key";
        public static String USER_INFO = "user_info";
        public static String CONSULT_LABEL_KEY = "consult_label_key";
        public static String DEVICE_ORDER_LIST_KEY = "device_order_list_key";
        public static String BIND_PRO_HOS_KEY ="cache_bind_pro_hos_key";

        public static String MY_VIDEO_LIST_KEY = "my_video_list_key";
    }


}
