/*
 * Shows a swipeable, zoomable preview of the local image files passed in the launching Intent,
 * with a "current/total" counter and a row of dot indicators kept in step with the ViewPager.
 * onCreate reads the path list and start index and registers on the event bus before building any
 * views. The page-change listener then updates selectPos, the counter and the dots together.
 * Tapping a photo hides or shows the title bar. The delete button opens a popup whose confirm
 * action removes the current path, posts its index on the bus, and rebuilds the pages, dots and
 * counter, or finishes once no paths remain.
 */
package com.valderel.asthmanageraz.ui;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.valderel.asthmanageraz.R;
import com.valderel.asthmanageraz.listener.ViewPagerClickListener;
import com.valderel.asthmanageraz.ottomodel.PreviewRemoveOttoModel;
import com.valderel.asthmanageraz.util.BusProvider;
import com.valderel.asthmanageraz.util.ScreenTools;
import com.valderel.asthmanageraz.util.ScreenUtils;

import java.util.ArrayList;

import me.relex.photodraweeview.OnPhotoTapListener;
import me.relex.photodraweeview.PhotoDraweeView;

public class PreviewActivity extends BaseActivity implements View.OnClickListener{
    private TextView mPreviewNumView, mDelBtn;
    private ImageView mBackBtn;
    private ViewPager mViewPager;
    private PreviewAdapter mPreviewAdapter;
    private LinearLayout mPointContainer;
    private ImageView[] dotViews;
    private PopupWindow mPopupWindow;
    private RelativeLayout mPreviewLayout;
    private View mFooterView;
    /**
     * Index of the page now shown, kept current by onPageSelected; delPhoto removes exactly this
     * index, so it must always match the visible page.
     */
    private int selectPos = 0;
    /**
     * Flipped on every photo tap; true means the title bar is hidden.
     */
    private boolean fullScreen = false;
    /**
     * Local file paths, one per page. initData replaces it with the Intent's list, and the
     * adapter, the dots and the counter all read its current size, so a removal must be followed
     * by refreshing all three.
     */
    private ArrayList<String> selectList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preview_layout);
        initData();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register call in initData, so the bus stops delivering to this activity
        // once it is destroyed.
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.preview_title_back:
                finish();
                break;
            case R.id.preview_del_btn:
                // The confirmation popup is anchored just below the footer view.
                delPhotoPop(mFooterView);
                break;
        }
    }

    private void initData() {
        BusProvider.getInstance().register(this);
        // The caller must put a "previewList" extra; every later size() and get() on selectList
        // depends on it.
        selectList = getIntent().getStringArrayListExtra("previewList");
        selectPos = getIntent().getIntExtra("position", 0);
    }

    private void initView() {
        mPreviewLayout = (RelativeLayout) findViewById(R.id.preview_title_layout);
        mBackBtn = (ImageView) findViewById(R.id.preview_title_back);
        mBackBtn.setOnClickListener(this);
        mDelBtn = (TextView) findViewById(R.id.preview_del_btn);
        mDelBtn.setOnClickListener(this);
        mFooterView = findViewById(R.id.preview_footer_view);
        mPreviewNumView = (TextView) findViewById(R.id.preview_num_text);
        mViewPager = (ViewPager) findViewById(R.id.preview_viewPager);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Stored so that a later delete removes the page the user is looking at.
                selectPos = position;
                // The counter is one-based: index 2 in a 5-item list shows "3/5".
                setPreviewNum(position + 1, selectList.size());
                setCurrentPoint(position);
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mPointContainer = (LinearLayout) findViewById(R.id.preview_point_layout);
        // 实例化PreviewAdapter
        mPreviewAdapter = new PreviewAdapter(this);
        // Dots are built before setCurrentItem, because a page change fires onPageSelected, which
        // indexes into dotViews.
        initDots(selectList, mPointContainer);
        // 给ViewPager设置适配器
        mViewPager.setAdapter(mPreviewAdapter);
        // 设置当前页面为照片选择项
        mViewPager.setCurrentItem(selectPos);
        // Set explicitly because a start index of 0 is no page change and fires no onPageSelected.
        setPreviewNum(selectPos + 1, selectList.size());
    }

    private void setPreviewNum(int position, int sum) {
        mPreviewNumView.setText(position + "/" + sum);
    }

    /**
     * Builds one PhotoDraweeView per path on demand. Each view is added to the pager's container
     * and is itself the key object, which is why isViewFromObject compares identity and
     * destroyItem removes it directly.
     */
    public class PreviewAdapter extends PagerAdapter {
        private PointF startPoint = new PointF();
        private boolean isClose;
        private ViewPagerClickListener mListener; // 点击事件接口
        private Context mContext;

        public PreviewAdapter(Context context) {
            mContext = context;
        }

        // 设置图片的总数量
        @Override
        public int getCount() {
            int num = selectList.size();
            if (num <= 0) {
                num = 0;
            }
            return num;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * 对ImageView进行赋值
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final PhotoDraweeView image = new PhotoDraweeView(mContext);
            String url = selectList.get(position);
            if (!TextUtils.isEmpty(url)) {
                PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder();
                // Decoding is downsampled toward 600x600 with EXIF rotation applied, so large
                // camera photos are not decoded at full size.
                ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse("file://" + url))
                        .setResizeOptions(new ResizeOptions(600, 600))
                        .setAutoRotateEnabled(true)
                        .build();
                controller.setImageRequest(request);
                // Hands over any controller the view already has so Fresco can reuse it.
                controller.setOldController(image.getController());
                controller.setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                        super.onFinalImageSet(id, imageInfo, anim);
                        if (imageInfo != null) {
                            // Gives the zoomable view the decoded image size, which it uses to fit
                            // and scale the picture. It is skipped when no image info arrives.
                            image.update(imageInfo.getWidth(), imageInfo.getHeight());
                        }
                    }
                });
                image.setController(controller.build());
            }
            image.setOnPhotoTapListener(new OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    // One flag is shared by every page, so a tap on any page flips the same state.
                    fullScreen = !fullScreen;
                    if (fullScreen) {
                        mPreviewLayout.setVisibility(View.GONE);
                        mPreviewLayout.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.slide_top_out));
                    } else {
                        mPreviewLayout.setVisibility(View.VISIBLE);
                        mPreviewLayout.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.slide_top_iin));
                    }
                }
            });

            container.addView(image);

            return image;
        }

        /**
         * 通知刷新视图内容
         */
        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged drop and rebuild every page. After a
            // deletion the pages then show the shifted list instead of stale images.
            return PagerAdapter.POSITION_NONE;
        }
    }

    /**
     * Removes the path at selectPos and posts that same index, so subscribers can drop the
     * matching entry from their own lists. Example: with 3 photos and index 1 shown, the list
     * shrinks to 2 and the counter reads "2/2".
     */
    private void delPhoto() {
        if (selectList.size() > 0) {
            selectList.remove(selectPos);
            // 通知其他页面移除该照片
            PreviewRemoveOttoModel previewRemoveOttoModel = new PreviewRemoveOttoModel();
            previewRemoveOttoModel.setPosition(selectPos);
            BusProvider.getInstance().post(previewRemoveOttoModel);
        }
        // Once the last photo is removed there is nothing left to preview, so the screen closes.
        if (selectList == null || selectList.size() == 0) {
            finish();
        } else {
            makeToast(R.string.preview_del_toast_text);
            // Refreshes the pages before the dots and counter, which both read the shrunken list.
            mPreviewAdapter.notifyDataSetChanged();
            initDots(selectList, mPointContainer);
            setCurrentPoint(selectPos);
            setPreviewNum(selectPos + 1, selectList.size());
        }
    }

    // 初始化点
    private void initDots(ArrayList<String> list, LinearLayout view) {
        // Clears the old dots so a rebuild after deletion leaves exactly one dot per remaining
        // path.
        if (view.getChildCount() > 0) {
            view.removeAllViews();
        }
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The left gap of 15 is in pixels, since setMargins takes pixel values.
        mParams.setMargins(15, 0, 0, 0);
        dotViews = new ImageView[list.size()];
        for (int i = 0; i < list.size(); i++) {
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(mParams);
            // Index 0 gets the same image that setCurrentPoint gives the current page, so fresh
            // dots mark page 0 as current until setCurrentPoint runs.
            if (i == 0) {
                imageView.setImageResource(R.mipmap.ic_page_indicator);
            } else {
                imageView.setImageResource(R.mipmap.ic_page_indicator_focused);
            }
            dotViews[i] = imageView;
            view.addView(imageView);
        }
    }

    /**
     * 设置当前点的状态
     *
     * @param position
     */
    private void setCurrentPoint(int position) {
        // If the position is outside the array, every dot gets the non-current image.
        for (int i = 0; i < dotViews.length; i ++) {
            if (position == i) {
                dotViews[i].setImageResource(R.mipmap.ic_page_indicator);
            } else {
                dotViews[i].setImageResource(R.mipmap.ic_page_indicator_focused);
            }
        }
    }

    /**
     * 调出删除照片的 popupWindow
     */
    private void delPhotoPop(View showView) {
        // A new popup is made on each press and kept in the field so its button handlers can
        // dismiss it.
        mPopupWindow = new PopupWindow();
        final View view = LayoutInflater.from(this).inflate(R.layout.preview_del_pop, null);
        TextView mDelBtn = (TextView) view.findViewById(R.id.preview_pop_del_btn);
        mDelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is dismissed first because delPhoto may finish the activity.
                mPopupWindow.dismiss();
                delPhoto();
            }
        });
        TextView mCancelBtn = (TextView) view.findViewById(R.id.preview_pop_cancel_btn);
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupWindow.dismiss();
            }
        });
        mPopupWindow.setContentView(view);
        mPopupWindow.setAnimationStyle(R.style.anim_popup_dir);
        // A non-null background is what lets outside touches and the back key dismiss the popup on
        // older platform versions.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true); // 点击外部会消失
        // The popup spans the full screen width and is 170 dp tall, converted to pixels.
        mPopupWindow.setWidth(ScreenUtils.getScreenWidth(this));
        mPopupWindow.setHeight(ScreenTools.instance(this).dip2px(170));
        mPopupWindow.showAsDropDown(showView);
        mPopupWindow.update();
    }

}
