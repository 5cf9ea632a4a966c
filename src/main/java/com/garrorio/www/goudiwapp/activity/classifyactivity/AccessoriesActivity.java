/*
 * Builds the accessories category screen: a stack of header views inside the list adapter, filled
 * in by five GET requests. initHeader inflates the banner, a category grid, two ad areas, a
 * recommendation grid and a tag strip, and keeps references to them in fields. initData then
 * builds and queues the requests. Each onSuccess parses the JSON with GsonUtil and passes the
 * content to an update method that binds it into those views. Because every callback writes into
 * views created by initHeader, initHeader must have run before any response arrives.
 */
package com.garrorio.www.goudiwapp.activity.classifyactivity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;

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
import com.garrorio.www.goudiwapp.bean.SearchBean;
import com.garrorio.www.goudiwapp.bean.SecondCategoryBean;
import com.garrorio.www.goudiwapp.util.GsonUtil;
import com.garrorio.www.goudiwapp.util.LogUtil;
import com.garrorio.www.goudiwapp.util.RequestUtil;

import java.util.ArrayList;
import java.util.List;

public class AccessoriesActivity extends ClassifyBaseActivity {
    private View header2;
    private View header3;
    private View header4;
    private LinearLayout classify;
    /**
     * Width in pixels appended to the header2 and header3 image URLs. It starts as the x504
     * dimension, and updateHeader2 sets it to 1030 once it reaches the third item, so later images
     * and later calls use 1030.
     */
    private int size;
    private LayoutInflater inflater;
    private LinearLayout llTag;
    private BGABanner bgaBanner;
    /**
     * Index of the child in llTag that is currently highlighted. Child 0 starts highlighted, and
     * the click handlers in upDataTag keep it in sync.
     */
    private int tagIndex = 0;
    /**
     * Backing list handed to the banner. It is cleared and refilled in place on each successful
     * banner response.
     */
    private List<ADBean.DataBean.ContentBean> adList = new ArrayList<>();
    /**
     * All five requests are held in fields and queued under TAG as their shared tag.
     */
    private StringRequest adRequest;
    private StringRequest recommendRequest;
    private StringRequest cateRequest;
    private StringRequest tagRequest;
    private StringRequest middleRequest;

    @Override
    protected List<BottomBean> setBottomView() {
        return null;
    }

    @Override
    protected void initHeader() {
        initNav("配件配饰");
        showLoading();
        // Read here so that updateHeader2 has a starting width before its response arrives.
        size = getResources().getDimensionPixelOffset(R.dimen.x504);
        inflater = LayoutInflater.from(mContext);
        //-------------header1 轮播------------------------
        View header1 = inflater.inflate(R.layout.electric_header1, null);
        bgaBanner = (BGABanner) header1.findViewById(R.id.bgabanner);
        // The banner height comes from a resource and is applied through explicit layout params,
        // because the inflated header is added without a parent.
        bannerSize = mContext.getResources().getDimensionPixelSize(R.dimen.y512);
        initBannerAdapter();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bannerSize);
        bgaBanner.setLayoutParams(params);
        bgaBanner.setAdapter(bannerAdapter);
        bgaBanner.setFocusableInTouchMode(true);
        bgaBanner.requestFocus();
        // Headers are added in display order: banner, category grid, ad area, hot ad,
        // recommendation grid, tag strip. The footer comes last.
        adapter.addHeaderView(header1);

        //--------分类标签------------
        classify = (LinearLayout) inflater.inflate(R.layout.acce_classify, null);
        adapter.addHeaderView(classify);
        //--------header2 广告-----------------------
        header2 = inflater.inflate(R.layout.acce_header2, null);
        adapter.addHeaderView(header2);
        //---------header3 广告--------------------
        header3 = inflater.inflate(R.layout.acce_header3_hot, null);
        adapter.addHeaderView(header3);
        //---------header4 推荐--------------------
        header4 = inflater.inflate(R.layout.acce_header4_recommand, null);
        adapter.addHeaderView(header4);
        //------------------热销标签------------------
        View header7 = inflater.inflate(R.layout.play_header5, null);
        initHeader7(header7);
        adapter.addHeaderView(header7);
        //------------- footerview------------------
        View footerView = inflater.inflate(R.layout.footer_view, null);
        adapter.addFooterView(footerView);
        initBottomView();

    }

    private void initHeader7(View header7) {//热销标签
        llTag = (LinearLayout) header7.findViewById(R.id.ll_tags);
        // Removes any placeholder children from the layout so that only tags built by upDataTag
        // appear.
        llTag.removeAllViews(); //请求到数据后重新添加
    }

    @Override
    protected void initData() {
        adRequest = RequestUtil.stringRequest(Request.Method.GET, "https://api.shop.example/api/v1/category/getPageCategoryAd?id=qips9me0-wytl-pnvm-ywdl-g5k42zjt", new RequestUtil.OnResponse() {
            @Override
            public void onError(VolleyError error) {

                hideLoading();
            }

            @Override
            public void onSuccess(String response) {
                // Of the requests, the loading view is tied to the banner request alone. The
                // other requests finish without touching it.
                hideLoading();
                LogUtil.e(TAG, response);
                // The banner content replaces adList before setData, so the banner always shows
                // exactly the latest response.
                ADBean bean = GsonUtil.getBean(response, ADBean.class);
                adList.clear();
                adList.addAll(bean.getData().getContent());
                bgaBanner.setData(adList, null);
                hideLoading();
            }
        });
        // This response fills the four-slot recommendation grid in header4 through updateHeader4.
        // Its error is only logged and does not go through requestError.
        recommendRequest = RequestUtil.stringRequest(Request.Method.GET, "https://api.shop.example/api/v1/category/getPageCategoryAd?id=fgmmocnb-5zpm-nwee-hmkl-hyksvi8q", new RequestUtil.OnResponse() {
            @Override
            public void onError(VolleyError error) {
                LogUtil.e(TAG + "--->recommend---", error.toString());
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.i(TAG + "--->recommend---", response);
                HomeThemeBean bean = GsonUtil.getBean(response, HomeThemeBean.class);
                updateHeader4(bean.getData().getContent());
            }
        });
        //分类标签数据
        cateRequest=RequestUtil.stringRequest(Request.Method.GET, "https://api.shop.example/api/v1/category/getPeijianCategory", new RequestUtil.OnResponse() {
            @Override
            public void onError(VolleyError error) {
                requestError(error);
            }

            @Override
            public void onSuccess(String response) {
                // The parsed list goes straight into the grid. upDateCate may clear it afterwards.
                ClassifyCateBean bean=GsonUtil.getBean(response,ClassifyCateBean.class);
                upDateCate(bean.getData());
            }
        });
        //广告2
        middleRequest = RequestUtil.stringRequest(Request.Method.GET, "https://api.shop.example/api/v1/category/getPageCategoryAd?id=pnmu5zcl-ihh5-mfsd-rlke-03jwdbda", new RequestUtil.OnResponse() {
            @Override
            public void onError(VolleyError error) {
                requestError(error);
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.i(TAG + "--->middle---", response);
                HomeThemeBean bean = GsonUtil.getBean(response, HomeThemeBean.class);
                // Content items 0 and 1 land in header2 and any later items in header3. See
                // setImageViewheader2.
                updateHeader2(bean.getData().getContent());
            }
        });
        //设置标签数据
        tagRequest = RequestUtil.stringRequest(Request.Method.GET, "https://api.shop.example/api/v1/category/getBestHotCategoryById?type=best&id=24", new RequestUtil.OnResponse() {
            @Override
            public void onError(VolleyError error) {
                requestError(error);
            }

            @Override
            public void onSuccess(String response) {
                SecondCategoryBean bean = GsonUtil.getBean(response, SecondCategoryBean.class);
                // Rebuilds the tag strip and triggers the data load for the first tag.
                upDataTag(bean.getData());
            }
        });

        // When there is no connection, nothing is queued, every header keeps its empty layout and
        // the loading view is hidden here. Otherwise only the banner request's callbacks call
        // hideLoading.
        if (App.isConnect()) {
            // The order of queuing does not fix the order of responses. Each callback writes only
            // to its own header, so they can complete in any order.
            volleyController.addRequestToRequestQueue(adRequest,TAG);
            volleyController.addRequestToRequestQueue(recommendRequest,TAG);
            volleyController.addRequestToRequestQueue(cateRequest,TAG);
            volleyController.addRequestToRequestQueue(tagRequest,TAG);
            volleyController.addRequestToRequestQueue(middleRequest,TAG);
        } else {
            hideLoading();
        }
    }

    private void upDataTag(List<SecondCategoryBean.DataBean> data) {
        // Existing tags are removed first, so a repeated response replaces the strip instead of
        // appending to it. An empty list leaves the strip blank and loads nothing.
        llTag.removeAllViews();
        if (data.isEmpty()) {
            return;
        }
        for (int i = 0; i < data.size(); i++) {
            View itemview = inflater.inflate(R.layout.item_play_header5, null);
            itemview.findViewById(R.id.line).setBackgroundColor(contextApp.getResources().getColor(R.color.woman_tag_text_color));
            TextView tvTagName = (TextView) itemview.findViewById(R.id.tv_title);
            tvTagName.setText(data.get(i).getApp_name());
            llTag.addView(itemview);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) itemview.getLayoutParams();
            lp.leftMargin = getResources().getDimensionPixelOffset(R.dimen.x47);
            lp.rightMargin = getResources().getDimensionPixelOffset(R.dimen.x60);
            itemview.setLayoutParams(lp);
            // The loop index is captured so each listener knows its own position. For example,
            // with three tags and tagIndex 0, tapping the third sets tagIndex to 2 and calls
            // updateDatas with data.get(2).getId().
            int finalI = i;
            itemview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the tag that is already selected does nothing, which avoids a
                    // repeated load.
                    if (tagIndex != finalI) {
                        itemview.findViewById(R.id.line).setVisibility(View.VISIBLE);
                        itemview.findViewById(R.id.line).setBackgroundColor(contextApp.getResources().getColor(R.color.woman_tag_text_color));
                        TextView tagName = (TextView) itemview.findViewById(R.id.tv_title);
                        tagName.setTextColor(contextApp.getResources().getColor(R.color.woman_tag_text_color));
                        // The previous selection is found by position in llTag. This relies on the
                        // children being exactly the tags added in this loop, in the same order.
                        llTag.getChildAt(tagIndex).findViewById(R.id.line).setVisibility(View.INVISIBLE);
                        ((TextView) llTag.getChildAt(tagIndex).findViewById(R.id.tv_title)).setTextColor(contextApp.getResources().getColor(R.color.colorDeepGray));
                        tagIndex = finalI;
                        updateDatas(data.get(finalI).getId());
                    }
                }
            });
        }
        //更新第一个标签的热门推荐
        updateDatas(data.get(0).getId());
        // The initial highlight is applied by hand, matching tagIndex's starting value of 0.
        llTag.getChildAt(0).findViewById(R.id.line).setVisibility(View.VISIBLE);
        ((TextView) llTag.getChildAt(0).findViewById(R.id.tv_title)).setTextColor(contextApp.getResources().getColor(R.color.woman_tag_text_color));
    }

    private void upDateCate(List<ClassifyCateBean.DataBean> list) {
        LinearLayout row;
        LinearLayout item;
        ClassifyCateBean.DataBean bean;
        // Each child of classify is a row, and each row's children are item layouts holding an
        // image and a label.
        for (int i = 0; i < classify.getChildCount(); i++) {
            row = (LinearLayout) classify.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                // The index assumes four items per row. For example, row 1, item 2 maps to entry
                // 6.
                int index = i * 4 + j;
                // When the list runs out, the remaining slots keep their layout defaults and the
                // method returns without reaching the clear below.
                if (index >= list.size())
                    return;
                bean = list.get(index);
                item = (LinearLayout) row.getChildAt(j);
                initClassifyItem(item, bean);
                // The bean is stored on the view so the shared listener code can read the right
                // entry when tapped.
                item.setTag(bean);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(contextApp, SearchResultActivity.class);
                        // Opens the search results with the category name and its id, converted to
                        // a string, passed under "SEARCH_ITEM".
                        ClassifyCateBean.DataBean bean = (ClassifyCateBean.DataBean) view.getTag();
                        intent.putExtra("SEARCH_ITEM", new SearchBean(bean.getApp_name(), String.valueOf(bean.getId())));
                        startActivity(intent);
                    }
                });
            }
        }
        // Reached only when every grid slot was filled without running out of entries.
        list.clear();
    }

    /**
     * 初始化分类标签
     */
    private void initClassifyItem(LinearLayout view, ClassifyCateBean.DataBean bean) {
        // Expects child 0 to be an ImageView and child 1 a TextView. A different layout would fail
        // on these casts. Glide shows the error drawable if the image fails to load.
        ImageView imgView = (ImageView) view.getChildAt(0);
        Glide.with(contextApp).load(bean.getApp_imgs()).error(R.mipmap.error).into(imgView);
        TextView textView = (TextView) view.getChildAt(1);
        textView.setText(bean.getApp_name());
    }

    private void updateHeader2(final List<HomeThemeBean.DataBean.ContentBean> content) {
        for (int i = 0; i < content.size(); i++) {
            final ImageView imageView;
            imageView = setImageViewheader2(i);
            // The third image goes to the wider hot-ad slot in header3, so it is requested at a
            // width of 1030 instead of the x504 width.
            if (i == 2) {
                size = 1030;
            }
            LogUtil.e("TAG", content.get(i).getPath() + "?x-oss-process=image/format,webp/resize,m_mfit,w_" + size);
            // The path gets a processing query that asks for webp output resized to the given
            // width.
            Glide.with(contextApp).load(content.get(i).getPath() + "?x-oss-process=image/format,webp/resize,m_mfit,w_" + size).error(R.mipmap.error).into(imageView);
            final int finalI = i;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Header2 items search using their url field as the second SearchBean value.
                    goToSearch(new SearchBean(content.get(finalI).getTitle(), content.get(finalI).getUrl()));
                }
            });
        }
    }

    /**
     * 获取广告图片控件
     */
    private ImageView setImageViewheader2(int i) {
        ImageView view;
        switch (i) {
            case 0:
                view = (ImageView) header2.findViewById(R.id.img1);
                break;
            case 1:
                view = (ImageView) header2.findViewById(R.id.img2);
                break;
            // Every index from 2 up resolves to the single header3 image, so a fourth item would
            // overwrite the third.
            default:
                view = (ImageView) header3.findViewById(R.id.img);
                break;
        }
        return view;
    }

    private void updateHeader4(final List<HomeThemeBean.DataBean.ContentBean> content) {
        // Images are requested at the x315 width.
        for (int i = 0; i < content.size(); i++) {
            final ImageView imageView;
            imageView = setImageView(i);
            Glide.with(contextApp).load(content.get(i).getPath() + "?x-oss-process=image/format,webp/resize,m_mfit,w_" + contextApp.getResources().getDimensionPixelOffset(R.dimen.x315)).error(R.mipmap.error).into(imageView);
            final int finalI = i;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Unlike updateHeader2, the search value here is relate_id, not url.
                    goToSearch(new SearchBean(content.get(finalI).getTitle(), content.get(finalI).getRelate_id()));
                }
            });

        }
    }

    private ImageView setImageView(int i) {
        ImageView view;
        // Indices 1 to 3 map to img2 to img4. Index 0 and any index above 3 fall to img1, so a
        // fifth item would replace the first image.
        switch (i) {
            case 1:
                view = (ImageView) header4.findViewById(R.id.img2);
                break;
            case 2:
                view = (ImageView) header4.findViewById(R.id.img3);
                break;
            case 3:
                view = (ImageView) header4.findViewById(R.id.img4);
                break;
            default:
                view = (ImageView) header4.findViewById(R.id.img1);
                break;
        }
        return view;
    }


    @Override
    protected void initListener() {

    }

    @Override
    protected boolean setSteepStatusBar() {
        return false;
    }

    @Override
    public int setLayoutId() {
        return R.layout.activity_accessories;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // References are released only after the base class has finished its own teardown.
        inflater = null;
        bgaBanner = null;
        adList=null;
    }
}
