/*
 * Builds the home-furnishing category screen on top of ClassifyBaseActivity. initHeader inflates
 * four list headers: a banner, a category grid, a block of recommendation images and a tag strip.
 * initData fetches four JSON endpoints whose callbacks fill those headers. Each response is parsed
 * with GsonUtil and handed to one filler method. The callbacks write into views and fields that
 * initHeader creates (bgaBanner, classify, header2, llTag, inflater), so initHeader must have run
 * before any response arrives. Taps on grid cells, recommendation images and tags open a search
 * result screen, call goToSearch, or call updateDatas with a tag id.
 */
package com.garrorio.www.goudiwapp.activity.classifyactivity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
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
import com.garrorio.www.goudiwapp.activity.classifyactivity.bean.BottomBean;
import com.garrorio.www.goudiwapp.activity.searchactivity.SearchResultActivity;
import com.garrorio.www.goudiwapp.bean.ADBean;
import com.garrorio.www.goudiwapp.bean.BigImageBean;
import com.garrorio.www.goudiwapp.bean.ClassifyCateBean;
import com.garrorio.www.goudiwapp.bean.SearchBean;
import com.garrorio.www.goudiwapp.bean.SecondCategoryBean;
import com.garrorio.www.goudiwapp.util.GsonUtil;
import com.garrorio.www.goudiwapp.util.LogUtil;
import com.garrorio.www.goudiwapp.util.RequestUtil;

import java.util.ArrayList;
import java.util.List;

/**
 *家居
 */

public class HouseActivity extends ClassifyBaseActivity {

    private ImageButton backBtn;
    private View classify;
    private View header2;
    private View lastHeader;
    private LayoutInflater inflater;

    private LinearLayout llTag;
    /**
     * Position in llTag of the highlighted tag. It starts at 0 to match the first tag, which
     * upDataTag highlights after building the strip. The click handler reads it to find the view
     * to un-highlight.
     */
    private int tagIndex=0;
    private StringRequest adRequest;
    private BGABanner bgaBanner;
    /**
     * Banner entries. Each ad response is appended with addAll and the list is not cleared
     * anywhere here.
     */
    private List<ADBean.DataBean.ContentBean> adList = new ArrayList<>();


    @Override
    protected void initData() {
        // Each request parses its response into its own bean type and passes the payload to
        // exactly one method that fills a header. The URLs, including their ids, are fixed.
        adRequest = RequestUtil.stringRequest(Request.Method.GET, "https://api.shop.example/api/v1/category/getPageCategoryAd?id=5dpb8rim-0sfr-l4fo-t2gq-7llhbemg", new RequestUtil.OnResponse() {
            @Override
            public void onError(VolleyError error) {
                // Of the request callbacks, the ad request's are the only ones that hide the
                // loading indicator shown in initHeader, on success or error.
                hideLoading();
                LogUtil.e(TAG, error.toString());
            }

            @Override
            public void onSuccess(String response) {
                hideLoading();
                LogUtil.e(TAG, response);
                ADBean bean = GsonUtil.getBean(response, ADBean.class);
                // The whole accumulated list goes to the banner, with null as the second argument
                // of setData.
                adList.addAll(bean.getData().getContent());
                bgaBanner.setData(adList, null);
            }
        });

        //第二层--分类list
        StringRequest categoryRequest = RequestUtil.stringRequest(Request.Method.GET, "https://api.shop.example/api/v1/category/getJiajuCategory", new RequestUtil.OnResponse() {
            // Failures are ignored, so on error the category grid stays as it was inflated.
            @Override
            public void onError(VolleyError error) {

            }

            @Override
            public void onSuccess(String response) {
                LogUtil.e(TAG, response);
                ClassifyCateBean bean = GsonUtil.getBean(response, ClassifyCateBean.class);
                upDataClassify(bean.getData());
            }
        });


        //第三层--标签list
        StringRequest tagRequest = RequestUtil.stringRequest(Request.Method.GET, "https://api.shop.example/api/v1/category/getAttrCategory?cate_id=4&isbest=1", new RequestUtil.OnResponse() {
            @Override
            public void onError(VolleyError error) {
                LogUtil.e(TAG,error.toString());
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.e(TAG, ""+response);
                SecondCategoryBean bean = GsonUtil.getBean(response, SecondCategoryBean.class);
                upDataTag(bean.getData());
            }
        });

        //中间大图
        StringRequest middleRequest = RequestUtil.stringRequest(Request.Method.GET, "https://api.shop.example/api/v1/category/getPageCategoryAd?id=pl10j4r8-meny-hnz4-gwbi-alm3d9g3", new RequestUtil.OnResponse() {
            // Failures are ignored, so on error the recommendation images stay empty.
            @Override
            public void onError(VolleyError error) {

            }

            @Override
            public void onSuccess(String response) {
                LogUtil.e(TAG+"middleRequest-->", ""+response);
                BigImageBean bean = GsonUtil.getBean(response, BigImageBean.class);
                upDateHeader2(bean.getData().getContent());
            }
        });
        // Without a connection no request is queued, so none of the callbacks above run and the
        // loading indicator is hidden here.
        if (App.isConnect()) {
            // Volley runs queued requests independently, so responses can arrive in any order.
            // Each callback fills only its own header.
            volleyController.addRequestToRequestQueue(adRequest,TAG);
            volleyController.addRequestToRequestQueue(categoryRequest,TAG);
            volleyController.addRequestToRequestQueue(middleRequest,TAG);
            volleyController.addRequestToRequestQueue(tagRequest,TAG);
        } else {
            hideLoading();
        }
    }


    private void upDataTag(List<SecondCategoryBean.DataBean> data) {

        //添加精选tag
        data.add(0,new SecondCategoryBean.DataBean(4,"精选","",0,"","精选","", "", "", "", null));

        // The inserted 精选 entry (id 4) guarantees data is non-empty, so getChildAt(0) and
        // data.get(0) after the loop succeed even when the server returns no tags. Old tag views
        // are removed before rebuilding.
        llTag.removeAllViews();
        //封装数据到LinearLayout里，显示标签
        for (int i=0;i<data.size();i++) {
            View itemview = inflater.inflate(R.layout.item_play_header5, null);
            itemview.findViewById(R.id.line).setBackgroundColor(getResources().getColor(R.color.house_color));
            TextView tvTagName = (TextView) itemview.findViewById(R.id.tv_title);
            tvTagName.setText(data.get(i).getApp_name());
            llTag.addView(itemview);
            // The item was inflated without a parent, so its LinearLayout params come from
            // addView. That is why the margins are read and set only after the view is added.
            LinearLayout.LayoutParams lp= (LinearLayout.LayoutParams) itemview.getLayoutParams();
            lp.leftMargin=getResources().getDimensionPixelOffset(R.dimen.x47);
            lp.rightMargin=getResources().getDimensionPixelOffset(R.dimen.x60);
            itemview.setLayoutParams(lp);

            // A final copy of the loop position that the anonymous listener can capture.
            final int finalI = i;
            itemview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the tag that is already highlighted does nothing. Example: with
                    // tagIndex 0, tapping the third tag shows its underline and colours its text,
                    // hides tag 0's underline and greys its text, sets tagIndex to 2, and calls
                    // updateDatas with that tag's id.
                    if(tagIndex!= finalI){
                        itemview.findViewById(R.id.line).setVisibility(View.VISIBLE);
                        itemview.findViewById(R.id.line).setBackgroundColor(getResources().getColor(R.color.house_color));
                        TextView tagName = (TextView) itemview.findViewById(R.id.tv_title);
                        tagName.setTextColor(getResources().getColor(R.color.house_color));
                        llTag.getChildAt(tagIndex).findViewById(R.id.line).setVisibility(View.INVISIBLE);
                        ((TextView) llTag.getChildAt(tagIndex).findViewById(R.id.tv_title)).setTextColor(getResources().getColor(R.color.colorDeepGray));
                        tagIndex= finalI;
                        //更新数据
                        updateDatas(data.get(finalI).getId());
                    }
                }
            });
        }

        //设置第一个tag下划线可见
        llTag.getChildAt(0).findViewById(R.id.line).setVisibility(View.VISIBLE);
        //刷新默认第一个数据
        updateDatas(data.get(0).getId());
        //设置字体颜色
        ((TextView) llTag.getChildAt(0).findViewById(R.id.tv_title)).setTextColor(getResources().getColor(R.color.house_color));
    }

    /**
     * Fills the grid row by row, mapping cell (i, j) to list index i*4+j, so each row is taken to
     * hold four cells; row 1, column 2 takes entry 6. When the list runs out the method returns,
     * leaving the remaining cells as inflated and without click handlers. Entries beyond the
     * number of cells are ignored.
     */
    private void upDataClassify(List<ClassifyCateBean.DataBean> list) {

        for (int i = 0; i < ((LinearLayout)classify).getChildCount(); i++) {
            LinearLayout row = (LinearLayout) ((LinearLayout)classify).getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                int index=i*4+j;
                if(index>=list.size()){
                    return;
                }
                ClassifyCateBean.DataBean bean=list.get(index);
                LinearLayout item= (LinearLayout) row.getChildAt(j);
                initClassifyItem(item,bean);
                // The bean is stored as the view's tag, so the click handler reads the tapped
                // cell's name and id from the view rather than from the loop.
                item.setTag(bean);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The SearchBean carries the category name and its id as a string under
                        // the SEARCH_ITEM extra.
                        Intent intent=new Intent(mContext.getApplicationContext(), SearchResultActivity.class);
                        ClassifyCateBean.DataBean bean= (ClassifyCateBean.DataBean) v.getTag();
                        intent.putExtra("SEARCH_ITEM",new SearchBean(bean.getApp_name(),String.valueOf(bean.getId())));
                        startActivity(intent);
                    }
                });
            }
        }

    }

    /**
     * Expects the cell's first child to be an ImageView and its second a TextView; the casts fail
     * otherwise. Glide shows the error mipmap if the image URL cannot be loaded.
     */
    private void initClassifyItem(LinearLayout view,ClassifyCateBean.DataBean bean) {

        ImageView imgView = (ImageView) view.getChildAt(0);
        Glide.with(mContext.getApplicationContext())
                .load(bean.getApp_imgs())
                .error(R.mipmap.error)
                .into(imgView);
        TextView textView = (TextView) view.getChildAt(1);
        textView.setText(bean.getApp_name());

    }

    @Override
    protected void initListener() {
        backBtn= (ImageButton) findViewById(R.id.back_imgBtn);
        // The activity itself is the listener, so back-button taps reach its onClick.
        backBtn.setOnClickListener(this);
    }

    @Override
    protected boolean setSteepStatusBar() {
        return false;
    }

    @Override
    public int setLayoutId() {
        // Reuses the electric layout; the furnishing-specific content comes from the header views
        // inflated in initHeader.
        return R.layout.activity_electric;
    }

    @Override
    protected List<BottomBean> setBottomView() {
        // Seven entries, each pairing a label, an icon and a category tag constant.
        List<BottomBean> bottomList=new ArrayList<>();
        bottomList.add(new BottomBean("美食", R.drawable.icon_bottom_food_brown,TAG_FOODS));
        bottomList.add(new BottomBean("电器城", R.drawable.icon_bottom_electric_brown,TAG_ELE));
        bottomList.add(new BottomBean("运动",R.drawable.icon_bottom_play_brown,TAG_PLAY));
        bottomList.add(new BottomBean("母婴玩具",R.drawable.icon_bottom_baby_brown,TAG_BABY));
        bottomList.add(new BottomBean("服饰", R.drawable.icon_bottom_dress_brown,TAG_DRESS));
        bottomList.add(new BottomBean("鞋包", R.drawable.icon_bottom_shoe_brown,TAG_SHOE));
        bottomList.add(new BottomBean("汽车配件", R.drawable.icon_bottom_car_brown,TAG_CAR));

        return bottomList;
    }

    @Override
    protected void initHeader() {
        showLoading();
        Glide.with(mContext).load(R.drawable.house_title).into((ImageView) findViewById(R.id.img_title));
        ((TextView) findViewById(R.id.tv_search)).setText("吊灯");
        bannerSize= getResources().getDimensionPixelSize(R.dimen.y471);
        initBannerAdapter();
        inflater= LayoutInflater.from(mContext);
        // Headers are added in the order banner, category grid, recommendation images, tag strip,
        // followed by one footer. The views kept in fields here are the ones the request callbacks
        // later fill.
        View header1= inflater.inflate(R.layout.electric_header1,null);
        bgaBanner= (BGABanner) header1.findViewById(R.id.bgabanner);
        // Forces the banner height to the y512 dimension, replacing whatever height the inflated
        // layout declared.
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) mContext.getResources().getDimension(R.dimen.y512));
        bgaBanner.setLayoutParams(params);
        bgaBanner.setAdapter(bannerAdapter);
        bgaBanner.setFocusableInTouchMode(true);
        bgaBanner.requestFocus();
        adapter.addHeaderView(header1);
        classify = inflater.inflate(R.layout.house_classify, null);
        adapter.addHeaderView(classify);
        header2=inflater.inflate(R.layout.house_header2_recommend,null);
        adapter.addHeaderView(header2);
        lastHeader= inflater.inflate(R.layout.play_header5, null);
        llTag= (LinearLayout) lastHeader.findViewById(R.id.ll_tags);
        adapter.addHeaderView(lastHeader);
        View footerView = inflater.inflate(R.layout.footer_view, null);
        adapter.addFooterView(footerView);

    }
    /*
设置推荐商品数据
 */
    private void upDateHeader2(List<BigImageBean.DataBean.ContentBean> list) {

        // Binds exactly fourteen entries to fourteen image ids in header2, with index 0 going to
        // the large recommendation image. A list shorter than fourteen throws
        // IndexOutOfBoundsException at the first missing index, and entries past index 13 are
        // ignored.
        initHeaderItem(list.get(0),R.id.recommend_img);
        initHeaderItem(list.get(1),R.id.img1);
        initHeaderItem(list.get(2),R.id.img2);
        initHeaderItem(list.get(3),R.id.img3);
        initHeaderItem(list.get(4),R.id.img4);
        initHeaderItem(list.get(5),R.id.img5);
        initHeaderItem(list.get(6),R.id.img6);
        initHeaderItem(list.get(7),R.id.img7);
        initHeaderItem(list.get(8),R.id.img8);
        initHeaderItem(list.get(9),R.id.img9);
        initHeaderItem(list.get(10),R.id.img10);
        initHeaderItem(list.get(11),R.id.img11);
        initHeaderItem(list.get(12),R.id.img12);
        initHeaderItem(list.get(13),R.id.img13);

    }
    /*
封装商品的单品数据
*/
    private void initHeaderItem(final BigImageBean.DataBean.ContentBean bean, int img) {

        // DiskCacheStrategy.SOURCE makes Glide cache the downloaded original data instead of
        // transformed copies. Each tap builds a SearchBean from the item's title and relate id and
        // passes it to goToSearch.
        ImageView imgView = (ImageView) header2.findViewById(img);
        Glide.with(mContext.getApplicationContext()).load(bean.getPath()).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .error(R.mipmap.error)
                .into(imgView);
        imgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToSearch(new SearchBean(bean.getTitle(),bean.getRelate_id()));
            }
        });
    }
}
