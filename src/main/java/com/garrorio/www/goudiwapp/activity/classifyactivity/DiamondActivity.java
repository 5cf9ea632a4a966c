/*
 * Builds a category page as a stack of header views on the inherited adapter and fills them from
 * six GET requests. initHeader inflates a banner with an image below it, a recommendation view, a
 * grid, an image column, a tag row and a footer, stores them in fields and shows loading. initData
 * builds the requests, and their success callbacks parse JSON with GsonUtil and write into those
 * fields, so the callbacks depend on initHeader having set them. Tapping a tag moves the
 * highlight, records tagIndex and passes that tag's id to updateDatas. onDestroy clears the shared
 * list and nulls the view fields.
 */
package com.garrorio.www.goudiwapp.activity.classifyactivity;

import android.view.View;
import android.view.ViewGroup;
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
import com.garrorio.www.goudiwapp.bean.ADBean;
import com.garrorio.www.goudiwapp.bean.HomeThemeBean;
import com.garrorio.www.goudiwapp.bean.RecommendBean;
import com.garrorio.www.goudiwapp.bean.SearchBean;
import com.garrorio.www.goudiwapp.bean.SecondCategoryBean;
import com.garrorio.www.goudiwapp.util.GsonUtil;
import com.garrorio.www.goudiwapp.util.LogUtil;
import com.garrorio.www.goudiwapp.util.RequestUtil;
import com.garrorio.www.goudiwapp.widget.ElectricMiddleView;
import com.garrorio.www.goudiwapp.widget.GoodDetailBannerView;
import com.garrorio.www.goudiwapp.widget.ImageCycleView;

import java.util.ArrayList;
import java.util.List;

public class DiamondActivity extends ClassifyBaseActivity {

    /**
     * Kept as a field rather than a local so the banner click listener can read the content list
     * after the ad callback has returned. The click handler reads it at click time, so the value
     * stored by the latest response is used.
     */
    private ADBean bean;
    private GoodDetailBannerView banner;
    private ImageView img;
    private LinearLayout llTag;
    /**
     * Index of the highlighted child of llTag. The click handler reads the child at this index to
     * restore its colour before overwriting the index.
     */
    private int tagIndex = 0;//选中哪一项
    private ElectricMiddleView header2;
    /**
     * The list object is handed to the grid adapter in initHeader3 and is never reassigned while
     * the page lives. updateHeader3 only swaps its contents and then calls notifyDataSetChanged.
     */
    private List<HomeThemeBean.DataBean.ContentBean> headerBean2s = new ArrayList<HomeThemeBean.DataBean.ContentBean>();
    private CommonAdapter hotItemAdapter;
    /**
     * Pixel width from the x1080 dimension, set in initHeader before any request is queued. It is
     * appended as w_ in every banner and content image URL. If it resolves to 1080, a path gets
     * "?x-oss-process=image/format,webp/resize,m_mfit,w_1080".
     */
    private int size;
    private LinearLayout contentLy;

    @Override
    protected boolean setSteepStatusBar() {
        return false;
    }

    @Override
    public int setLayoutId() {
        return R.layout.activity_accessories;
    }

    @Override
    protected void initData() {
        // The ad response stores the parsed bean and gives its content list to the banner,
        // together with an image loader and a click handler. Both success and error hide the
        // loading view.
        StringRequest adReuqest = RequestUtil.stringRequest(Request.Method.GET, "https://api.store.example/api/v1/category/getPageCategoryAd?id=eajlil4e-4un2-qcrq-s6xy-kjsm0li3", new RequestUtil.OnResponse() {
            @Override
            public void onError(VolleyError error) {
                hideLoading();
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.e(TAG, response);
                hideLoading();
                bean = GsonUtil.getBean(response, ADBean.class);
                try {

                    // A response without data or content throws here, and the exception is caught
                    // so the banner stays unchanged. An empty content list leaves it unchanged too.
                    if (bean.getData().getContent().isEmpty()) {
                        return;
                    }
                    banner.setImageResources(bean.getData().getContent(), new ImageCycleView.ImageCycleViewListener() {
                        @Override
                        public void displayImage(Object imageURL, ImageView imageView) {
                            // The banner passes each content item back as an Object, so it is cast
                            // to ContentBean before its path gets the resize suffix. A failed load
                            // shows the error image.
                            Glide.with(contextApp).load(((ADBean.DataBean.ContentBean) imageURL).getPath() + "?x-oss-process=image/format,webp/resize,m_mfit,w_" + size).error(R.mipmap.error).into(imageView);
                        }

                        @Override
                        public void onImageClick(int position, View imageView) {
                            // Routing rule shared with the image below the banner: a non-null,
                            // non-empty relate_id is the search key, otherwise the item's url is
                            // used. For example, relate_id "" with url set searches by url.
                            if (bean.getData().getContent().get(position).getRelate_id() != null && !bean.getData().getContent().get(position).getRelate_id().equals("")) {
                                goToSearch(new SearchBean(bean.getData().getContent().get(position).getTitle(), bean.getData().getContent().get(position).getRelate_id()));
                            } else {
                                goToSearch(new SearchBean(bean.getData().getContent().get(position).getTitle(), bean.getData().getContent().get(position).getUrl()));
                            }
                        }
                    }, 5, 6, R.drawable.ic_banner_deepgray, R.drawable.ic_banner_gray, 11, 4);
                } catch (Exception e) {
                }
            }
        });

        // Only the first content entry is shown. On an empty list, get(0) throws, the catch
        // swallows it, and img gets no image and no click listener.
        StringRequest imgReuqest = RequestUtil.stringRequest(Request.Method.GET, "https://api.store.example/api/v1/category/getPageCategoryAd?id=o2wz1ahq-r1gv-wc89-mwud-nm8rxwca", new RequestUtil.OnResponse() {
            @Override
            public void onError(VolleyError error) {

            }

            @Override
            public void onSuccess(String response) {
                LogUtil.e(TAG, response);
                // Either this callback or the ad callback may finish first, so each hides the
                // loading view.
                hideLoading();
                ADBean bean = GsonUtil.getBean(response, ADBean.class);
                try {
                    final ADBean.DataBean.ContentBean finalBean = bean.getData().getContent().get(0);
                    LogUtil.e(TAG + "banner下", finalBean.getPath() + "?x-oss-process=image/format,webp/resize,m_mfit,w_" + size);
                    // DiskCacheStrategy.NONE keeps this image out of Glide's disk cache, so every
                    // load fetches it again.
                    Glide.with(contextApp)
                            .load(finalBean.getPath() + "?x-oss-process=image/format,webp/resize,m_mfit,w_" + size)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .error(R.mipmap.error)
                            .into(img);
                    img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Exceptions thrown while building the search are printed and the tap
                            // is ignored.
                            try {
                                if (finalBean.getRelate_id() != null && !finalBean.getRelate_id().equals("")) {
                                    goToSearch(new SearchBean(finalBean.getTitle(), finalBean.getRelate_id()));
                                } else {
                                    goToSearch(new SearchBean(finalBean.getTitle(), finalBean.getUrl()));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {

                }
            }
        });

        // The recommendation data goes straight to header2 with no try block around it.
        StringRequest recommandRequest = RequestUtil.stringRequest(Request.Method.GET, "https://api.store.example/api/v1/category/getCategoryRecommend?id=384", new RequestUtil.OnResponse() {
            @Override
            public void onError(VolleyError error) {

            }

            @Override
            public void onSuccess(String response) {

                LogUtil.e(TAG + "RECOMMEND", "" + response);
                RecommendBean bean = GsonUtil.getBean(response, RecommendBean.class);
                header2.upData(bean.getData());
            }
        });

        // Fills the grid built in initHeader3 through updateHeader3.
        StringRequest hotItemRequest = RequestUtil.stringRequest(Request.Method.GET, "https://api.store.example/api/v1/category/getPageCategoryAd?id=5akuey67-thad-mbzh-1sbj-bd7lxflj", new RequestUtil.OnResponse() {
            @Override
            public void onError(VolleyError error) {
                LogUtil.e(TAG, error.toString());
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.i(TAG, response);
                HomeThemeBean bean = GsonUtil.getBean(response, HomeThemeBean.class);
                updateHeader3(bean.getData().getContent());
            }
        });

        // Fills the image column in header4 through updateHeader4.
        StringRequest hotPlaceRequest = RequestUtil.stringRequest(Request.Method.GET, "https://api.store.example/api/v1/category/getPageCategoryAd?id=bgw5fveg-gyu0-xli2-bpnp-skaydiun", new RequestUtil.OnResponse() {
            @Override
            public void onError(VolleyError error) {
                LogUtil.e(TAG, error.toString());
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.i(TAG, response);
                HomeThemeBean bean = GsonUtil.getBean(response, HomeThemeBean.class);
                updateHeader4(bean.getData().getContent());
            }
        });

        // Builds the tag row, which in turn loads the first tag's data through updateDatas.
        StringRequest tagRequest = RequestUtil.stringRequest(Request.Method.GET, "https://api.store.example/api/v1/category/getBestHotCategoryById?type=best&id=384", new RequestUtil.OnResponse() {
            @Override
            public void onError(VolleyError error) {
                LogUtil.e(TAG, error.toString());
            }

            @Override
            public void onSuccess(String response) {
                SecondCategoryBean bean = GsonUtil.getBean(response, SecondCategoryBean.class);
                upDataTag(bean.getData());
            }
        });

        // Requests are queued only when a connection is reported. Otherwise no callback runs, and
        // the loading view shown in initHeader is hidden here.
        if (App.isConnect()) {
            volleyController.addRequestToRequestQueue(adReuqest, TAG);
            volleyController.addRequestToRequestQueue(imgReuqest, TAG);
            volleyController.addRequestToRequestQueue(recommandRequest, TAG);
            volleyController.addRequestToRequestQueue(hotItemRequest, TAG);
            volleyController.addRequestToRequestQueue(hotPlaceRequest, TAG);
            volleyController.addRequestToRequestQueue(tagRequest, TAG);
        } else {
            hideLoading();
        }

    }

    /**
     * Rebuilds the tag row from scratch: one inflated item per entry, each showing getApp_name and
     * carrying its own click handler.
     */
    private void upDataTag(final List<SecondCategoryBean.DataBean> data) {
        llTag.removeAllViews();
        // With no tags the row is left empty and nothing is loaded.
        if (data.isEmpty()) {
            return;
        }
        for (int i = 0; i < data.size(); i++) {
            View itemview = inflater.inflate(R.layout.item_diamond_header5, null);
            TextView tvTagName = (TextView) itemview.findViewById(R.id.tv_title);
            tvTagName.setText(data.get(i).getApp_name());
            llTag.addView(itemview);
            // The item was inflated without a parent, and addView assigns it LinearLayout default
            // params, so this cast holds once the view has been added.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) itemview.getLayoutParams();
            itemview.setLayoutParams(lp);
            // Copies the loop index into a final local so each listener keeps its own position.
            final int finalI = i;
            itemview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the selected tag does nothing. Otherwise, with 0 selected and tag 2
                    // tapped, child 2 turns deep gray, child 0 turns mid gray, tagIndex becomes 2,
                    // and updateDatas receives data.get(2).getId().
                    if (tagIndex != finalI) {
                        TextView tagName = (TextView) itemview.findViewById(R.id.tv_title);
                        tagName.setTextColor(contextApp.getResources().getColor(R.color.colorDeepGray));
                        // This must run before tagIndex is reassigned, or the new tag would be
                        // recoloured mid gray instead of the old one.
                        TextView tvPre = (TextView) llTag.getChildAt(tagIndex).findViewById(R.id.tv_title);
                        tvPre.setTextColor(contextApp.getResources().getColor(R.color.colorMidGray));
                        tagIndex = finalI;
                        updateDatas(data.get(tagIndex).getId());
                    }
                }
            });
        }
        // After the loop the first tag's data is loaded and the tag is highlighted, to match
        // tagIndex starting at 0. The early return above keeps element 0 and child 0 from being
        // read on an empty list.
        updateDatas(data.get(0).getId());

        TextView firstTag = (TextView) llTag.getChildAt(0).findViewById(R.id.tv_title);
        firstTag.setTextColor(contextApp.getResources().getColor(R.color.colorDeepGray));
    }

    /**
     * Replaces the column's children with one full-width image per item. An empty list leaves the
     * column empty. Clicks search by title and relate_id only, without the url fallback used by
     * the banner.
     */
    private void updateHeader4(final List<HomeThemeBean.DataBean.ContentBean> content) {
        contentLy.removeAllViews();

        for (int i = 0; i < content.size(); i++) {
            final ImageView img = new ImageView(contextApp);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Adjusting view bounds together with WRAP_CONTENT height lets each image take the
            // height of its own aspect ratio at full width.
            img.setAdjustViewBounds(true);
            param.topMargin = contextApp.getResources().getDimensionPixelOffset(R.dimen.y10);
            img.setLayoutParams(param);
            Glide.with(contextApp).load(content.get(i).getPath() + "?x-oss-process=image/format,webp/resize,m_mfit,w_" + size).error(R.mipmap.error).into(img);
            contentLy.addView(img);
            final int finalI = i;
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goToSearch(new SearchBean(content.get(finalI).getTitle(), content.get(finalI).getRelate_id()));
                }
            });
        }
    }

    /**
     * A null list would make addAll throw after the old items were cleared.
     */
    private void updateHeader3(List<HomeThemeBean.DataBean.ContentBean> content) {
        headerBean2s.clear();
        headerBean2s.addAll(content);
        hotItemAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected List<BottomBean> setBottomView() {
        return null;
    }

    /**
     * The order of the addHeaderView calls is the top-to-bottom order of the page. Loading is
     * shown here and hidden only by the ad and image callbacks, or by initData when offline.
     */
    @Override
    protected void initHeader() {
        initNav("珠宝首饰");
        showLoading();
        size = getResources().getDimensionPixelOffset(R.dimen.x1080);
        View header1 = inflater.inflate(R.layout.diamond_header1, null);
        banner = (GoodDetailBannerView) header1.findViewById(R.id.banner);
        img = (ImageView) header1.findViewById(R.id.img);
        adapter.addHeaderView(header1);

        // header2 is built from the diamond_header2 layout and a black colour resource.
        // setLayoutitem then gives it the layout used for its items.
        header2 = new ElectricMiddleView(mContext, R.layout.diamond_header2, R.color.colorBlack);
        header2.setLayoutitem(R.layout.dress_item);
        adapter.addHeaderView(header2);

        View header3 = inflater.inflate(R.layout.woman_header2, null);
        TextView title = (TextView) header3.findViewById(R.id.name);
        // Sets the top padding to y60 and the right padding to 0. The left padding value is reused
        // as the bottom padding, so a left padding of 20 px gives a bottom of 20 px.
        title.setPadding(title.getPaddingLeft(), getResources().getDimensionPixelOffset(R.dimen.y60), 0, title.getPaddingLeft());
        initHeader3(header3);
        adapter.addHeaderView(header3);

        View header4 = inflater.inflate(R.layout.diamond_header4, null);
        initHeader4(header4);
        adapter.addHeaderView(header4);

        View header5 = inflater.inflate(R.layout.diamond_header5, null);
        initHeader5(header5);
        adapter.addHeaderView(header5);

        View footerView = inflater.inflate(R.layout.footer_view, null);
        adapter.addFooterView(footerView);
        // Called after every header and the footer have been added.
        initBottomView();
    }

    private void initHeader4(View header4) {
        contentLy = (LinearLayout) header4.findViewById(R.id.content);
    }

    /**
     * Binds each grid cell from its item. The adapter is kept in hotItemAdapter so updateHeader3
     * can notify it.
     */
    private void initHeader3(View view) {
        GridView gridView = (GridView) view.findViewById(R.id.gridview);
        gridView.setAdapter(hotItemAdapter = new CommonAdapter<HomeThemeBean.DataBean.ContentBean>(mContext, headerBean2s, R.layout.item_woman_header2) {
            @Override
            public void convert(ViewHolder holder, HomeThemeBean.DataBean.ContentBean item, int postion) {
                // Titles are split on ";". "Ring;New" puts "Ring" in the name view and "New" in
                // tv_desc. A title without ";" goes to the title view instead. An empty title
                // splits to one empty string, and any parts after the second are ignored.
                String[] s = item.getTitle().split(";");
                if (s.length >= 2) {
                    holder.setText(R.id.name, s[0]);
                    holder.setText(R.id.tv_desc, s[1]);
                } else if (s.length >= 1) {
                    holder.setText(R.id.title, s[0]);
                }
                holder.setImageByUrl(R.id.iv_img, item.getPath());
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    // Searches with the title part before the first ";" and the item's relate_id.
                    // Exceptions, such as a null title, are printed and the tap is ignored.
                    goToSearch(new SearchBean(headerBean2s.get(i).getTitle().split(";")[0], headerBean2s.get(i).getRelate_id()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Keeps a reference to the tag container and clears any children from the inflated layout, so
     * upDataTag starts from an empty row.
     */
    private void initHeader5(View view) {
        llTag = (LinearLayout) view.findViewById(R.id.ll_tags);
        llTag.removeAllViews();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // header2.clear runs before its field is nulled, so it must be called while header2 still
        // holds the view.
        headerBean2s.clear();
        headerBean2s = null;
        contentLy = null;
        banner = null;
        img = null;
        llTag = null;
        header2.clear();
        header2 = null;
        bean = null;
    }
}
