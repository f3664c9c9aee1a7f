/*
 * Builds the header of the consultation screen by inflating one layout into this RelativeLayout
 * and exposing setters that change parts of it. setDocStatus fills in the default doctor's name
 * and avatar and shows, styles or hides the applied doctor section by apply status.
 * displayBigImage toggles the lower image area, and setNewReply toggles the new-reply banner. The
 * apply status and bound doctor id are kept for callers to read back, and the preference key
 * "bindFailStatus" carries state between calls so that a rejection is shown once.
 */
package com.valderel.asthmanageraz.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valderel.asthmanageraz.R;
import com.valderel.asthmanageraz.fromdata.GetApplyDocStatusData;
import com.valderel.asthmanageraz.util.SPUtils;
import com.valderel.asthmanageraz.util.ScreenTools;
import com.valderel.asthmanageraz.util.ScreenUtils;
import com.valderel.asthmanageraz.util.Utils;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 问诊首页
 */

public class ConsultRoomHeaderView extends RelativeLayout {
    private Context mContext;

    private TextView mDefDocName;
    private CircleImageView mDefaultAvatarView;

    private CircleImageView mDocAvatarView;
    private TextView mDocName;

    private TextView mNewReplyTextView;
    private LinearLayout mNewReplyBtn;

    private RelativeLayout mNewReplyLayout;

    private RelativeLayout mDocRelativeView;
    private RelativeLayout mDocView;

    private RelativeLayout mHeaderDownView;

    private ImageView mBigImageView;

    private TextView mInfoDocName;
    private TextView mDocTitle;

    /**
     * mBindDocId stays "" and applyStatus stays -1 until setDocStatus sets them.
     */
    private String mBindDocId = "";
    private int applyStatus = -1;

    public ConsultRoomHeaderView(Context context) {
        super(context);
        this.mContext = context;
        init(context);
    }

    public ConsultRoomHeaderView(Context context, AttributeSet attrs) {
        // Neither this constructor nor the three-argument one calls init or sets mContext, so the
        // child views stay null; the setters below need the views that the one-argument
        // constructor creates.
        super(context, attrs);
    }

    public ConsultRoomHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置监听
     */
    public void setOnHeaderListener(OnClickListener listener) {
        // The doctor area and the reply button share one listener, which can tell them apart by
        // the View it receives.
        mDocRelativeView.setOnClickListener(listener);
        mNewReplyBtn.setOnClickListener(listener);
    }

    public String getBindDocId() {
        return mBindDocId;
    }

    public int getBindDocStatus() {
        return applyStatus;
    }

    public void setDocStatus(GetApplyDocStatusData getApplyDocStatusData) {
        applyStatus = Utils.stringToInt(getApplyDocStatusData.applyStatus);
        // A null doctorId keeps the previously bound id.
        if (getApplyDocStatusData.doctorId != null) {
            mBindDocId = getApplyDocStatusData.doctorId;
        }
        // Any status other than 2 clears the stored rejection flag, so a later status 2 shows the
        // rejection again.
        if (applyStatus != 2) {
            SPUtils.put(mContext, "bindFailStatus", 0);
        }

        String DefDocName = getApplyDocStatusData.defaultDoctorName;
        String defDocAvatar = getApplyDocStatusData.defaultDoctorPic;


        String applyDocName = getApplyDocStatusData.doctorName;
        String applyDocAvatar = getApplyDocStatusData.doctorPic;
        String newApplyAvatar;
        // An empty name or avatar leaves whatever the view already shows.
        if (!TextUtils.isEmpty(DefDocName)) {
            mDefDocName.setText(DefDocName);
        }
        if (!TextUtils.isEmpty(defDocAvatar)) {
            Picasso.with(mContext).load(defDocAvatar).placeholder(R.mipmap.login_account_icon).into(mDefaultAvatarView);
        }
        // Status 0 and 1 both show the applied doctor: 0 with the waiting colour and a
        // half-transparent avatar, 1 with the default colour and full opacity. Status 3 and any
        // other value hide the section.
        switch (applyStatus) {
            case 0:
                displayMyDoc(true);
                mDocName.setTextColor(ContextCompat.getColor(mContext, R.color.consult_header_doc_wait_text_color));
                mDocAvatarView.setBorderColor(ContextCompat.getColor(mContext, R.color.consult_header_avatar_border_color));
                if (!TextUtils.isEmpty(applyDocName)) {
                    mDocName.setText(applyDocName);
                }
                if (!TextUtils.isEmpty(applyDocAvatar)) {
                    // A fixed query suffix is appended to the applied doctor's avatar URL before
                    // loading; the default avatar is loaded unchanged.
                    newApplyAvatar = applyDocAvatar + "?imageView2/0/h/100/w/100/";
                    Picasso.with(mContext).load(newApplyAvatar).placeholder(R.mipmap.login_account_icon).into(mDocAvatarView);
                }
                mDocAvatarView.setAlpha(0.5f);
                break;
            case 1:
                displayMyDoc(true);
                mDocName.setTextColor(ContextCompat.getColor(mContext, R.color.consult_header_doc_default_text_color));
                mDocAvatarView.setBorderColor(ContextCompat.getColor(mContext, R.color.consult_header_avatar_border_color));
                if (!TextUtils.isEmpty(applyDocName)) {
                    mDocName.setText(applyDocName);
                }
                if (!TextUtils.isEmpty(applyDocAvatar)) {
                    newApplyAvatar = applyDocAvatar + "?imageView2/0/h/100/w/100/";
                    Picasso.with(mContext).load(newApplyAvatar).placeholder(R.mipmap.login_account_icon).into(mDocAvatarView);
                }
                mDocAvatarView.setAlpha(1.0f);
                break;
            case 2:
                // On the first call with status 2, the code stores 2 in the preference and shows
                // "未通过" in the rejection colours. On later calls with status 2 the stored 2 hides
                // the section, until a status other than 2 resets it.
                int bindFailStatus = (int) SPUtils.get(mContext, "bindFailStatus", 0);
                if (bindFailStatus == 2) {
                    displayMyDoc(false);
                } else {
                    SPUtils.put(mContext, "bindFailStatus", 2);
                    displayMyDoc(true);
                    mDocName.setTextColor(ContextCompat.getColor(mContext, R.color.consult_header_doc_no_pass_text_color));
                    mDocAvatarView.setBorderColor(ContextCompat.getColor(mContext, R.color.consult_header_avatar_no_pass_border_color));
                    mDocName.setText("未通过");
                    if (!TextUtils.isEmpty(applyDocAvatar)) {
                        newApplyAvatar = applyDocAvatar + "?imageView2/0/h/100/w/100/";
                        Picasso.with(mContext).load(newApplyAvatar).placeholder(R.mipmap.login_account_icon).into(mDocAvatarView);
                    }
                    mDocAvatarView.setAlpha(1.0f);
                }
                break;
            case 3:
                displayMyDoc(false);
                break;
            default:
                displayMyDoc(false);
                break;
        }
    }

    public void displayMyDoc(boolean ifDisplay) {
        if (ifDisplay) {
            mDocView.setVisibility(VISIBLE);
        } else {
            mDocView.setVisibility(GONE);
        }
    }

    public void displayBigImage(boolean ifDisplay) {
        if (ifDisplay) {
            // Visibility is set only when it differs, so repeated calls change nothing.
            if (mHeaderDownView.getVisibility() == GONE) {
                mHeaderDownView.setVisibility(VISIBLE);
            }
        } else {
            if (mHeaderDownView.getVisibility() == VISIBLE) {
                mHeaderDownView.setVisibility(GONE);
            }
        }
    }

    public void setNewReply(int newReply) {
        // A positive count shows the banner with the count in its text; zero or a negative count
        // hides it.
        if (newReply > 0) {
            if (mNewReplyLayout.getVisibility() == GONE) {
                mNewReplyLayout.setVisibility(VISIBLE);
            }
            mNewReplyTextView.setText("您有" + String.valueOf(newReply) + "条新回复");
        } else {
            if (mNewReplyLayout.getVisibility() == VISIBLE) {
                mNewReplyLayout.setVisibility(GONE);
            }
        }
    }

    /**
     * 初始化, 加载布局并添加到当前View中
     */

    private void init(Context context) {
        // Inflating with a null root drops the layout root's layout_ attributes; addView at the
        // end gives it this RelativeLayout's default params instead.
        View view = LayoutInflater.from(context).inflate(R.layout.consult_room_header, null);

        mDocRelativeView = (RelativeLayout) view.findViewById(R.id.consult_room_header_doc);
        mDocView = (RelativeLayout) view.findViewById(R.id.consult_room_header_my_doc);
        mDefDocName = (TextView) view.findViewById(R.id.consult_room_header_default_doc_name);
        mDocAvatarView = (CircleImageView) view.findViewById(R.id.consult_room_header_my_doc_avatar);
        mDefaultAvatarView = (CircleImageView) view.findViewById(R.id.consult_room_header_default_doc_avatar);
        mDocName = (TextView) view.findViewById(R.id.consult_room_header_my_doc_name);

        // 展示View
        mHeaderDownView = (RelativeLayout) view.findViewById(R.id.consult_room_down_relative);
        mBigImageView = (ImageView) view.findViewById(R.id.consult_room_header_img);

        mInfoDocName = (TextView) view.findViewById(R.id.consult_room_header_doc_info_name);
        mDocTitle = (TextView) view.findViewById(R.id.consult_room_header_doc_info_title);

        // 计算大图片尺寸
        int width = ScreenUtils.getScreenWidth(mContext);
        // Keeps the image at the 375:239 ratio of these reference sizes across the screen width.
        // For example, if dip2px returns 1125 and 717 and the screen is 1080 px wide, height = 717
        // * 1080 / 1125 = 688 after integer division.
        int originalWidth = ScreenTools.instance(mContext).dip2px(375);
        int originalHeight = ScreenTools.instance(mContext).dip2px(239);

        int height = originalHeight * width / originalWidth;

        // These new params replace any the image had from the layout file, including its
        // RelativeLayout rules.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        mBigImageView.setLayoutParams(layoutParams);

        mNewReplyLayout = (RelativeLayout) view.findViewById(R.id.consult_room_header_new_reply_layout);
        mNewReplyBtn = (LinearLayout) view.findViewById(R.id.consult_room_header_new_reply_btn);
        mNewReplyTextView = (TextView) view.findViewById(R.id.consult_room_new_reply_text);

        // Adds the inflated tree as a child of this view; the setters above work through the
        // fields found in it.
        addView(view);
    }
}
