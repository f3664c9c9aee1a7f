// Stand-in for PhotoDraweeView (me.relex.photodraweeview, not served by any registry here): a
// Fresco SimpleDraweeView that shows its image fitted in the view and reports taps on it. No
// pinch zoom.
package me.relex.photodraweeview;

import android.content.Context;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class PhotoDraweeView extends SimpleDraweeView {
    private OnPhotoTapListener mPhotoTapListener;
    private int mImageWidth;
    private int mImageHeight;
    private float mTapX = -1;
    private float mTapY = -1;

    public PhotoDraweeView(Context context) {
        super(context);
        getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        setClickable(true);
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        mPhotoTapListener = listener;
    }

    /**
     * 图片的实际宽高，用于换算点击位置
     */
    public void update(int imageWidth, int imageHeight) {
        mImageWidth = imageWidth;
        mImageHeight = imageHeight;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            mTapX = event.getX();
            mTapY = event.getY();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (mPhotoTapListener == null) {
            return handled;
        }
        // 无触摸位置(如直接performClick)时按图片中心算
        RectF photo = photoRect();
        // Taps outside the fitted photo still reach the listener, with fractions below 0 or above
        // 1, whereas the library reports a photo tap only when the point lies inside the shown
        // photo.
        float x = mTapX < 0 ? 0.5f : (mTapX - photo.left) / photo.width();
        float y = mTapY < 0 ? 0.5f : (mTapY - photo.top) / photo.height();
        mTapX = mTapY = -1;
        mPhotoTapListener.onPhotoTap(this, x, y);
        return true;
    }

    /**
     * 图片在视图中的显示区域(居中适配)；尺寸未知时为整个视图
     */
    private RectF photoRect() {
        float width = Math.max(getWidth(), 1);
        float height = Math.max(getHeight(), 1);
        if (mImageWidth <= 0 || mImageHeight <= 0) {
            return new RectF(0, 0, width, height);
        }
        float scale = Math.min(width / mImageWidth, height / mImageHeight);
        float w = mImageWidth * scale;
        float h = mImageHeight * scale;
        return new RectF((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2);
    }
}
