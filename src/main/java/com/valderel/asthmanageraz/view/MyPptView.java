/*
 * Shows one slide image that Picasso loads from a URL into the ImageView of an inflated layout. A
 * new URL replaces the image, and the placeholder colour shows until the download finishes.
 */
package com.valderel.asthmanageraz.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valderel.asthmanageraz.R;
import com.squareup.picasso.Picasso;

/**
 * 自定义view ppt 播放的界面
 */
public class MyPptView extends RelativeLayout {
    private Context mContext;
    private ImageView mPptImageView;
    public MyPptView(Context context) {
        super(context);
        mContext = context;
        init(context);
    }

    public MyPptView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(context);
    }

    /**
     * 取得图片的url 加载图片
     * @param rul
     */
    public void setPptRes(String rul) {
        // A null or empty URL is ignored, so the previously loaded image stays on screen.
        if (!TextUtils.isEmpty(rul)) {
            Picasso.with(mContext).load(rul).placeholder(R.color.invalidate_color).into(mPptImageView);
        }
    }
    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.ppt_view_layout, null);
        mPptImageView = (ImageView) view.findViewById(R.id.ppt_view_img);
        addView(view);
    }
}
