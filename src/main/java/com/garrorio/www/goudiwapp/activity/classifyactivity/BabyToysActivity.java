/*
 * Builds the 母婴玩具 category screen from header views stacked above the base class's list adapter,
 * then fills them from the network. initHeader inflates the headers in a fixed order and stores
 * them in fields. initData's response callbacks write into those fields, so they depend on
 * initHeader having already run: inflater, size and every header field are assigned only there.
 * initData builds ten GET requests and queues them only while App.isConnect() is true. Each
 * success callback parses its JSON with GsonUtil and passes the data to the one upDate method that
 * owns that header. Taps on the filled views go to SearchResultActivity, goToSearch,
 * goToSearchBrand or goToDetail.
 */
package com.garrorio.www.goudiwapp.activity.classifyactivity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.garrorio.www.goudiwapp.App;
import com.garrorio.www.goudiwapp.R;
import com.garrorio.www.goudiwapp.activity.classifyactivity.bean.BottomBean;
import com.garrorio.www.goudiwapp.activity.searchactivity.SearchResultActivity;
import com.garrorio.www.goudiwapp.bean.BrandBean;
import com.garrorio.www.goudiwapp.bean.CategoryADBean;
import com.garrorio.www.goudiwapp.bean.HomeThemeBean;
import com.garrorio.www.goudiwapp.bean.RecommendBean;
import com.garrorio.www.goudiwapp.bean.SearchBean;
import com.garrorio.www.goudiwapp.bean.SecondCategoryBean;
import com.garrorio.www.goudiwapp.util.GsonUtil;
import com.garrorio.www.goudiwapp.util.LogUtil;
import com.garrorio.www.goudiwapp.util.PriceUtil;
import com.garrorio.www.goudiwapp.util.RequestUtil;
import com.garrorio.www.goudiwapp.util.glide.GlideCircleTransform;

import java.util.ArrayList;
import java.util.List;

/**
 * 母婴玩具
 */
public class BabyToysActivity extends ClassifyBaseActivity {
    /**
     * 一级分类商品
     */
    private View classify;
    /**
     * 分类图片和文字id
     */
    private int[] classifyImages = {R.id.img1, R.id.img2, R.id.img3, R.id.img4, R.id.img5, R.id.img6, R.id.img7, R.id.img8, R.id.img9, R.id.img10};
    /**
     * Parallel to classifyImages: slot k pairs classifyImages[k] with classifyTexts[k]. The ten
     * entries cap how many categories upDateCategory can show.
     */
    private int[] classifyTexts = {R.id.text1, R.id.text2, R.id.text3, R.id.text4, R.id.text5, R.id.text6, R.id.text7, R.id.text8, R.id.text9, R.id.text10};
    /**
     * 中间商品
     */
    private View header2;
    /**
     * 热门分类商品
     */
    private LinearLayout headerhot;
    /**
     * 分类广告商品
     */
    private LinearLayout header4;
    /**
     * 品牌图标
     */
    private LinearLayout brandLayout;
    /**
     * 中间广告图商品
     */
    private LinearLayout header5;
    /**
     * 中间广告图商品
     */
    private LinearLayout header6;
    /**
     * 中间广告图商品
     */
    private LinearLayout headerbook;
    /**
     * 中间广告图商品
     */
    private LinearLayout header7;
    /**
     * 中间广告图商品
     */
    private LinearLayout header8;
    /**
     * 中间广告图商品
     */
    private LinearLayout header9;
    /**
     * Created in initHeader from mContext and reused by the response callbacks to inflate
     * recommend items, ad blocks and goods items.
     */
    private LayoutInflater inflater;
    /**
     * Pixel width of the x1080 dimension, set in initHeader and sent as the resize width in the ad
     * banner URL that upDataHeader4 builds.
     */
    private int size;

    /**
     * Every request is created before any is queued, so the block below either sends all ten or,
     * when offline, none. Each callback writes only into its own header, so the order in which
     * responses come back does not change the result.
     */
    @Override
    protected void initData() {
        // Fills the ten classify slots; unlike the other nine, this URL carries no id parameter.
        StringRequest categoryRequest = RequestUtil.stringRequest(Request.Method.GET, "https://api.mall.example/api/v1/category/getMuyingCategory",
                new RequestUtil.OnResponse() {
                    @Override
                    public void onError(VolleyError error) {
                        // Of the requests, only the category request hides the loading indicator
                        // that initHeader shows, on both error and success. None of the others
                        // touch it.
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(String response) {
                        hideLoading();
                        LogUtil.e(TAG + "categoryRequest", response);
                        // The parsed list goes to upDateCategory, which clamps it to the ten slots
                        // in classifyImages.
                        SecondCategoryBean bean = GsonUtil.getBean(response, SecondCategoryBean.class);
                        upDateCategory(bean.getData());
                    }
                });
        /*************************品牌*********************************/
        StringRequest brandRequest = RequestUtil.stringRequest(Request.Method.GET, "https://api.mall.example/api/v1/brand/index?id=6", new RequestUtil.OnResponse() {
            @Override
            public void onError(VolleyError error) {

            }

            @Override
            public void onSuccess(String response) {
                LogUtil.e(TAG, response);
                // The brand list fills the logo grid in brandLayout. The error callback does
                // nothing, so a failed request leaves the grid with its layout defaults, the same
                // as an empty list.
                BrandBean bean = GsonUtil.getBean(response, BrandBean.class);
                upDateBrand(bean.getData());
            }
        });
        /*****************************推荐商铺**********************/
        StringRequest recommendRequest = RequestUtil.stringRequest(Request.Method.GET, "https://api.mall.example/api/v1/category/getCategoryRecommend?id=6", new RequestUtil.OnResponse() {
            @Override
            public void onError(VolleyError error) {
                LogUtil.e(TAG, "" + error.toString());
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.e(TAG + "RECOMMEND", "" + response);
                // Recommended items replace whatever header2's ll_content held, since
                // upDateHeader2 clears it before adding.
                RecommendBean bean = GsonUtil.getBean(response, RecommendBean.class);
                upDateHeader2(bean.getData());
            }
        });
        /*****************************小广告***********************/
        StringRequest middleRequest = RequestUtil.stringRequest(Request.Method.GET, "https://api.mall.example/api/v1/category/getCategoryad?id=6", new RequestUtil.OnResponse() {
            @Override
            public void onError(VolleyError error) {
                LogUtil.e(TAG + "middleRequest", "requestError" + error.toString());
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.e(TAG + "middleRequest", "" + response);
                CategoryADBean bean = GsonUtil.getBean(response, CategoryADBean.class);
                // One babytoy_header3 block is inflated per ad entry and appended to the header4
                // container in response order; an empty data list appends nothing.
                for (int i = 0; i < bean.getData().size(); i++) {
                    // Inflated with a null root, so the XML root's own layout size is dropped and
                    // addView gives the block the container's default layout params.
                    View header4 = inflater.inflate(R.layout.babytoy_header3, null);
                    upDataHeader4(header4, bean.getData().get(i));
                    // The local header4 shadows the field, so the qualified name is needed to
                    // reach the container; the unqualified header4 here is the freshly inflated
                    // block.
                    BabyToysActivity.this.header4.addView(header4);
                }
            }
        });
        /*********************尿布***********************************/
        StringRequest niaobuRequest = RequestUtil.stringRequest(Request.Method.GET, "https://api.mall.example/api/v1/category/getPageCategoryAd?id=" + "a0jkye1m-vk7q-hhbc-gpld-k6sw2r9z", new RequestUtil.OnResponse() {
            @Override
            public void onError(VolleyError error) {
                LogUtil.e(TAG, error.toString());
            }

            @Override
            public void onSuccess(String response) {
                // The five page-ad requests from here on share one shape: the id in the URL picks
                // the content, and getContent() goes to upDateHot with a different babytoy_header3
                // header. header5 is the only header whose clicks take a different path.
                HomeThemeBean be = GsonUtil.getBean(response, HomeThemeBean.class);
                upDateHot(header5, be.getData().getContent());
            }
        });
        /*********************出行设备***********************************/
        StringRequest outRequest = RequestUtil.stringRequest(Request.Method.GET, "https://api.mall.example/api/v1/category/getPageCategoryAd?id=" + "7m3co01z-ics3-vjyk-51te-leabpxy2", new RequestUtil.OnResponse() {
            @Override
            public void onError(VolleyError error) {
                LogUtil.e(TAG, error.toString());
            }

            @Override
            public void onSuccess(String response) {
                HomeThemeBean be = GsonUtil.getBean(response, HomeThemeBean.class);
                upDateHot(header6, be.getData().getContent());
            }
        });
        /*********************课外读物***********************************/
        StringRequest bookRequest = RequestUtil.stringRequest(Request.Method.GET, "https://api.mall.example/api/v1/category/getPageCategoryAd?id=" + "5arypkcx-ns2u-q77s-mu8z-q5mnlhhw", new RequestUtil.OnResponse() {
            @Override
            public void onError(VolleyError error) {
                LogUtil.e(TAG, error.toString());
            }

            @Override
            public void onSuccess(String response) {
                HomeThemeBean be = GsonUtil.getBean(response, HomeThemeBean.class);
                upDateHot(headerbook, be.getData().getContent());
            }
        });
        /*********************带徐儿食品***********************************/
        StringRequest takeRequest = RequestUtil.stringRequest(Request.Method.GET, "https://api.mall.example/api/v1/category/getPageCategoryAd?id=" + "5vg51bz9-2hji-hkoq-8rkl-0nygaqse", new RequestUtil.OnResponse() {
            @Override
            public void onError(VolleyError error) {
                LogUtil.e(TAG, error.toString());
            }

            @Override
            public void onSuccess(String response) {
                HomeThemeBean be = GsonUtil.getBean(response, HomeThemeBean.class);
                upDateHot(header7, be.getData().getContent());
            }
        });
        /*********************吃****************************************/
        StringRequest eatRequest = RequestUtil.stringRequest(Request.Method.GET, "https://api.mall.example/api/v1/category/getPageCategoryAd?id=" + "aqltpywx-3khd-ihnt-ss61-ecg49w1w", new RequestUtil.OnResponse() {
            @Override
            public void onError(VolleyError error) {
                LogUtil.e(TAG, error.toString());
            }

            @Override
            public void onSuccess(String response) {
                HomeThemeBean be = GsonUtil.getBean(response, HomeThemeBean.class);
                upDateHot(header8, be.getData().getContent());
            }
        });
        /*********************玩****************************************/
        StringRequest playRequest = RequestUtil.stringRequest(Request.Method.GET, "https://api.mall.example/api/v1/category/getPageCategoryAd?id=" + "xp5t0hjk-wdb6-bcmy-xlfl-kdj0m4ls", new RequestUtil.OnResponse() {
            @Override
            public void onError(VolleyError error) {
                LogUtil.e(TAG, error.toString());
            }

            @Override
            public void onSuccess(String response) {
                HomeThemeBean be = GsonUtil.getBean(response, HomeThemeBean.class);
                upDateHot(header9, be.getData().getContent());
            }
        });
        // The requests are queued only when App.isConnect() is true. Otherwise nothing is
        // requested, every header keeps its inflated default content, and the loading indicator
        // is hidden here.
        if (App.isConnect()) {
            // Queue order does not fix the order of replies. Any header whose request fails keeps
            // its inflated content.
            volleyController.addRequestToRequestQueue(categoryRequest, TAG);
            volleyController.addRequestToRequestQueue(brandRequest, TAG);
            volleyController.addRequestToRequestQueue(recommendRequest, TAG);
            volleyController.addRequestToRequestQueue(niaobuRequest, TAG);
            volleyController.addRequestToRequestQueue(outRequest, TAG);
            volleyController.addRequestToRequestQueue(bookRequest, TAG);
            volleyController.addRequestToRequestQueue(takeRequest, TAG);
            volleyController.addRequestToRequestQueue(eatRequest, TAG);
            volleyController.addRequestToRequestQueue(playRequest, TAG);
            volleyController.addRequestToRequestQueue(middleRequest, TAG);
        } else {
            hideLoading();
        }
        // Called whether or not the requests were queued. The 6 matches the id=6 in the brand,
        // recommend and ad URLs, the SEARCH_NIAOBU extra and the third SearchBean argument used
        // for brands.
        updateDatas(6);
    }

    /**
     * 更新中间广告栏目的商品图标
     *
     * @param dataBean 传入的数据
     */
    private void upDateHot(final View view, final List<HomeThemeBean.DataBean.ContentBean> dataBean) {
        // Items after the first are added to this babytoy_hsvlayout inside the given header; the
        // first item reuses the header's own babytoy_img.
        LinearLayout ly = (LinearLayout) view.findViewById(R.id.babytoy_hsvlayout);
        for (int i = 0; i < dataBean.size(); i++) {
            final ImageView img;
            // Example with three entries: entry 0 loads into babytoy_img, and entries 1 and 2
            // become new ImageViews appended to ly. With an empty list nothing loads, and the
            // header keeps its inflated look.
            if (i == 0) {
                img = (ImageView) view.findViewById(R.id.babytoy_img);
                Glide.with(contextApp).load(dataBean.get(i).getPath()).error(R.mipmap.error).into(img);
            } else {
                img = new ImageView(contextApp);
                ly.addView(img);
                // Each added image is sized from the x282 by x366 dimensions with an x20 left
                // margin, so the images after the first sit spaced apart in ly.
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(contextApp.getResources().getDimensionPixelOffset(R.dimen.x282)
                        , contextApp.getResources().getDimensionPixelOffset(R.dimen.x366));
                param.leftMargin = contextApp.getResources().getDimensionPixelOffset(R.dimen.x20);
                img.setLayoutParams(param);
                Glide.with(contextApp).load(dataBean.get(i).getPath()).error(R.mipmap.error).into(img);
            }
            // Copy of the loop index, since the listener needs a final value to pick the entry
            // that was clicked.
            final int finalI = i;
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view1) {
                    // Reference comparison against the header5 field. Only the 尿布 header opens
                    // SearchResultActivity directly, with the title as searchText and
                    // SEARCH_NIAOBU set to 6. Every other header goes through goToSearch with the
                    // title and relate_id.
                    if (view == header5) {
                        //跳转到搜索页面
                        Intent intent = new Intent(mContext.getApplicationContext(), SearchResultActivity.class);
                        intent.putExtra("searchText", dataBean.get(finalI).getTitle());
                        intent.putExtra("SEARCH_NIAOBU", 6);
                        startActivity(intent);
                    } else {
                        //跳转到搜索页面
                        goToSearch(new SearchBean(dataBean.get(finalI).getTitle(), dataBean.get(finalI).getRelate_id()));
                    }
                }
            });
        }
    }

    /**
     * 更新中间需要显示的商品
     *
     * @param beanList 商品的信息列表
     */
    private void upDateHeader2(List<RecommendBean.DataBean> beanList) {
        LinearLayout llShops = (LinearLayout) header2.findViewById(R.id.ll_content);
        // Clearing first keeps a repeated call from stacking a second set of items; an empty list
        // leaves ll_content empty.
        llShops.removeAllViews();
        for (int i = 0; i < beanList.size(); i++) {
            /**
             * 装载上shopView的布局
             */
            FrameLayout v = (FrameLayout) inflater.inflate(R.layout.item_baytoy_header2_recommend, null);

            /**
             * 商店的图片
             */
            ImageView shopImg = (ImageView) v.findViewById(R.id.babytoy_recomm_img);
            /**
             * 优惠价格
             */
            TextView price = (TextView) v.findViewById(R.id.babytoy_recomm_price);
            /**
             * 商店名字
             */
            TextView title = (TextView) v.findViewById(R.id.babytoy_recomm_title);
            title.setText(beanList.get(i).getName());
            /**
             * 商店描述
             */
            TextView detail = (TextView) v.findViewById(R.id.babytoy_recomm_detail);
            // A null or empty subtitle is shown as an empty string.
            detail.setText(TextUtils.isEmpty(beanList.get(i).getSubtitle()) ? "" : beanList.get(i).getSubtitle());
            /**
             * 服务商到手价
             */
            price.setText(PriceUtil.getPriceSp(Float.valueOf(beanList.get(i).getServer_price()), 12, 14, 12));
            /**
             * 商店实际的市场价
             */
            TextView vipPrice = (TextView) v.findViewById(R.id.babytoy_recomm_marketprice);
            // Both prices are parsed with Float.valueOf and formatted by PriceUtil.getPriceSp,
            // each with its own three size arguments. Only the sell price gets the 商城价 prefix.
            vipPrice.setText("商城价  " + PriceUtil.getPriceSp(Float.valueOf(beanList.get(i).getSell_price()), 8, 9, 8));
            /**
             * 加载图片
             */
            Glide.with(contextApp).load(beanList.get(i).getImg() + "?x-oss-process=image/format,webp/resize,m_mfit,w_" + contextApp.getResources().getDimensionPixelOffset(R.dimen.x300)).
                    skipMemoryCache(true).transform(new GlideCircleTransform(contextApp)).error(R.mipmap.error).into(shopImg);
            // The item id rides on the view's tag and is read back in onClick, so the listener
            // needs no captured index; the Integer cast there needs the tag to be a boxed int.
            v.setTag(beanList.get(i).getId());
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goToDetail((Integer) view.getTag());
                }
            });
            llShops.addView(v);
        }
    }

    /**
     * 品牌列表
     *
     * @param beanList
     */
    private void upDateBrand(List<BrandBean.DataBean> beanList) {
        /**
         * 因为头部布局有多层，而且是一个Linear套着一个Linear，各个层级依次填充item装载品牌商品
         * 所以先遍历各个层级以每个层级4个的变量，填充item
         */
        // With no brands the slots keep their layout defaults.
        if (beanList.isEmpty()) {
            return;
        }
        // brandLayout is walked as rows of logo slots. Each child is cast to LinearLayout and each
        // of its children to ImageView, so header1's layout must keep that two-level shape.
        for (int i = 0; i < brandLayout.getChildCount(); i++) {
            LinearLayout row = (LinearLayout) brandLayout.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                // Slot position counts four slots per row: row 1, slot 2 gives 1*4+2 = 6, the
                // seventh brand.
                int index = (i * 4 + j);
                // Slots beyond the list fall back to the first brand, so with 5 brands and 8
                // slots, slots 5 to 7 all show brand 0. The early return above makes sure brand 0
                // exists.
                if(index >= beanList.size()){
                    index = 0;
                }
                final BrandBean.DataBean brandBean = beanList.get(index);
                ImageView img = (ImageView) row.getChildAt(j);
                // DiskCacheStrategy.SOURCE keeps the downloaded original logo in Glide's disk
                // cache.
                Glide.with(contextApp).load(brandBean.getApplogo()).diskCacheStrategy(DiskCacheStrategy.SOURCE).error(R.mipmap.error).into(img);
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The captured brandBean gives each logo its own search by name and id;
                        // the third SearchBean argument is the same 6 used across this screen.
                        goToSearchBrand(new SearchBean(brandBean.getName(), String.valueOf(brandBean.getId()),6));
                    }
                });
            }
        }
    }


    /**
     * 更新分类的商品
     *
     * @param data 传入的数据
     */
    private void upDateCategory(List<SecondCategoryBean.DataBean> data) {
        // The local size shadows the field and ends up as min(data.size(), 10). With 14
        // categories, ten slots fill. With 3, only slots 0 to 2 fill, and slots 3 to 9 keep their
        // layout defaults.
        int size;
        if (data.size() >= classifyImages.length) {
            size = classifyImages.length;
        } else {
            size = data.size();
        }
        for (int i = 0; i < size; i++) {
            initClassifyItem(data.get(i), classifyImages[i], classifyTexts[i]);
        }
    }


    /**
     * Left empty; click listeners are attached as each view is filled.
     */
    @Override
    protected void initListener() {

    }

    @Override
    protected boolean setSteepStatusBar() {
        return false;
    }

    /**
     * This screen reuses the activity_foods layout.
     */
    @Override
    public int setLayoutId() {
        return R.layout.activity_foods;
    }

    /**
     * Seven bottom tabs, each a label, an icon and one of the base class's TAG constants; the list
     * order is the order handed back to the base class.
     */
    @Override
    protected List<BottomBean> setBottomView() {
        List<BottomBean> bottomList = new ArrayList<>();
        bottomList.add(new BottomBean("美食", R.drawable.icon_bottom_babytoy_food, TAG_FOODS));
        bottomList.add(new BottomBean("电器城", R.drawable.icon_bottom_babytoy_electric, TAG_ELE));
        bottomList.add(new BottomBean("家居", R.drawable.icon_bottom_babytoy_house, TAG_HOUSE));
        bottomList.add(new BottomBean("运动",R.drawable.icon_bottom_babytoy_play,TAG_PLAY));
        bottomList.add(new BottomBean("服饰", R.drawable.icon_bottom_babytoy_dress, TAG_DRESS));
        bottomList.add(new BottomBean("鞋包", R.drawable.icon_bottom_babytoy_shoes, TAG_SHOE));
        bottomList.add(new BottomBean("汽车配件",R.drawable.icon_bottom_babytoy_car,TAG_CAR));
        return bottomList;
    }

    /**
     * Builds the header stack once and shows the loading indicator that the category request later
     * hides. Headers appear in the adapter in the order they are added: classify slots, brand
     * grid, recommend list, headerhot, the six babytoy_header3 ad blocks, the header4 container
     * for category ads, then the footer.
     */
    @Override
    protected void initHeader() {
        initNav("母婴玩具");
        showLoading();
        // Set here, before any request is queued in initData, since upDataHeader4 builds banner
        // URLs from it.
        size = getResources().getDimensionPixelOffset(R.dimen.x1080);
        inflater = LayoutInflater.from(mContext);
        classify = inflater.inflate(R.layout.babytoy_classify, null);
        adapter.addHeaderView(classify);
        View header1 = inflater.inflate(R.layout.babytoy_header1, null);
        // brandLayout points into header1, so upDateBrand writes directly into a header that is
        // already in the adapter.
        brandLayout = (LinearLayout) header1.findViewById(R.id.ll_brand);
        initHeader1(header1);
        adapter.addHeaderView(header1);
        header2 = inflater.inflate(R.layout.babytoy_header2_recommend, null);
        adapter.addHeaderView(header2);
        // Built in code rather than inflated, with vertical orientation, and added at this
        // position in the stack.
        headerhot = new LinearLayout(mContext);
        headerhot.setOrientation(LinearLayout.VERTICAL);
        adapter.addHeaderView(headerhot);
        header5 = (LinearLayout) inflater.inflate(R.layout.babytoy_header3, null);
        adapter.addHeaderView(header5);
        header6 = (LinearLayout) inflater.inflate(R.layout.babytoy_header3, null);
        adapter.addHeaderView(header6);
        headerbook = (LinearLayout) inflater.inflate(R.layout.babytoy_header3, null);
        adapter.addHeaderView(headerbook);
        header7 = (LinearLayout) inflater.inflate(R.layout.babytoy_header3, null);
        adapter.addHeaderView(header7);
        header8 = (LinearLayout) inflater.inflate(R.layout.babytoy_header3, null);
        adapter.addHeaderView(header8);
        header9 = (LinearLayout) inflater.inflate(R.layout.babytoy_header3, null);
        adapter.addHeaderView(header9);
        // Also built in code. middleRequest's callback appends one block per ad entry to it, so
        // those blocks appear after header9.
        header4 = new LinearLayout(mContext);
        header4.setOrientation(LinearLayout.VERTICAL);
        adapter.addHeaderView(header4);
        View footerView = inflater.inflate(R.layout.footer_view, null);
        adapter.addFooterView(footerView);

    }

    /**
     * 更新广告商品
     *
     * @param dataBean
     */
    private void upDataHeader4(View header4, final CategoryADBean.DataBean dataBean) {
        // Refers to the block passed in, not to the field of the same name.
        ImageView imgview = (ImageView) header4.findViewById(R.id.babytoy_img);
        // Image loading is skipped once the activity is finishing. Glide is given the application
        // context, so the load is not tied to this activity's lifecycle.
        if (!isFinishing()) {
            Glide.with(getApplicationContext())
                    .load(dataBean.getCategoryad() + "?x-oss-process=image/format,webp/resize,m_mfit,w_" + size).error(R.mipmap.error).into(imgview);
        }
        LinearLayout ly = (LinearLayout) header4.findViewById(R.id.babytoy_hsvlayout);

        // One electric_header3_item per goods entry, appended to the block's babytoy_hsvlayout in
        // list order.
        for (int i = 0; i < dataBean.getGoods().size(); i++) {
            View item = inflater.inflate(R.layout.electric_header3_item, null);
            TextView price = (TextView) item.findViewById(R.id.tv_shop_price);
            TextView vipprice = (TextView) item.findViewById(R.id.tv_shop_vip_price);
            TextView title = (TextView) item.findViewById(R.id.tv_shop_name);
            title.setText(dataBean.getGoods().get(i).getName());
            ImageView img = (ImageView) item.findViewById(R.id.tv_shop_img);
            if (!isFinishing()) {
                LogUtil.e(TAG, dataBean.getGoods().get(i).getImg() + "?x-oss-process=image/format,webp/resize,m_mfit,w_"
                        + getApplication().getResources().getDimensionPixelOffset(R.dimen.x315));
                Glide.with(getApplicationContext())
                        .load(dataBean.getGoods().get(i).getImg() + "?x-oss-process=image/format,webp/resize,m_mfit,w_"
                                + getApplication().getResources().getDimensionPixelOffset(R.dimen.x315)).into(img);
            }
            // Same price formatting as upDateHeader2, with a single space after 商城价 instead of
            // two.
            price.setText(PriceUtil.getPriceSp(Float.valueOf(dataBean.getGoods().get(i).getServer_price()), 12, 14, 12));
            vipprice.setText("商城价 " + PriceUtil.getPriceSp(Float.valueOf(dataBean.getGoods().get(i).getSell_price()), 8, 9, 8));
            ly.addView(item);
            // The id is copied into a final local so that each item's click opens its own goods
            // detail.
            final int goodsId = dataBean.getGoods().get(i).getId();
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goToDetail(goodsId);
                }
            });
        }
    }

    private void initHeader1(View header1) {

    }


    /**
     * Binds one classify slot. It loads app_imgs with a placeholder, sets app_name, and makes both
     * the image and the text open SearchResultActivity with a SEARCH_ITEM SearchBean of name and
     * id.
     */
    private void initClassifyItem(SecondCategoryBean.DataBean bean, int img, int text) {
        ImageView imgView = (ImageView) classify.findViewById(img);
        Glide.with(contextApp).load(bean.getApp_imgs()).placeholder(R.mipmap.placeholder).error(R.mipmap.error).into(imgView);
        TextView textView = (TextView) classify.findViewById(text);
        textView.setText(bean.getApp_name());
        // The bean rides on each view's tag and is read back in onClick. The image and text
        // listeners do the same thing, so a tap on either one opens the same search.
        imgView.setTag(bean);
        imgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(contextApp, SearchResultActivity.class);
                SecondCategoryBean.DataBean bean = (SecondCategoryBean.DataBean) view.getTag();
                intent.putExtra("SEARCH_ITEM", new SearchBean(bean.getApp_name(), String.valueOf(bean.getId())));
                startActivity(intent);
            }
        });
        textView.setTag(bean);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(contextApp, SearchResultActivity.class);
                SecondCategoryBean.DataBean bean = (SecondCategoryBean.DataBean) view.getTag();
                intent.putExtra("SEARCH_ITEM", new SearchBean(bean.getApp_name(), String.valueOf(bean.getId())));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
