/*
 * Pages through a list of image URLs, one zoomable image per page, with a spinner behind each
 * image while it loads. setImgs wraps the URLs in a new NetImgViewPagerAdapter, whose getView
 * builds or reuses a FrameLayout holding a ProgressBar and a PhotoView, then hands the PhotoView
 * and the page's URL to BitmapManager. The zoom flag and scale type are fields read at each bind,
 * so changing them affects pages bound afterwards, not pages already on screen.
 */
package com.dalrevan.xmcontainer.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dalrevan.xmcontainer.util.BitmapManager;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * view pager with many net imgs
 */
public class NetImgsViewPager extends ViewPager {
    /**
     * Null means each PhotoView keeps its own default scale type.
     */
    ImageView.ScaleType imageScaleType;
    boolean isImageZoomAble = true;

    public NetImgsViewPager(Context context) {
        super(context);
    }

    public NetImgsViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageZoomAble(boolean imageZoomAble) {
        isImageZoomAble = imageZoomAble;
    }

    public void setImageScaleType(ImageView.ScaleType imageScaleType) {
        this.imageScaleType = imageScaleType;
    }

    public void setImgs(String... imgsUrls) {
        // A null argument leaves the current adapter in place.
        if (imgsUrls == null) return;
        setAdapter(new NetImgViewPagerAdapter(imgsUrls));
    }

    public void setImgs(List<String> imgsUrls) {
        if (imgsUrls == null) return;
        setAdapter(new NetImgViewPagerAdapter(imgsUrls));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // An IllegalArgumentException from the pager's touch handling is swallowed and the event
        // is reported as not consumed, so it does not propagate out of the view.
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    class NetImgViewPagerAdapter extends RecyclePagerAdapter<String> {

        protected NetImgViewPagerAdapter(String... strings) {
            super(strings);
        }

        protected NetImgViewPagerAdapter(List<String> strings) {
            super(strings);
        }

        @Override
        public View getView(String img, int position, View convertView) {
            // Recycled views come only from this adapter's pool, so any non-null convertView is a
            // FrameLayout this method built.
            FrameLayout contentView = (FrameLayout) convertView;
            PhotoView imgView;
            if (contentView == null) {
                contentView = new FrameLayout(getContext());
                ProgressBar pb = new ProgressBar(getContext());
                imgView = new PhotoView(getContext());
                // The ProgressBar is added first at index 0, beneath the full-size PhotoView at
                // index 1, and the getChildAt(1) lookup for recycled views depends on that order.
                contentView.addView(pb, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                contentView.addView(imgView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            } else {
                imgView = (PhotoView) contentView.getChildAt(1);
            }
            imgView.setZoomable(isImageZoomAble);
            if (imageScaleType != null) imgView.setScaleType(imageScaleType);
            BitmapManager.bindView(imgView, img);
            return contentView;
        }
    }
}
