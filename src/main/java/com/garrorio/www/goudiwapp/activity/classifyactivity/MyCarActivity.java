/*
 * Builds a car-category shopping page from a stack of header views on the base class's list
 * adapter, followed by a list of recommended items. initHeader inflates the headers in display
 * order: an ad banner with a row of category icons, an image grid, a recommendation banner showing
 * three products per page, two more image grids and a divider titled "为你推荐~". initData then sends
 * seven Volley GET requests. Each callback parses its JSON with GsonUtil and fills one header
 * through the header fields, or fills datas for the list. Image and category clicks open
 * goToSearch with a title and id, and recommended products open goToDetail with the product id.
 */
package com.garrorio.www.goudiwapp.activity.classifyactivity;

import android.view.LayoutInflater;
import android.view.View;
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
import com.garrorio.www.goudiwapp.activity.classifyactivity.bean.BottomBean;
import com.garrorio.www.goudiwapp.bean.ADBean;
import com.garrorio.www.goudiwapp.bean.BrandBean;
import com.garrorio.www.goudiwapp.bean.ClassifyCateBean;
import com.garrorio.www.goudiwapp.bean.HomeThemeBean;
import com.garrorio.www.goudiwapp.bean.RecommendBean;
import com.garrorio.www.goudiwapp.bean.SearchBean;
import com.garrorio.www.goudiwapp.util.GsonUtil;
import com.garrorio.www.goudiwapp.util.LogUtil;
import com.garrorio.www.goudiwapp.util.PriceUtil;
import com.garrorio.www.goudiwapp.util.RequestUtil;

import java.util.ArrayList;
import java.util.List;

public class MyCarActivity extends ClassifyBaseActivity {

    private LayoutInflater inflater;
    private BGABanner banner;
    private View header1;
    private StringRequest adRequest;
    /**
     * Holds the entries shown by the top banner; each ad response clears it and refills it, so
     * only the latest response is displayed.
     */
    private List<ADBean.DataBean.ContentBean> adList = new ArrayList<>();
    private StringRequest categoryRequest;
    private StringRequest decrRequest;
    private StringRequest accessRequest;
    private View header2;
    private StringRequest eleRequest;
    private View header4;
    private StringRequest cleanRequest;
    private View header5;
    private StringRequest recommendRequest;
    /**
     * Holds one inflated car_recommend page per three recommended products. initHeader replaces
     * this list with a new one, and each decoration response rebuilds it.
     */
    List<View> recommendList = new ArrayList<>();
    private BGABanner bannerDoc;
    private BGABanner.Adapter<LinearLayout, RecommendBean.DataBean> bannerAdapter2;
    /**
     * Holds the recommended products behind the three-per-page banner; fillBannerItem reads this
     * field rather than its model argument, so the product shown at a slot comes from whatever
     * this field holds at the time of filling.
     */
    private List<RecommendBean.DataBean> bean;
    private View header3;

    @Override
    protected void initData() {
        // Refreshes the adapter before any response arrives, so the headers added by initHeader
        // are laid out while the requests are in flight.
        adapter.notifyDataSetChanged();
        adRequest = RequestUtil.stringRequest(Request.Method.GET, "https://api.mall.example/api/v1/category/getPageCategoryAd?id=ybgum4x5-0lwc-17xw-y601-b7mer98q",
                new RequestUtil.OnResponse() {
                    @Override
                    public void onError(VolleyError error) {
                        hideLoading();
                        LogUtil.e(TAG, error.toString());
                    }

                    @Override
                    public void onSuccess(String response) {
                        hideLoading();

                        LogUtil.e(TAG, response);

                        // The response is parsed straight into ADBean, and its content list
                        // replaces adList before the banner is given the new data.
                        ADBean bean = GsonUtil.getBean(response, ADBean.class);
                        adList.clear();
                        adList.addAll(bean.getData().getContent());

                        banner.setData(adList, null);
                        hideLoading();
                    }
                });

        categoryRequest = RequestUtil.stringRequest(Request.Method.GET, "https://api.mall.example/api/v1/category/getQicheCategory", new RequestUtil.OnResponse() {
            @Override
            public void onError(VolleyError error) {
                LogUtil.e(TAG + "---->CATE----", error.toString());
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.e(TAG + "---->CATE----", "" + response);
                ClassifyCateBean bean = GsonUtil.getBean(response, ClassifyCateBean.class);
                // Each category in the response becomes one clickable icon in header1.
                upDataCate(bean.getData());
            }
        });

        decrRequest = RequestUtil.stringRequest(Request.Method.GET, "https://api.mall.example/api/v1/category/getCategoryRecommend?id=139", new RequestUtil.OnResponse() {
            @Override
            public void onError(VolleyError error) {
                LogUtil.e(TAG + "--->decoration---", error.toString());
            }

            @Override
            public void onSuccess(String response) {
                RecommendBean recommendBean = GsonUtil.getBean(response, RecommendBean.class);
                // Replaces the list object held in the field with the new response data. This
                // matters because bannerAdapter2 reads the field when it fills each page.
                bean = recommendBean.getData();
                recommendList.clear();
                // 每三个推荐商品占一页
                for (int i = 0; i < bean.size() / 3; i++) {
                    recommendList.add(inflater.inflate(R.layout.car_recommend, null));
                }
                // The pages and the data are passed in first, and the adapter is set again
                // afterwards so the rebuilt pages are filled from the new bean list.
                bannerDoc.setData(recommendList, bean, null);
                bannerDoc.setAdapter(bannerAdapter2);
                // The page margin set here spaces adjacent recommendation pages x90 apart.
                bannerDoc.getViewPager().setPageMargin(getResources().getDimensionPixelOffset(R.dimen.x90));

            }
        });
        accessRequest = RequestUtil.stringRequest(Request.Method.GET, "https://api.mall.example/api/v1/category/getPageCategoryAd?id=9ruywwel-qu0m-dhnx-agml-s7at62xa",
                new RequestUtil.OnResponse() {
                    @Override
                    public void onError(VolleyError error) {
                        LogUtil.e(TAG + "--->access---", error.toString());
                    }

                    @Override
                    public void onSuccess(String response) {
                        LogUtil.i(TAG + "---->access---", response);
                        HomeThemeBean bean = GsonUtil.getBean(response, HomeThemeBean.class);
                        // header2 is laid out as car_header2, and its img1 to img5 views take the
                        // images in response order.
                        upDateAccess(header2, bean.getData().getContent());
                    }
                });
        // 电子城
        eleRequest = RequestUtil.stringRequest(Request.Method.GET, "https://api.mall.example/api/v1/category/getPageCategoryAd?id=8hcoknz4-eguy-83zk-mkhm-rxa3a0u5",
                new RequestUtil.OnResponse() {
                    @Override
                    public void onError(VolleyError error) {
                        LogUtil.e(TAG + "--->ele---", error.toString());
                    }

                    @Override
                    public void onSuccess(String response) {
                        LogUtil.i(TAG + "---->ele---", response);
                        HomeThemeBean bean = GsonUtil.getBean(response, HomeThemeBean.class);
                        upDateELE(header4, bean.getData().getContent());
                    }
                });
        // 保洁
        cleanRequest = RequestUtil.stringRequest(Request.Method.GET, "https://api.mall.example/api/v1/category/getPageCategoryAd?id=k3aaaply-f9cm-9o3h-rm7e-1exlqkws",
                new RequestUtil.OnResponse() {
                    @Override
                    public void onError(VolleyError error) {
                        LogUtil.e(TAG + "--->ele---", error.toString());
                    }

                    @Override
                    public void onSuccess(String response) {
                        LogUtil.i(TAG + "---->ele---", response);
                        HomeThemeBean bean = GsonUtil.getBean(response, HomeThemeBean.class);
                        // header5 was inflated from the same car_header4 layout as header4, so the
                        // same method and view ids fill it.
                        upDateELE(header5, bean.getData().getContent());
                    }
                });

        recommendRequest = RequestUtil.stringRequest(Request.Method.GET, "https://api.mall.example/api/v1/category/getCategoryRecommend?id=9", new RequestUtil.OnResponse() {
            @Override
            public void onError(VolleyError error) {
                LogUtil.e(TAG, error.toString() + "");
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.e(TAG + "RECOMMEND", response + "");
                RecommendBean bean = GsonUtil.getBean(response, RecommendBean.class);
                // These items go to the scrolling list below the headers, not to a header.
                updateDatas(bean.getData());
            }
        });
        // Requests are queued only when a connection is reported. Otherwise no section is filled,
        // and the loading indicator shown in initHeader is hidden here, because no ad request
        // callback will.
        if (App.isConnect()) {
            volleyController.addRequestToRequestQueue(adRequest, TAG);
            volleyController.addRequestToRequestQueue(categoryRequest, TAG);
            volleyController.addRequestToRequestQueue(decrRequest, TAG);
            volleyController.addRequestToRequestQueue(accessRequest, TAG);
            volleyController.addRequestToRequestQueue(eleRequest, TAG);
            volleyController.addRequestToRequestQueue(cleanRequest, TAG);
            volleyController.addRequestToRequestQueue(recommendRequest, TAG);
        } else {
            hideLoading();
        }

    }

    /**
     * Adds one square y200-by-y200 icon per category to the LinearLayout with id scrollView in
     * header1. Nothing is removed first, so each call appends to the icons already there.
     */
    private void upDataCate(List<ClassifyCateBean.DataBean> data) {
        LinearLayout scrollView = (LinearLayout) header1.findViewById(R.id.scrollView);
        for (int i = 0; i < data.size(); i++) {
            ImageView img = new ImageView(mContext.getApplicationContext());
            img.setLayoutParams(new LinearLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.y200), getResources().getDimensionPixelOffset(R.dimen.y200)));
            Glide.with(mContext.getApplicationContext()).load(data.get(i).getApp_imgs()).error(R.mipmap.error).into(img);
            scrollView.addView(img);
            // The category bean is stored as the view tag so that one listener can read back the
            // name and id of the icon that was tapped.
            img.setTag(data.get(i));
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClassifyCateBean.DataBean bean = (ClassifyCateBean.DataBean) view.getTag();
                    // The numeric category id is turned into a string to build the SearchBean.
                    goToSearch(new SearchBean(bean.getApp_name(), String.valueOf(bean.getId())));
                }
            });
        }
    }

    /**
     * Swaps the contents of the base class's datas list rather than replacing the list, so the
     * adapter keeps the same list and only needs notifying.
     */
    private void updateDatas(final List<RecommendBean.DataBean> data) {
        datas.clear();
        datas.addAll(data);
        adapter.notifyDataSetChanged();
    }

    /**
     * Loads each content image into the matching img slot of the given header; slot choice comes
     * from setImageView.
     */
    private void upDateELE(View view, List<HomeThemeBean.DataBean.ContentBean> content) {

        for (int i = 0; i < content.size(); i++) {
            LogUtil.i("asdasdasdasd", "" + i);
            ImageView imageView = setImageView(view, i);
            Glide.with(mContext.getApplicationContext()).load(content.get(i).getPath()).error(R.mipmap.error).into(imageView);
            // 设置 跳转效果
            int finalI = i;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goToSearch(new SearchBean(content.get(finalI).getTitle(), content.get(finalI).getRelate_id()));
                }
            });
        }

    }


    /**
     * Works like upDateELE, except that the images are loaded with DiskCacheStrategy.SOURCE, so
     * Glide caches the downloaded source image on disk.
     */
    private void upDateAccess(View view, List<HomeThemeBean.DataBean.ContentBean> content) {
        for (int i = 0; i < content.size(); i++) {
            ImageView imageView = setImageView(view, i);
            Glide.with(getApplicationContext()).load(content.get(i).getPath()).diskCacheStrategy(DiskCacheStrategy.SOURCE).error(R.mipmap.error).into(imageView);
            int finalI = i;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goToSearch(new SearchBean(content.get(finalI).getTitle(), content.get(finalI).getRelate_id()));
                }
            });
        }
    }

    /**
     * Maps a content index to a slot: 1 to 4 give img2 to img5, and 0 or any other index falls to
     * the default case, img1.
     */
    private ImageView setImageView(View view, int i) {
        ImageView view1;
        switch (i) {
            case 1:
                view1 = view.findViewById(R.id.img2);
                break;
            case 2:
                view1 = view.findViewById(R.id.img3);
                break;
            case 3:
                view1 = view.findViewById(R.id.img4);
                break;
            case 4:
                view1 = view.findViewById(R.id.img5);
                break;
            default:
                view1 = view.findViewById(R.id.img1);
                break;
        }
        return view1;
    }

    private void upDateBrand(List<BrandBean.DataBean> beanList) {

    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initView() {
        super.initView();

        initNav(R.mipmap.car_title);

    }

    @Override
    protected void initHeader() {
        // The loading indicator shown here is hidden by the ad request callbacks, or at once in
        // initData when no connection is reported.
        showLoading();
        inflater = LayoutInflater.from(mContext);
        header1 = inflater.inflate(R.layout.car_header1, null);
        initHeader1(header1);
        // Headers appear in the order they are added, so this sequence fixes the page layout from
        // top to bottom.
        adapter.addHeaderView(header1);

        header2 = inflater.inflate(R.layout.car_header2, null);
        adapter.addHeaderView(header2);
        header3 = inflater.inflate(R.layout.car_header3, null);
        ImageView imageView = header3.findViewById(R.id.img_bg);
        Glide.with(mContext).load(R.mipmap.bg_car_header3_banner).into(imageView);
        // bean and recommendList are given empty lists before initHeader3, so the banner first
        // receives empty data and bannerAdapter2 never reads a null list.
        bean = new ArrayList<>();
        recommendList = new ArrayList<>();
        initHeader3(header3);
        adapter.addHeaderView(header3);
        // 电子城
        header4 = inflater.inflate(R.layout.car_header4, null);
        adapter.addHeaderView(header4);
        // 保洁
        header5 = inflater.inflate(R.layout.car_header4, null);
        initHeader5(header5);
        adapter.addHeaderView(header5);
        // 分割线
        View header6 = inflater.inflate(R.layout.footer_view, null);
        TextView tv_title = header6.findViewById(R.id.tv_title);
        tv_title.setText("为你推荐~");
        adapter.addHeaderView(header6);

        // The same footer_view layout is inflated a second time as the real footer, keeping its
        // default title.
        View footerView = inflater.inflate(R.layout.footer_view, null);
        adapter.addFooterView(footerView);

    }

    private void initHeader5(View view) {
        ImageView iv_title = view.findViewById(R.id.iv_title);
        iv_title.setImageResource(R.mipmap.icon_car_header5);
    }

    private void initHeader3(View view) {
        bannerDoc = view.findViewById(R.id.recomend_banner);
        // This pixel width is appended to each product image URL so the image host returns a webp
        // image fitted to width x302.
        int size = getResources().getDimensionPixelOffset(R.dimen.x302);

        bannerAdapter2 = new BGABanner.Adapter<LinearLayout, RecommendBean.DataBean>() {
            @Override
            public void fillBannerItem(BGABanner banner, LinearLayout itemView, RecommendBean.DataBean model, final int position) {
                // The try block covers the whole page, so a failure such as a price string that
                // Float.valueOf cannot parse stops filling the rest of that page and only prints
                // the stack trace.
                try {
                    for (int i = 0; i < bean.size() / 3; i++) {
                        for (int j = 0; j < 3; j++) {
                            LinearLayout itemViewContent = itemView.findViewById(R.id.content);
                            // Each car_recommend page holds three product views as the first
                            // children of its content layout, and j selects one of them.
                            View item = itemViewContent.getChildAt(j);
                            TextView tv = (TextView) item.findViewById(R.id.tv_title);
                            TextView tv_price = (TextView) item.findViewById(R.id.tv_price);
                            TextView tv_price_vip = (TextView) item.findViewById(R.id.tv_price_vip);
                            // Page position p shows products p*3 to p*3+2; for example, page 1
                            // with j = 2 reads index 5.
                            LogUtil.e(TAG, bean.get(position * 3 + j).getImg() + "?x-oss-process=image/format,webp/resize,m_mfit,w_" + size);
                            Glide.with(mContext.getApplicationContext()).load(bean.get(position * 3 + j).getImg() + "?x-oss-process=image/format,webp/resize,m_mfit,w_" + size).into((ImageView) item.findViewById(R.id.iv_shop_image));
                            tv.setText(bean.get(position * 3 + j).getName());
                            tv_price.setText(PriceUtil.getPriceSp(Float.valueOf(bean.get(position * 3 + j).getServer_price()), 12, 14, 14));
                            tv_price_vip.setText("商城价:  ￥" + PriceUtil.getPriceString(Float.valueOf(bean.get(position * 3 + j).getSell_price())));
                            // The product id is parsed to an Integer and kept as the tag, which
                            // the click listener casts back for goToDetail.
                            item.setTag(Integer.valueOf(bean.get(position * 3 + j).getId()));
                            item.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    goToDetail((Integer) view.getTag());
                                }
                            });
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };

        // Autoplay is turned off, so pages change only when the user swipes.
        bannerDoc.setAutoPlayAble(false);
        bannerDoc.setAdapter(bannerAdapter2);
        bannerDoc.setData(recommendList, bean, null);
    }

    private void initHeader1(View view) {
        banner = view.findViewById(R.id.banner);
        // bannerSize is the base class field that the banner adapter appends to image URLs as the
        // target height; it is set here before that adapter is created.
        bannerSize = getResources().getDimensionPixelSize(R.dimen.y600);
        initBannerAdapter();
        banner.setAdapter(bannerAdapter);
        banner.setAutoPlayAble(false);
    }

    @Override
    protected List<BottomBean> setBottomView() {
        // Returns seven shortcut entries, each pairing a label and a car-themed icon with one of
        // the base class's tag constants.
        List<BottomBean> bottomList = new ArrayList<>();
        bottomList.add(new BottomBean("美食", R.mipmap.icon_bottom_foods_car, TAG_FOODS));
        bottomList.add(new BottomBean("电器城", R.mipmap.icon_bottom_ele_car, TAG_ELE));
        bottomList.add(new BottomBean("家居", R.mipmap.icon_bottom_house_car, TAG_HOUSE));
        bottomList.add(new BottomBean("运动", R.mipmap.icon_bottom_play_car, TAG_PLAY));
        bottomList.add(new BottomBean("母婴玩具", R.mipmap.icon_bottom_baby_car, TAG_BABY));
        bottomList.add(new BottomBean("服饰", R.mipmap.icon_bottom_dress_car, TAG_DRESS));
        bottomList.add(new BottomBean("鞋包", R.mipmap.icon_bottom_shoes_car, TAG_SHOE));
        return bottomList;
    }

    @Override
    public void initBannerAdapter() {
        bannerAdapter = new BGABanner.Adapter<ImageView, ADBean.DataBean.ContentBean>() {
            @Override
            public void fillBannerItem(BGABanner banner, ImageView itemView, ADBean.DataBean.ContentBean model, final int position) {
                // An entry with no model or no path is left unfilled instead of handing Glide a
                // URL built from null.
                if (model != null && model.getPath() != null) {
                    LogUtil.e(TAG, model.getPath() + "?x-oss-process=image/format,webp/resize,m_mfit,h_" + bannerSize);
                    // The query string asks the image host for a webp version resized to fit
                    // height bannerSize pixels, and Glide caches the source image on disk.
                    Glide.with(mContext.getApplicationContext()).load(model.getPath() + "?x-oss-process=image/format,webp/resize,m_mfit,h_" + bannerSize).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(itemView);
                }
            }
        };
    }

    @Override
    protected boolean setSteepStatusBar() {
        return false;
    }

    @Override
    public int setLayoutId() {
        return R.layout.activity_my_car;
    }

    @Override
    protected void onDestroy() {
        // Both banners are stopped and every view and list reference is dropped, so the headers
        // and data lists are not held after the activity is destroyed.
        super.onDestroy();

        inflater = null;
        adList.clear();
        adList = null;
        banner.stopAutoPlay();
        banner = null;
        bannerDoc.stopAutoPlay();
        bannerDoc = null;
        header2 = null;
        header4 = null;
        header5 = null;
        header1 = null;
        header3 = null;
        recommendList.clear();
        recommendList = null;
        bean.clear();
        bean = null;
    }
}
