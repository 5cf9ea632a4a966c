/*
 * Shows a two-pane category browser: a ListView of top-level categories on the left and, on the
 * right, a LinearLayout rebuilt with one titled grid per subcategory group. initView creates the
 * shared list and its adapter, and initData builds a single GET StringRequest that serves both the
 * first load and every pull-to-refresh. A successful response is parsed into a CategorysBean,
 * replaces the list contents, selects the first entry and fills the right pane from that entry's
 * groups. initData uses refreshLayout, list and adapter, so it relies on initView having run
 * first.
 */
package com.garrorio.www.goudiwapp.fragment;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.garrorio.www.goudiwapp.App;
import com.garrorio.www.goudiwapp.R;
import com.garrorio.www.goudiwapp.activity.adapter.CommonAdapter;
import com.garrorio.www.goudiwapp.activity.adapter.ViewHolder;
import com.garrorio.www.goudiwapp.activity.searchactivity.SearchResultActivity;
import com.garrorio.www.goudiwapp.bean.CategorysBean;
import com.garrorio.www.goudiwapp.bean.SearchBean;
import com.garrorio.www.goudiwapp.constants.APPIntent;
import com.garrorio.www.goudiwapp.fragment.adapter.DivideLeftAdapter;
import com.garrorio.www.goudiwapp.fragment.base.BaseFragment;
import com.garrorio.www.goudiwapp.util.GsonUtil;
import com.garrorio.www.goudiwapp.util.LogUtil;
import com.garrorio.www.goudiwapp.util.RequestUtil;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.util.PtrLocalDisplay;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:分类
 */

public class CategoryFragment extends BaseFragment {

    private ListView listView;
    private ScrollView scrollView;

    private DivideLeftAdapter adapter;
    private StringRequest request;
    private PtrFrameLayout refreshLayout;

    /**
     * Backing list of the left adapter; it is only cleared and refilled in place, so the adapter
     * always sees the current data.
     */
    private List<CategorysBean.DataBean> list;
    private LinearLayout rightLy;
    /**
     * Holds only the most recently inflated group row, because each loop pass in updateData
     * overwrites it.
     */
    private View itemLy;
    private int index = 0;


    @Override
    protected void initData() {
        // Built once and reused: initData and onRefreshBegin both queue this same object.
        // VolleyController tags it with TAG, turns off caching and gives it a 30 second timeout
        // with one retry.
        request = RequestUtil.stringRequest(Request.Method.GET, "https://api.shop.example/api/v1/category/getAllCategoryPage", new RequestUtil.OnResponse() {
            @Override
            public void onError(VolleyError error) {
                // Both callbacks hide the loading view and end the refresh, so the pull header
                // collapses whether the request fails or succeeds.
                hideLoding();
                LogUtil.e(TAG, error.toString());
                refreshLayout.refreshComplete();
            }

            @Override
            public void onSuccess(String response) {
                hideLoding();
                LogUtil.e(TAG, response);
                CategorysBean bean = GsonUtil.getBean(response, CategorysBean.class);
                refreshLayout.refreshComplete();
                Log.i("asa", bean.toString());
                upDataCategory(bean);
            }
        });
        initRefresh();
        // When offline no request is sent, and the loading view and refresh state are cleared at
        // once so neither stays on screen.
        if (App.isConnect()) {
            volleyController.addRequestToRequestQueue(request, TAG);
        } else {
            hideLoding();
            refreshLayout.refreshComplete();
        }
    }

    private void upDataCategory(CategorysBean bean) {
        // Cleared and refilled rather than reassigned, because the adapter keeps a reference to
        // this list instance.
        list.clear();
        list.addAll(bean.getData());
        // Highlights row 0 to match the right pane, which is filled from the first category's
        // groups on the next line.
        adapter.setDefSelect(0);
        adapter.notifyDataSetChanged();
        updateData(bean.getData().get(0).getSubnav());
    }

    private void updateData(List<CategorysBean.DataBean.SubNavBean1> data) {
        // Clears the previous category's groups so they do not pile up below the new ones.
        rightLy.removeAllViews();
        for (int i = 0; i < data.size(); i++) {
            itemLy = LayoutInflater.from(mContext).inflate(R.layout.item_category_right, null);
            rightLy.addView(itemLy);
            TextView titleTv = (TextView) itemLy.findViewById(R.id.category_title);
            titleTv.setText(data.get(i).getApp_name());
            GridView gridView = (GridView) itemLy.findViewById(R.id.category_gv);
            // Declared final so the click listener below can read it. A null subnav becomes an
            // empty list, so that group shows a title over an empty grid.
            final List<CategorysBean.DataBean.SubNavBean1.SubNavBean> beanList;
            if (data.get(i).getSubnav() != null) {
                beanList = data.get(i).getSubnav();
            } else {
                beanList = new ArrayList<>();
            }
            gridView.setAdapter(new CommonAdapter<CategorysBean.DataBean.SubNavBean1.SubNavBean>(mContext, beanList, R.layout.item_category_gv) {

                @Override
                public void convert(ViewHolder helper, CategorysBean.DataBean.SubNavBean1.SubNavBean item, int postion) {
                    helper.setText(R.id.category_item_name, item.getApp_name());
                    helper.setImageByUrl(R.id.category_item_img, item.getImgs());
                }
            });
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Intent intent = new Intent(mContext, SearchResultActivity.class);
                    // The clicked position indexes this group's own beanList. For example, a tap
                    // on the third cell sends the third item's app_name and its xuni_id, turned
                    // into a String, under "SEARCH_ITEM".
                    intent.putExtra("SEARCH_ITEM", new SearchBean(beanList.get(i).getApp_name(), String.valueOf(beanList.get(i).getXuni_id())));
                    startActivity(intent);
                }
            });

        }
    }

    @Override
    protected void initView(View view) {
        list = new ArrayList<>();
        // Stays visible until a request callback or the offline branch in initData hides it.
        showLoding();
        refreshLayout = (PtrFrameLayout) view.findViewById(R.id.refresh_layout);
        scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        listView = (ListView) view.findViewById(R.id.category_right_lv);
        adapter = new DivideLeftAdapter(list, mContext);
        rightLy = (LinearLayout) view.findViewById(R.id.category_right_ly);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Moves the highlight first, then rebuilds the right pane for the tapped category,
                // then scrolls that row to the top of the list over 200 ms.
                adapter.setDefSelect(i);
                updateData(list.get(i).getSubnav());
                listView.smoothScrollToPositionFromTop(i,0,200);
            }
        });
        view.findViewById(R.id.ll_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(APPIntent.getSearchActivity(mContext));
            }
        });
    }

    /**
     * 初始化布局显示刷新
     */
    private void initRefresh() {
        final PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(mContext);
        header.setPadding(0, PtrLocalDisplay.dp2px(15), 0, 0);
        // Horizontal drags are not treated as pulls, so only vertical gestures start a refresh.
        refreshLayout.disableWhenHorizontalMove(true);
        header.setBackgroundColor(getResources().getColor(R.color.colorGray));
        // header
        refreshLayout.setHeaderView(header);
        // Registers the header for pull and refresh state callbacks so it can update its own
        // display while the user drags.
        refreshLayout.addPtrUIHandler(header);
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh queues the same request and tag again, and the same callbacks handle
                // the new response.
                if (App.isConnect()) {
                    showLoding();
                    volleyController.addRequestToRequestQueue(request, TAG);
                } else {
                    hideLoding();
                    refreshLayout.refreshComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is allowed only when the right-hand scroll view is at its top. For
                // example, at scrollY 120 this returns false and the drag scrolls the content
                // instead.
                return scrollView.getScrollY() == 0;
            }
        });
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_category;
    }

}
