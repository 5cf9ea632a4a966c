/*
 * Shows a swipeable row of images from a caller's list, with indicator dots under them, and can
 * advance one page every 3 seconds. setImageResources builds a BannerAdapter over the list, sizes
 * mImageViews to the image count and rebuilds the dots. The page listener then keeps the dots,
 * mImageIndex and the go_img visibility in step with the selected page. startImageCycle and
 * pushImageCycle post and remove one self-reposting Runnable on mHandler, which uses mImageIndex
 * as its cursor. The cycle only moves pages once setImageResources has run.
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
 * Banner of swipeable images with a row of indicator dots below them. The go_img view is shown
 * only while the third page is selected. Auto-advance moves one step on mHandler every 3 seconds.
 */
public class LinkPagerBannerView extends LinearLayout {
    private ViewPager mAdvPager;
    private Context context;
    private LinkOnClickListener listener;
    private List<String> imgUrls;
    private BannerAdapter mAdvAdapter;
    private ImageView img;

    // 滚动图片指示器视图
    private LinearLayout mIndicatorView;
    private ViewPagerScroller mScroller;
    private int mImageIndex = 0;
    /**
     * Only its length is read. It holds the image count that the dot building, the timer wrap and
     * the page-to-dot modulo all use, and it stays null until setImageResources runs.
     */
    private ImageView[] mImageViews = null;

    private int padding;
    /**
     * Dot sizes are in dp. The longer setImageResources overload can replace these and the two
     * backgrounds before the dots are built.
     */
    private int pointSelectSize = 8;
    private int pointSize = 8;

    private int pointSelectBg = R.drawable.ic_point;
    private int pointBg = R.drawable.ic_point_white;
    private int layout = R.layout.layout_gooddetail_banner;
    /**
     * Created on the thread that constructs the view, so the timer task runs on that thread's
     * looper.
     */
    private Handler mHandler = new Handler();
    private ArrayList<View> indicators;

    public LinkPagerBannerView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public LinkPagerBannerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public void setListener(LinkOnClickListener listener) {
        this.listener = listener;
    }

    private void initView() {
        padding = ScreenUtil.dip2px(getContext(), 8.0F);
        indicators = new ArrayList<>();
        LayoutInflater.from(context).inflate(layout, this);
        mAdvPager = (ViewPager) findViewById(R.id.img_viewPager);
        mAdvPager.setOnPageChangeListener(new GuidePageChangeListener());
        // Forwards ACTION_DOWN as a click on the pager. It returns false so the pager still
        // receives the gesture and can swipe.
        mAdvPager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.performClick();
                        break;
                    default:
                        break;
                }
                return false;
            }
        });


        mIndicatorView = (LinearLayout) findViewById(R.id.contanierIndicator);
    }

    public <T> void setImageResources(List<T> imageUrlList,
                                      ImageCycleView.ImageCycleViewListener imageCycleViewListener) {
        int imageCount = imageUrlList.size();
        mImageViews = new ImageView[imageCount];
        mAdvAdapter = new BannerAdapter<T>(context,
                imageUrlList, imageCycleViewListener);

        // 初始化指示器
        initIndicators();

        mAdvPager.setAdapter(mAdvAdapter);
        // getCount equals the list size, so ViewPager clamps this start index to the last page;
        // for 4 images, 40 becomes page 3.
        mAdvPager.setCurrentItem(imageUrlList.size() * 10);

    }


    /**
     * Works like the first overload, but first stores the dot sizes and backgrounds so
     * initIndicators uses them. It then starts on page 0 and sets the dots' bottom margin to
     * margin dp.
     */
    public <T> void setImageResources(List<T> imageUrlList,
                                      ImageCycleView.ImageCycleViewListener imageCycleViewListener, int pointSize, int pointSelectSize, int pointBg, int pointSelectBg, int margin) {
        this.pointSelectSize = pointSelectSize;
        this.pointBg = pointBg;
        this.pointSelectBg = pointSelectBg;
        this.pointSize = pointSize;
        int imageCount = imageUrlList.size();
        mImageViews = new ImageView[imageCount];

        mAdvAdapter = new BannerAdapter<>(context,
                imageUrlList, imageCycleViewListener);

        // 初始化指示器
        initIndicators();

        mAdvPager.setAdapter(mAdvAdapter);
        mAdvPager.setCurrentItem(0);


        // The cast requires the dot container's parent in the layout to be a RelativeLayout.
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mIndicatorView.getLayoutParams();
        param.bottomMargin = ScreenUtil.dip2px(getContext(), margin);

        mIndicatorView.setLayoutParams(param);
    }

    private void initIndicators() {
        mIndicatorView.removeAllViews();
        indicators.clear();
        Log.i("----------", "初始化指示器");
        // A single image, or none, gets no dots, so onPageSelected then has no dots to update.
        if (mImageViews.length > 1) {
            for (int i = 0; i < mImageViews.length; i++) {
                View v = createIndicator();
                // Only the first dot starts with the selected background, but every dot starts at
                // pointSize; pointSelectSize is applied only once onPageSelected runs.
                if (i == 0) {
                    v.setBackgroundResource(pointSelectBg);
                } else {
                    v.setBackgroundResource(pointBg);
                }
                indicators.add(v);
                mIndicatorView.addView(v);
            }
        }
    }

    private View createIndicator() {
        Log.i("----------", "创建指示器");
        TextView tv = new TextView(getContext());
        // Each dot is a square of pointSize dp, with padding pixels on both sides.
        LayoutParams lp = new LayoutParams(ScreenUtil.dip2px(getContext(), pointSize), ScreenUtil.dip2px(getContext(), pointSize));
        lp.leftMargin = padding;
        lp.rightMargin = padding;
        tv.setLayoutParams(lp);
        return tv;
    }

    public void startImageCycle() {
        startImageTimerTask();
    }

    public void pushImageCycle() {
        stopImageTimerTask();
    }

    /**
     * Moves to the next page and reposts itself 3 seconds later. With 3 images, index 2 becomes 3,
     * which equals the length, so it wraps to 0. Setting the page fires onPageSelected, which
     * writes the same index back. If mImageViews is null it neither moves nor reposts, which ends
     * the cycle.
     */
    private Runnable mImageTimerTask = new Runnable() {
        @Override
        public void run() {
            if (mImageViews != null) {
                if (++mImageIndex == mImageViews.length) {
                    mImageIndex = 0;
                }
                mAdvPager.setCurrentItem(mImageIndex);
                mHandler.postDelayed(this, 3000L);
            }
        }
    };

    /**
     * 开始轮播
     */
    private void startImageTimerTask() {
        // Removing first keeps only one chain of the task queued, so repeated starts do not speed
        // up paging.
        stopImageTimerTask();
        // 3秒后滚动到下一张图片
        mHandler.postDelayed(mImageTimerTask, 3000L);
    }

    /**
     * 停止轮播
     */
    private void stopImageTimerTask() {
        mHandler.removeCallbacks(mImageTimerTask);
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
            // Keeps the timer's cursor on a page the user swiped to, so auto-advance continues
            // from there.
            mImageIndex = index;
            int size = mImageViews.length;
            // Guards the modulo below against division by zero for an empty list.
            if (size == 0) {
                size = 1;
            }
            // Maps the pager position to a dot; with 4 images, position 6 selects dot 2.
            int newPosition = index % size;
            for(int i=0;i<indicators.size();i++){
                // Every dot is first reset to pointSize and pointBg, and then only the selected
                // one is enlarged, so at most one dot shows the selected look.
                LayoutParams lp = (LayoutParams)indicators.get(i).getLayoutParams();
                lp.width = ScreenUtil.dip2px(getContext(),pointSize);
                lp.height = ScreenUtil.dip2px(getContext(),pointSize);

                indicators.get(i).setLayoutParams(lp);


                indicators.get(i).setBackgroundResource(pointBg);
                if(i == newPosition){
                    LayoutParams lps = (LayoutParams)indicators.get(i).getLayoutParams();
                    lps.width = ScreenUtil.dip2px(getContext(),pointSelectSize);
                    lps.height = ScreenUtil.dip2px(getContext(),pointSelectSize);
                    indicators.get(i).setLayoutParams(lps);
                    indicators.get(i).setBackgroundResource(pointSelectBg);
                }

                // go_img is visible only while the third dot is selected. This check runs once per
                // dot inside the loop, so with no dots (one image) go_img is left as it was.
                if(newPosition == 2){
                    img = (ImageView) findViewById(R.id.go_img);
                    img.setVisibility(View.VISIBLE);
                }else{
                    img = (ImageView) findViewById(R.id.go_img);
                    findViewById(R.id.go_img).setVisibility(View.GONE);
                }
            }
        }
    }

    interface LinkOnClickListener {
        void onGoClick();

    }

    public interface BannerViewListener {
        void onImageClick(int position, View imageView);

        void displayImage(String imageURL, ImageView imageView);
    }

    /**
     * Pager adapter over the caller's list with one page per item. Views removed by destroyItem
     * are kept in a cache, and the next instantiateItem reuses them.
     */
    private class BannerAdapter<T> extends PagerAdapter {
        private List<T> mAdList = new ArrayList<T>();
        private Context mContext;
        private ArrayList<ImageView> mImageViewCacheList;
        private ImageCycleView.ImageCycleViewListener mImageCycleViewListener;

        public BannerAdapter(Context context, List<T> adList,
                             ImageCycleView.ImageCycleViewListener imageCycleViewListener) {
            mContext = context;
            mAdList = adList;
            mImageCycleViewListener = imageCycleViewListener;
            mImageViewCacheList = new ArrayList<ImageView>();
        }

        @Override
        public int getCount() {
            return mAdList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // instantiateItem returns the page view itself as the key object, so identity is the
            // match.
            return view == obj;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Copied into a final local so the click listener reports this page's position.
            final int index = position;
            T imageUrl = mAdList.get(position);

            ImageView imageView = null;
            if (mImageViewCacheList.isEmpty()) {
                imageView = new ImageView(mContext);
                imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            } else {
                // Reuses a view released by destroyItem. It gets a fresh click listener below, so
                // the old page's position is not kept.
                imageView = mImageViewCacheList.remove(0);
            }

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mImageCycleViewListener.onImageClick(index, v);
                }
            });
            container.addView(imageView);
            // The listener draws the item into the view; the adapter itself loads nothing.
            mImageCycleViewListener.displayImage(imageUrl, imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ImageView view = (ImageView) object;
            container.removeView(view);
            // Keeps the removed view for reuse instead of discarding it.
            mImageViewCacheList.add(view);
        }

    }
}
