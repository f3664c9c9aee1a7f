/*
 * Shows a full-screen share panel and sends a title, description, image URL and link to one
 * platform through the Umeng ShareAction API, or copies the link to the clipboard. shareBoard
 * wires each panel button to share() with a channel constant. share() builds the request, attaches
 * umShareListener (which toasts success or failure) and then posts a TeachVideoShareOtto on the
 * bus. The mPosition field links the two paths: shareBoardByPosition stores it before opening the
 * panel, and every later share() posts the stored value. The constructor's context must be an
 * Activity, because share() casts it.
 */
package com.valderel.asthmanageraz.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.valderel.asthmanageraz.R;
import com.valderel.asthmanageraz.fromdata.TopShareData;
import com.valderel.asthmanageraz.ottomodel.TeachVideoShareOtto;
import com.valderel.asthmanageraz.view.MyDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * 分享帮助类
 */

public class ShareHelper {

    /**
     * Used to launch ShareAction (cast to Activity), to build and inflate the panel dialog, and as
     * the context for every toast, including those from the share callback.
     */
    private Context mContext;
    public static final int TYPE_QQ = 0;     //QQ
    public static final int TYPE_WX = 1;     //微信好友
    public static final int TYPE_WX_CIRCLE = 2;   //微信朋友圈
    public static final int TYPE_WB = 3;   //新浪微博
    public static final int TYPE_QQ_ZONE = 4;   //QQ空间
    /**
     * Position carried in the TeachVideoShareOtto event. It starts at -1 and only
     * shareBoardByPosition changes it, so a later plain shareBoard call reuses whatever position
     * was set last.
     */
    private int mPosition = -1;

    public ShareHelper(Context context) {
        this.mContext = context;
    }

    /*
    *   分享
    *   type 分享渠道
    * */
    public void share(Activity activity,String title,String desc,String imgUrl,String url,int type) {
        // The cases differ only in the SHARE_MEDIA platform. An int outside the five constants
        // matches no case, so nothing is shared and no event is posted. The image is built from
        // the activity argument, while ShareAction itself uses mContext.
        switch (type) {
            case TYPE_QQ:
                UMImage umImageQq = new UMImage(activity, imgUrl);
                new ShareAction((Activity) mContext).withTargetUrl(url).setPlatform(SHARE_MEDIA.QQ)
                        .withMedia(umImageQq).withTitle(title).withText(desc)
                        .setCallback(umShareListener)
                        .share();
                // The event is posted right after share() is called, not from umShareListener. It
                // therefore fires whether the user later completes, cancels or fails the share.
                BusProvider.getInstance().post(new TeachVideoShareOtto(
                        mPosition));
                break;
            case TYPE_WX:
                UMImage umImageWx = new UMImage(activity, imgUrl);
                new ShareAction((Activity) mContext).withTargetUrl(url).setPlatform(SHARE_MEDIA.WEIXIN)
                        .withMedia(umImageWx).withTitle(title).withText(desc)
                        .setCallback(umShareListener)
                        .share();
                BusProvider.getInstance().post(new TeachVideoShareOtto(
                        mPosition));
                break;
            case TYPE_WX_CIRCLE:
                UMImage umImageCircle = new UMImage(activity, imgUrl);
                new ShareAction((Activity) mContext).withTargetUrl(url).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withMedia(umImageCircle).withTitle(title).withText(desc)
                        .setCallback(umShareListener)
                        .share();
                BusProvider.getInstance().post(new TeachVideoShareOtto(
                        mPosition));
                break;
            case TYPE_WB:
                UMImage sinaImageCircle = new UMImage(activity, imgUrl);
                new ShareAction((Activity) mContext).withTargetUrl(url).setPlatform(SHARE_MEDIA.SINA)
                        .withMedia(sinaImageCircle).withTitle(title).withText(desc)
                        .setCallback(umShareListener)
                        .share();
                BusProvider.getInstance().post(new TeachVideoShareOtto(
                        mPosition));
                break;
            case TYPE_QQ_ZONE:
                UMImage qqZoneImageCircle = new UMImage(activity, imgUrl);
                new ShareAction((Activity) mContext).withTargetUrl(url).setPlatform(SHARE_MEDIA.QZONE)
                        .withMedia(qqZoneImageCircle).withTitle(title).withText(desc)
                        .setCallback(umShareListener)
                        .share();
                BusProvider.getInstance().post(new TeachVideoShareOtto(
                        mPosition));
                break;
        }
    }

    //复制
    public void copy(String content, Context context) {
        // 得到剪贴板管理器
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces the current primary clip with the given text as plain text; the panel's copy
        // button passes the share URL here.
        ClipData clip = ClipData.newPlainText("", content);
        cmb.setPrimaryClip(clip);
    }

    /*
    *   分享是指定分享结果通知列表的position
    * */
    public void shareBoardByPosition(final Activity activity, final TopShareData topShareData, int position) {
        // Must be stored before shareBoard, because the panel's handlers call share(), which reads
        // mPosition at the moment a button is tapped.
        this.mPosition = position;
        shareBoard(activity,topShareData);
    }

    /*
    * 分享面板
    * */
    public void shareBoard(final Activity activity,final TopShareData topShareData) {
        final MyDialog myDialog = new MyDialog(mContext, R.style.fullScreenNoTitleStyle);
        // Every id looked up below must exist in this layout. A missing one makes findViewById
        // return null, and the setOnClickListener call on it then throws.
        View view = LayoutInflater.from(mContext).inflate(R.layout.control_star_share_layout, null);
        myDialog.setContentView(view);
        RelativeLayout mOutView = (RelativeLayout) view.findViewById(R.id.share_out_view);
        LinearLayout mShareWxBtn = (LinearLayout) view.findViewById(R.id.share_wx_relative);
        LinearLayout mShareWxCircleBtn = (LinearLayout) view.findViewById(R.id.share_circle_relative);
        LinearLayout mShareWbBtn = (LinearLayout) view.findViewById(R.id.share_web_relative);
        LinearLayout mShareQqBtn = (LinearLayout) view.findViewById(R.id.share_qq_relative);
        LinearLayout mShareZoneBtn = (LinearLayout) view.findViewById(R.id.share_qq_zone_relative);
        LinearLayout mShareCopyBtn = (LinearLayout) view.findViewById(R.id.share_copy_relative);
        // Tapping the root view, outside any area that consumes the tap, closes the panel without
        // sharing.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
        //微信分享
        mShareWxBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(activity,topShareData.getTitle(), topShareData.getDesc(), topShareData.getImgUrl(), topShareData.getUrl(), TYPE_WX);
                myDialog.dismiss();
            }
        });
        //朋友圈分享
        mShareWxCircleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(activity,topShareData.getTitle(), topShareData.getDesc(), topShareData.getImgUrl(), topShareData.getUrl(), TYPE_WX_CIRCLE);
                myDialog.dismiss();
            }
        });
        //新浪微博分享
        mShareWbBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(activity,topShareData.getTitle(), topShareData.getDesc(), topShareData.getImgUrl(), topShareData.getUrl(), TYPE_WB);
                myDialog.dismiss();
            }
        });
        //qq分享
        mShareQqBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(activity,topShareData.getTitle(), topShareData.getDesc(), topShareData.getImgUrl(), topShareData.getUrl(), TYPE_QQ);
                myDialog.dismiss();
            }
        });
        //qq空间分享
        mShareZoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(activity,topShareData.getTitle(), topShareData.getDesc(), topShareData.getImgUrl(), topShareData.getUrl(), TYPE_QQ_ZONE);
                myDialog.dismiss();
            }
        });
        //复制
        mShareCopyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the share buttons, this one closes the dialog first. A null or empty URL
                // shows the failure toast and leaves the clipboard untouched.
                myDialog.dismiss();
                if (TextUtils.isEmpty(topShareData.getUrl())) {
                    Toast.makeText(mContext, R.string.share_copy_fail, Toast.LENGTH_SHORT).show();
                } else {
                    copy(topShareData.getUrl(), mContext);
                    Toast.makeText(mContext, R.string.share_copy_success, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The empty listener makes this area clickable. A clickable view that is disabled still
        // consumes its touches, so taps inside it do not fall through to the root view's dismiss
        // listener.
        mOutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        mOutView.setEnabled(false);
        myDialog.show();
    }

    /**
     * Created with each ShareHelper and shared by all five channels. It only reports the outcome
     * with a toast and does not touch mPosition or the bus.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(mContext, R.string.share_result_success, Toast.LENGTH_SHORT).show();
        }

        // Cancelling is silent: no toast and no other action.
        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(mContext, R.string.share_result_fail, Toast.LENGTH_SHORT).show();
        }
    };


}
