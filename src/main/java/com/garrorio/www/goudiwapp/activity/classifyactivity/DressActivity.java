/*
 * Builds a clothing category screen that is a single list whose header views are filled by network
 * requests. initHeader inflates the headers into the list adapter in this order: a banner, a
 * category grid, a hot-category grid, eight product sections and a tag strip, then a footer. It
 * also keeps references to them in fields. initData creates five GET requests, and each success
 * callback parses the JSON with GsonUtil and writes into one of those headers. The callbacks
 * therefore depend on the fields that initHeader sets. onDestroy stops the banner and clears or
 * nulls the shared lists and view references.
 */
package com.garrorio.www.goudiwapp.activity.classifyactivity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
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
import com.garrorio.www.goudiwapp.activity.adapter.MoreLayoutAdapte;
import com.garrorio.www.goudiwapp.activity.adapter.ViewHolder;
import com.garrorio.www.goudiwapp.activity.classifyactivity.bean.BottomBean;
import com.garrorio.www.goudiwapp.activity.classifyactivity.bean.DressShowBean;
import com.garrorio.www.goudiwapp.bean.ADBean;
import com.garrorio.www.goudiwapp.bean.CategoryADBean;
import com.garrorio.www.goudiwapp.bean.ClassifyCateBean;
import com.garrorio.www.goudiwapp.bean.FoodsMiddleBean;
import com.garrorio.www.goudiwapp.bean.HomeThemeBean;
import com.garrorio.www.goudiwapp.bean.SearchBean;
import com.garrorio.www.goudiwapp.bean.SecondCategoryBean;
import com.garrorio.www.goudiwapp.constants.APPIntent;
import com.garrorio.www.goudiwapp.util.GsonUtil;
import com.garrorio.www.goudiwapp.util.LogUtil;
import com.garrorio.www.goudiwapp.util.RequestUtil;
import com.garrorio.www.goudiwapp.widget.FoodsMiddleView;
import com.garrorio.www.goudiwapp.widget.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * Category page for clothing whose header content is fetched from the shop API. Taps on
 * categories, grid images, tags and products open other activities or a search.
 */
public class DressActivity extends ClassifyBaseActivity {
    private BGABanner bgaBanner;
    private StringRequest adRequest;
    private LayoutInflater inflater;
    private List<DressShowBean> dressShowBeanList;
    private List<FoodsMiddleBean> electricMiddleBeanList;
    private List<FoodsMiddleView> middleViews = new ArrayList<>();
    private StringRequest dressHotClassifyRequest;
    private View header5;
    /**
     * Position in llTag of the highlighted tag. It starts at 0 because upDataTag highlights child
     * 0 by default, and the tag click handler relies on it to un-highlight the previous tag.
     */
    private int tagIndex = 0;
    private LinearLayout classify, llTag;
    /**
     * Banner data, replaced in place on each successful banner response and then handed to
     * bgaBanner.
     */
    private List<ADBean.DataBean.ContentBean> adList = new ArrayList<>();
    private MoreLayoutAdapte header2Adapter;
    /**
     * Backing list for header2Adapter, which receives this instance when it is built.
     * upDataHeader2 refills this same instance rather than assigning a new list, and the grid
     * click handler reads the tapped entry from it by position.
     */
    private List<HomeThemeBean.DataBean.ContentBean> hotBean = new ArrayList<>();


    @Override
    protected void initData() {
        // Refreshes the list adapter before any of the requests below is created or queued.
        adapter.notifyDataSetChanged();
        adRequest = RequestUtil.stringRequest(Request.Method.GET,
                "https://api.shop.example/api/v1/category/getPageCategoryAd?id=w3nlvm0t-awc4-yqmw-u1zb-9i5aidsz", new RequestUtil.OnResponse() {
                    @Override
                    public void onError(VolleyError error) {
                        // Of the requests, only the banner request's callbacks call hideLoading, so
                        // that request alone ends the loading indicator started in initHeader.
                        hideLoading();
                        LogUtil.e(TAG, error.toString());
                    }

                    @Override
                    public void onSuccess(String response) {
                        LogUtil.e(TAG, response);
                        hideLoading();

                        // The whole content list replaces the previous banner items, so an empty
                        // content list leaves the banner with no items.
                        ADBean bean = GsonUtil.getBean(response, ADBean.class);
                        adList.clear();
                        adList.addAll(bean.getData().getContent());
                        bgaBanner.setData(adList, null);

                        hideLoading();
                    }
                });

        StringRequest categoryRequest = RequestUtil.stringRequest(Request.Method.GET,
                "https://api.shop.example/api/v1/category/getFushiCategory", new RequestUtil.OnResponse() {
                    @Override
                    public void onError(VolleyError error) {
                        LogUtil.e(TAG, error.toString());
                    }

                    @Override
                    public void onSuccess(String response) {
                        LogUtil.e(TAG, "" + response);
                        ClassifyCateBean bean = GsonUtil.getBean(response, ClassifyCateBean.class);
                        // The category list is mapped onto the existing cells of the classify
                        // header by position.
                        upDataClassify(bean.getData());
                    }
                });
        //热门分类
        dressHotClassifyRequest = RequestUtil.stringRequest(Request.Method.GET,
                "https://api.shop.example/api/v1/category/getPageCategoryAd?id=q7w2y0pa-bk5w-l8qk-ys3e-8ytjqide", new RequestUtil.OnResponse() {
                    @Override
                    public void onError(VolleyError error) {
                        LogUtil.e(TAG, error.toString());
                    }

                    @Override
                    public void onSuccess(String response) {
                        // The hot-category response refills the header2 grid through
                        // upDataHeader2.
                        LogUtil.e("-----hot-->>>>", response);
                        HomeThemeBean bean = GsonUtil.getBean(response, HomeThemeBean.class);
                        upDataHeader2(bean.getData().getContent());
                    }
                });
        StringRequest middleRequest = RequestUtil.stringRequest(Request.Method.GET,
                "https://api.shop.example/api/v1/category/getCategoryad?id=7", new RequestUtil.OnResponse() {
                    @Override
                    public void onError(VolleyError error) {
                    }

                    @Override
                    public void onSuccess(String response) {
                        LogUtil.e("--middle-->>>>", "" + response);
                        CategoryADBean bean = GsonUtil.getBean(response, CategoryADBean.class);
                        // Sections are matched to response entries by position, up to the smaller
                        // of the two counts. With 10 entries and 8 views only entries 0 to 7 are
                        // used. With 5 entries, views 5 to 7 keep the empty titles they were given
                        // in initHeader.
                        for (int i = 0; i < bean.getData().size() && i < middleViews.size(); i++) {
                            middleViews.get(i).upData(bean.getData().get(i).getGoods());
                            middleViews.get(i).setHeaderImage(bean.getData().get(i).getCategoryad());
                            middleViews.get(i).setTitle(bean.getData().get(i).getCategory_name());
                        }
                    }
                });
        StringRequest tagRequest = RequestUtil.stringRequest(Request.Method.GET,
                "https://api.shop.example/api/v1/category/getAttrCategory?cate_id=7&isbest=1", new RequestUtil.OnResponse() {
                    @Override
                    public void onError(VolleyError error) {
                        LogUtil.e(TAG, error.toString());
                    }

                    @Override
                    public void onSuccess(String response) {
                        LogUtil.e(TAG, "" + response);
                        SecondCategoryBean bean = GsonUtil.getBean(response, SecondCategoryBean.class);
                        // The tag response rebuilds the tag strip in header5, which also loads the
                        // sub-tags for the first tag.
                        upDataTag(bean.getData());
                    }
                });


        // Requests are queued only when a connection is present. Without one, nothing is fetched,
        // the headers keep their initial contents and the loading indicator is hidden here.
        if (App.isConnect()) {
            volleyController.addRequestToRequestQueue(adRequest, TAG);
            volleyController.addRequestToRequestQueue(categoryRequest, TAG);
            volleyController.addRequestToRequestQueue(middleRequest, TAG);
            volleyController.addRequestToRequestQueue(dressHotClassifyRequest, TAG);
            volleyController.addRequestToRequestQueue(tagRequest, TAG);
        } else {
            hideLoading();
        }
    }

    /**
     * Rebuilds the tag strip from scratch: old tag views are removed, then one item is inflated
     * per entry. The first entry is highlighted and its sub-navigation is shown through
     * upDataChildTag.
     */
    private void upDataTag(final List<SecondCategoryBean.DataBean> data) {
        llTag = header5.findViewById(R.id.ll_tags);
        llTag.removeAllViews();
        for (int i = 0; i < data.size(); i++) {
            // Stops adding tag views once the activity is finishing, leaving the strip partly
            // built.
            if (isFinishing()) return;
            final View itemview = inflater.inflate(R.layout.item_play_header5, null);
            // Every tag gets the highlight color on its underline, but only the selected tag's
            // underline is made visible.
            itemview.findViewById(R.id.line).setBackgroundColor(contextApp.getResources().getColor(R.color.woman_tag_text_color));
            TextView tvTagName = itemview.findViewById(R.id.tv_title);
            tvTagName.setText(data.get(i).getApp_name());
            llTag.addView(itemview);
            // The params are read after addView because an item inflated with a null root has none
            // until the LinearLayout assigns default ones.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) itemview.getLayoutParams();
            lp.leftMargin = contextApp.getResources().getDimensionPixelOffset(R.dimen.x47);
            lp.rightMargin = contextApp.getResources().getDimensionPixelOffset(R.dimen.x60);
            itemview.setLayoutParams(lp);
            final int finalI = i;
            itemview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the tag that is already selected does nothing. Otherwise the tapped
                    // tag is highlighted and the one at tagIndex is reset to the gray text and
                    // hidden underline. Example: with tag 0 selected, tapping tag 2 highlights tag
                    // 2, un-highlights tag 0, sets tagIndex to 2 and loads the sub-tags of
                    // data[2].
                    if (tagIndex != finalI) {
                        itemview.findViewById(R.id.line).setVisibility(View.VISIBLE);
                        itemview.findViewById(R.id.line).setBackgroundColor(contextApp.getResources().getColor(R.color.woman_tag_text_color));
                        TextView tagName = itemview.findViewById(R.id.tv_title);
                        tagName.setTextColor(contextApp.getResources().getColor(R.color.woman_tag_text_color));
                        llTag.getChildAt(tagIndex).findViewById(R.id.line).setVisibility(View.INVISIBLE);
                        ((TextView) llTag.getChildAt(tagIndex).findViewById(R.id.tv_title)).setTextColor(contextApp.getResources().getColor(R.color.colorDeepGray));
                        tagIndex = finalI;
                        // Reloads the sub-tag area of header5 for the tapped tag, using that tag's
                        // sub_nav list and id.
                        upDataChildTag(header5, data.get(finalI).getSub_nav(), R.drawable.dress_tag_bg, data.get(finalI).getId());
                    }
                }
            });
        }
        // nothing to select when no tags were returned
        if (llTag.getChildCount() == 0) return;
        // Default selection for a freshly built strip, matching the initial tagIndex of 0.
        llTag.getChildAt(0).findViewById(R.id.line).setVisibility(View.VISIBLE);
        ((TextView) llTag.getChildAt(0).findViewById(R.id.tv_title)).setTextColor(contextApp.getResources().getColor(R.color.woman_tag_text_color));
        upDataChildTag(header5, data.get(0).getSub_nav(), R.drawable.dress_tag_bg, data.get(0).getId());
    }


    /**
     * Fills the classify header, which holds rows of LinearLayouts, each holding item
     * LinearLayouts. Cells are paired with list entries in reading order.
     */
    private void upDataClassify(List<ClassifyCateBean.DataBean> list) {
        for (int i = 0; i < classify.getChildCount(); i++) {
            LinearLayout row = (LinearLayout) classify.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                // Assumes four cells per row. For example, row 1, cell 2 maps to list index 6.
                final int index = i * 4 + j;
                // Returning here ends both loops at the first cell with no matching entry, so that
                // cell and all later cells keep their layout contents and get no click listener.
                if (index >= list.size()) return;

                final ClassifyCateBean.DataBean bean = list.get(index);
                LinearLayout item = (LinearLayout) row.getChildAt(j);
                initClassifyItem(item, bean);
                // The bean is stored on the view so the shared click logic reads the tapped
                // category from the view itself.
                item.setTag(bean);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClassifyCateBean.DataBean beanClick = (ClassifyCateBean.DataBean) view.getTag();
                        // Routes by category id to a fixed set of screens. Ids not listed here do
                        // nothing on tap.
                        switch (beanClick.getId()) {
                            case 21:
                                startActivity(WomanActivity.class, null);
                                break;
                            case 32:
                                startActivity(ManActivity.class, null);
                                break;
                            case 41:
                                startActivity(UnderwearActivity.class, null);
                                break;
                            case 45:
                                startActivity(BabyActivity.class, null);
                                break;
                            case 415:
                                startActivity(GiftActivity.class, null);
                                break;
                            case 384:
                                startActivity(APPIntent.getDiamondActivity(mContext));
                                break;
                            case 350:
                                Intent intent = APPIntent.getShoesBagsActivity(mContext);
                                // Only this route passes a category id, and it passes it as the
                                // string "8".
                                intent.putExtra("CATEGORY_ID","8");
                                startActivity(intent);
                                break;
                            case 24:
                                startActivity(APPIntent.getAccessoriesActivity(mContext));
                                break;
                        }
                    }
                });
            }
        }
    }

    /**
     * Expects the cell's first child to be an ImageView and its second to be a TextView. Glide
     * loads the category image and shows R.mipmap.error if the load fails.
     */
    private void initClassifyItem(LinearLayout view, ClassifyCateBean.DataBean bean) {
        ImageView imgView = (ImageView) view.getChildAt(0);
        Glide.with(contextApp).load(bean.getApp_imgs()).error(R.mipmap.error).into(imgView);
        TextView textView = (TextView) view.getChildAt(1);
        textView.setText(bean.getApp_name());
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected boolean setSteepStatusBar() {
        // Returns false to the base class's steep status bar setting.
        return false;
    }

    @Override
    public int setLayoutId() {
        return R.layout.activity_dress;
    }

    @Override
    protected List<BottomBean> setBottomView() {
        // Returns null to the base class when it asks for bottom items.
        return null;
    }

    @Override
    protected void initHeader() {
        initNav("服饰");
        // The loading indicator started here is hidden only by the banner request's callbacks or
        // by the offline branch in initData.
        showLoading();
        ((TextView) (findViewById(R.id.tv_search))).setText("连衣裙");
        inflater = LayoutInflater.from(mContext);
        View header1 = inflater.inflate(R.layout.electric_header1, null);
        bgaBanner = header1.findViewById(R.id.bgabanner);
        // bannerSize is assigned before initBannerAdapter is called, and the resulting
        // bannerAdapter is attached to bgaBanner on the next line.
        bannerSize = getResources().getDimensionPixelSize(R.dimen.y471);
        initBannerAdapter();
        bgaBanner.setAdapter(bannerAdapter);
        bgaBanner.setFocusableInTouchMode(true);
        // Gives the banner focus inside the list.
        bgaBanner.requestFocus();

        adapter.addHeaderView(header1);

        classify = (LinearLayout) inflater.inflate(R.layout.house_classify, null);
        adapter.addHeaderView(classify);

        //热门分类
        View header2 = inflater.inflate(R.layout.dress_header2_type, null);
        initHeader2(header2);
        adapter.addHeaderView(header2);

        // Eight placeholder entries with empty titles fix the number of product sections at eight.
        // Each entry shares the same empty electricMiddleBeanList.
        dressShowBeanList = new ArrayList<>();
        electricMiddleBeanList = new ArrayList<>();
        electricMiddleBeanList.clear();
        dressShowBeanList.add(new DressShowBean("", R.mipmap.error, electricMiddleBeanList));
        dressShowBeanList.add(new DressShowBean("", R.mipmap.error, electricMiddleBeanList));
        dressShowBeanList.add(new DressShowBean("", R.mipmap.error, electricMiddleBeanList));
        dressShowBeanList.add(new DressShowBean("", R.mipmap.error, electricMiddleBeanList));
        dressShowBeanList.add(new DressShowBean("", R.mipmap.error, electricMiddleBeanList));
        dressShowBeanList.add(new DressShowBean("", R.mipmap.error, electricMiddleBeanList));
        dressShowBeanList.add(new DressShowBean("", R.mipmap.error, electricMiddleBeanList));
        dressShowBeanList.add(new DressShowBean("", R.mipmap.error, electricMiddleBeanList));

        // Creates one FoodsMiddleView per placeholder and keeps each in middleViews, so
        // middleRequest can later fill them by position.
        for (int i = 0; i < dressShowBeanList.size(); i++) {
            FoodsMiddleView middleView = new FoodsMiddleView(mContext, R.layout.dress_header3, R.layout.dress_item);
            middleView.setListener(new FoodsMiddleView.OnItemClickListener() {
                @Override
                public void onDetailClick(int id) {
                    // A product tap inside a section opens its detail page by id.
                    goToDetail(id);
                }
            });
            TextView title = middleView.findViewById(R.id.tv_title);
            title.setText(dressShowBeanList.get(i).getTitle());
            adapter.addHeaderView(middleView);
            middleViews.add(middleView);
        }

        // header5 is kept as a field because upDataTag and upDataChildTag look up the tag views
        // inside it after the tag response arrives.
        header5 = inflater.inflate(R.layout.play_header5, null);
        adapter.addHeaderView(header5);

        View footerView = inflater.inflate(R.layout.footer_view, null);
        adapter.addFooterView(footerView);

        initBottomView();
    }

    private void initHeader2(View header2) {
        MyGridView gridView = header2.findViewById(R.id.gridview);
        // The grid adapter is given two item layouts and binds only the image URL of each
        // hot-category entry.
        header2Adapter = new MoreLayoutAdapte<HomeThemeBean.DataBean.ContentBean>(mContext, hotBean, R.layout.dress_type_item, R.layout.dress_type_item2) {
            @Override
            public void convert(ViewHolder helper, HomeThemeBean.DataBean.ContentBean item, final int postion) {
                helper.setImageByUrl(R.id.imgView, item.getPath());
            }
        };
        gridView.setAdapter(header2Adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Builds a search from the tapped entry's title and relate id, read from hotBean
                // at the tapped position.
                goToSearch(new SearchBean(hotBean.get(i).getTitle(), hotBean.get(i).getRelate_id()));
            }
        });
    }

    /**
     * Replaces the hot-category entries in place and tells the grid adapter to redraw.
     */
    private void upDataHeader2(List<HomeThemeBean.DataBean.ContentBean> content) {
        hotBean.clear();
        hotBean.addAll(content);
        header2Adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        // The base class handles the view first. Ids img1 to img8 then open their screens, and any
        // other id gets only the base handling.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.img1:
                startActivity(UnderwearActivity.class, null);
                break;
            case R.id.img2:
                startActivity(ManActivity.class, null);
                break;
            case R.id.img3:
                startActivity(WomanActivity.class, null);
                break;
            case R.id.img4:
                startActivity(APPIntent.getDiamondActivity(mContext));
                break;
            case R.id.img6:
                startActivity(APPIntent.getShoesBagsActivity(mContext));
                break;
            case R.id.img7:
                startActivity(BabyActivity.class, null);
                break;
            case R.id.img8:
                startActivity(GiftActivity.class, null);
                break;
            case R.id.img5:
                startActivity(APPIntent.getAccessoriesActivity(mContext));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The banner's auto play is stopped before the banner reference is dropped.
        super.onDestroy();
        if (bgaBanner != null) {
            bgaBanner.stopAutoPlay();
            bgaBanner = null;
        }

        // Each shared list is cleared before its reference is set to null.
        inflater = null;
        if (dressShowBeanList != null) {
            dressShowBeanList.clear();
            dressShowBeanList = null;
        }
        if (electricMiddleBeanList != null) {
            electricMiddleBeanList.clear();
            electricMiddleBeanList = null;
        }
        if (middleViews != null) {
            middleViews.clear();
            middleViews = null;
        }
        if (adList != null) {
            adList.clear();
            adList = null;
        }
        classify = null;
        header5 = null;
        if (hotBean != null) {
            hotBean.clear();
            hotBean = null;
        }
        // The adapter and tag strip references are dropped last, together with the other header
        // views held in fields.
        header2Adapter = null;
        llTag = null;
    }
}
