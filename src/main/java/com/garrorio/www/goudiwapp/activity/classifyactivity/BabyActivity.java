/*
 * Builds the children's clothing category screen as a list whose adapter gets four header views
 * and a footer, each filled from its own JSON request. initHeader inflates the headers, shows the
 * loading indicator and stores the containers and sizes in fields. initData builds five GET
 * requests whose success callbacks parse the response into beans with GsonUtil and fill those
 * containers: top image, category grid, recommended products row, stacked banners and tag row. The
 * callbacks read fields that initHeader assigns, so initHeader must have run before any response
 * is handled. The tag row keeps the selected tab in tagIndex and loads that tab's items through
 * updateDatas.
 */
package com.garrorio.www.goudiwapp.activity.classifyactivity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.garrorio.www.goudiwapp.App;
import com.garrorio.www.goudiwapp.R;
import com.garrorio.www.goudiwapp.activity.classifyactivity.bean.BottomBean;
import com.garrorio.www.goudiwapp.activity.searchactivity.SearchResultActivity;
import com.garrorio.www.goudiwapp.bean.ADBean;
import com.garrorio.www.goudiwapp.bean.ClassifyCateBean;
import com.garrorio.www.goudiwapp.bean.HomeThemeBean;
import com.garrorio.www.goudiwapp.bean.RecommendBean;
import com.garrorio.www.goudiwapp.bean.SearchBean;
import com.garrorio.www.goudiwapp.bean.SecondCategoryBean;
import com.garrorio.www.goudiwapp.util.GsonUtil;
import com.garrorio.www.goudiwapp.util.LogUtil;
import com.garrorio.www.goudiwapp.util.PriceUtil;
import com.garrorio.www.goudiwapp.util.RequestUtil;
import com.garrorio.www.goudiwapp.util.glide.GlideCircleTransform;

import java.util.List;

/**
 * 童装
 * */

public class BabyActivity extends ClassifyBaseActivity {

    /**
     * Created in initHeader from mContext and used to inflate every header, card and tag view.
     */
    private LayoutInflater inflater;
    /**
     * The five requests are built in initData and queued together, all under the same TAG.
     */
    private StringRequest adRequest;
    private StringRequest recommendRequest;
    private StringRequest categoryRequest;
    private StringRequest middleRequest;
    private StringRequest tagRequest;
    /**
     * Grid container from header1: its children are row LinearLayouts, and each of their children
     * is an item LinearLayout with an image at index 0 and text at index 1.
     */
    private View classify;
    /**
     * Pixel size of dimen x1080, passed as the width (w_) of every resized image URL.
     */
    private int size;
    private ImageView topImg;
    private LinearLayout llTag;
    /**
     * Index in llTag of the highlighted tab. It starts at 0 to match the first tab that upDataTag
     * highlights.
     */
    private int tagIndex = 0;
    /**
     * Kept as a field so the recommend callback can fill its ll_list.
     */
    private View header2;
    /**
     * Container in header3 that receives the banner images built by updateHeader3.
     */
    private LinearLayout contentLy;

    @Override
    protected List<BottomBean> setBottomView() {
        return null;
    }

    @Override
    protected void initData() {
        // Ad request: fills the top image of header1.
        adRequest = RequestUtil.stringRequest(Request.Method.GET,
                "https://api.shop.example/api/v1/category/getPageCategoryAd?id=krzlhgg0-n7sy-5zc4-wwbj-ywp8ei2l",
                new RequestUtil.OnResponse() {
                    @Override
                    public void onError(VolleyError error) {
                        // Only the ad request's callbacks hide the loading indicator shown in
                        // initHeader. If that request is never sent, initData hides it instead.
                        hideLoading();
                    }
                    @Override
                    public void onSuccess(String response) {
                        LogUtil.e(TAG, response);
                        hideLoading();
                        ADBean bean = GsonUtil.getBean(response, ADBean.class);
                        // Only the first ad entry is used; with no entry the top image is left
                        // unset. The query string asks the image host for a webp version resized
                        // to a width of size pixels.
                        if (bean.getData().getContent().isEmpty()) {
                            return;
                        }
                        Glide.with(contextApp).load(bean.getData().getContent().get(0).getPath()+"?x-oss-process=image/format,webp/resize," +
                                "m_mfit,w_" + size).into(topImg);
                    }
                });

        // Category grid request; unlike the banner, tag and recommend requests, its failure goes
        // to requestError instead of only being logged.
        categoryRequest = RequestUtil.stringRequest(Request.Method.GET,
                "https://api.shop.example/api/v1/category/getTongzhuangCategory",
                new RequestUtil.OnResponse() {
                    @Override
                    public void onError(VolleyError error) {
                        requestError(error);
                    }
                    @Override
                    public void onSuccess(String response) {
                        LogUtil.e(TAG,response);
                        ClassifyCateBean bean = GsonUtil.getBean(response, ClassifyCateBean.class);
                        upDataClassify(bean.getData());
                    }
                });

        // Banner request: its content list becomes the stacked images in contentLy.
        middleRequest = RequestUtil.stringRequest(Request.Method.GET,
                "https://api.shop.example/api/v1/category/getPageCategoryAd?id=bhdzk0ek-aolw-gsqu-t8tf-c94amkln",
                new RequestUtil.OnResponse() {
                    @Override
                    public void onError(VolleyError error) {
                        LogUtil.e(TAG ,error.toString());
                    }

                    @Override
                    public void onSuccess(String response) {
                        LogUtil.i(TAG,response);
                        HomeThemeBean bean = GsonUtil.getBean(response, HomeThemeBean.class);
                        updateHeader3(bean.getData().getContent());
                    }
                });

        // Tag request: success rebuilds the tag row and loads the first tab's items.
        tagRequest = RequestUtil.stringRequest(Request.Method.GET,
                "https://api.shop.example/api/v1/category/getBestHotCategoryById?type=best&id=45",
                new RequestUtil.OnResponse() {
                    @Override
                    public void onError(VolleyError error) {
                        LogUtil.e(TAG ,error.toString());
                    }

                    @Override
                    public void onSuccess(String response) {
                        LogUtil.e(TAG,""+response);
                        SecondCategoryBean bean = GsonUtil.getBean(response, SecondCategoryBean.class);
                        upDataTag(bean.getData());
                    }
                });

        // Recommend request: fills the horizontal product list inside header2.
        recommendRequest = RequestUtil.stringRequest(Request.Method.GET,
                "https://api.shop.example/api/v1/category/getCategoryRecommend?id=45",
                new RequestUtil.OnResponse() {
                    @Override
                    public void onError(VolleyError error) {
                        LogUtil.e(TAG,""+error.toString());
                    }

                    @Override
                    public void onSuccess(String response) {
                        LogUtil.e(TAG+"RECOMMEND",""+response);
                        RecommendBean bean = GsonUtil.getBean(response, RecommendBean.class);
                        upDataHeader2(header2,bean.getData());
                    }
                });

        // Requests are queued only when connected. Without a connection, none of the sections is
        // filled and the loading indicator is hidden here.
        if(App.isConnect()){
            volleyController.addRequestToRequestQueue(adRequest,TAG);
            volleyController.addRequestToRequestQueue(categoryRequest,TAG);
            volleyController.addRequestToRequestQueue(recommendRequest,TAG);
            volleyController.addRequestToRequestQueue(middleRequest,TAG);
            volleyController.addRequestToRequestQueue(tagRequest,TAG);
        } else {
            hideLoading();
        }
    }

    /**
     * Clears ll_list first, so a repeated response replaces the cards instead of adding to them.
     * For each entry it inflates a card, fills image, price, name and sell price, and opens the
     * product detail on tap.
     */
    private void upDataHeader2(View view,List<RecommendBean.DataBean> list) {
        LinearLayout llList = view.findViewById(R.id.ll_list);
        llList.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            View v = inflater.inflate(R.layout.item_baby_header2,null);
            // The product id is stored on the card, and onClick reads it back as Integer for
            // goToDetail, so no per-card index needs to be captured.
            v.setTag(list.get(i).getId());
            TextView price = v.findViewById(R.id.price);
            TextView vipPrice = v.findViewById(R.id.tv_price_vip);
            TextView title = v.findViewById(R.id.name);
            ImageView img = v.findViewById(R.id.img);
            // Images are loaded only while the activity is not finishing; the texts are still set
            // either way.
            if(!isFinishing()){
                Glide.with(contextApp).load(list.get(i).getImg())
                        .transform(new GlideCircleTransform(contextApp))
                        .error(R.mipmap.error).skipMemoryCache(true)
                        .into(img);
            }

            price.setText(PriceUtil.getPriceSp(Float.valueOf(list.get(i).getServer_price()),10,14,12));
            title.setText(list.get(i).getName());
            vipPrice.setText("商城价 ￥"+list.get(i).getSell_price());
            llList.addView(v);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goToDetail((Integer) view.getTag());
                }
            });
        }
    }

    private void upDataTag(List<SecondCategoryBean.DataBean> data) {
        llTag.removeAllViews();
        // With no tags the row is left empty and nothing is loaded.
        if (data.isEmpty()) {
            return;
        }
        for (int i = 0; i < data.size(); i++) {
            View itemview = inflater.inflate(R.layout.item_play_header5,null);
            itemview.findViewById(R.id.line).setBackgroundColor(contextApp.getResources().getColor(R.color.baby_tag_text_color));
            TextView tvTagName = itemview.findViewById(R.id.tv_title);
            tvTagName.setText(data.get(i).getApp_name());
            llTag.addView(itemview);
            // Layout params are read after addView, because a view inflated with a null root has
            // none until llTag assigns LinearLayout params to it. The cast depends on that.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) itemview.getLayoutParams();
            lp.leftMargin = getResources().getDimensionPixelOffset(R.dimen.x47);
            lp.rightMargin = getResources().getDimensionPixelOffset(R.dimen.x60);
            itemview.setLayoutParams(lp);

            // Copy of the loop index that the click listener can capture.
            int finalI = i;
            itemview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the already selected tab does nothing. Otherwise the tapped tab gets
                    // the line and tag colour, the old tab at tagIndex loses its line and turns
                    // gray, and that tab's items are loaded. Example: with tagIndex 0, tapping tab
                    // 2 highlights tab 2, grays tab 0, sets tagIndex to 2 and calls updateDatas
                    // with data.get(2).getId().
                    if(tagIndex != finalI){
                        itemview.findViewById(R.id.line).setVisibility(View.VISIBLE);
                        itemview.findViewById(R.id.line).setBackgroundColor(contextApp.getResources().getColor(R.color.baby_tag_text_color));
                        TextView tagName = itemview.findViewById(R.id.tv_title);
                        tagName.setTextColor(contextApp.getResources().getColor(R.color.baby_tag_text_color));
                        llTag.getChildAt(tagIndex).findViewById(R.id.line).setVisibility(View.INVISIBLE);
                        TextView textView = llTag.getChildAt(tagIndex).findViewById(R.id.tv_title);
                        textView.setTextColor(contextApp.getResources().getColor(R.color.colorDeepGray));
                        tagIndex = finalI;
                        updateDatas(data.get(finalI).getId());
                    }
                }
            });
        }
        // The first tab starts selected, matching the initial tagIndex of 0. The early return above
        // keeps getChildAt(0) from running on an empty layout.
        llTag.getChildAt(0).findViewById(R.id.line).setVisibility(View.VISIBLE);
        if(data.get(0) != null && data != null)
            updateDatas(data.get(0).getId());
        // The first tab's title gets the selected colour, the same one the click handler gives a
        // newly chosen tab.
        TextView tvTagName = llTag.getChildAt(0).findViewById(R.id.tv_title);
        tvTagName.setTextColor(contextApp.getResources().getColor(R.color.baby_tag_text_color));
    }

    /**
     * Maps the flat list onto the grid row by row, four per row: index = i * 4 + j. For example,
     * row 1, column 2 takes entry 6. As soon as an index passes the end of the list the method
     * returns, so the remaining cells keep their layout defaults and have no click handler.
     */
    private void upDataClassify(List<ClassifyCateBean.DataBean> list) {
        for (int i = 0; i < ((LinearLayout)classify).getChildCount(); i++) {
            LinearLayout row = (LinearLayout)((LinearLayout)classify).getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                int index = i * 4 + j;
                if(index >= list.size())
                    return;
                ClassifyCateBean.DataBean bean = list.get(index);
                LinearLayout item = (LinearLayout)row.getChildAt(j);
                initClassifyItem(item, bean);
                // The bean is stored on the cell, and onClick reads it back to build the search
                // request.
                item.setTag(bean);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(contextApp, SearchResultActivity.class);
                        ClassifyCateBean.DataBean bean = (ClassifyCateBean.DataBean) view.getTag();
                        // The category id chooses which SearchBean constructor is used. One id
                        // passes its keyword, two pairs of ids pass fixed extra arguments, and all
                        // others pass just name and id. Every branch opens SearchResultActivity
                        // with the extra "SEARCH_ITEM".
                        if (bean.getId() == 100539) {
                            intent.putExtra("SEARCH_ITEM",
                                    new SearchBean(bean.getApp_name(), String.valueOf(bean.getId()), bean.getKeyword()));
                            startActivity(intent);

                        } else if (bean.getId() == 100087 || bean.getId() == 100089) {
                            intent.putExtra("SEARCH_ITEM",
                                    new SearchBean(bean.getApp_name(), String.valueOf(bean.getId()), "1-1", 1));
                            startActivity(intent);
                        } else if(bean.getId() == 100088 || bean.getId() == 100090) {
                            intent.putExtra("SEARCH_ITEM",
                                    new SearchBean(bean.getApp_name(), String.valueOf(bean.getId()),
                                            "1-0", 1));
                            startActivity(intent);
                        } else {
                            intent.putExtra("SEARCH_ITEM",
                                    new SearchBean(bean.getApp_name(), String.valueOf(bean.getId())));
                            startActivity(intent);
                        }
                    }
                });
            }
        }
    }

    //初始化功能区Item
    private void initClassifyItem(LinearLayout view, ClassifyCateBean.DataBean bean) {
        ImageView imgView = (ImageView)view.getChildAt(0);
        Glide.with(contextApp).load(bean.getApp_imgs()).error(R.mipmap.error).into(imgView);
        TextView textView = (TextView) view.getChildAt(1);
        textView.setText(bean.getApp_name());
    }

    /**
     * Appends one full-width image per entry to contentLy without clearing it first, so each call
     * adds more images. Every image has height y400, and every image after the first gets a top
     * margin of y9, so the gap falls only between images.
     */
    private void updateHeader3(final List<HomeThemeBean.DataBean.ContentBean> content) {
        for (int i = 0; i < content.size(); i++) {
            ImageView img = new ImageView(contextApp);
            img.setBackgroundResource(R.color.white);
            Glide.with(contextApp)
                    .load(content.get(i).getPath()+"?x-oss-process=image/format,webp/resize,m_mfit,w_"+size)
                    .error(R.mipmap.error).into(img);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    contextApp.getResources().getDimensionPixelOffset(R.dimen.y400));
            if(i != 0){
                param.topMargin = contextApp.getResources().getDimensionPixelOffset(R.dimen.y9);
            }
            img.setLayoutParams(param);
            contentLy.addView(img);
            final int finalI = i;
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The final content list is captured, and a tap searches by that entry's title
                    // and relate_id.
                    goToSearch(new SearchBean(content.get(finalI).getTitle(), content.get(finalI).getRelate_id()));
                }
            });
        }
    }

    @Override
    protected boolean setSteepStatusBar() {
        return false;
    }

    @Override
    public int setLayoutId() {
        // Shares its layout resource with the men's category screen.
        return R.layout.activity_man;
    }

    /**
     * The headers are added in this order, which is the order they show in the list: search, top
     * image and grid; recommended products; banners; tag row; then the footer.
     */
    @Override
    protected void initHeader() {
        initBottomView();
        initNav("童装童鞋", R.color.baby_tag_text_color);
        // Hidden again by either ad callback, or at once in initData when offline.
        showLoading();
        size = getResources().getDimensionPixelOffset(R.dimen.x1080);
        inflater = LayoutInflater.from(mContext);
        View header1 = inflater.inflate(R.layout.baby_header1, null);
        // The activity itself handles taps on the search box.
        header1.findViewById(R.id.ll_search).setOnClickListener(this);
        topImg = header1.findViewById(R.id.iv_bg);
        classify = header1.findViewById(R.id.ll_content);
        adapter.addHeaderView(header1);
        header2 = inflater.inflate(R.layout.baby_header2, null);
        adapter.addHeaderView(header2);
        View header3 = inflater.inflate(R.layout.baby_header3, null);
        contentLy = header3.findViewById(R.id.content);
        adapter.addHeaderView(header3);
        // The tag row header reuses another screen's header layout, and only its ll_tags container
        // is kept.
        View header4 = inflater.inflate(R.layout.man_header3,null);
        initHeader4(header4);
        adapter.addHeaderView(header4);
        View footerView = inflater.inflate(R.layout.footer_view, null);
        adapter.addFooterView(footerView);
    }

    /**
     * Stores the tag row that upDataTag fills and that the tab click handlers use through
     * tagIndex.
     */
    private void initHeader4(View view) {
        llTag = view.findViewById(R.id.ll_tags);
    }

    /**
     * No further listeners are needed here, since initHeader already sets the search box listener
     * and each callback attaches click handlers as it builds views.
     */
    @Override
    protected void initListener() {

    }
}
