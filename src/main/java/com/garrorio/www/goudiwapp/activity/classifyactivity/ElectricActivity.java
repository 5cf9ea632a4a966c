/*
 * Builds a category screen whose list shows a stack of header views: banner, category row,
 * recommended products, four theme images, one large image, a brand grid and tag tabs. Each header
 * is filled by its own GET response. initHeader inflates and registers the headers and creates the
 * empty lists and adapters. initData then queues requests whose callbacks parse JSON with GsonUtil
 * and push the beans into those headers, so initHeader must have run before any response arrives.
 * Taps on images and items open a search screen, and onDestroy stops the banner and releases the
 * views, requests and lists.
 */
package com.garrorio.www.goudiwapp.activity.classifyactivity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.garrorio.www.goudiwapp.App;
import com.garrorio.www.goudiwapp.R;
import com.garrorio.www.goudiwapp.activity.adapter.CommonAdapter;
import com.garrorio.www.goudiwapp.activity.adapter.ViewHolder;
import com.garrorio.www.goudiwapp.activity.classifyactivity.bean.BottomBean;
import com.garrorio.www.goudiwapp.activity.searchactivity.SearchResultActivity;
import com.garrorio.www.goudiwapp.bean.ADBean;
import com.garrorio.www.goudiwapp.bean.BrandBean;
import com.garrorio.www.goudiwapp.bean.ClassifyCateBean;
import com.garrorio.www.goudiwapp.bean.ErrorBean;
import com.garrorio.www.goudiwapp.bean.HomeThemeBean;
import com.garrorio.www.goudiwapp.bean.RecommendBean;
import com.garrorio.www.goudiwapp.bean.SearchBean;
import com.garrorio.www.goudiwapp.bean.SecondCategoryBean;
import com.garrorio.www.goudiwapp.util.GsonUtil;
import com.garrorio.www.goudiwapp.util.LogUtil;
import com.garrorio.www.goudiwapp.util.RequestUtil;
import com.garrorio.www.goudiwapp.widget.ElectricMiddleView;
import com.garrorio.www.goudiwapp.widget.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 类目---冰箱(数码)
 */

public class ElectricActivity extends ClassifyBaseActivity {
    /**
     * Banner items. The list is created empty in initHeader, each ad response appends to it, and
     * the whole list is handed to bgaBanner.setData.
     */
    private List<ADBean.DataBean.ContentBean> adList;
    private BGABanner bgaBanner;
    /**
     * Backing list shared with brandAdapter. The brand response refills it in place, so the
     * adapter only needs a notify to redraw.
     */
    private List<BrandBean.DataBean> brands;
    private ImageButton backBtn;
    private ImageView img;
    /**
     * header7 holds the tag tabs (ll_tags), header4 the four theme images and header2 the category
     * row. They are fields because the response callbacks fill them long after initHeader has
     * inflated them.
     */
    private View header7, header4, header2;
    // header6:品牌
    private CommonAdapter<BrandBean.DataBean> brandAdapter;
    private ElectricMiddleView middleView;
    /**
     * Position of the highlighted child in ll_tags. It starts at 0 to match the first tab that
     * upDataTag highlights by default.
     */
    private int tagIndex = 0;
    //--------------------------------------------网络请求-------------------------------------
    private StringRequest adRequest, recommendRequest, categoryRequest, middleRequest,
            tagRequest, imgRequest, brandRequest;

    /**
     * Creates seven requests, each with its own success and error callbacks, then queues them only
     * when App.isConnect() reports a connection. The callbacks use bgaBanner, adList, brands,
     * brandAdapter, middleView, img and the header views, all of which are assigned in initHeader.
     */
    @Override
    protected void initData() {
        adRequest = RequestUtil.stringRequest(Request.Method.GET, "https://api.mall.example/api/v1/category/getPageCategoryAd?id=ggfy41ve-ztma-85ld-ig8b-b9mhq6wq", new RequestUtil.OnResponse() {
            @Override
            public void onError(VolleyError error) {
                // Only the banner request's callbacks hide the loading indicator, so it disappears
                // when this request finishes, whether or not the other six have answered.
                ElectricActivity.this.hideLoading();
                LogUtil.e(TAG, error.toString());
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.e(TAG, response);
                ElectricActivity.this.hideLoading();
                ADBean bean = GsonUtil.getBean(response, ADBean.class);
                // The response's content items are appended to adList, and the full list is then
                // passed to the banner.
                adList.addAll(bean.getData().getContent());
                bgaBanner.setData(adList, null);
                ElectricActivity.this.hideLoading();
            }
        });
        categoryRequest = RequestUtil.stringRequest(Request.Method.GET, "https://api.mall.example/api/v1/category/getDianqiCategory", new RequestUtil.OnResponse() {
            @Override
            public void onError(VolleyError error) {
                LogUtil.e(TAG+"---->CATE----", error.toString());
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.e(TAG+"---->CATE----", "" + response);
                ClassifyCateBean bean = GsonUtil.getBean(response, ClassifyCateBean.class);
                // Rebuilds header2's category row from scratch through upDataHeader2.
                upDataHeader2(bean.getData());
            }
        });
        tagRequest = RequestUtil.stringRequest(Request.Method.GET, "https://api.mall.example/api/v1/category/getAttrCategory?cate_id=3&isbest=1", new RequestUtil.OnResponse() {
            @Override
            public void onError(VolleyError error) {
                LogUtil.e(TAG, error.toString());
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.e(TAG, "" + response);
                SecondCategoryBean bean = GsonUtil.getBean(response, SecondCategoryBean.class);
                // upDataTag builds one tab per entry and then loads the child tags of the first
                // entry.
                upDataTag(bean.getData());
            }
        });
        middleRequest = RequestUtil.stringRequest(Request.Method.GET, "https://api.mall.example/api/v1/category/getPageCategoryAd?id=zhfz2bj8-e1nw-wix1-5sqb-kwyzptma", new RequestUtil.OnResponse() {
            @Override
            public void onError(VolleyError error) {
                // 超时或无网络时没有响应体
                if (error.networkResponse == null) {
                    LogUtil.e(TAG+"ERROR", error.toString());
                    return;
                }
                // The response body bytes are turned into text with the platform default charset
                // before they are logged and parsed.
                LogUtil.e(TAG+"ERROR", error.networkResponse.statusCode+"            "+new String(error.networkResponse.data));
                ErrorBean bean = GsonUtil.getBean(new String(error.networkResponse.data),ErrorBean.class);
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.e(TAG, response);
                HomeThemeBean bean = GsonUtil.getBean(response, HomeThemeBean.class);
                // upDataTheme binds the first four content entries, one per image slot in header4.
                upDataTheme(bean.getData().getContent());
            }
        });
        brandRequest = RequestUtil.stringRequest(Request.Method.GET, "https://api.mall.example/api/v1/brand/index?id=3", new RequestUtil.OnResponse() {
            @Override
            public void onError(VolleyError error) {

            }

            @Override
            public void onSuccess(String response) {
                LogUtil.e(TAG, "https://api.mall.example/api/v1/brand/index?id=3");
                LogUtil.e(TAG+"---brand--", response);
                BrandBean bean = GsonUtil.getBean(response, BrandBean.class);
                List<BrandBean.DataBean> beanList = bean.getData();
                // Clearing before filling makes a repeated response replace the grid contents
                // instead of appending to them.
                brands.clear();
                // 最多显示9个品牌
                if (beanList.size() >= 9) {
                    // Worked example: 12 brands arrive, so indices 0 to 8 are copied and the rest
                    // are dropped. With 5 brands the else branch copies all 5.
                    for (int i = 0; i < 9; i++) {
                        brands.add(beanList.get(i));
                    }
                } else {
                    brands.addAll(beanList);
                }
                // brands is the same list instance given to the CommonAdapter in initHeader6, so
                // notifying is enough to redraw the grid.
                brandAdapter.notifyDataSetChanged();
                // Clearing the parsed list after the copy does not affect the grid, because brands
                // holds its own references to the items.
                beanList.clear();
            }
        });
        recommendRequest = RequestUtil.stringRequest(Request.Method.GET, "https://api.mall.example/api/v1/category/getCategoryRecommend?id=3", new RequestUtil.OnResponse() {
            @Override
            public void onError(VolleyError error) {
                LogUtil.e(TAG, "" + error.toString());
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.e(TAG + "RECOMMEND", "" + response);
                RecommendBean bean = GsonUtil.getBean(response, RecommendBean.class);
                // Hands the recommended products to the ElectricMiddleView header registered in
                // initHeader.
                middleView.upData(bean.getData());
            }
        });
        imgRequest = RequestUtil.stringRequest(Request.Method.GET, "https://api.mall.example/api/v1/category/getPageCategoryAd?id=ti0u8eqz-uktg-xdch-w6k9-cag7ya5f", new RequestUtil.OnResponse() {
            @Override
            public void onError(VolleyError error) {
                LogUtil.e(TAG, error.toString());
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.e(TAG, response);
                // Declared final so the click listener below can read the first entry when it is
                // tapped.
                final ADBean bean = GsonUtil.getBean(response, ADBean.class);
                // Only the first content entry is used. An empty list leaves the large image blank
                // and without a click listener.
                if (bean.getData().getContent().size() != 0) {
                    Glide.with(getApplicationContext()).load(bean.getData().getContent().get(0).getPath()).into(img);
                    img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goToSearch(new SearchBean(bean.getData().getContent().get(0).getTitle(),bean.getData().getContent().get(0).getRelate_id()));
                        }
                    });
                }
            }
        });
        // Nothing is queued while offline, so every header keeps its empty layout and the loading
        // indicator is hidden here. All seven requests carry TAG as their queue tag.
        if (App.isConnect()) {
            // Volley may deliver the seven responses in any order. Each callback writes only to
            // its own header, so the order does not matter for the display.
            volleyController.addRequestToRequestQueue(adRequest, TAG);
            volleyController.addRequestToRequestQueue(tagRequest, TAG);
            volleyController.addRequestToRequestQueue(categoryRequest, TAG);
            volleyController.addRequestToRequestQueue(middleRequest, TAG);
            volleyController.addRequestToRequestQueue(imgRequest, TAG);
            volleyController.addRequestToRequestQueue(brandRequest, TAG);
            volleyController.addRequestToRequestQueue(recommendRequest, TAG);
        } else {
            hideLoading();
        }
    }

    /**
     * Loads entries 0 to 3 into img1 to img4, showing the error image if a load fails, and each
     * tap searches by that entry's title and relate id. With fewer than four entries, data.get
     * throws IndexOutOfBoundsException, which the catch swallows. For example, with 2 entries img1
     * and img2 are bound and img3 and img4 keep their layout defaults.
     */
    private void upDataTheme(final List<HomeThemeBean.DataBean.ContentBean> data) {
        ImageView img1 = (ImageView) header4.findViewById(R.id.img1);
        ImageView img2 = (ImageView) header4.findViewById(R.id.img2);
        ImageView img3 = (ImageView) header4.findViewById(R.id.img3);
        ImageView img4 = (ImageView) header4.findViewById(R.id.img4);
        try {
            Glide.with(getApplicationContext()).load(data.get(0).getPath()).diskCacheStrategy(DiskCacheStrategy.SOURCE).error(R.mipmap.error).into(img1);
            img1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToSearch(new SearchBean(data.get(0).getTitle(),data.get(0).getRelate_id()));
                }
            });
            Glide.with(getApplicationContext()).load(data.get(1).getPath()).error(R.mipmap.error).into(img2);
            img2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToSearch(new SearchBean(data.get(1).getTitle(),data.get(1).getRelate_id()));
                }
            });
            Glide.with(getApplicationContext()).load(data.get(2).getPath()).diskCacheStrategy(DiskCacheStrategy.SOURCE).error(R.mipmap.error).into(img3);
            img3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToSearch(new SearchBean(data.get(2).getTitle(),data.get(2).getRelate_id()));
                }
            });
            Glide.with(getApplicationContext()).load(data.get(3).getPath()).diskCacheStrategy(DiskCacheStrategy.SOURCE).error(R.mipmap.error).into(img4);
            img4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToSearch(new SearchBean(data.get(3).getTitle(),data.get(3).getRelate_id()));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Removes the old tabs and adds one tab per entry, each showing the app name with a blue
     * underline, then highlights the first tab and shows its child tags in header7.
     */
    private void upDataTag(final List<SecondCategoryBean.DataBean> data) {
        final LinearLayout llTag = (LinearLayout) header7.findViewById(R.id.ll_tags);
        llTag.removeAllViews();
        for (int i = 0; i < data.size(); i++) {
            // The view is inflated with a null root, so it has no layout params until addView
            // gives it LinearLayout defaults. For that reason the margins are set only after
            // llTag.addView.
            final View itemview = inflater.inflate(R.layout.item_play_header5, null);
            itemview.findViewById(R.id.line).setBackgroundColor(contextApp.getResources().getColor(R.color.electric_colorblue));
            TextView tvTagName = (TextView) itemview.findViewById(R.id.tv_title);
            tvTagName.setText(data.get(i).getApp_name());
            llTag.addView(itemview);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) itemview.getLayoutParams();
            lp.leftMargin = contextApp.getResources().getDimensionPixelOffset(R.dimen.x47);
            lp.rightMargin = contextApp.getResources().getDimensionPixelOffset(R.dimen.x60);
            itemview.setLayoutParams(lp);
            // Copies the loop index into a final local so each listener remembers its own tab
            // position.
            final int finalI = i;
            itemview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the tab that is already selected does nothing. Example: tagIndex is
                    // 0 and tab 2 is tapped, so tab 2 gets the blue line and blue text, tab 0's
                    // line is hidden and its text turns gray, tagIndex becomes 2, and the child
                    // tags of data.get(2) are loaded.
                    if (tagIndex != finalI) {
                        itemview.findViewById(R.id.line).setVisibility(View.VISIBLE);
                        itemview.findViewById(R.id.line).setBackgroundColor(contextApp.getResources().getColor(R.color.electric_colorblue));
                        TextView tagName = (TextView) itemview.findViewById(R.id.tv_title);
                        tagName.setTextColor(contextApp.getResources().getColor(R.color.electric_colorblue));
                        llTag.getChildAt(tagIndex).findViewById(R.id.line).setVisibility(View.INVISIBLE);
                        ((TextView) llTag.getChildAt(tagIndex).findViewById(R.id.tv_title)).setTextColor(contextApp.getResources().getColor(R.color.colorDeepGray));
                        tagIndex = finalI;
                        upDataChildTag(header7, data.get(finalI).getSub_nav(), R.drawable.electric_tag_bg, data.get(finalI).getId());
                    }
                }
            });
        }
        // With no entries, llTag has no children and getChildAt(0) would return null, so the
        // method stops before highlighting.
        if (data.isEmpty()) {
            return;
        }
        // Default selection: the first tab gets a visible line and blue text, and its child tags
        // load, matching tagIndex starting at 0.
        llTag.getChildAt(0).findViewById(R.id.line).setVisibility(View.VISIBLE);
        ((TextView) llTag.getChildAt(0).findViewById(R.id.tv_title)).setTextColor(contextApp.getResources().getColor(R.color.electric_colorblue));
        upDataChildTag(header7, data.get(0).getSub_nav(), R.drawable.electric_tag_bg, data.get(0).getId());
    }

    /**
     * Replaces header2's row with one item per category, in response order. An empty list leaves
     * the row empty.
     */
    private void upDataHeader2(final List<ClassifyCateBean.DataBean> data) {
        LinearLayout llCate = (LinearLayout) header2.findViewById(R.id.ll_divide_tag);
        llCate.removeAllViews();
        for (int i = 0; i < data.size(); i++) {
            ClassifyCateBean.DataBean bean = data.get(i);
            View item = LayoutInflater.from(getApplicationContext()).inflate(R.layout.electric_header2_divide_item, null);
            initCateItem(item, bean);
            llCate.addView(item);
        }
    }

    /**
     * Shows the name and icon, with a placeholder while loading and the error image on failure.
     * The bean is stored as the view tag, and a tap opens SearchResultActivity with a SearchBean
     * of the name and the id as a string under the SEARCH_ITEM extra.
     */
    private void initCateItem(View item, ClassifyCateBean.DataBean bean) {
        TextView tagName = (TextView) item.findViewById(R.id.tv_name);
        ImageView tagImage = (ImageView) item.findViewById(R.id.iv_icon);
        tagName.setText(bean.getApp_name());
        Glide.with(getApplicationContext()).load(bean.getApp_imgs()).diskCacheStrategy(DiskCacheStrategy.SOURCE).error(R.mipmap.error).placeholder(R.mipmap.placeholder).into(tagImage);
        item.setTag(bean);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), SearchResultActivity.class);
                // The bean is read back from the tapped view's tag, not captured from the method
                // parameter.
                ClassifyCateBean.DataBean bean = (ClassifyCateBean.DataBean) v.getTag();
                intent.putExtra("SEARCH_ITEM", new SearchBean(bean.getApp_name(), String.valueOf(bean.getId())));
                startActivity(intent);
            }
        });
    }


    /**
     * Seven bottom entries, each pairing a label, a blue icon and a tag constant, returned in the
     * order they are added.
     */
    @Override
    protected List<BottomBean> setBottomView() {
        List<BottomBean> bottomList = new ArrayList<>();
        bottomList.add(new BottomBean("美食", R.mipmap.icon_bottom_food_blue, TAG_FOODS));
        bottomList.add(new BottomBean("家居", R.mipmap.icon_bottom_house_blue, TAG_HOUSE));
        bottomList.add(new BottomBean("运动", R.mipmap.icon_bottom_play_blue, TAG_PLAY));
        bottomList.add(new BottomBean("母婴玩具", R.mipmap.icon_bottom_baby_blue, TAG_BABY));
        bottomList.add(new BottomBean("服饰", R.mipmap.icon_bottom_dress_blue, TAG_DRESS));
        bottomList.add(new BottomBean("鞋包", R.mipmap.icon_bottom_shoe_blue, TAG_SHOE));
        bottomList.add(new BottomBean("汽车配件", R.mipmap.icon_bottom_car_blue, TAG_CAR));
        return bottomList;
    }

    /**
     * The order of the addHeaderView calls fixes the top-to-bottom order of the list: banner,
     * category row, recommended products, themes, large image, brands, tabs, then the footer.
     * showLoading here is undone by the banner callbacks or by the offline branch of initData.
     */
    @Override
    protected void initHeader() {
        TextView search = (TextView) findViewById(R.id.tv_search);
        //设置Banner大小
        bannerSize = getResources().getDimensionPixelSize(R.dimen.y471);
        search.setText("冰箱");
        // 类目---广告(轮播)
        adList = new ArrayList<>();
        // 显示加载
        showLoading();
        initBannerAdapter();
        // The inflater must be set before the header layouts below are inflated. upDataTag also
        // reuses it later.
        inflater = LayoutInflater.from(mContext);
        // 轮播
        View header1 = inflater.inflate(R.layout.electric_header1, null);
        bgaBanner = (BGABanner) header1.findViewById(R.id.bgabanner);
        bgaBanner.setAdapter(bannerAdapter);
        // 设置Banner焦点
        bgaBanner.setFocusableInTouchMode(true);
        bgaBanner.requestFocus();
        adapter.addHeaderView(header1);
        header2 = inflater.inflate(R.layout.electric_header2_divide, null);
        adapter.addHeaderView(header2);
        // 中层,推荐商品
        middleView = new ElectricMiddleView(mContext);
        adapter.addHeaderView(middleView);
        // 热门专题
        header4 = inflater.inflate(R.layout.electric_header4, null);
        adapter.addHeaderView(header4);
        // 大图
        img = new ImageView(mContext);
        img.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        img.setAdjustViewBounds(true);
        adapter.addHeaderView(img);
        // 品牌
        View header6 = inflater.inflate(R.layout.electric_header6_brand, null);
        initHeader6(header6);
        adapter.addHeaderView(header6);
        // 推荐,好货......
        header7 = inflater.inflate(R.layout.play_header5, null);
        adapter.addHeaderView(header7);

        View footerView = inflater.inflate(R.layout.footer_view, null);
        adapter.addFooterView(footerView);
    }

    /**
     * Creates brands and brandAdapter together, so the brand response can fill the list later.
     * Each grid cell loads the brand logo fitted to center, with DiskCacheStrategy.ALL, and a tap
     * calls goToSearchBrand with the brand name, its id as a string, and 3.
     */
    private void initHeader6(View view) {
        MyGridView myGridView = (MyGridView) view.findViewById(R.id.brand_gv);
        brands = new ArrayList<>();
        myGridView.setAdapter(brandAdapter = new CommonAdapter<BrandBean.DataBean>(mContext, brands, R.layout.brand_gv_item) {
            @Override
            public void convert(ViewHolder holder, final BrandBean.DataBean item, int position) {
                ImageView img = (ImageView) holder.getView(R.id.brand_img);
                Glide.with(contextApp).load(item.getApplogo()).diskCacheStrategy(DiskCacheStrategy.ALL).fitCenter().error(R.mipmap.error).into(img);
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goToSearchBrand(new SearchBean(item.getName(),String.valueOf(item.getId()),3));
                    }
                });
            }
        });
    }

    @Override
    protected void initListener() {
        // The back button shares this activity's click handler, which defers to the base class.
        backBtn = (ImageButton) findViewById(R.id.back_imgBtn);
        backBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    protected boolean setSteepStatusBar() {
        // Returning false tells the base class not to apply its steep status bar.
        return false;
    }

    @Override
    public int setLayoutId() {
        return R.layout.activity_electric;
    }

    /**
     * Runs super.onDestroy first, stops banner autoplay before releasing the banner, and cancels
     * the ad and category requests. Lists are cleared before their references are dropped.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        inflater = null;
        bgaBanner.stopAutoPlay();
        bgaBanner = null;
        adRequest.cancel();
        adRequest = null;
        categoryRequest.cancel();
        categoryRequest = null;
        brandRequest = null;
        middleRequest = null;
        recommendRequest = null;
        tagRequest = null;
        imgRequest = null;
        // The lists are null-checked because they are only created in initHeader and initHeader6.
        if (adList != null) {
            adList.clear();
            adList = null;
        }
        header2 = null;
        header7 = null;
        header4 = null;
        brandAdapter = null;
        if (brands != null) {
            brands.clear();
            brands = null;
        }
        middleView = null;
    }
}
