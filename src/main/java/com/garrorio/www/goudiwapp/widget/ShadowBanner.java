/*
 * Shows an auto-advancing, seemingly endless image carousel with a row of page indicators.
 * setImageResources builds the pager adapter and the indicator row, jumps the pager to position
 * size*10 and starts a Handler timer that moves one page forward every 3 seconds. The adapter
 * reports Integer.MAX_VALUE pages and maps each position to an item with position % size, and the
 * page-change listener uses the same modulo to move the selected indicator. Touching the pager
 * stops the timer, and lifting the finger or the pager coming to rest restarts it, so automatic
 * and manual paging don't overlap.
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
import com.garrorio.www.goudiwapp.util.LogUtil;
import com.garrorio.www.goudiwapp.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class ShadowBanner extends LinearLayout {

    private ShadowBannerAdapter mAdvAdapter;
    private ViewPager mAdvPager;
    /** 当前选中的指示器索引 */
    private int mImageIndex = 0;

    /**
     * Only its null state and length are read: the timer stops rescheduling while it is null, and
     * indicators are built only when its length exceeds 1.
     */
    private ImageView[] mImageViews = null;
    private LinearLayout mIndicatorView;

    /**
     * 当前页索引
     */
    private int pageIndex;
    /** 指示器列表 */
    private ArrayList<View> indicators;
    /**
     * Created on the constructing thread, so the timer task runs on that thread's looper, normally
     * the UI thread.
     */
    private Handler mHandler = new Handler();

    private int indicatorWidth;
    private int indicatorHeight;
    private int padding;

    /** 循环执行任务 */
    private Runnable mImageTimerTask = new Runnable() {
        @Override
        public void run() {
            // Moves one page past the last selected page and reposts itself, so once started it
            // keeps firing every 3000 ms until removeCallbacks runs.
            if (ShadowBanner.this.mImageViews != null) {
                LogUtil.i("banner", pageIndex + "");
                ShadowBanner.this.mAdvPager.setCurrentItem(pageIndex+1);
                ShadowBanner.this.mHandler.postDelayed(this, 3000L);
            }
        }
    };

    private Context context;


    public ShadowBanner(Context context) {
        super(context);
        this.context = context;
        initView();
    }


    public ShadowBanner(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }


    /**
     * Must run in each constructor before setImageResources, since it looks up the pager and the
     * indicator container that later methods use directly.
     */
    private void initView() {

        // The margin, width and height values 7, 40 and 6 each pass through px2dip and then dip2px
        // before being used as pixel sizes.
        padding = ScreenUtil.dip2px(getContext(), ScreenUtil.px2dip(getContext(), 7));
        indicatorWidth = ScreenUtil.dip2px(getContext(), ScreenUtil.px2dip(getContext(), 40));
        indicatorHeight = ScreenUtil.dip2px(getContext(), ScreenUtil.px2dip(getContext(), 6));

        indicators = new ArrayList<>();
        LayoutInflater.from(context).inflate(R.layout.view_shadow_banner, this);
        mAdvPager = (ViewPager) findViewById(R.id.img_viewPager);
        mAdvPager.setOnPageChangeListener(new GuidePageChangeListener());
        // Pauses auto-advance while a finger is down and resumes on release; any other action,
        // such as a move, also stops the timer. Returning false leaves the event to the ViewPager
        // so swiping still works.
        mAdvPager.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.performClick();
                        ShadowBanner.this.stopImageTimerTask();
                        break;
                    case MotionEvent.ACTION_UP:
                        ShadowBanner.this.startImageTimerTask();
                        break;
                    default:
                        ShadowBanner.this.stopImageTimerTask();
                        break;
                }
                return false;
            }
        });
        mIndicatorView = (LinearLayout) findViewById(R.id.contanierIndicator);
    }

    /**
     * 将远程图片URL传入加载
     *
     * @param imageUrlList 图片数据列表
     * @param imageCycleViewListener
     *            BannerViewListener监听器
     */
    public <T> void setImageResources(
                                      List<T> imageUrlList,
                                      BannerView.BannerViewListener imageCycleViewListener) {

        int imageCount = imageUrlList.size();
        this.mImageViews = new ImageView[imageCount];

        this.mAdvAdapter = new ShadowBannerAdapter<T>(this.context, imageUrlList, imageCycleViewListener);

        initIndicators();
        this.mAdvPager.setAdapter(this.mAdvAdapter);
        // Starts far from position 0 so the user can also swipe backwards; because size*10 % size
        // is 0, the first item and the first indicator line up, e.g. 4 items start at position 40,
        // which maps to item 0.
        this.mAdvPager.setCurrentItem(imageUrlList.size() * 10);
        this.mAdvPager.setClipToPadding(false);

        startImageTimerTask();
    }

    /**
     * 初始化指示器
     */
    private void initIndicators() {

        // Clears the row so a repeated setImageResources call doesn't append a second set, and
        // puts mImageIndex back on the first indicator, which is drawn as selected.
        this.mIndicatorView.removeAllViews();
        this.indicators.clear();
        this.mImageIndex = 0;

        // A single image gets no indicators; onPageSelected then finds an empty list and changes
        // nothing.
        if (this.mImageViews.length > 1) {
            for (int i = 0; i < this.mImageViews.length; i++) {
                View v = createIndicator();
                if (i == 0) {
                    Log.i("----------", "初始化指示器  select");
                    v.setBackgroundResource(R.mipmap.banner_shoe_point_select);
                } else {
                    Log.i("----------", "初始化指示器 nor");
                    v.setBackgroundResource(R.mipmap.banner_shoe_point_nor);
                }
                indicators.add(v);
                this.mIndicatorView.addView(v);
            }

        }

    }

    /**
     * Each indicator is an empty TextView shown only through its background drawable, sized
     * indicatorWidth by indicatorHeight with equal side margins.
     */
    private View createIndicator() {
        Log.i("----------", "创建指示器");
        TextView tv = new TextView(getContext());

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(indicatorWidth, indicatorHeight);

        layoutParams.leftMargin = padding;
        layoutParams.rightMargin = padding;
        tv.setLayoutParams(layoutParams);
        return tv;
    }

    /**
     * 开始轮播(手动控制自动轮播与否，便于资源控制)
     */
    public void startImageCycle() {
        startImageTimerTask();
    }

    /**
     * 暂停轮播——用于节省资源
     */
    public void pushImageCycle() {
        stopImageTimerTask();
    }

    /**
     * 开始图片滚动任务
     */
    private void startImageTimerTask() {
        // Removing first keeps at most one pending post and restarts the 3-second countdown, so
        // repeated calls from touch and scroll events never speed up rotation.
        stopImageTimerTask();
        mHandler.postDelayed(this.mImageTimerTask, 3000L);
    }

    /**
     * 停止图片滚动任务
     */
    public void stopImageTimerTask() {
        this.mHandler.removeCallbacks(mImageTimerTask);
    }


    private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Fires after both swipes and timer-driven moves, so the next automatic advance comes 3
         * seconds after the pager settles.
         */
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE)
                startImageTimerTask();
        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public void onPageSelected(int index) {
            pageIndex = index;

            int newPosition = 0;
            if (indicators.size() == 0) {
                newPosition = 0;
            } else {
                // Folds the virtual position onto a real item, e.g. with 5 indicators position 53
                // selects indicator 3.
                newPosition = index % indicators.size();
            }

            LogUtil.i("banner", "newPosition" + newPosition + "     mImageIndex" + mImageIndex);
            //切换指示器选中状态
            if (newPosition != mImageIndex) {
                // Only the old and the new indicator are redrawn; mImageIndex then records the new
                // one for the next change.
                indicators.get(mImageIndex).setBackgroundResource(
                        R.mipmap.banner_shoe_point_nor);

                View v = indicators.get(newPosition);

                v.setBackgroundResource(R.mipmap.banner_shoe_point_select);

                mImageIndex = newPosition;
            }
        }
    }


    /**
     * Pages are views inflated from item_view_shadow_banner; views given back in destroyItem go to
     * mImageViewCacheList and are reused before new ones are inflated, so the endless page count
     * doesn't create endless views.
     */
    private class ShadowBannerAdapter<T> extends PagerAdapter {
        private Context mContext;
        private List<T> mAdList = new ArrayList<>();
        private ArrayList<View> mImageViewCacheList;
        private BannerView.BannerViewListener mImageCycleViewListener;

        public ShadowBannerAdapter(Context context, List<T> adList,
                                   BannerView.BannerViewListener imageCycleViewListener) {
            mContext = context;
            mAdList = adList;
            mImageCycleViewListener = imageCycleViewListener;
            mImageViewCacheList = new ArrayList<>();
        }

        @Override
        public int getCount() {
            // Makes paging effectively endless. Real items repeat through position % size in
            // instantiateItem. An empty list has no pages.
            return mAdList.isEmpty() ? 0 : Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // Cannot divide by zero here, because getCount returns 0 for an empty list and the
            // pager then asks for no pages.
            final int index = position % mAdList.size();
            T imageUrl = mAdList.get(index);

            View itemView;
            if (mImageViewCacheList.isEmpty()) {
                itemView = LayoutInflater.from(context).inflate(R.layout.item_view_shadow_banner, container, false);
            } else {
                itemView = mImageViewCacheList.remove(0);
            }

            final ImageView imageView = (ImageView) itemView.findViewById(R.id.iv_img);

            //设置图片点击监听
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // index is the real item index (0 to size-1), not the pager position; the
                    // listener is set again on each call, so a reused view reports its current
                    // item.
                    mImageCycleViewListener.onImageClick(index, v);
                }
            });

            container.addView(itemView);

            // Runs every time a page is shown, reused views included, so the listener must replace
            // whatever image the view held before.
            mImageCycleViewListener.displayImage(imageUrl, imageView);

            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            // Expects the root of the item layout to be a RelativeLayout; the view is cached
            // rather than dropped so instantiateItem can reuse it.
            RelativeLayout view = (RelativeLayout) object;
            container.removeView(view);
            mImageViewCacheList.add(view);
        }
    }
}
