/*
 * Builds the women's-wear category screen: a list whose three headers hold a search bar with a
 * banner and category grid, a grid of hot items, and a row of tags. initHeader inflates the
 * headers and keeps references to their views, and initData then queues four GET requests whose
 * success callbacks fill those views. The hot grid is bound to hotContents through hotAdapter, and
 * the tag row's selection is tracked in tagIndex. Tapping a category cell, hot item or tag leads
 * to a search or a data reload that the base class performs.
 */
package com.garrorio.www.goudiwapp.activity.classifyactivity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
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
import com.garrorio.www.goudiwapp.activity.adapter.CommonAdapter;
import com.garrorio.www.goudiwapp.activity.adapter.ViewHolder;
import com.garrorio.www.goudiwapp.activity.classifyactivity.bean.BottomBean;
import com.garrorio.www.goudiwapp.activity.searchactivity.SearchActivity;
import com.garrorio.www.goudiwapp.bean.ADBean;
import com.garrorio.www.goudiwapp.bean.HomeThemeBean;
import com.garrorio.www.goudiwapp.bean.SearchBean;
import com.garrorio.www.goudiwapp.bean.SecondCategoryBean;
import com.garrorio.www.goudiwapp.util.GsonUtil;
import com.garrorio.www.goudiwapp.util.LogUtil;
import com.garrorio.www.goudiwapp.util.RequestUtil;

import java.util.ArrayList;
import java.util.List;

public class WomanActivity extends ClassifyBaseActivity {
    private ImageView img;
    private TextView nameTv;
    private CommonAdapter hotAdapter;
    /**
     * Child index in llTag of the highlighted tag. It starts at 0 to match the first tag, which
     * upDataTag highlights after building the row.
     */
    private int tagIndex = 0;
    /**
     * Width in pixels sent in the banner image URL's resize parameter.
     */
    private int size;

    /**
     * Backing list that hotAdapter holds. upDtataHeader2 refills it in place rather than replacing
     * it, so the adapter keeps seeing the same list.
     */
    private List<HomeThemeBean.DataBean.ContentBean> hotContents = new ArrayList<>();
    private LinearLayout category;
    private LinearLayout llTag;
    private StringRequest tagRequest;
    private StringRequest categoryRequest;
    private StringRequest hotRequest;

    LayoutInflater inflater;
    /**
     * Scratch result of splitting an item title on ";", overwritten both by convert and by the
     * grid click handler.
     */
    private String s[];

    @Override
    protected boolean setSteepStatusBar() {
        return false;
    }

    @Override
    protected void initHeader() {
        initNav("女装馆");
        inflater = LayoutInflater.from(mContext);
        size = getResources().getDimensionPixelOffset(R.dimen.x1080);
        View header1 = inflater.inflate(R.layout.woman_header1, null);
        img = header1.findViewById(R.id.img);
        nameTv = header1.findViewById(R.id.name_tv);
        initHeader1(header1);
        header1.setFocusableInTouchMode(true);
        header1.requestFocus();
        // The headers are added in this order: banner and category grid, hot grid, then tag row,
        // with the footer after them.
        adapter.addHeaderView(header1);

        View header2 = inflater.inflate(R.layout.woman_header2, null);
        initHeader2(header2);
        adapter.addHeaderView(header2);

        View header3 = inflater.inflate(R.layout.man_header3, null);
        initHeader3(header3);
        adapter.addHeaderView(header3);

        View footerView = inflater.inflate(R.layout.footer_view, null);
        adapter.addFooterView(footerView);

        initBottomView();
    }

    @Override
    public int setLayoutId() {
        return R.layout.activity_man;
    }

    @Override
    protected void initListener() {

    }

    /**
     * Keeps the category container for upDateCategory and makes the search row open SearchActivity
     * with no extras.
     */
    private void initHeader1(View header1) {
        category = header1.findViewById(R.id.ll_content);
        header1.findViewById(R.id.ll_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(SearchActivity.class, null);
            }
        });
    }

    private void initHeader2(View header2) {
        GridView gridView = header2.findViewById(R.id.gridview);
        gridView.setAdapter(hotAdapter = new CommonAdapter<HomeThemeBean.DataBean.ContentBean>(mContext, hotContents, R.layout.item_woman_header2) {
            @Override
            public void convert(ViewHolder holder, HomeThemeBean.DataBean.ContentBean item, int postion) {
                s = item.getTitle().split(";");
                if (s.length >= 2) {
                    holder.setText(R.id.name, s[0]);
                    holder.setText(R.id.tv_desc, s[1]);
                } else if (s.length >= 1) {
                    holder.setText(R.id.title, s[0]);
                }
                holder.setImageByUrl(R.id.iv_img,item.getPath());
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Only the first part of the title is used as the search keyword, paired with the
                // item's relate id, so "Dresses;New season" searches "Dresses".
                s = hotContents.get(i).getTitle().split(";");
                goToSearch(new SearchBean(s[0], hotContents.get(i).getRelate_id()));
            }
        });
    }

    private void initHeader3(View view) {
        llTag = view.findViewById(R.id.ll_tags);
        // Clears whatever the layout ships inside ll_tags so that upDataTag alone decides which
        // tag views it holds.
        llTag.removeAllViews();
    }

    @Override
    protected List<BottomBean> setBottomView() {
        return null;
    }

    @Override
    protected void initData() {
        showLoading();
        adapter.notifyDataSetChanged();
        // The banner request stays local, while the other three are kept in fields.
        StringRequest adRequest = RequestUtil.stringRequest(Request.Method.GET,
                "https://api.shop.example/api/v1/category/getPageCategoryAd?id=ykk5dsp5-iwz6-g0lj-urpi-wytzsk7d",
                new RequestUtil.OnResponse() {

                    @Override
                    public void onError(VolleyError error) {
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(String response) {
                        // The banner shows the first ad entry only, both its image and its title.
                        // With no entry both keep their layout defaults.
                        LogUtil.e(TAG, response);
                        hideLoading();
                        ADBean bean = GsonUtil.getBean(response, ADBean.class);
                        if (bean.getData().getContent().isEmpty()) {
                            return;
                        }
                        LogUtil.e(TAG, bean.getData().getContent().get(0).getPath());
                        // The URL gets an image-processing query that asks for webp resized to
                        // width size, so with size 1080 it ends in "w_1080". R.mipmap.error shows
                        // if loading fails.
                        Glide.with(mContext.getApplicationContext())
                                .load(bean.getData().getContent().get(0).getPath() + "?x-oss-process=image/format,webp/resize,m_mfit,w_" + size)
                                .error(R.mipmap.error)
                                .into(img);
                        nameTv.setText(bean.getData().getContent().get(0).getTitle());
                    }
                });

        categoryRequest = RequestUtil.stringRequest(Request.Method.GET,
                "https://api.shop.example/api/v1/category/getNvzhuangCategory",
                new RequestUtil.OnResponse() {

                    @Override
                    public void onError(VolleyError error) {
                        LogUtil.e(TAG + "---->CATE----", error.toString());
                    }

                    @Override
                    public void onSuccess(String response) {
                        LogUtil.e(TAG + "---->CATE----", response + "");
                        SecondCategoryBean bean = GsonUtil.getBean(response, SecondCategoryBean.class);
                        // The category list from this response fills the fixed cells of header 1.
                        upDateCategory(bean.getData());
                    }
                });

        hotRequest = RequestUtil.stringRequest(Request.Method.GET,
                "https://api.shop.example/api/v1/category/getPageCategoryAd?id=61wqo7qa-6oys-kxl8-wcel-ek9tg8hh",
                new RequestUtil.OnResponse() {

                    @Override
                    public void onError(VolleyError error) {
                        LogUtil.i(TAG + "--->hot---", error.toString());
                    }

                    @Override
                    public void onSuccess(String response) {
                        LogUtil.i(TAG + "--->hot---", response);
                        HomeThemeBean bean = GsonUtil.getBean(response, HomeThemeBean.class);
                        // The hot list replaces the grid contents.
                        upDtataHeader2(bean.getData().getContent());
                    }
                });

        tagRequest = RequestUtil.stringRequest(Request.Method.GET,
                "https://api.shop.example/api/v1/category/getBestHotCategoryById?type=best&id=21",
                new RequestUtil.OnResponse() {

                    @Override
                    public void onError(VolleyError error) {
                        // Failures of the tag request go to the base class's requestError, unlike
                        // the other requests, which only log or hide loading.
                        requestError(error);
                    }

                    @Override
                    public void onSuccess(String response) {
                        SecondCategoryBean bean = GsonUtil.getBean(response, SecondCategoryBean.class);
                        upDataTag(bean.getData());
                    }
                });
        // Requests are queued under TAG, and only while connected. Only the ad request's callbacks
        // hide the loading indicator, or this method itself when offline.
        if (App.isConnect()) {
            volleyController.addRequestToRequestQueue(adRequest, TAG);
            volleyController.addRequestToRequestQueue(categoryRequest, TAG);
            volleyController.addRequestToRequestQueue(hotRequest, TAG);
            volleyController.addRequestToRequestQueue(tagRequest, TAG);
        } else {
            hideLoading();
        }
    }

    /**
     * Rebuilds the tag row with one view per entry, labelled with its app_name. Each tag's click
     * handler moves the highlight to that tag and passes its id to updateDatas.
     */
    private void upDataTag(final List<SecondCategoryBean.DataBean> data) {
        llTag.removeAllViews();
        // With no tags the row is left empty and nothing is loaded.
        if (data.isEmpty()) {
            return;
        }
        for (int i = 0; i < data.size(); i++) {
            final int finalI = i;
            final View itemview = inflater.inflate(R.layout.item_play_header5, null);
            // Every tag's underline starts in the tag colour, and the visibility changes below
            // decide which underline is shown.
            itemview.findViewById(R.id.line).setBackgroundColor(getResources().getColor(R.color.woman_tag_text_color));
            TextView tvTagName = itemview.findViewById(R.id.tv_title);
            tvTagName.setText(data.get(i).getApp_name());
            llTag.addView(itemview);
            // The layout params are read only after addView because the view was inflated with no
            // parent. Adding it to the LinearLayout is what gives it LinearLayout.LayoutParams, so
            // the cast holds.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) itemview.getLayoutParams();
            lp.leftMargin = getResources().getDimensionPixelOffset(R.dimen.x47);
            lp.rightMargin = getResources().getDimensionPixelOffset(R.dimen.x60);
            itemview.setLayoutParams(lp);

            itemview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the tag that is already selected does nothing, so no repeat reload
                    // happens.
                    if (tagIndex != finalI) {
                        itemview.findViewById(R.id.line).setVisibility(View.VISIBLE);
                        itemview.findViewById(R.id.line).setBackgroundColor(getResources().getColor(R.color.woman_tag_text_color));
                        TextView tagName = itemview.findViewById(R.id.tv_title);
                        tagName.setTextColor(getResources().getColor(R.color.woman_tag_text_color));

                        // Un-highlights the previously selected child found through tagIndex: its
                        // line is hidden and its text turns deep gray.
                        llTag.getChildAt(tagIndex).findViewById(R.id.line).setVisibility(View.INVISIBLE);
                        ((TextView) llTag.getChildAt(tagIndex).findViewById(R.id.tv_title)).setTextColor(getResources().getColor(R.color.colorDeepGray));
                        tagIndex = finalI;
                        updateDatas(data.get(finalI).getId());
                    }
                }
            });

            updateDatas(data.get(0).getId());
        }
        // After the loop the first tag is shown as selected, with its line visible and its text in
        // the tag colour.
        llTag.getChildAt(0).findViewById(R.id.line).setVisibility(View.VISIBLE);
        ((TextView) llTag.getChildAt(0).findViewById(R.id.tv_title)).setTextColor(getResources().getColor(R.color.woman_tag_text_color));
    }

    private void upDtataHeader2(List<HomeThemeBean.DataBean.ContentBean> content) {
        // The list is cleared and refilled rather than reassigned, because hotAdapter holds this
        // same list object.
        hotContents.clear();
        hotContents.addAll(content);
        hotAdapter.notifyDataSetChanged();
    }

    /**
     * Maps the list onto a fixed grid of rows already present in the layout, four entries per row
     * by index. For example, row 1, cell 2 takes index 1*4+2 = 6. When the data runs out the
     * method returns, and the remaining cells keep their layout content and get no click handler.
     */
    private void upDateCategory(final List<SecondCategoryBean.DataBean> data) {
        for (int i = 0; i < category.getChildCount(); i++) {
            LinearLayout row = (LinearLayout) category.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                int index = i * 4 + j;
                if (index >= data.size()) return;
                SecondCategoryBean.DataBean bean = data.get(index);
                // Each cell must be a LinearLayout whose child 0 is the ImageView and child 1 is
                // the TextView.
                LinearLayout item = (LinearLayout) row.getChildAt(j);
                // The bean is stored on the view so the click listener can read it from the
                // clicked view.
                item.setTag(bean);
                ImageView iv = (ImageView) item.getChildAt(0);
                TextView tv = (TextView) item.getChildAt(1);
                tv.setText(bean.getApp_name());

                // DiskCacheStrategy.SOURCE makes Glide cache the downloaded source data on disk.
                Glide.with(mContext.getApplicationContext())
                        .load(bean.getApp_imgs()).error(R.mipmap.error).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(iv);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SecondCategoryBean.DataBean bean = (SecondCategoryBean.DataBean) view.getTag();
                        // The category id is turned into a String for SearchBean, paired with the
                        // category's display name.
                        goToSearch(new SearchBean(bean.getApp_name(), String.valueOf(bean.getId())));
                    }
                });
            }
        }
    }

}
