/*
 * Renders the header of a circle detail page from a CircleListData record: nickname, avatar,
 * content, an image grid, a formatted time, and comment and like counters. setDisplayDefault fills
 * every part and ends by calling setLike. setLike or setZanValue can later be called on their own
 * to refresh only the like counter. Taps on the like view, the comment view and grid images are
 * passed to an OnDetailViewClickListener, which must be set before any tap because none of the
 * handlers check it for null. The inner Adapter feeds the grid and picks image sizes from the
 * resize that handlerOneImage computes.
 */
package com.valderel.asthmanageraz.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valderel.asthmanageraz.R;
import com.valderel.asthmanageraz.adapter.NineGridAdapter;
import com.valderel.asthmanageraz.fromdata.CircleListData;
import com.valderel.asthmanageraz.fromdata.ImageResize;
import com.valderel.asthmanageraz.listener.OnDetailViewClickListener;
import com.valderel.asthmanageraz.util.ScreenTools;
import com.valderel.asthmanageraz.util.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Description：圈子详情头view
 */
@SuppressWarnings("unchecked")
public class DetailHeaderView extends RelativeLayout {

    private TextView mNicknameView;
    private ImageView mAvatarView;
    private TextView mTimeView;
    private TextView mContentView;
    private ThumbCommentView mCommentView;
    private NineGridlayout mNineGridlayout;
    private ThumbCommentView mLikeView;
    private Context mContext;
    /**
     * Replaced with a new adapter each time setDisplayDefault finds at least one image.
     */
    private Adapter mImageAdapter;
    private OnDetailViewClickListener mListener;

    public DetailHeaderView(Context context) {
        super(context);
        mContext = context;
        init(mContext);
    }

    public DetailHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(mContext);
    }

    public void setOnDetailListener(OnDetailViewClickListener listener) {
        mListener = listener;
    }

    /**
     * Sets the like text and icon directly and skips the flag parsing done in setLike.
     */
    public void setZanValue(String value, int resId) {
        mLikeView.setTcText(value);
        mLikeView.setTcResource(resId);
    }

    public void setDisplayDefault(CircleListData circleListData) {

        // Null data leaves every child view showing what it showed before.
        if (circleListData != null) {
            mNicknameView.setText(circleListData.nickname);
            String avatarUrl = circleListData.avatar;
            if (!TextUtils.isEmpty(avatarUrl)) {
                // Adds resize parameters so the image server returns a 100 by 100 version. For an
                // empty URL Picasso is not called, so the avatar keeps its previous image.
                avatarUrl += "?imageView2/0/h/100/w/100/";
                Picasso.with(mContext)
                        .load(avatarUrl)
                        .placeholder(R.color.invalidate_color)
                        .into(mAvatarView);
            }

            mContentView.setText(circleListData.content);

            List<Image> images = Utils.getImageList(circleListData.picUrls);

            // An empty picture list hides the grid completely instead of showing an empty one.
            if (images.size() > 0) {
                mNineGridlayout.setVisibility(VISIBLE);
                handlerOneImage(mNineGridlayout, images);
            } else {
                mNineGridlayout.setVisibility(GONE);
            }

            // Converts createdAt from the full date-time pattern to month, day and time, with no
            // leading zeros on month or day. An empty result leaves the earlier time text in
            // place.
            String timeString = Utils.timeTypeChange("yyyy-MM-dd HH:mm:ss", "M月d日 HH:mm", circleListData.createdAt);
            if (!TextUtils.isEmpty(timeString)) {
                mTimeView.setText(timeString);
            }

            int commentNum = Utils.stringToInt(circleListData.commentNum);
            mCommentView.setTcResource(R.mipmap.comment_icon_1);
            // A count of zero or less shows empty text instead of "0".
            if (commentNum > 0) {
                mCommentView.setTcText(String.valueOf(commentNum));
            } else {
                mCommentView.setTcText("");
            }
            mCommentView.showMsgView(false);

            setLike(circleListData);
        }
    }

    /**
     * Both fields go through Integer.parseInt, so a null or non-numeric flag or count throws
     * NumberFormatException. A flag of 1 shows the pressed icon and any other value shows the
     * unpressed one.
     */
    public void setLike(CircleListData circleListData) {
        int myZan = Integer.parseInt(circleListData.myZanFlag);
        int zanNum = Integer.parseInt(circleListData.zanNum);

        if (myZan == 1) {
            mLikeView.setTcResource(R.mipmap.like_press_icon);
        } else {
            mLikeView.setTcResource(R.mipmap.like_un_press_icon);
        }

        // As with comments, zero or a negative count shows empty text.
        if (zanNum > 0) {
            mLikeView.setTcText(String.valueOf(zanNum));
        } else {
            mLikeView.setTcText("");
        }
        mLikeView.showMsgView(false);
    }

    private void init(Context context) {
        // Inflated with a null parent, so the XML root's layout params are dropped when the root
        // is added below.
        View rootView = LayoutInflater.from(context).inflate(R.layout.detail_header_layout, null);
        mNicknameView = (TextView) rootView.findViewById(R.id.circle_detail_nickname);
        mAvatarView = (ImageView) rootView.findViewById(R.id.circle_detail_avatar);
        mTimeView = (TextView) rootView.findViewById(R.id.circle_detail_time);
        mContentView = (TextView) rootView.findViewById(R.id.circle_detail_content);
        mCommentView = (ThumbCommentView) rootView.findViewById(R.id.circle_detail_comment_view);
        mLikeView = (ThumbCommentView) rootView.findViewById(R.id.circle_detail_like_view);
        mNineGridlayout = (NineGridlayout) rootView.findViewById(R.id.circle_detail_nineGrid);

        mLikeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.OnZanClick();
            }
        });

        mCommentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.OnCommentClick();
            }
        });

        addView(rootView);
    }

    /**
     * With exactly one image, the grid cell takes the resize computed from its URL when both
     * dimensions are positive, and otherwise 120 by 160 dp. With several images it always uses 120
     * by 160 dp and imgResize stays null.
     */
    private void handlerOneImage(NineGridlayout nineGridlayout, final List<Image> image) {
        ImageResize imgResize = null;
        if (image.size() == 1) {
            imgResize = Utils.getResize(image.get(0).getUrl(), mContext);
            if (imgResize.targetWidth > 0 && imgResize.targetHeight > 0) {
                nineGridlayout.setDefaultWidth((int) imgResize.targetWidth);
                nineGridlayout.setDefaultHeight((int) imgResize.targetHeight);
            } else {
                nineGridlayout.setDefaultWidth(ScreenTools.instance(mContext).dip2px(120));
                nineGridlayout.setDefaultHeight(ScreenTools.instance(mContext).dip2px(160));
            }
        } else {
            nineGridlayout.setDefaultWidth(ScreenTools.instance(mContext).dip2px(120));
            nineGridlayout.setDefaultHeight(ScreenTools.instance(mContext).dip2px(160));
        }

        // The adapter gets null as its resize when there are several images. getView reads it only
        // in the single-image branch, where it has been set.
        mImageAdapter = new Adapter(mContext, image, imgResize);
        nineGridlayout.setAdapter(mImageAdapter);

        nineGridlayout.setOnItemClickListerner(new NineGridlayout.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Hands over the whole image list and the tapped index, so the listener can open
                // any image in the set.
                mListener.OnNineGridItemClick(image, position);
            }
        });
    }

    /**
     * Grid adapter over the Image list. One image is loaded at the computed target size, and
     * several are each requested from the server at a fixed size.
     */
    class Adapter extends NineGridAdapter {

        private ImageResize mImageResize;

        public Adapter(Context context, List list, ImageResize imgResize) {
            super(context, list);
            mImageResize = imgResize;
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return list == null ? 0 : list.size();
        }

        @Override
        public String getUrl(int position) {
            return getItem(position) == null ? null : ((Image) getItem(position)).getUrl();
        }

        @Override
        public Object getItem(int position) {
            return list == null ? null : list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView) {
            ImageView iv;
            // Reuses the recycled view only when it is already an ImageView. Otherwise it builds a
            // new one.
            if (convertView != null && convertView instanceof ImageView) {
                iv = (ImageView) convertView;
            } else {
                iv = new ImageView(context);
            }
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The grey background shows until Picasso fills the view, and stays there if no load
            // is started.
            iv.setBackgroundResource(R.color.invalidate_color);

            String url = getUrl(position);
            // Single image: if getImageInfoByUrl splits the URL into more than three parts, the
            // URL asks the server for the target size and Picasso resizes to match. For example, a
            // 300 by 200 target adds "?imageView2/0/h/200/w/300/".
            if (list.size() == 1) {
                String[] arr = Utils.getImageInfoByUrl(url);
                if (arr != null && arr.length > 3) {
                    url += "?imageView2/0/h/" + (int) mImageResize.targetHeight + "/w/" + (int) mImageResize.targetWidth + "/";

                    Picasso.with(context)
                            .load(url)
                            .placeholder(R.color.invalidate_color)
                            .resize((int) mImageResize.targetWidth, (int) mImageResize.targetHeight)
                            .centerCrop()
                            .config(Bitmap.Config.RGB_565)
                            .into(iv);
                } else {
                    // If the URL carries no size info, the raw URL is loaded and resized to 120 by
                    // 160 pixels.
                    Picasso.with(context)
                            .load(getUrl(position))
                            .placeholder(R.color.invalidate_color)
                            .resize(120, 160)
                            .centerCrop()
                            .config(Bitmap.Config.RGB_565)
                            .into(iv);
                }
            } else {
                // 拼装url
                if (!TextUtils.isEmpty(url)) {
                    // With several images, each one is requested from the server at height 300 and
                    // width 400. An empty URL leaves only the placeholder background.
                    url += "?imageView2/0/h/" + 300 + "/w/" + 400 + "/";
                    Picasso.with(mContext)
                            .load(url)
                            .placeholder(R.color.invalidate_color)
                            .config(Bitmap.Config.RGB_565)
                            .into(iv);
                }
            }
            return iv;
        }
    }
}
