/*
 * A self-looping image banner: a ViewPager whose adapter reports an effectively endless page count
 * and folds each position back onto the item list by modulo. The host calls setImageResources with
 * the items and a listener that loads each image and handles clicks. startImageCycle and
 * pushImageCycle then start and pause a 3-second auto-advance driven by a Handler. Page changes
 * update a row of indicator dots, which are shown only when there is more than one item.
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
import android.widget.TextView;

import com.garrorio.www.goudiwapp.R;
import com.garrorio.www.goudiwapp.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class BannerView extends LinearLayout {
    private ViewPager mAdvPager = null;
    private List<String> imgUrls;
    /**
     * Indicator dot views, one per item, kept in order so onPageSelected can restyle the one at
     * the current index.
     */
    private ArrayList<View> indicators;
    private BannerAdapter mAdvAdapter;
    private LinearLayout mIndicatorView = null;
    /**
     * Not assigned anywhere in this class, so it stays null.
     */
    private ViewPagerScroller mScroller = null;

    /**
     * Side margin of each dot, 3dp in pixels.
     */
    private int padding;
    /**
     * Width and height of a selected dot, 8dp in pixels.
     */
    private int wh;

    private Context context;

    public BannerView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public BannerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        // Pixel sizes are computed once here. Only onPageSelected recomputes the 13x3dp size used
        // for unselected dots.
        padding = ScreenUtil.dip2px(getContext(), 3);
        wh = ScreenUtil.dip2px(getContext(), 8);
        indicators = new ArrayList<>();
        LayoutInflater.from(context).inflate(R.layout.view_banner, this);
        mAdvPager = (ViewPager) findViewById(R.id.img_viewPager);
        mAdvPager.setOnPageChangeListener(new GuidePageChangeListener());
        // On press this calls performClick on the pager for accessibility. It returns false, so
        // the pager still receives the event and can swipe.
        mAdvPager.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.performClick();
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        mIndicatorView = (LinearLayout) findViewById(R.id.contanierIndicator);
    }

    /**
     * Position the auto-advance task moves from. Both the timer and onPageSelected write it.
     */
    private int mImageIndex = 0;
    /**
     * Only its length is read, as the item count; no ImageView is ever stored in it.
     */
    private ImageView[] mImageViews = null;

    /**
     * An empty list gives the pager no pages, since the adapter maps pages by modulo of its size.
     */
    public <T> void setImageResources(List<T> imageUrlList,
                                      BannerViewListener imageCycleViewListener) {
        // An empty list passes through safely here. The adapter then reports 0 pages, and no
        // indicators are created.
        int imageCount = imageUrlList.size();
        mImageViews = new ImageView[imageCount];
        mAdvAdapter = new BannerAdapter<T>(context, imageUrlList,
                imageCycleViewListener);
        // Must run after mImageViews is sized, because the dot count comes from its length.
        initIndicators();
        mAdvPager.setAdapter(mAdvAdapter);
        // Starts at a multiple of the count so position % count is 0. With 3 items it starts at
        // page 30, which shows item 0, and the user can swipe back about ten full cycles.
        mAdvPager.setCurrentItem(imageUrlList.size() * 10);
    }

    private void initIndicators() {
        mIndicatorView.removeAllViews();
        indicators.clear();
        Log.i("----------", "初始化指示器");
        // A single item gets no dots.
        if (mImageViews.length > 1) {
            for (int i = 0; i < mImageViews.length; i++) {
                View v = createIndicator();
                // The first dot starts selected and uses different drawables from those
                // onPageSelected applies later.
                if (i == 0) {
                    v.setBackgroundResource(R.drawable.img_select_icon);
                } else {
                    v.setBackgroundResource(R.drawable.img_unselect_icon);
                }

                indicators.add(v);
                mIndicatorView.addView(v);
            }
        }
    }

    private View createIndicator() {
        Log.i("----------", "创建指示器");
        // A plain TextView with only a background serves as a dot.
        TextView tv = new TextView(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(wh, wh);

        lp.leftMargin = padding;
        lp.rightMargin = padding;
        tv.setLayoutParams(lp);
        return tv;
    }

    public void startImageCycle() {
        startImageTimerTask();
    }

    /**
     * 暂停轮播
     */
    public void pushImageCycle() {
        stopImageTimerTask();
    }

    /**
     * 开始轮播图切换
     */
    private void startImageTimerTask() {
        // Removes any pending run first, so calling start repeatedly never stacks several timers.
        stopImageTimerTask();
        // 图片每3秒钟切换一次
        mHandler.postDelayed(mImageTimerTask, 3000);
    }

    /**
     * 停止轮播图切换
     */
    private void stopImageTimerTask() {
        mHandler.removeCallbacks(mImageTimerTask);
    }

    /**
     * Created when the view is constructed, so it posts to that thread's looper, normally the UI
     * thread.
     */
    private Handler mHandler = new Handler();
    private Runnable mImageTimerTask = new Runnable() {
        public void run() {
            // Does nothing until setImageResources has run. It reschedules itself only inside this
            // branch.
            if (mImageViews != null) {
                mImageIndex++;
                // Wraps at the item count. With 3 items the index goes 1, 2, 0, and so on.
                if (mImageIndex == mImageViews.length) {
                    mImageIndex = 0;
                }
                mAdvPager.setCurrentItem(mImageIndex);
                // Re-posts itself, so the cycle continues until stopImageTimerTask removes it.
                mHandler.postDelayed(this, 3000);
            }
        }
    };


    private final class GuidePageChangeListener implements
            ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

        }

        public void onPageSelected(int index) {
            mImageIndex = index;
            int size = mImageViews.length;
            // Guards the modulo below against division by zero when the list is empty.
            if (size == 0) {
                size = 1;
            }
            // Maps the virtual page back to a dot. With 3 items, page 31 selects dot 1.
            int newPosition = index % size;
            for (int i = 0; i < indicators.size(); i++) {

                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) indicators.get(i).getLayoutParams();
                // Every dot is first reset to the unselected 13x3dp bar look. The selected one is
                // then restyled below.
                lp.width = ScreenUtil.dip2px(getContext(), 13);
                lp.height = ScreenUtil.dip2px(getContext(), 3);
                indicators.get(i).setLayoutParams(lp);
                indicators.get(i).setBackgroundResource(R.mipmap.banner_point_nor);
                if (i == newPosition) {
                    LinearLayout.LayoutParams lps = (LinearLayout.LayoutParams) indicators.get(i).getLayoutParams();
                    // The selected dot becomes a wh-by-wh square with the selected drawable.
                    lps.width = wh;
                    lps.height = wh;
                    indicators.get(i).setLayoutParams(lps);
                    indicators.get(i).setBackgroundResource(R.mipmap.banner_point_select);
                }

            }
        }
    }


    private class BannerAdapter<T> extends PagerAdapter {

        private List<T> mAdList = new ArrayList<>();
        private Context mContext;
        private BannerViewListener mImageCycleViewListener;

        /**
         * Image views that destroyItem detached, reused by instantiateItem to avoid inflating a
         * new view per page.
         */
        private ArrayList<ImageView> mImageViewCacheList;

        public BannerAdapter(Context context, List<T> adList,
                             BannerViewListener imageCycleViewListener) {
            mContext = context;
            mAdList = adList;
            mImageCycleViewListener = imageCycleViewListener;
            mImageViewCacheList = new ArrayList<>();
        }

        /**
         * An effectively endless count, so paging never reaches an end. Positions are folded back
         * to images in instantiateItem. An empty list has no pages.
         */
        @Override
        public int getCount() {
            // 无线循环
            return mAdList.isEmpty() ? 0 : Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Folds the virtual position onto a real item. With 5 items, position 52 gives item 2.
            final int realPosition = position % mAdList.size();
            T imageUrl = mAdList.get(realPosition);
            ImageView imageView;
            if (mImageViewCacheList.isEmpty()) {
                imageView = new ImageView(mContext);
                imageView.setLayoutParams(new LinearLayout.LayoutParams(
                        LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
            } else {
                // A reused view keeps its old picture until displayImage replaces it below.
                imageView = mImageViewCacheList.remove(0);
            }

            // 设置图片点击监听
            imageView.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    mImageCycleViewListener.onImageClick(realPosition, v);
                }
            });
            container.addView(imageView);
            // Loading the image is left entirely to the host's listener, for example from a URL.
            mImageCycleViewListener.displayImage(imageUrl, imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ImageView view = (ImageView) object;
            container.removeView(view);
            // The removed view goes back to the cache for the next instantiateItem.
            mImageViewCacheList.add(view);
        }

    }

    /**
     * Implemented by the host: displayImage fills each page's view with its item, and onImageClick
     * receives the item index and the tapped view.
     */
    public interface BannerViewListener<T> {
        void displayImage(T imageURL, ImageView imageView);

        void onImageClick(int position, View imageView);
    }


}
