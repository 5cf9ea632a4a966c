/*
 * Builds a gift category page: a fixed top tag bar sits above a scrolling recyclerView whose
 * adapter carries four headers (a category list, a lower tag row, a goods grid) and a footer.
 * initData fetches the categories; their response fills the list and builds the top tags.
 * Scrolling the page keeps the highlighted top tag in step with the visible list row and, once,
 * fetches the lower tags. The lower tags' first entry then loads goods into the grid. The click
 * handlers and the scroll listener share tagIndex, clickfin, totalDy and first, so they must be
 * changed together.
 */
package com.garrorio.www.goudiwapp.activity.classifyactivity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.garrorio.www.goudiwapp.App;
import com.garrorio.www.goudiwapp.R;
import com.garrorio.www.goudiwapp.activity.adapter.CommonAdapter;
import com.garrorio.www.goudiwapp.activity.adapter.ViewHolder;
import com.garrorio.www.goudiwapp.activity.classifyactivity.bean.BottomBean;
import com.garrorio.www.goudiwapp.bean.CategoryGoodsBean;
import com.garrorio.www.goudiwapp.bean.CategorysBean;
import com.garrorio.www.goudiwapp.bean.GuessYouBean;
import com.garrorio.www.goudiwapp.bean.JinxuanBean;
import com.garrorio.www.goudiwapp.bean.SearchBean;
import com.garrorio.www.goudiwapp.bean.SecondCategoryBean;
import com.garrorio.www.goudiwapp.constants.APPIntent;
import com.garrorio.www.goudiwapp.fragment.adapter.LikeAdapter;
import com.garrorio.www.goudiwapp.util.FastjsonUtil;
import com.garrorio.www.goudiwapp.util.GsonUtil;
import com.garrorio.www.goudiwapp.util.LogUtil;
import com.garrorio.www.goudiwapp.util.RequestUtil;
import com.garrorio.www.goudiwapp.widget.MyListView;

import java.util.ArrayList;
import java.util.List;

public class GiftActivity extends ClassifyBaseActivity {

    private LinearLayout llTagTop;
    private LinearLayout llTag;
    /**
     * tagIndex is the highlighted tag in llTagTop, and downTagIndex the highlighted tag in llTag.
     * Each starts at 0 because each builder marks child 0 as selected.
     */
    private int tagIndex = 0, downTagIndex = 0;
    private List<SecondCategoryBean.DataBean> lists;
    private CommonAdapter<SecondCategoryBean.DataBean> listAdapter;
    private RecyclerView.OnScrollListener listener;
    private GridView mGridView;
    private List<GuessYouBean> list;
    private LikeAdapter gridviewAdapter;
    /**
     * Running sum of every dy reported to the scroll listener, used as the page's scroll offset in
     * pixels. It is never recomputed from the views.
     */
    private int totalDy = 0;
    /**
     * Cleared when a top tag is clicked and set again once scrolling reaches that tag's row. While
     * it is false, the listener does not move the highlight to the rows passed during the smooth
     * scroll.
     */
    private boolean clickfin = false;
    private MyListView listView;
    /**
     * Built in initData but only enqueued from the scroll listener. The lower tag row therefore
     * stays empty until the user scrolls far enough.
     */
    private StringRequest tagRequest;
    /**
     * Guards tagRequest so the scroll listener enqueues it at most once.
     */
    private boolean first = true;

    @Override
    public int setLayoutId() {
        return R.layout.activity_gift;
    }

    /**
     * 初始化底部view
     */
    @Override
    public void initBottomView() {
        // Every direct child of the bottom layout gets the same listener, so adding a view to that
        // layout in XML is enough to wire it.
        LinearLayout llBottom = (LinearLayout) findViewById(R.id.bottom);

        for (int i = 0; i < llBottom.getChildCount(); i++) {
            llBottom.getChildAt(i).setOnClickListener(bottomClickListener);
        }
    }

    @Override
    protected List<BottomBean> setBottomView() {
        return null;
    }

    @Override
    protected void initHeader() {
        findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(APPIntent.getSearchActivity(mContext));
            }
        });
        findViewById(R.id.back_imgBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        initBottomView();
        // The top tag bar belongs to the activity layout, not to a list header. It stays fixed
        // while the list scrolls beneath it.
        initHeader1(findViewById(R.id.top_tag));
        View header1 = inflater.inflate(R.layout.gift_header1, null);
        listView = (MyListView) header1.findViewById(R.id.listview);
        lists = new ArrayList<>();
        // The width in pixels sent with each image request. Resolving it once here keeps it out of
        // every convert call.
        final int size = getResources().getDimensionPixelOffset(R.dimen.x990);
        listView.setAdapter(listAdapter = new CommonAdapter<SecondCategoryBean.DataBean>(mContext, lists, R
                .layout.item_gift_list_view) {
            @Override
            public void convert(ViewHolder holder, SecondCategoryBean.DataBean item, int postion) {

                holder.setText(R.id.tv_title, item.getApp_title());
                holder.setText(R.id.tv_desc, item.getContent());
                // Appends an image-processing query that asks the host for WebP resized by width
                // to size pixels. The stored URL must therefore not already carry a query string.
                holder.setImageByUrl(R.id.iv_img, item.getApp_imgs1() + "?x-oss-process=image/format,webp/resize,m_mfit,w" +
                        "_" + size);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions match lists directly because this inner list view has no headers of
                // its own.
                goToSearch(new SearchBean(lists.get(i).getApp_name(), String.valueOf(lists.get(i).getId())));
            }
        });
        // Header order fixes the page order: category list, then lower tags, then goods grid, then
        // footer. The scroll math in upDataTag treats the category list as the top of the page.
        adapter.addHeaderView(header1);
        View downHeader = inflater.inflate(R.layout.diamond_header5, null);
        initDownHeader(downHeader);
        adapter.addHeaderView(downHeader);

        View headerlast = inflater.inflate(R.layout.fragment_like, null);
        mGridView = (GridView) headerlast.findViewById(R.id.fragment_like_gv);
        list = new ArrayList<>();
        gridviewAdapter = new LikeAdapter(mContext, list);
        mGridView.setAdapter(gridviewAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The grid's positions index list, which updateDatas replaces on every tag change.
                goToDetail(list.get(i).getId());
            }
        });
        adapter.addHeaderView(headerlast);

        View footerView = inflater.inflate(R.layout.footer_view, null);
        adapter.addFooterView(footerView);
    }

    private void initDownHeader(View view) {
        llTag = (LinearLayout) view.findViewById(R.id.ll_tags);
    }

    private void initHeader1(View view) {

        llTagTop = (LinearLayout) view.findViewById(R.id.ll_tags);

    }

    @Override
    protected void initListener() {
    }


    @Override
    protected void initData() {
        showLoading();
        // Fixed category id; its response drives both the list rows and the top tags, one per
        // item.
        StringRequest request = RequestUtil.stringRequest(Request.Method.GET,
                "https://api.shop.example/api/v1/category/getBestHotCategoryById?type=best&id=415", new
                RequestUtil.OnResponse() {
                    @Override
                    public void onError(VolleyError error) {
                        hideLoading();
                        LogUtil.e(TAG, error.toString());
                    }

                    @Override
                    public void onSuccess(String response) {
                        hideLoading();
                        LogUtil.e(TAG + "tag", "" + response);
                        SecondCategoryBean bean = GsonUtil.getBean(response, SecondCategoryBean.class);
                        lists.clear();
                        lists.addAll(bean.getData());
                        listAdapter.notifyDataSetChanged();
                        // Top tags are built from the same data as the list rows, so tag i
                        // corresponds to list row i.
                        upDataTag(bean.getData());
                    }
                });

        tagRequest = RequestUtil.stringRequest(Request.Method.GET, "https://api.shop.example/api/v1/category/getLipinGonglueCategory",
                new RequestUtil.OnResponse() {

            @Override
            public void onError(VolleyError error) {
                LogUtil.e(TAG, error.toString());
            }

            @Override
            public void onSuccess(String response) {

                // The response's data array is parsed into tag beans; each one's is_type later
                // selects the goods query.
                List<CategorysBean.DataBean.SubNavBean1.SubNavBean> beans = FastjsonUtil.getArray(response, "data",
                        CategorysBean.DataBean.SubNavBean1.SubNavBean.class);

                updateDownTag(beans);
            }
        });


        // Offline, nothing is requested and the loading indicator shown above is hidden here.
        if (App.isConnect()) {
            volleyController.addRequestToRequestQueue(request, TAG);
        } else {
            hideLoading();
        }

    }

    private void updateDownTag(List<CategorysBean.DataBean.SubNavBean1.SubNavBean> data) {
        // Clearing first keeps the row from doubling if the callback runs again.
        llTag.removeAllViews();
        for (int i = 0; i < data.size(); i++) {
            final int finalI1 = i;
            View itemview = inflater.inflate(R.layout.item_diamond_header5, llTag, false);

            TextView tvTagName = (TextView) itemview.findViewById(R.id.tv_title);
            tvTagName.setText(data.get(i).getApp_name());

            llTag.addView(itemview);
            // The params are read and set back unchanged; no margin is applied to the lower tags.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) itemview.getLayoutParams();

            itemview.setLayoutParams(lp);
            itemview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // A click on the tag that is already selected does nothing, so the goods are
                    // not re-fetched.
                    if (downTagIndex != finalI1) {
                        TextView tagName = (TextView) view.findViewById(R.id.tv_title);
                        // Selected tags use deep gray and unselected ones mid gray. The previous
                        // child is restored by its stored index.
                        tagName.setTextColor(contextApp.getResources().getColor(R.color.colorDeepGray));
                        ((TextView) llTag.getChildAt(downTagIndex).findViewById(R.id.tv_title)).setTextColor
                                (contextApp.getResources().getColor(R.color.colorMidGray));
                        downTagIndex = finalI1;
                        if (!isFinishing()) {
                            updateDatas(data.get(downTagIndex).getIs_type());
                        }
                    }
                }
            });
        }
        // no tags: nothing to select or load
        if (data.isEmpty()) {
            return;
        }
        // The first tag is selected by default and its goods are loaded at once. The click
        // handlers only fetch on later changes.
        updateDatas(data.get(0).getIs_type());
        ((TextView) llTag.getChildAt(0).findViewById(R.id.tv_title)).setTextColor(contextApp.getResources().getColor
                (R.color.colorDeepGray));


    }

    public void updateDatas(String id) {
        LogUtil.e(TAG, "giftdata---->" + id + "------");
        // id is passed into the query unencoded. While offline no request is sent, so the grid
        // keeps its current goods.
        StringRequest hotGoodsRequest = RequestUtil.stringRequest(Request.Method.GET,
                "https://api.shop.example/api/v1/goods/gonglue?is_type=" + id, new RequestUtil
                .OnResponse() {
            @Override
            public void onError(VolleyError error) {
                LogUtil.e(TAG + "--->goods---", error.toString());
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.i(TAG + "---->goods---", response);
                CategoryGoodsBean bean = GsonUtil.getBean(response, CategoryGoodsBean.class);
                list.clear();
                // Two response shapes are handled. If the CategoryGoodsBean parse gives no data,
                // addAll throws NullPointerException and the body is parsed again as JinxuanBean,
                // whose goods sit under data. Any other exception only prints and leaves list
                // empty.
                try {
                    list.addAll(bean.getData());

                } catch (NullPointerException e) {
                    JinxuanBean bean1 = GsonUtil.getBean(response, JinxuanBean.class);
                    list.addAll(bean1.getData().getGoods());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The grid is refreshed only while the activity is alive, because the response can
                // arrive after the user has left.
                if (!isFinishing()) {
                    gridviewAdapter.notifyDataSetChanged();
                }
            }
        });
        if (App.isConnect()) {
            volleyController.addRequestToRequestQueue(hotGoodsRequest, TAG);
        }
    }

    /**
     * 顶部滑动效果
     */
    private void upDataTag(final List<SecondCategoryBean.DataBean> data) {
        if (!isFinishing()) {
            // no tags: nothing to highlight or scroll to
            if (data.isEmpty()) {
                return;
            }
            // Gives the top bar's divider a visible height (dimension y1) only when there are tags
            // to show.
            View v = findViewById(R.id.top_tag).findViewById(R.id.view_divide2);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) v.getLayoutParams();
            layoutParams.height = contextApp.getResources().getDimensionPixelOffset(R.dimen.y1);
            v.setLayoutParams(layoutParams);
            // Each top tag is inflated into llTagTop with fixed left and right margins.
            llTagTop.removeAllViews();
            for (int i = 0; i < data.size(); i++) {
                if (isFinishing()) {
                    return;
                }
                final int finalI = i;
                View itemview1 = inflater.inflate(R.layout.item_baby_header3, llTagTop, false);
                TextView tvTagName1 = (TextView) itemview1.findViewById(R.id.tv_title);
                tvTagName1.setText(data.get(i).getApp_name());

                llTagTop.addView(itemview1);
                LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) itemview1.getLayoutParams();
                lp1.leftMargin = getResources().getDimensionPixelOffset(R.dimen.x47);
                lp1.rightMargin = getResources().getDimensionPixelOffset(R.dimen.x60);
                itemview1.setLayoutParams(lp1);
                itemview1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // On a click, the clicked tag is highlighted with the gift colour and the
                        // previous one is reset before tagIndex moves.
                        if (tagIndex != finalI) {
                            view.findViewById(R.id.line).setVisibility(View.VISIBLE);
                            view.findViewById(R.id.line).setBackgroundResource(R.color.gift_tag_text_color);
                            TextView tagName = (TextView) view.findViewById(R.id.tv_title);
                            tagName.setTextColor(contextApp.getResources().getColor(R.color.gift_tag_text_color));
                            llTagTop.getChildAt(tagIndex).findViewById(R.id.line).setVisibility(View.INVISIBLE);
                            ((TextView) llTagTop.getChildAt(tagIndex).findViewById(R.id.tv_title)).setTextColor
                                    (contextApp.getResources().getColor(R.color.colorDeepGray));
                            tagIndex = finalI;
                            // Blocks the scroll listener from highlighting the rows passed on the
                            // way down. The highlight the click just set then stays until the
                            // target row is reached.
                            clickfin = false;
                            if (!isFinishing()) {

                                // Scrolls by the target row's top within the list, minus the
                                // distance already scrolled, plus one pixel. For example, with
                                // totalDy 100 and row top 600 it scrolls 501, so totalDy ends at
                                // 601, just past that row's top edge.
                                recyclerView.smoothScrollBy(0, (int) listView.getChildAt(finalI).getY() - totalDy +
                                        1);

                            }
                        }
                    }
                });

            }

            // The first tag starts highlighted, matching tagIndex's initial 0.
            llTagTop.getChildAt(0).findViewById(R.id.line).setVisibility(View.VISIBLE);
            llTagTop.getChildAt(0).findViewById(R.id.line).setBackgroundResource(R.color.gift_tag_text_color);
            ((TextView) llTagTop.getChildAt(0).findViewById(R.id.tv_title)).setTextColor(contextApp.getResources()
                    .getColor(R.color.gift_tag_text_color));
            // The listener turns scroll deltas into a list row index. That index drives both the
            // one-time lower-tag fetch and the top-tag highlight.
            recyclerView.addOnScrollListener(listener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    totalDy = totalDy + dy;
                    // Assumes every row is as tall as the first. With 400-pixel rows and totalDy
                    // 850, rowIndex is 850 / 400 = 2.
                    int rowIndex = totalDy / listView.getChildAt(0).getHeight();
                    // With two or more tags, the lower tags are fetched when the second-to-last
                    // row is reached: with 5 tags, that is row 3. first is cleared even when
                    // offline, so this fetch is never retried.
                    if (data.size() >= 2) {
                        if (first && rowIndex == data.size() - 2) {
                            if (App.isConnect()) {
                                volleyController.addRequestToRequestQueue(tagRequest, TAG);
                            }

                            first = false;
                        }

                    } else {

                        // With a single tag, row 0 is the second-to-last position that does not
                        // exist, so the fetch happens on the first scroll event instead.
                        if (first && rowIndex == 0) {

                            if (App.isConnect()) {
                                volleyController.addRequestToRequestQueue(tagRequest, TAG);
                            }
                            first = false;
                        }
                    }

                    if (rowIndex < data.size()) {
                        // The highlight follows the scrolled row only after any click-driven
                        // scroll has finished, shown by clickfin being true. Rows past the last
                        // tag leave the highlight alone.
                        if (tagIndex != rowIndex && clickfin && rowIndex < data.size()) {
                            llTagTop.getChildAt(rowIndex).findViewById(R.id.line).setVisibility(View.VISIBLE);
                            llTagTop.getChildAt(rowIndex).findViewById(R.id.line).setBackgroundResource(R.color
                                    .gift_tag_text_color);
                            TextView tagName = (TextView) llTagTop.getChildAt(rowIndex).findViewById(R.id
                                    .tv_title);
                            tagName.setTextColor(contextApp.getResources().getColor(R.color.gift_tag_text_color));
                            llTagTop.getChildAt(tagIndex).findViewById(R.id.line).setVisibility(View.INVISIBLE);
                            ((TextView) llTagTop.getChildAt(tagIndex).findViewById(R.id.tv_title)).setTextColor
                                    (contextApp.getResources().getColor(R.color.colorDeepGray));
                            tagIndex = rowIndex;
                        }


                        // Reaching the clicked tag's row, or any row while the tag is unchanged,
                        // re-enables following.
                        if (rowIndex == tagIndex) {
                            clickfin = true;
                        }
                    }


                }
            });
        }

    }

    @Override
    protected boolean setSteepStatusBar() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is unhooked before the view is dropped so the recyclerView no longer calls
        // back into this activity.
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(listener);
            recyclerView = null;
        }
        if (lists != null) {
            lists.clear();
            lists = null;
        }
        llTagTop = null;
        llTag = null;
        if (mGridView != null) {
            mGridView.setAdapter(null);
            mGridView.setOnItemClickListener(null);
            mGridView = null;
        }
        if (list != null) {
            list.clear();
            list = null;
        }
    }

}
