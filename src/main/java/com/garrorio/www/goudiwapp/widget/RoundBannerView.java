/*
 * A ViewPager whose adapter creates an ImageView for each page on demand and hands image loading
 * and clicks to the caller's listener. With more than one image the page count is
 * Integer.MAX_VALUE, and pages map to images by modulo. setImageResources installs a new adapter
 * on each call.
 */
package com.garrorio.www.goudiwapp.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * Image banner that pages round endlessly. The listener loads each image and handles taps.
 */
public class RoundBannerView extends ViewPager {

    public RoundBannerView(Context context) {
        super(context);
    }

    public RoundBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The list must not be empty. Pages map back to images by modulo of its size.
     */
    public <T> void setImageResources(final List<T> imageUrlList, final ImageCycleViewListener<T> imageCycleViewListener) {
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // One image gives a single page, so it does not page round; an empty list gives
                // zero pages.
                return imageUrlList.size() > 1 ? Integer.MAX_VALUE : imageUrlList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // For example, with 3 images page 31 shows image 1.
                final int realPosition = position % imageUrlList.size();
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener gets the image index, not the page position.
                        imageCycleViewListener.onImageClick(realPosition, v);
                    }
                });
                container.addView(imageView);
                imageCycleViewListener.displayImage(imageUrlList.get(realPosition), imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Pages scrolled out of range are removed. isViewFromObject works because the page
                // key is the view itself.
                container.removeView((View) object);
            }
        });
        if (imageUrlList.size() > 1) {
            // Starting at size * 10 leaves room to swipe back. Because it is a multiple of the
            // size, the first image shows: 3 images start at page 30.
            setCurrentItem(imageUrlList.size() * 10);
        }
    }

    /**
     * The typed counterpart of ImageCycleView.ImageCycleViewListener, matched to the element type
     * of the list.
     */
    public interface ImageCycleViewListener<T> {
        void displayImage(T imageURL, ImageView imageView);

        void onImageClick(int position, View imageView);
    }
}
