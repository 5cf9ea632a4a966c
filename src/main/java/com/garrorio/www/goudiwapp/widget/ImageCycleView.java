/*
 * A holder with no state or behavior. It only declares the callback through which a banner asks
 * its owner to load an image into a view and reports taps.
 */
package com.garrorio.www.goudiwapp.widget;

import android.view.View;
import android.widget.ImageView;

/**
 * Holds the listener of the image banners (GoodDetailBannerView, LinkPagerBannerView).
 */
public class ImageCycleView {

    public interface ImageCycleViewListener {
        /**
         * imageURL is the list item as passed in: a URL, a resource id or a bean.
         */
        void displayImage(Object imageURL, ImageView imageView);

        void onImageClick(int position, View imageView);
    }
}
