/*
 * Shows a swipeable image banner with a row of dot indicators, and can advance it automatically on
 * a timer. A setImageResources overload copies the caller's list into imgUrls, rebuilds the dots,
 * then attaches a BannerAdapter that reports a near-endless page count so swiping never reaches an
 * end. The pager's page-change listener maps the absolute page back to an image index and restyles
 * the dots. The timer is a Handler runnable that moves the pager one page forward and reposts
 * itself every 3 seconds until pushImageCycle removes it, so callers pair startImageCycle with
 * pushImageCycle.
 */
package com.garrorio.www.goudiwapp.widget;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrorio.www.goudiwapp.R;
import com.garrorio.www.goudiwapp.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * T is the element type of the image list; items are passed unchanged to the listener's
 * displayImage, so any type that listener accepts works.
 */
public class GoodDetailBannerView<T> extends LinearLayout {

    private Context context;

    /**
     * Holds a separate copy of the last list given to setImageResources; its size sets the dot
     * count and the modulo in onPageSelected.
     */
    private List<T> imgUrls;
    // 滚动图片视图
    private ViewPager mAdvPager;
    // 滚动图片索引
    private int mImageIndex = 0;
    // 广告数据
    private BannerAdapter mAdvAdapter;
    /**
     * Container for the dots; the long setImageResources overload casts its layout params to
     * RelativeLayout.LayoutParams.
     */
    private LinearLayout mIndicatorView;

    /**
     * Dot side margin in pixels, converted from dp in initView or the long setImageResources
     * overload.
     */
    private int padding;
    /**
     * Dot sizes stay in dp here and are converted to pixels each time they are applied.
     */
    private int pointSelectSize = 8;
    private int pointSize = 8;
    /**
     * Drawable resource ids applied in onPageSelected to the selected dot and to every other dot.
     */
    private int pointSelectBg = R.drawable.ic_banner_deepgray;
    private int pointBg = R.drawable.ic_banner_gray;

    private int layout = R.layout.layout_gooddetail_banner;
    /**
     * Dot views in display order, so list index i matches image index i.
     */
    private ArrayList<View> indicators;

    public BannerAdapter getmAdvAdapter() {
        return mAdvAdapter;
    }

    /**
     * A no-argument Handler binds to the current thread's Looper; when the view is built on the UI
     * thread, the timer runnable runs there and can touch the pager.
     */
    private Handler mHandler = new Handler();

    /**
     * Moves the pager forward one page, then reposts itself, so it keeps running until
     * stopImageTimerTask removes it.
     */
    private Runnable mImageTimerTask = new Runnable() {
        @Override
        public void run() {
            if (imgUrls != null) {
                // 下一个图像
                ++mImageIndex;// 后移轮播下标
                if (mImageIndex == imgUrls.size()) {
                    mImageIndex = 0;
                }
                mAdvPager.setCurrentItem(mImageIndex);
                // Reposting only inside this null check means the cycle ends for good if imgUrls
                // is ever null.
                mHandler.postDelayed(this, 3000);

            }
        }
    };

    public GoodDetailBannerView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public GoodDetailBannerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        // Default dot margin of 4dp, used until the long setImageResources overload replaces it.
        padding = ScreenUtil.dip2px(getContext(), 4);
        imgUrls = new ArrayList<>();
        indicators = new ArrayList<>();
        // Inflates with this view as the parent, so the findViewById calls below find the pager
        // and indicator container inside it.
        LayoutInflater.from(context).inflate(layout, this);
        // 滚动图片
        mAdvPager = (ViewPager) findViewById(R.id.img_viewPager);
        // Keeps mImageIndex and the dots in step with swipes as well as timer moves.
        mAdvPager.setOnPageChangeListener(new GuidePageChangeListener());
        // On ACTION_DOWN the pager's own click handling runs, and returning false still lets the
        // ViewPager handle the drag.
        mAdvPager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.performClick();
                        break;
                }
                return false;
            }
        });

        mIndicatorView = (LinearLayout) findViewById(R.id.contanierIndicator);

    }

    // 填充滚动视图图片
    public void setImageResources(List<T> imageUrlList,
                                  ImageCycleView.ImageCycleViewListener imageCycleViewListener) {
        // Copies the elements so the dot count and modulo use this snapshot, while the adapter
        // below keeps the caller's own list.
        imgUrls.clear();
        imgUrls.addAll(imageUrlList);
        mAdvAdapter = new BannerAdapter<T>(context, imageUrlList,
                imageCycleViewListener);
        // Dots are rebuilt before the adapter and start page are set, so the list is ready when
        // the pager reports the selected page.
        initIndicators();
        mAdvPager.setAdapter(mAdvAdapter);
        // Starts deep inside the huge page range so the user can swipe backward at once: with 3
        // images the start page is 30, and 30 % 3 = 0 shows the first image. An empty list gives
        // page 0.
        mAdvPager.setCurrentItem(imageUrlList.size() * 10);
    }

    public void setImageResources(List<T> imageUrlList,
                                  ImageCycleView.ImageCycleViewListener imageCycleViewListener, int pointSize, int pointSelectSize, int pointBg, int pointSelectBg, int margin, int padding) {
        imgUrls.clear();
        imgUrls.addAll(imageUrlList);
        // The padding argument is in dp and is converted here, before initIndicators, so the new
        // dots use the new margin.
        this.padding = ScreenUtil.dip2px(getContext(), padding);
        this.pointSelectSize = pointSelectSize;
        this.pointBg = pointBg;
        this.pointSelectBg = pointSelectBg;
        this.pointSize = pointSize;
        mAdvAdapter = new BannerAdapter<T>(context, imageUrlList,
                imageCycleViewListener);
        initIndicators();
        mAdvPager.setAdapter(mAdvAdapter);
        mAdvPager.setCurrentItem(imageUrlList.size() * 10);
        // Throws ClassCastException unless the indicator container's parent in the inflated layout
        // is a RelativeLayout; margin is in dp.
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mIndicatorView.getLayoutParams();
        param.bottomMargin = ScreenUtil.dip2px(getContext(), margin);
        mIndicatorView.setLayoutParams(param);
    }

    private void initIndicators() {
        // Clears old dots from both the screen and the list so a second call does not append to
        // the first set.
        mIndicatorView.removeAllViews();
        indicators.clear();
        Log.i("----------","初始化指示器");
        // With zero or one image there are no dots, and onPageSelected then loops over nothing.
        if (imgUrls.size() <= 1)
            return;
        for (int i = 0; i < imgUrls.size(); i++) {
            View v = createIndicator();
            // These first backgrounds stay until onPageSelected first runs and replaces them with
            // pointBg and pointSelectBg.
            if (i == 0) {
                v.setBackgroundResource(R.drawable.gooddetail_img_select_icon);
            } else {
                v.setBackgroundResource(R.drawable.gooddetail_img_unselect_icon);
            }
            indicators.add(v);
            mIndicatorView.addView(v);

        }
    }

    /**
     * 创建指示器的方法
     */
    private View createIndicator() {
        Log.i("----------","创建指示器");
        TextView tv = new TextView(getContext());
        // A plain TextView serves as a square dot pointSize dp wide; onPageSelected later resizes
        // it.
        LayoutParams lp = new LayoutParams(ScreenUtil.dip2px(getContext(), pointSize), ScreenUtil.dip2px(getContext(), pointSize));
        lp.leftMargin = padding;
        lp.rightMargin = padding;
        tv.setLayoutParams(lp);

        return tv;
    }

    // 开始轮播(手动控制自动轮播与否，便于资源控制)
    public void startImageCycle() {
        startImageTimerTask();
    }

    // 暂停轮播(手动控制自动轮播与否，便于资源控制)
    public void pushImageCycle() {
        stopImageTimerTask();
    }

    // 开始图像滚动任务
    private void startImageTimerTask() {
        // Removing any pending post first keeps at most one runnable queued, so repeated start
        // calls do not speed up the banner.
        stopImageTimerTask();
        // 图像每3秒滚动一次
        mHandler.postDelayed(mImageTimerTask, 3000);
    }



    private void stopImageTimerTask() {
        // Removes only the not-yet-run post of this runnable; a run already in progress still
        // reposts itself.
        mHandler.removeCallbacks(mImageTimerTask);
    }

    public interface BannerViewListener {
        void displayImage(String url, ImageView imageView);

        void onImageClick(int position, View imageView);
    }

    /**
     * Serves one ImageView per page of an endless page range by wrapping positions onto the ad
     * list, and reuses views the pager has released.
     */
    public static class BannerAdapter<T> extends PagerAdapter {

        private List<T> mAdList;// 广告数据
        private Context mContext;// 上下文应用
        private ImageCycleView.ImageCycleViewListener mImageCycleViewListener;
        // 滚动图片视图缓存
        private ArrayList<ImageView> mImageViewCacheList;

        public BannerAdapter(Context context, List<T> adList, ImageCycleView.ImageCycleViewListener imageCycleViewListener) {
            mContext = context;
            mAdList = adList;
            mImageCycleViewListener = imageCycleViewListener;
            mImageViewCacheList = new ArrayList<ImageView>();
        }

        @Override
        public int getCount() {// 因为要循环播放,所以我们返回一个大数,而不是广告的大小
            // An effectively endless page count lets the banner scroll both ways without reaching
            // an edge; real content comes from position modulo list size.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        // 载入下标为position的视图
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // 对ViewPager页号求模取出View列表中要显示的项
            Object adInfo = "";
            int pos = 0;
            // An empty list skips the modulo, which would divide by zero, so the page gets the
            // empty string and index 0.
            if (mAdList.size() != 0) {
                pos = position % mAdList.size();
                adInfo = mAdList.get(pos);
            }
            // 复用ImageView布局
            ImageView imageView = null;
            // A new ImageView is made only when no released view is waiting in the cache.
            if (mImageViewCacheList.isEmpty()) {
                imageView = new ImageView(mContext);
                // 图片允许拉伸，防止使用instantiateItem得到的为同一ImageVeiw
                imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            } else {
                // Takes the oldest cached view; its click listener and image are replaced below.
                imageView = mImageViewCacheList.remove(0);
            }

            // 设置图片点击监听
            final int finalPos = pos;
            // The click reports the wrapped index, so page 31 with 3 images reports 1, not 31.
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mImageCycleViewListener.onImageClick(finalPos, v);
                }
            });

            container.addView(imageView);
            // Runs after the view is added to the container; the listener chooses how the item is
            // shown.
            mImageCycleViewListener.displayImage(adInfo, imageView);
            return imageView;
        }



        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ImageView view = (ImageView) object;
            container.removeView(view);
            // Released views go into the cache that instantiateItem takes from, so only a few
            // ImageViews exist however far the user scrolls.
            mImageViewCacheList.add(view);

        }

    }

    private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int index) {
            // Stores the absolute page number, not the wrapped image index.
            mImageIndex = index;
            // 设置图片滚动指示器背景
            int size = imgUrls.size();
            // Using 1 when there are no images keeps the modulo below from dividing by zero.
            if(size==0){
                size = 1;
            }
            // Maps the absolute page to its image, e.g. page 32 with 3 images gives dot 2.
            int newPosition = index % size;

            // Each dot is first reset to normal size and background, so the previously selected
            // dot shrinks back.
            for(int i=0;i<indicators.size();i++){
                LinearLayout.LayoutParams lp= (LayoutParams) indicators.get(i).getLayoutParams();
                lp.width = ScreenUtil.dip2px(getContext(), pointSize);
                lp.height = ScreenUtil.dip2px(getContext(), pointSize);
                indicators.get(i).setLayoutParams(lp);
                indicators.get(i).setBackgroundResource(pointBg);
                // Only the dot matching the wrapped index gets the selected size and drawable.
                if (i == newPosition){
                    LinearLayout.LayoutParams lps= (LayoutParams) indicators.get(i).getLayoutParams();
                    lps.width = ScreenUtil.dip2px(getContext(), pointSelectSize);
                    lps.height = ScreenUtil.dip2px(getContext(), pointSelectSize);
                    indicators.get(i).setLayoutParams(lps);
                    indicators.get(i).setBackgroundResource(pointSelectBg);

                }
            }

        }
    }


}
