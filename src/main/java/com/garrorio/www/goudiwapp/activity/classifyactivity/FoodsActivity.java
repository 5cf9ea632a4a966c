/*
 * Builds the food-street category screen out of list header views that network responses fill in.
 * initHeader shows the loading indicator and adds a banner, a category grid, a recommendation
 * strip, four FoodsMiddleView sections and a tag row to the adapter, plus a footer, keeping
 * references in fields. initData creates five GET requests whose success callbacks write into
 * those fields, so the headers must already exist when a response arrives. The tag response
 * rebuilds the tag row and calls updateDatas with the first tag's id. Taps on goods go to
 * goToDetail, and taps on categories open SearchResultActivity.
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
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.garrorio.www.goudiwapp.App;
import com.garrorio.www.goudiwapp.R;
import com.garrorio.www.goudiwapp.activity.classifyactivity.bean.BottomBean;
import com.garrorio.www.goudiwapp.activity.searchactivity.SearchResultActivity;
import com.garrorio.www.goudiwapp.bean.ADBean;
import com.garrorio.www.goudiwapp.bean.CategoryADBean;
import com.garrorio.www.goudiwapp.bean.ClassifyCateBean;
import com.garrorio.www.goudiwapp.bean.HomeADBean;
import com.garrorio.www.goudiwapp.bean.RecommendBean;
import com.garrorio.www.goudiwapp.bean.SearchBean;
import com.garrorio.www.goudiwapp.bean.SecondCategoryBean;
import com.garrorio.www.goudiwapp.util.GsonUtil;
import com.garrorio.www.goudiwapp.util.LogUtil;
import com.garrorio.www.goudiwapp.util.PriceUtil;
import com.garrorio.www.goudiwapp.util.RequestUtil;
import com.garrorio.www.goudiwapp.widget.FoodsMiddleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 美食街
 */
public class FoodsActivity extends ClassifyBaseActivity {
    private BGABanner bgaBanner;
    private LinearLayout recommendLy;
    private LinearLayout header2;
    private View lastHeader;
    private View header3;
    private FoodsMiddleView foodView;
    private FoodsMiddleView foodView2;
    private FoodsMiddleView foodView3;
    private FoodsMiddleView foodView4;
    private String[] tags = new String[]{};
    /**
     * Pixel size of dimension x246, read in initHeader and appended as the resize width to each
     * recommended image URL.
     */
    private int recommendSize;
    private StringRequest adRequest;
    /**
     * Banner items from the ad response; they are appended with addAll, so a second successful
     * response would extend the list rather than replace it.
     */
    private List<ADBean.DataBean.ContentBean> adList = new ArrayList<>();
    /**
     * Position within ll_tags of the currently underlined tag; it starts at 0 to match the first
     * tag that upDataTag underlines.
     */
    private int tagIndex = 0;

    @Override
    protected void initData() {

        // Held in a field, unlike the other four requests, which exist only as locals of this
        // method.
        adRequest = RequestUtil.stringRequest(Request.Method.GET, "https://api.shop.example/api/v1/category/getPageCategoryAd?id=sromwoli-7gps-60ux-a42q-nh9ad93n", new RequestUtil.OnResponse() {
            @Override
            public void onError(VolleyError error) {
                hideLoading();
                LogUtil.e(TAG, error.toString());
            }

            @Override
            public void onSuccess(String response) {
                // Of the requests, only this one hides the loading indicator shown in initHeader.
                // The other four requests finish without touching it.
                hideLoading();
                LogUtil.e(TAG, response);
                ADBean bean = GsonUtil.getBean(response, ADBean.class);
                adList.addAll(bean.getData().getContent());
                // The whole accumulated list is handed to the banner, with null as the second
                // argument.
                bgaBanner.setData(adList, null);
                hideLoading();
            }
        });

        StringRequest categoryRequest = RequestUtil.stringRequest(Request.Method.GET, "https://api.shop.example/api/v1/category/getMeishiCategory", new RequestUtil.OnResponse() {
            @Override
            public void onError(VolleyError error) {
                LogUtil.e("---foods--->>>", error.toString());
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.e("---foods--->>>", response + "");
                ClassifyCateBean bean = GsonUtil.getBean(response, ClassifyCateBean.class);
                upDataCategory(bean.getData());
            }
        });
        StringRequest recommendRequest = RequestUtil.stringRequest(Request.Method.GET, "https://api.shop.example/api/v1/category/getCategoryRecommend?id=2", new RequestUtil.OnResponse() {
            @Override
            public void onError(VolleyError error) {
                LogUtil.e(TAG, error.toString() + "");
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.e(TAG + "RECOMMEND", response + "");
                RecommendBean bean = GsonUtil.getBean(response, RecommendBean.class);
                final List<RecommendBean.DataBean> beanList = bean.getData();
                // Each recommended item inflates one item view, and that view is appended to
                // recommendLy in response order.
                for (int i = 0; i < beanList.size(); i++) {
                    View view = inflater.inflate(R.layout.layout_foods_header3_item, null);
                    ImageView ivImg2 = view.findViewById(R.id.img3);
                    TextView tvPrice2 = view.findViewById(R.id.tv_price2);
                    // Once the activity is finishing the image load is skipped, but the price text
                    // and click handler are still set.
                    if (!isFinishing()) {
                        // The query suffix asks the image server for webp at width recommendSize,
                        // so if x246 resolves to 300 px the URL ends with "w_300". The memory
                        // cache is skipped and the source image is cached on disk.
                        Glide.with(mContext).load(beanList.get(i).getImg() + "?x-oss-process=image/format,webp/resize,m_mfit,w_" + recommendSize).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.SOURCE).error(R.mipmap.error).into(ivImg2);
                    }
                    // The sell price string is parsed with Float.valueOf, so a non-numeric price
                    // throws NumberFormatException inside this callback.
                    tvPrice2.setText(PriceUtil.getPriceSp(Float.valueOf(beanList.get(i).getSell_price()), 8, 10, 8));
                    // The click handler casts this tag back with (int), which unboxes it and
                    // therefore requires the tag to be an Integer.
                    ivImg2.setTag(beanList.get(i).getId());
                    ivImg2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            goToDetail((int) view.getTag());
                        }
                    });
                    recommendLy.addView(view);

                }
            }
        });

        StringRequest middleRequest = RequestUtil.stringRequest(Request.Method.GET, "https://api.shop.example/api/v1/category/getCategoryad?id=2", new RequestUtil.OnResponse() {
            @Override
            public void onError(VolleyError error) {

            }

            @Override
            public void onSuccess(String response) {
                LogUtil.e(TAG, response + "");
                CategoryADBean bean = GsonUtil.getBean(response, CategoryADBean.class);

                // The response must hold at least four entries; entry 0 goes to foodView, 1 to
                // foodView2 and so on in header order, and fewer entries throw
                // IndexOutOfBoundsException here.
                foodView.upData(bean.getData().get(0).getGoods());
                foodView2.upData(bean.getData().get(1).getGoods());
                foodView3.upData(bean.getData().get(2).getGoods());
                foodView4.upData(bean.getData().get(3).getGoods());

                foodView.setHeaderImage(bean.getData().get(0).getCategoryad());
                foodView2.setHeaderImage(bean.getData().get(1).getCategoryad());
                foodView3.setHeaderImage(bean.getData().get(2).getCategoryad());
                foodView4.setHeaderImage(bean.getData().get(3).getCategoryad());
            }
        });

        StringRequest tagRequest = RequestUtil.stringRequest(Request.Method.GET, "https://api.shop.example/api/v1/category/getAttrCategory?cate_id=2&isbest=1", new RequestUtil.OnResponse() {
            @Override
            public void onError(VolleyError error) {
                LogUtil.e(TAG, error.toString());
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.e(TAG, response + "");
                SecondCategoryBean bean = GsonUtil.getBean(response, SecondCategoryBean.class);
                upDataTag(bean.getData());
            }
        });

        // With no connection nothing is queued, so every header keeps its empty layout and the
        // loading indicator is hidden here.
        if (App.isConnect()) {
            volleyController.addRequestToRequestQueue(adRequest, TAG);
            volleyController.addRequestToRequestQueue(categoryRequest, TAG);
            volleyController.addRequestToRequestQueue(recommendRequest, TAG);
            volleyController.addRequestToRequestQueue(middleRequest, TAG);
            volleyController.addRequestToRequestQueue(tagRequest, TAG);
        } else {
            hideLoading();
        }
    }

    /**
     * Prepends a local "精选" entry with id 2 to the server list, mutating the list passed in, then
     * rebuilds the tag row and selects that first entry. For example, a server list [A id 7, B id
     * 9] shows 精选, A, B and first loads id 2; tapping B loads id 9 and sets tagIndex to 2.
     */
    private void upDataTag(final List<SecondCategoryBean.DataBean> data) {

        data.add(0, new SecondCategoryBean.DataBean(2, "精选", "", 0, "",
                "精选","","","","",null));
        final LinearLayout llTag = lastHeader.findViewById(R.id.ll_tags);
        // Clearing first keeps a repeated response from duplicating the tags.
        llTag.removeAllViews();
        for (int i = 0; i < data.size(); i++) {
            View view = inflater.inflate(R.layout.food_header_last_item, null);
            TextView tv = view.findViewById(R.id.tv_title);
            tv.setText(data.get(i).getApp_name());
            tv.setTag(data.get(i).getId());
            llTag.addView(view);
            // The params are read only after addView, because a view inflated with a null root
            // gets its LinearLayout.LayoutParams from the parent during addView, which makes this
            // cast valid.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
            lp.leftMargin = contextApp.getResources().getDimensionPixelOffset(R.dimen.y47);
            lp.rightMargin = contextApp.getResources().getDimensionPixelOffset(R.dimen.y60);
            view.setLayoutParams(lp);

            // A final copy of the loop index for the anonymous listener to capture.
            final int finalI = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the tag that is already selected does nothing. Otherwise the
                    // underline moves from the old child at tagIndex to the tapped view, and the
                    // list reloads for the tapped id.
                    if (tagIndex != finalI) {
                        view.findViewById(R.id.line).setVisibility(View.VISIBLE);
                        llTag.getChildAt(tagIndex).findViewById(R.id.line).setVisibility(View.INVISIBLE);
                        tagIndex = finalI;
                        updateDatas(data.get(finalI).getId());
                    }
                }
            });
        }
        // The row is never empty because of the inserted entry, so child 0 always exists here.
        llTag.getChildAt(0).findViewById(R.id.line).setVisibility(View.VISIBLE);

        updateDatas(data.get(0).getId());
    }

    /**
     * Fills the TextView cells of header2 row by row, treating each row as five cells: row i,
     * column j maps to index j + i * 5, so row 1, column 2 reads item 7.
     */
    private void upDataCategory(List<ClassifyCateBean.DataBean> data) {
        for (int i = 0; i < header2.getChildCount(); i++) {
            LinearLayout ll = (LinearLayout) header2.getChildAt(i);
            for (int j = 0; j < ll.getChildCount(); j++) {
                int index = j + i * 5;
                LogUtil.e("000000000----------->>>>>", index + "");
                // Once the data runs out, return leaves the whole method, and every remaining cell
                // keeps its layout defaults with no click handler.
                if (index >= data.size()) {
                    return;
                }
                ClassifyCateBean.DataBean bean = data.get(index);

                final TextView tv = (TextView) ll.getChildAt(j);
                // The bean is stored on the view so the click handler can read the name and id to
                // build the SearchBean, with the id turned into a string.
                tv.setTag(bean);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(contextApp, SearchResultActivity.class);
                        ClassifyCateBean.DataBean bean = (ClassifyCateBean.DataBean) view.getTag();
                        intent.putExtra("SEARCH_ITEM", new SearchBean(bean.getApp_name(), String.valueOf(bean.getId())));
                        startActivity(intent);
                    }
                });
                tv.setText(bean.getApp_name());
                // The image is loaded into a SimpleTarget rather than an ImageView because it
                // becomes the text's top compound drawable. setCompoundDrawables uses the
                // drawable's own bounds, so setBounds must size it first, here to an x116 square.
                Glide.with(contextApp).load(bean.getApp_imgs()).into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        LogUtil.e("cate--->>>", "resource");
                        resource.setBounds(0, 0, getResources().getDimensionPixelOffset(R.dimen.x116), getResources().getDimensionPixelOffset(R.dimen.x116));
                        tv.setCompoundDrawables(null, resource, null, null);
                    }
                });
            }
        }

    }

    @Override
    protected void initHeader() {
        // The loading indicator is hidden again only by the ad request callbacks or by the
        // no-connection branch in initData.
        showLoading();
        initNav("美食街");
        initBannerAdapter();

        // This local inflater shadows the inflater field that the response callbacks use.
        LayoutInflater inflater = LayoutInflater.from(mContext);

        View header1 = inflater.inflate(R.layout.foods_header1, null);
        bgaBanner = header1.findViewById(R.id.bgabanner);
        bgaBanner.setAdapter(bannerAdapter);

        recommendSize = getResources().getDimensionPixelSize(R.dimen.x246);
        bgaBanner.setFocusableInTouchMode(true);
        bgaBanner.requestFocus();

        // Header views appear in the order they are added, so the banner sits at the top and the
        // tag row comes last.
        adapter.addHeaderView(header1);

        bgaBanner.setDelegate(new BGABanner.Delegate<ImageView, HomeADBean.ContentBean>() {
            @Override
            public void onBannerItemClick(BGABanner banner, ImageView itemView, HomeADBean.ContentBean model, int position) {

            }
        });

        // The root is cast to LinearLayout because upDataCategory walks its children as rows of
        // TextViews.
        header2 = (LinearLayout) inflater.inflate(R.layout.foods_header2, null);
        adapter.addHeaderView(header2);

        header3 = inflater.inflate(R.layout.foods_header3, null);
        recommendLy = header3.findViewById(R.id.recommend_ly);
        adapter.addHeaderView(header3);

        foodView = new FoodsMiddleView(mContext);
        adapter.addHeaderView(foodView);
        foodView2 = new FoodsMiddleView(mContext);
        adapter.addHeaderView(foodView2);
        foodView3 = new FoodsMiddleView(mContext);
        adapter.addHeaderView(foodView3);
        foodView4 = new FoodsMiddleView(mContext);
        adapter.addHeaderView(foodView4);

        // One listener is shared by all four sections; it passes the tapped goods id to
        // goToDetail.
        FoodsMiddleView.OnItemClickListener listener = new FoodsMiddleView.OnItemClickListener() {
            @Override
            public void onDetailClick(int id) {
                goToDetail(id);
            }
        };
        foodView.setListener(listener);
        foodView2.setListener(listener);
        foodView3.setListener(listener);
        foodView4.setListener(listener);

        // upDataTag later fills the ll_tags container inside this header.
        lastHeader = inflater.inflate(R.layout.food_header_last, null);
        adapter.addHeaderView(lastHeader);

        View footerView = inflater.inflate(R.layout.footer_view, null);
        adapter.addFooterView(footerView);
    }

    private void initLastHeader(View view, int position) {
        TextView tvTagName = view.findViewById(R.id.tv_title);
        tvTagName.setText(tags[position]);
    }

    @Override
    protected void initListener() {
    }

    /**
     * Returns seven entries, each pairing a label and icon with a TAG_ constant; the food category
     * itself is not among them.
     */
    @Override
    protected List<BottomBean> setBottomView() {
        List<BottomBean> bottomList = new ArrayList<>();
        bottomList.add(new BottomBean("电器城", R.mipmap.icon_bottom_ele, TAG_ELE));
        bottomList.add(new BottomBean("家居", R.mipmap.icon_bottom_house, TAG_HOUSE));
        bottomList.add(new BottomBean("运动", R.mipmap.icon_bottom_play, TAG_PLAY));
        bottomList.add(new BottomBean("母婴玩具", R.mipmap.icon_bottom_baby, TAG_BABY));
        bottomList.add(new BottomBean("服饰", R.mipmap.icon_bottom_dress, TAG_DRESS));
        bottomList.add(new BottomBean("鞋包", R.mipmap.icon_bottom_shoe, TAG_SHOE));
        bottomList.add(new BottomBean("汽车配件", R.mipmap.icon_bottom_car, TAG_CAR));
        return bottomList;
    }

    @Override
    protected boolean setSteepStatusBar() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int setLayoutId() {
        return R.layout.activity_foods;
    }
}
