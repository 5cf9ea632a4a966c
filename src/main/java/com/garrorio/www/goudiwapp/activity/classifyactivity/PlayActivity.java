/*
 * Builds a category page as a list whose five header views are filled from six GET requests.
 * initHeader inflates the headers, the footer and the banner adapter, and shows a loading view.
 * initData builds the requests and queues them only when App reports a connection. The ad callback
 * fills the banner itself; each of the other five success callbacks parses its JSON through
 * GsonUtil and passes the data to one update method, which writes straight into its header view.
 * The inflater and header fields set in initHeader are read by these callbacks, so initHeader must
 * have run before any response arrives.
 */
package com.garrorio.www.goudiwapp.activity.classifyactivity;

import android.content.Intent;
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
import com.google.gson.reflect.TypeToken;
import com.garrorio.www.goudiwapp.App;
import com.garrorio.www.goudiwapp.R;
import com.garrorio.www.goudiwapp.activity.classifyactivity.bean.BottomBean;
import com.garrorio.www.goudiwapp.activity.searchactivity.SearchResultActivity;
import com.garrorio.www.goudiwapp.bean.BrandBean;
import com.garrorio.www.goudiwapp.bean.ClassifyCateBean;
import com.garrorio.www.goudiwapp.bean.HomeThemeBean;
import com.garrorio.www.goudiwapp.bean.PlayBannerBean;
import com.garrorio.www.goudiwapp.bean.RecommendBean;
import com.garrorio.www.goudiwapp.bean.SearchBean;
import com.garrorio.www.goudiwapp.bean.SecondCategoryBean;
import com.garrorio.www.goudiwapp.util.GsonUtil;
import com.garrorio.www.goudiwapp.util.LogUtil;
import com.garrorio.www.goudiwapp.util.PriceUtil;
import com.garrorio.www.goudiwapp.util.RequestUtil;
import com.garrorio.www.goudiwapp.widget.FlowRadioGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Fields such as adapter, volleyController, contextApp, mContext and TAG, and the loading and goTo
 * calls, are not declared here and come from ClassifyBaseActivity.
 */
public class PlayActivity extends ClassifyBaseActivity {
    /**
     * header1 holds the banner and the category slots, header2 the theme images, header4 the brand
     * rows; header3 and header5 are looked up by id for the shop row and the tags.
     */
    private LinearLayout header1, header2, header4;
    private View header3, header5;
    private LayoutInflater inflater;
    /**
     * Pixel size of the x272 dimension, read by the banner adapter, where it only goes into a
     * logged image URL.
     */
    private int size;

    @Override
    protected void initView() {
        super.initView();
        // contextApp resources are used here, so this value is fixed once, when the view is set
        // up.
        size = contextApp.getResources().getDimensionPixelOffset(R.dimen.x272);
        findViewById(R.id.back_imgBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayActivity.this.finish();
            }
        });
        // Sets the page title image through the base class.
        initNav(R.mipmap.play_title);
    }

    @Override
    protected void initData() {
        // None of the later update methods call this again; they change header views directly, so
        // they need no adapter refresh.
        adapter.notifyDataSetChanged();
        // The ad request is kept in a field. Its callbacks are the only request callbacks that hide
        // the loading view shown in initHeader.
        adRequest = RequestUtil.stringRequest(Request.Method.GET, "https://api.shop.example/api/v1/sport/ad", new RequestUtil.OnResponse() {
            @Override
            public void onError(VolleyError error) {
                PlayActivity.this.hideLoading();
                LogUtil.e(TAG, error.toString());
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.e(TAG, response);
                PlayActivity.this.hideLoading();
                // Replaces the shared bean field rather than filling the old list, and the banner
                // adapter reads this field by position, so it sees the new entries.
                bean = GsonUtil.getBeanList(response, new TypeToken<List<PlayBannerBean>>() {
                });
                // One page view is inflated per banner entry, so views and models stay the same
                // length: three entries give three pages.
                recommendList.clear();
                for (int i = 0; i < bean.size(); i++) {
                    recommendList.add(inflater.inflate(R.layout.layout_play_banner, null));
                }
                // Data is set before the adapter so the adapter fills pages that already exist;
                // the x90 page margin spaces the pages apart.
                banner.setData(recommendList, bean, null);
                banner.setAdapter(bannerAdapter2);
                banner.getViewPager().setPageMargin(getResources().getDimensionPixelOffset(R.dimen.x90));

            }
        });
        // Fills the category slots in header1.
        StringRequest classifyRequest = RequestUtil.stringRequest(Request.Method.GET, "https://api.shop.example/api/v1/category/getYundongCategory", new RequestUtil.OnResponse() {
            @Override
            public void onError(VolleyError error) {
                LogUtil.e(TAG, error.toString());
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.e(TAG, "" + response);
                ClassifyCateBean bean = GsonUtil.getBean(response, ClassifyCateBean.class);
                upDataCategory(bean.getData());
            }
        });
        // Fills the tag strip in header5; cate_id here is the same 5 used as the id of the entry
        // upDataTag puts in front.
        StringRequest tagRequest = RequestUtil.stringRequest(Request.Method.GET, "https://api.shop.example/api/v1/category/getAttrCategory?cate_id=5&isbest=1", new RequestUtil.OnResponse() {
            @Override
            public void onError(VolleyError error) {
                LogUtil.e(TAG, error.toString());
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.e(TAG, "" + response);
                SecondCategoryBean bean = GsonUtil.getBean(response, SecondCategoryBean.class);
                upDataTag(bean.getData());
            }
        });
        // Fills up to five theme images in header2.
        StringRequest themeRequest = RequestUtil.stringRequest(Request.Method.GET, "https://api.shop.example/api/v1/category/getPageCategoryAd?id=kkbvajml-fel7-4ty3-402a-o95zwkdm", new RequestUtil.OnResponse() {
            @Override
            public void onError(VolleyError error) {
                LogUtil.e(TAG, error.toString());
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.e(TAG + "themeRequest------->    ", "" + response);
                HomeThemeBean bean = GsonUtil.getBean(response, HomeThemeBean.class);
                upDataTheme(bean.getData().getContent());
            }
        });
        // Unlike the other requests, errors on this one are not logged.
        StringRequest brandRequest = RequestUtil.stringRequest(Request.Method.GET, "https://api.shop.example/api/v1/brand/index?id=5", new RequestUtil.OnResponse() {
            @Override
            public void onError(VolleyError error) {

            }

            @Override
            public void onSuccess(String response) {
                LogUtil.e(TAG, response);
                BrandBean bean = GsonUtil.getBean(response, BrandBean.class);
                upDateBrand(bean.getData());

            }
        });
        // Fills the product row in header3.
        StringRequest recommendRequest = RequestUtil.stringRequest(Request.Method.GET, "https://api.shop.example/api/v1/category/getCategoryRecommend?id=5", new RequestUtil.OnResponse() {
            @Override
            public void onError(VolleyError error) {
                LogUtil.e(TAG, "" + error.toString());
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.e(TAG + "RECOMMEND", "" + response);
                RecommendBean bean = GsonUtil.getBean(response, RecommendBean.class);
                upDateHeader3(bean.getData());
            }
        });
        // Requests are queued only when App reports a connection. Without one, no header is
        // filled and the loading view is hidden here.
        if (App.isConnect()) {
            // All six requests share TAG in the queue; their responses can arrive in any order,
            // and each touches a different header.
            volleyController.addRequestToRequestQueue(adRequest, TAG);
            volleyController.addRequestToRequestQueue(classifyRequest, TAG);
            volleyController.addRequestToRequestQueue(brandRequest, TAG);
            volleyController.addRequestToRequestQueue(recommendRequest, TAG);
            volleyController.addRequestToRequestQueue(themeRequest, TAG);
            volleyController.addRequestToRequestQueue(tagRequest, TAG);
        } else {
            hideLoading();
        }

    }

    private void upDataTheme(final List<HomeThemeBean.DataBean.ContentBean> content) {
        // Theme entries map by position to these five images, so only the first five entries are
        // shown.
        int[] imgIds = new int[]{R.id.img2, R.id.img3, R.id.iv_img3, R.id.iv_img4, R.id.iv_img5};

        // With three entries, only img2, img3 and iv_img3 are loaded; iv_img4 and iv_img5 keep
        // their previous image and listener.
        for(int i = 0;i < content.size() && i < imgIds.length;i++) {
            ImageView img =(ImageView) header2.findViewById(imgIds[i]);
            Glide.with(getApplicationContext()).load(content.get(i).getPath()).error(R.mipmap.error).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(img);
            // Copied to a final local so the click listener reads the index of its own image, not
            // the loop's last value.
            final int finalI = i;
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    goToSearch(new SearchBean(content.get(finalI).getTitle(), content.get(finalI).getRelate_id()));
                }
            });

        }
    }

    private void upDateBrand(final List<BrandBean.DataBean> beanList) {
            // With no brands the slots keep their layout defaults.
            if (beanList.isEmpty()) {
                return;
            }
            // Each child of header4 is a row of image slots, and the slot at row i, column j takes
            // list index i * 2 + j: row 1, column 1 gives index 3.
            for(int i = 0;i<header4.getChildCount();i++){
                LinearLayout row = (LinearLayout) header4.getChildAt(i);
                for (int j = 0;j<row.getChildCount();j++){
                    int index = i * 2 + j;
                    // Slots past the end of the list show brand 0 again, which the early return
                    // above makes sure exists.
                    if(index >= beanList.size()){
                        index = 0;
                    }
                    // The final local lets each listener search by its own brand; the search
                    // carries the brand name, its id as a string, and 5.
                    final BrandBean.DataBean bean = beanList.get(index);
                    ImageView img = (ImageView) row.getChildAt(j);
                    Glide.with(getApplicationContext()).load(bean.getApplogo()).error(R.mipmap.error).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(img);



                    img.setOnClickListener(new View.OnClickListener() {
                        @Override
                            public void onClick(View v) {
                            goToSearchBrand(new SearchBean(bean.getName(), String.valueOf(bean.getId()), 5));
                        }
                     });}

            }

    }

    /**
     * Position in ll_tags of the tag that is highlighted now; it starts at 0 to match the first
     * tag, which is highlighted when the strip is built.
     */
    private int tagIndex = 0;

    private void upDataTag(final List<SecondCategoryBean.DataBean> data) {
        // Puts an entry in front of the server tags, so the strip always has at least one child
        // and index 0 is always this entry.
        data.add(0, new SecondCategoryBean.DataBean(5, "精选", "", 0, "", "精选", "", "", "", "", null));
        final LinearLayout llTag = (LinearLayout) header5.findViewById(R.id.ll_tags);
        // Old tag views are removed so a second response does not duplicate the strip.
        llTag.removeAllViews();
        for (int i = 0; i < data.size(); i++) {
            final View itemview = inflater.inflate(R.layout.item_play_header5, null);
            itemview.findViewById(R.id.line).setBackgroundColor(getResources().getColor(R.color.play_text_color));
            TextView tvTagName = (TextView) itemview.findViewById(R.id.tv_title);
            tvTagName.setText(data.get(i).getApp_name());
            // The view is added before its layout params are read, because inflating with a null
            // parent leaves it without any; addView gives it LinearLayout params that can then
            // take the x47 and x60 margins.
            llTag.addView(itemview);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) itemview.getLayoutParams();
            lp.leftMargin = getResources().getDimensionPixelOffset(R.dimen.x47);
            lp.rightMargin = getResources().getDimensionPixelOffset(R.dimen.x60);
            itemview.setLayoutParams(lp);
            final int finalI = i;
            itemview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the tag that is already selected does nothing; any other tap moves
                    // the line and the highlight colour from the old tag to the new one before
                    // tagIndex changes.
                    if (tagIndex != finalI) {
                        itemview.findViewById(R.id.line).setVisibility(View.VISIBLE);
                        itemview.findViewById(R.id.line).setBackgroundColor(getResources().getColor(R.color.play_text_color));
                        TextView tagName= (TextView)itemview.findViewById(R.id.tv_title);
                        tagName.setTextColor(getResources().getColor(R.color.play_text_color));
                        llTag.getChildAt(tagIndex).findViewById(R.id.line).setVisibility(View.INVISIBLE);
                        ((TextView)llTag.getChildAt(tagIndex).findViewById(R.id.tv_title)).setTextColor(getResources().getColor(R.color.colorDeepGray));
                        tagIndex = finalI;
                        // The front entry clears the child tags in flow_rg and loads data by its
                        // id; any other tag fills flow_rg from its sub_nav list with the
                        // play_tag_bg background.
                        if(finalI == 0){
                            FlowRadioGroup flowRadioGroup = (FlowRadioGroup) header5.findViewById(R.id.flow_rg);
                            flowRadioGroup.removeAllViews();
                            updateDatas(data.get(finalI).getId());
                        }else{
                            upDataChildTag(header5,data.get(finalI).getSub_nav(), R.drawable.play_tag_bg, data.get(tagIndex).getId());

                        }
                    }
                }
            });
        }
        // Highlights the front entry to match tagIndex 0 and loads its data, so the page opens on
        // it without a tap.
        llTag.getChildAt(0).findViewById(R.id.line).setVisibility(View.VISIBLE);
        ((TextView)llTag.getChildAt(0).findViewById(R.id.tv_title)).setTextColor(getResources().getColor(R.color.play_text_color));
        if (data != null && data.get(0) != null) {
            updateDatas(data.get(0).getId());
        }
    }

    /**
     * Fills the category slots in the first child of header1.
     */
    private void upDataCategory(List<ClassifyCateBean.DataBean> data) {
        LinearLayout llCategory = (LinearLayout) header1.getChildAt(0);
        int count;
        // Fills the smaller of slot count and category count: eight slots and five categories fill
        // five, and the last three keep their layout contents.
        if (llCategory.getChildCount() > data.size()) {
            count = data.size();
        } else {
            count = llCategory.getChildCount();
        }
        for (int i = 0; i < count; i++) {
            ClassifyCateBean.DataBean bean = data.get(i);
            LinearLayout item = (LinearLayout) llCategory.getChildAt(i);
            initCategoryItem(item, bean);
            // The bean is stored on the view, and the listener reads it back from v, so the
            // listener needs no captured index.
            item.setTag(bean);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), SearchResultActivity.class);
                    ClassifyCateBean.DataBean bean = (ClassifyCateBean.DataBean) v.getTag();
                    // SearchResultActivity receives the category name and its id as a string under
                    // SEARCH_ITEM.
                    intent.putExtra("SEARCH_ITEM", new SearchBean(bean.getApp_name(), String.valueOf(bean.getId())));
                    startActivity(intent);
                }
            });
        }
    }

    private void initCategoryItem(LinearLayout item, ClassifyCateBean.DataBean bean) {
        // The item layout must have its image as child 0 and its text as child 1, or these casts
        // fail.
        ImageView img = (ImageView) item.getChildAt(0);
        TextView tv = (TextView) item.getChildAt(1);
        Glide.with(getApplicationContext()).load(bean.getApp_imgs()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(img);
        tv.setText(bean.getApp_name());
    }

    private BGABanner banner;
    /**
     * One inflated page view per banner entry, rebuilt by the ad callback.
     */
    private List<View> recommendList = new ArrayList<>();
    private BGABanner.Adapter<LinearLayout, PlayBannerBean> bannerAdapter2;
    /**
     * Banner models shared by the ad callback, which writes them, and bannerAdapter2, which reads
     * them by position.
     */
    private List<PlayBannerBean> bean;
    /**
     * Kept in a field, unlike the other five requests, which are locals of initData.
     */
    private StringRequest adRequest;

    @Override
    protected void initHeader() {
        // Created first, because every inflate below and in the response callbacks goes through
        // it.
        inflater = LayoutInflater.from(mContext);
        // The loading view stays up until the ad request answers, or until initData finds no
        // connection.
        showLoading();
        header1 = (LinearLayout) inflater.inflate(R.layout.play_header1, null);
        banner = (BGABanner) header1.findViewById(R.id.banner);
        recommendList = new ArrayList<>();
        bean = new ArrayList<>();
        final int[] imgIds = new int[]{R.id.img1, R.id.img2, R.id.img3};
        final int[] tvIds = new int[]{R.id.tv1, R.id.tv2, R.id.tv3};
        final int[] rlIds = new int[]{R.id.rl1, R.id.rl2, R.id.rl3};
        bannerAdapter2 =
                new BGABanner.Adapter<LinearLayout, PlayBannerBean>() {
                    @Override
                    public void fillBannerItem(BGABanner banner, LinearLayout itemView, PlayBannerBean model1, int position) {
                        // Any exception, such as a sell price that Float.valueOf cannot parse, is
                        // printed and leaves the page partly filled instead of ending the fill.
                        try {
                            ((TextView) itemView.findViewById(R.id.name)).setText("-  " + bean.get(position).getName() + "  -");
                            ((TextView) itemView.findViewById(R.id.sub_title)).setText(bean.get(position).getDescription());
                            for (int i = 0; i < bean.get(position).getGoods().size() && i < imgIds.length; i++) {
                                ((TextView) itemView.findViewById(tvIds[i])).setText(PriceUtil.getPriceSp(Float.valueOf(bean.get(position).getGoods().get(i).getSell_price()),9,12,9));
                                LogUtil.e(TAG + "banner", bean.get(position).getGoods().get(i).getImg() + "?x-oss-process=image/format,webp/resize,m_mfit,w_" + size);
                                Glide.with(getApplicationContext())
                                        .load(bean.get(position).getGoods().get(i).getImg())
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .fitCenter()
                                        .into((ImageView) itemView.findViewById(imgIds[i]));
                                View v = itemView.findViewById(rlIds[i]);
                                // The goods id is kept on the slot view as an Integer, and the
                                // click casts it back to open the detail page.
                                v.setTag(Integer.valueOf(bean.get(position).getGoods().get(i).getId()));
                                v.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        goToDetail((Integer) v.getTag());
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
        // The banner starts with empty lists so it holds valid data before the ad response
        // arrives.
        banner.setAutoPlayAble(false);
        banner.setData(recommendList, bean, null);

        // Headers are added in order 1 to 5, which is their order above the list, and the footer
        // goes after the items.
        adapter.addHeaderView(header1);
        header2 = (LinearLayout) inflater.inflate(R.layout.play_header2, null);
        adapter.addHeaderView(header2);

        header3 = inflater.inflate(R.layout.play_header3, null);
        adapter.addHeaderView(header3);

        header4 = (LinearLayout) inflater.inflate(R.layout.play_header4, null);
        adapter.addHeaderView(header4);

        header5 = inflater.inflate(R.layout.play_header5, null);
        adapter.addHeaderView(header5);

        View footerView = inflater.inflate(R.layout.footer_view, null);
        adapter.addFooterView(footerView);

    }

    private void upDateHeader3(final List<RecommendBean.DataBean> datas) {
        // Old entries are removed so a repeated response rebuilds the row instead of adding to it.
        LinearLayout llShops = (LinearLayout) header3.findViewById(R.id.ll_today_shop);
        llShops.removeAllViews();
        for (int i = 0; i < datas.size(); i++) {
            View v = inflater.inflate(R.layout.item_play_header3, null);
            ImageView shopImg = (ImageView) v.findViewById(R.id.iv_shop_image);
            TextView title = (TextView) v.findViewById(R.id.tv_title);
            title.setText(datas.get(i).getName());
            TextView price = (TextView) v.findViewById(R.id.tv_price);
            // The server price is shown with sizes 12, 14, 12 and the sell price after the
            // mall-price label with 8, 9, 8; Float.valueOf throws NumberFormatException on a
            // non-numeric price, and nothing in this method catches it.
            price.setText(PriceUtil.getPriceSp(Float.valueOf(datas.get(i).getServer_price()), 12,14,12));
            TextView vipPrice = (TextView) v.findViewById(R.id.tv_price_vip);
            vipPrice.setText("商城价 " + PriceUtil.getPriceSp(Float.valueOf(datas.get(i).getSell_price()),8,9,8));
            // The image URL gets a resize query whose width is the pixel size of the x315
            // dimension, with a placeholder while loading and an error image on failure.
            Glide.with(getApplicationContext()).load(datas.get(i).getImg() + "?x-oss-process=image/format,webp/resize,m_mfit,w_" + contextApp.getResources().getDimensionPixelOffset(R.dimen.x315)).placeholder(R.mipmap.placeholder).error(R.mipmap.error).into(shopImg);
            llShops.addView(v);
            // The final index lets each row open the details of its own product.
            final int finalI = i;
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToDetail(datas.get(finalI).getId());
                }
            });
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    public int setLayoutId() {
        return R.layout.activity_play;
    }

    @Override
    protected List<BottomBean> setBottomView() {
        // The third argument of each entry is passed on as given. The sequence skips TAG_PLAY.
        List<BottomBean> bottomList = new ArrayList<>();
        bottomList.add(new BottomBean("美食", R.mipmap.icon_bottom_food_play,TAG_FOODS));
        bottomList.add(new BottomBean("电器城", R.mipmap.icon_bottom_ele_play,TAG_ELE));
        bottomList.add(new BottomBean("家居", R.mipmap.icon_bottom_house_play,TAG_HOUSE));
        bottomList.add(new BottomBean("母婴玩具", R.mipmap.icon_bottom_baby_play,TAG_BABY));
        bottomList.add(new BottomBean("服饰", R.mipmap.icon_bottom_dress_play,TAG_DRESS));
        bottomList.add(new BottomBean("鞋包", R.mipmap.icon_bottom_shoe_play,TAG_SHOE));
        bottomList.add(new BottomBean("汽车配件", R.mipmap.icon_bottom_car_play,TAG_CAR));
        return bottomList;
    }

    @Override
    protected boolean setSteepStatusBar() {
        return false;
    }


}
