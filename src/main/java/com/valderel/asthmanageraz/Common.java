package com.valderel.asthmanageraz;

/**
 * 公共常量：Intent extra 与 SharedPreferences 的键名
 */
public final class Common {
    /**
     * Sender and receiver must use the same constant, so change a key's value only here; extras
     * written with an old value are not found.
     */
    public static final String EXTRA_ALLERGY_VALUE = "extra_allergy_value";
    public static final String EXTRA_UPLOAD_MEDIA = "extra_upload_media";
    // 0 = ACT, 1 = C-ACT
    public static final String EXTAR_ACT_OR_CACT = "extra_act_or_cact";
    public static final String EXTRA_ITEM_ID = "extra_item_id";
    public static final String EXTRA_VIDEO_URI = "extra_video_uri";
    public static final String EXTRA_VIDEO_TITLE = "extra_video_title";
    // SharedPreferences key of the push switch (boolean)
    public static final String EXTRA_PUSH_SWITCH_BTN = "extra_push_switch_btn";
}
