/*
 * Shows the user's orders in a paged list with pull-to-refresh, loads them from a JSON endpoint,
 * and turns row buttons into requests for confirming receipt, cancelling, deleting and paying. The
 * tag given to newInstance picks the branch in upData: tags 0 to 4 add a type filter and page
 * through the order endpoint, tag 5 runs a single keyword search taken from the hosting activity's
 * intent, and any other value pages without a filter. upData goes back to page 1 and replaces the
 * list. loadMoreData starts when the footer scrolls into view and appends the next page, using the
 * same shared params map and page counter. A parse failure, or an error on the first page, sets
 * islast, drops the loading footer and detaches the scroll listener, so paging stops until upData
 * runs again. Payment uses two popups: a confirm window filled by updatePay, and a pay-way chooser
 * whose balance comes from getMyBalance.
 */
package com.garrorio.www.goudiwapp.fragment.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.garrorio.www.goudiwapp.App;
import com.garrorio.www.goudiwapp.R;
import com.garrorio.www.goudiwapp.activity.base.BaseActivity;
import com.garrorio.www.goudiwapp.activity.orderactivity.OrderInfoActivity;
import com.garrorio.www.goudiwapp.bean.OrderALLBean;
import com.garrorio.www.goudiwapp.fragment.adapter.OrderAdapter;
import com.garrorio.www.goudiwapp.fragment.base.BaseFragment;
import com.garrorio.www.goudiwapp.util.GsonUtil;
import com.garrorio.www.goudiwapp.util.LogUtil;
import com.garrorio.www.goudiwapp.util.PerferenceUtil;
import com.garrorio.www.goudiwapp.util.RequestUtil;
import com.garrorio.www.goudiwapp.util.ToastUtil;
import com.garrorio.www.goudiwapp.widget.ConfirmPayPopupWindow;
import com.garrorio.www.goudiwapp.widget.PayWayPopupWindow;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.util.PtrLocalDisplay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own OnScrollListener so that upData can attach it to the list, and the two
 * callbacks below drive paging.
 */
public class OrderFragment extends BaseFragment implements AbsListView.OnScrollListener {

    /**
     * Argument key for the tag that initView reads back. ORDER_ID is the intent extra key that
     * carries a tapped row's order number to OrderInfoActivity.
     */
    public static final String ORDER_TYPE = "ORDER_TYPE";
    public static final String ORDER_ID="ORDER_ID";
    public static final String NUMBER="NUMBER";
    private ListView listView;
    private List<OrderALLBean.DataBean> orders;
    private OrderAdapter adapter;
    /**
     * 下拉刷新动画
     */
    private PtrFrameLayout refreshLayout;

    /**
     * Endpoint used by both upData and loadMoreData. The search branch of upData overwrites it
     * with the search endpoint, and the field keeps that value for any later call on this
     * fragment.
     */
    String url = "https://api.shop.example/api/v1/order/allstate";
    /**
     * Read from the arguments in initView, and it selects the branch of upData's switch.
     */
    private int tag;

    //传进来的搜索关键字
    private String sea;
    private LinearLayout rlEmpty;

    /**
     * The tag goes into the arguments bundle rather than a field, so it is still there when the
     * framework re-creates the fragment. Values 0 to 4 filter by type, 5 searches, and anything
     * else pages without a type.
     */
    public static OrderFragment newInstance(int tag) {

        Bundle args = new Bundle();
        args.putInt(ORDER_TYPE, tag);
        OrderFragment fragment = new OrderFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected void initView(View view) {
        orders = new ArrayList<>();
        Bundle args = getArguments();
        refreshLayout= (PtrFrameLayout) view.findViewById(R.id.refresh_layout);
        tag = args.getInt(ORDER_TYPE);
        //获取SEARCHFOLLOW
        sea = getActivity().getIntent().getStringExtra("SEARCHFOLLOW");

        rlEmpty = (LinearLayout) view.findViewById(R.id.rl_empty);
        // mainLy must be assigned before initPopupWindow runs at the end of this method, because
        // both popups are shown anchored to it.
        mainLy= view.findViewById(R.id.main_view);
        listView = (ListView) view.findViewById(R.id.listview);
        // The orders list is handed to the adapter. Every load below changes orders and then calls
        // notifyDataSetChanged rather than building a new adapter.
        listView.setAdapter(adapter = new OrderAdapter(mContext,orders,R.layout.item_my_oder));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent =new Intent(mContext, OrderInfoActivity.class);
                // Positions index orders directly because the list has no header views. The footer
                // row (loading or no more) sits past the orders and opens nothing.
                if (position >= orders.size()) return;
                intent.putExtra(ORDER_ID,orders.get(position).getOrder_no());
                startActivity(intent);
            }
        });


        adapter.setOpenOrHiddenListener(new OrderAdapter.IOpenOrHiddenListener() {
            @Override
            public void onOpen(int position) {
            }

            @Override
            public void onHidden(int position) {
            }
        });

        adapter.setListenter(new OrderAdapter.OnBtnClickListenter() {
            @Override
            public void onConfirmReceiveClick(String number) {
                upDataReceive(number);
            }


            @Override
            public void onCancelOrderClick(String cause, String number) {
                upDateCancelOrder(cause, number);
            }

            @Override
            public void onDeleteClick(String number) {
                upDataDelete(number);
            }

            @Override
            public void onPayClick(String creattime, String number,float price) {
                updatePay(number,price);
            }
        });

        // This listener only records the scroll state that checkCanDoRefresh reads. upData
        // replaces it with the fragment itself on the paging branch and with null on the search
        // branch.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                state=scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

       showLoding();
        // Both footers are inflated here but attached to the list only later, by the load
        // callbacks and onScroll.
        moreLy = getActivity().getLayoutInflater().inflate(R.layout.layout_more, null);
        pb = (ProgressBar) moreLy.findViewById(R.id.progressBar);
        loadTv = (TextView) moreLy.findViewById(R.id.tv_Load);
        noMoreView = getActivity().getLayoutInflater().inflate(R.layout.footer_view, null);

        initPopupWindow();
    }

    //下拉刷新
    private void initRefresh(){
        // Builds the classic header with 15dp of top padding. It is registered both as the header
        // view and as a UI handler so it animates with the pull.
        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(mContext);
        header.setPadding(0, PtrLocalDisplay.dp2px(15),0,0);
        refreshLayout.disableWhenHorizontalMove(true);
        header.setBackgroundColor(getResources().getColor(R.color.colorGray));
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // When offline, the pull ends at once because no request is queued that would end
                // it.
                if (App.isConnect()){
                    showLoding();
                    upData();
                }else {
                    refreshLayout.refreshComplete();
                    hideLoding();
                }

            }
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                boolean canRefresh = false;
                // A pull is allowed only when the list is idle and its first row sits flush at the
                // top. For example, a first row whose top is -12 after a partial scroll blocks the
                // pull.
                if ((state == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) && (listView.getFirstVisiblePosition() == 0)) {
                    final View firstVisibleItemView = listView.getChildAt(0);
                    if (firstVisibleItemView != null && firstVisibleItemView.getTop() == 0) {
                        // Both footers come off as soon as a pull is allowed, and upData's success
                        // adds the loading footer back.
                        listView.removeFooterView(noMoreView);
                        listView.removeFooterView(moreLy);
                        canRefresh = true;
                    }
                }
                return canRefresh;
            }
        });
    }

    @Override
    protected void initData() {
        // Loads the first page. It is also called after a delete or a cancel succeeds, so the list
        // reflects the server.
        upData();
    }


    /**
     * moreLy is the loading footer, with a progress bar and a label, shown while more pages may
     * exist. noMoreView is the end-of-list footer that replaces it.
     */
    private View moreLy;
    private ProgressBar pb;
    private TextView loadTv;
    private View noMoreView;

    //记录Listview滚动的状态标识
    private int state = 0;

    /**
     * Last visible list position, footer rows included. onScroll updates it, and it is compared
     * with the adapter count when scrolling stops.
     */
    private int lastVisibleIndex;


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The next page loads when scrolling stops with a row past the adapter's items in view,
        // which is the footer. With an adapter count of 10, the footer sits at position 10, so
        // first row 4 plus 7 visible gives a last index of 10, and 10 >= 10 starts loadMoreData.
        state = scrollState;
        if (!islast&&scrollState == SCROLL_STATE_IDLE && lastVisibleIndex >= adapter.getCount()) {
            pb.setVisibility(View.VISIBLE);
            loadTv.setVisibility(View.VISIBLE);
            loadMoreData();
        }
    }

    /**
     * Next page to request. upData sends 1 and each successful parse adds one, so the first
     * loadMoreData asks for page 2.
     */
    private int page;


    /**
     * Shared between upData and loadMoreData, so the token and type that upData puts here go with
     * every later page, and loadMoreData only overwrites page. The search branch builds its own
     * local map instead.
     */
    private Map<String,Object> params = new HashMap<>();


    /**
     * Holds whichever list request was built last. Each of the three list paths assigns it before
     * queuing it.
     */
    private JsonRequest searchrequest;
    private void loadMoreData() {
        params.put("page",page);
        searchrequest= RequestUtil.jsonRequest(url, GsonUtil.getJSONObjectFromMapNom(params), new RequestUtil.OnPostResponse() {
            @Override
            public void onError(VolleyError error) {
                // A failed page swaps the loading footer for the end footer. Unlike a parse
                // failure, it leaves islast and the scroll listener as they are.
                refreshLayout.refreshComplete();
                requestError(error,"账号异常,请重新登录");
                listView.removeFooterView(moreLy);
                listView.addFooterView(noMoreView);
            }

            @Override
            public String onSuccess(JSONObject response) {
                try {
                    hideLoding();
                    OrderALLBean bean = null;
                    // A parse failure is caught here and leaves bean null. The bean.getData() call
                    // below then throws NullPointerException, as does addAll on a null data list,
                    // and the outer catch treats that as the end of the data.
                    try {
                        bean = GsonUtil.getBean(response, OrderALLBean.class);
                    }catch (Exception e){
                    }
                    page++;
                    orders.addAll(bean.getData());
                    adapter.notifyDataSetChanged();
                }catch (NullPointerException e){
                    // End of data: the end footer replaces the loading one, islast blocks further
                    // loads, and the listener is detached so onScroll stops re-adding footers.
                    listView.removeFooterView(moreLy);
                    listView.addFooterView(noMoreView);
                    islast = true;
                    listView.setOnScrollListener(null);
                }catch (JsonSyntaxException e){
                    listView.removeFooterView(moreLy);
                    listView.addFooterView(noMoreView);
                    islast = true;
                    listView.setOnScrollListener(null);
                }catch (Exception e){
                    e.printStackTrace();
                }

                return null;
            }
        });
        // When offline, no request is queued, and the progress bar made visible by
        // onScrollStateChanged stays shown.
        if(App.isConnect()){
            volleyController.addRequestToRequestQueue(searchrequest,TAG);
        }else {
            refreshLayout.refreshComplete();
        }
    }

    //判断是否还有更多数据
    public boolean islast = false;
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Position of the last row on screen. For example, first row 3 with 8 visible gives 10.
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
        // Once islast is set, the next scroll callback settles the footers and then detaches this
        // listener, so it stops firing until upData attaches it again.
        if (islast){
            listView.removeFooterView(moreLy);
            listView.addFooterView(noMoreView);
            listView.setOnScrollListener(null);
        }
    }

    /**
     * Restarts paging from page 1 and replaces the whole list. Which request it sends depends on
     * tag.
     */
    public void upData(){
        islast=false;
        page=1;
        params.put("page",page);
        params.put("token",PerferenceUtil.getUserToken(mContext));
        // Cases 0 to 4 add the type filter and have no break, so they fall through into default
        // and share the paging request with any unlisted value. Tag 5 jumps straight to its own
        // case even though that case is written after default.
        switch (tag){
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                params.put("type", tag);
            default:
                // Attaching the fragment as scroll listener turns paging back on after an earlier
                // end of data switched it off.
                listView.setOnScrollListener(this);
                searchrequest= RequestUtil.jsonRequest(url, GsonUtil.getJSONObjectFromMapNom(params), new RequestUtil.OnPostResponse() {
                    @Override
                    public void onError(VolleyError error) {

                        // An error on the first page ends paging for this cycle: the loading
                        // footer is removed, islast is set and the listener is detached.
                        listView.removeFooterView(moreLy);
                        islast=true;
                        listView.setOnScrollListener(null);

                        refreshLayout.refreshComplete();
                        requestError(error,"账号异常,请重新登录");
                    }

                    @Override
                    public String onSuccess(JSONObject response) {
                        try {
                            hideLoding();
                            // Scrolls back to the top because the list content is about to be
                            // replaced.
                            listView.smoothScrollToPosition(0);
                            refreshLayout.refreshComplete();
                            OrderALLBean bean = null;
                            try {
                                bean = GsonUtil.getBean(response, OrderALLBean.class);
                            }catch (Exception e){
                            }
                            // The list is cleared before the new data is read, so a parse failure
                            // leaves it empty and control jumps to the NullPointerException catch.
                            orders.clear();
                            page++;
                            orders.addAll(bean.getData());
                            adapter.notifyDataSetChanged();
                            // The end footer from an earlier cycle is swapped for the loading
                            // footer. That footer is the row past the orders that lets
                            // onScrollStateChanged request page 2.
                            listView.removeFooterView(noMoreView);
                            listView.addFooterView(moreLy);

                            // An empty first page hides the list and shows rlEmpty. A non-empty
                            // page reverses this, undoing any earlier empty state.
                            if(orders.size()==0){
                                listView.setVisibility(View.GONE);
                                rlEmpty.setVisibility(View.VISIBLE);
                            }else {
                                listView.setVisibility(View.VISIBLE);
                                rlEmpty.setVisibility(View.GONE);
                            }
                        }catch (NullPointerException e){
                            // The list was cleared above, so the list view is told of it.
                            adapter.notifyDataSetChanged();
                            listView.removeFooterView(moreLy);
                            islast=true;
                            listView.setOnScrollListener(null);
                        }catch (JsonSyntaxException e){
                            listView.removeFooterView(moreLy);
                            islast=true;
                            listView.setOnScrollListener(null);
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        return null;
                    }
                });
                // refreshComplete ends the pull animation straight away, and the indicator from
                // showLoding stays until onSuccess calls hideLoding.
                if (App.isConnect()) {
                    refreshLayout.refreshComplete();
                    volleyController.addRequestToRequestQueue(searchrequest,TAG);
                } else {
                    hideLoding();
                    refreshLayout.refreshComplete();
                }
             // Only this branch calls initRefresh. It therefore sets pull-to-refresh up again on
             // every load through here, and never for tag 5.
             initRefresh();


                break;

            case 5:
                // The search endpoint replaces the field. It is requested without a page
                // parameter, and the scroll listener is removed, so search results never page.
                url="https://api.shop.example/api/v1/order/search";
                if (!sea.equals("")) {
                    listView.setOnScrollListener(null);
                    // This local map shadows the shared params field, so the search sends only the
                    // token and the keyword.
                    Map<String, Object> params = new HashMap<>();
                    params.put("token", PerferenceUtil.getUserToken(mContext));
                    params.put("keyword", sea);
                    searchrequest=RequestUtil.jsonRequest(url, GsonUtil.getJSONObjectFromMapNom(params), new RequestUtil.OnPostResponse() {
                        @Override
                        public void onError(VolleyError error) {
                            refreshLayout.refreshComplete();
                            requestError(error);
                            // An error resets page and sets islast, and the list keeps whatever
                            // rows it already had.
                            page=1;
                            islast=true;
                        }

                        @Override
                        public String onSuccess(JSONObject response) {
                            hideLoding();
                            refreshLayout.refreshComplete();

                            // Starts as an empty list, so a failed read of data, caught and logged
                            // below, adds no rows. The null check below covers getBeanList
                            // returning null.
                            List<OrderALLBean.DataBean> bean = new ArrayList<>();
                            try {
                                // The data field is read as JSON text and parsed as a list of
                                // DataBean. The paging path instead parses the whole response into
                                // OrderALLBean.
                                String dataStr = response.getString("data");
                                bean = GsonUtil.getBeanList(dataStr, new TypeToken<List<OrderALLBean.DataBean>>(){});
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            orders.clear();
                            if(bean!=null){
                                   orders.addAll(bean);
                            }

                            adapter.notifyDataSetChanged();
                            if(orders.size()==0){
                                listView.setVisibility(View.GONE);
                                rlEmpty.setVisibility(View.VISIBLE);
                            }else {
                                listView.setVisibility(View.VISIBLE);
                                rlEmpty.setVisibility(View.GONE);
                            }

                            return null;
                        }
                    });
                    // When offline, only the loading indicator is hidden and the list keeps its
                    // current rows.
                    if (App.isConnect()){
                        refreshLayout.refreshComplete();
                        volleyController.addRequestToRequestQueue(searchrequest,TAG);
                    } else {
                        hideLoding();
                    }
                }else {
                    // An empty keyword sends nothing and goes straight to the empty view.
                    hideLoding();
                    refreshLayout.refreshComplete();
                    listView.setVisibility(View.GONE);
                    rlEmpty.setVisibility(View.VISIBLE);
                }
                break;
        }
    }


    private PayWayPopupWindow popupWindow;

    /**
     * Restores full opacity when the confirm window closes, undoing the 0.5 dimming that updatePay
     * sets.
     */
    PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            BaseActivity.setBackgroundAlpha((BaseActivity)mContext, 1f);
        }
    };


    private View mainLy;
    /**
     * Builds both payment popups on each call of initView. The confirm window's alipay_select
     * button opens the pay-way chooser over mainLy, and its rl_pay button passes the confirm
     * window to updatePayNow.
     */
    private void initPopupWindow() {
        popupWindow = new PayWayPopupWindow(mContext, popupListener);
        confirmPayPopupWindow = new ConfirmPayPopupWindow(mContext, 4);
        confirmPayPopupWindow.setOnDismissListener(dismissListener);
        confirmPayPopupWindow.setPayfor("goods");
        confirmPayPopupWindow.goPay(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.alipay_select:
                        popupWindow.showAtLocation(mainLy, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        break;

                    case R.id.rl_pay:
                        updatePayNow(confirmPayPopupWindow);
                        break;
                }
            }
        });
       // The balance is fetched once during setup, so popupListener can compare it with the order
       // amount.
       getMyBalance(popupWindow);
    }

    //支付这个订单
    private void updatePay(String number,float price) {
        LogUtil.e(TAG,number+price);
        // Dims the activity behind the confirm window, and dismissListener restores it. The amount
        // is passed to setMoney with a leading ¥ sign, which popupListener drops before parsing.
        BaseActivity.setBackgroundAlpha((BaseActivity)mContext, 0.5f);

                confirmPayPopupWindow.setMoney("¥"+price);
                confirmPayPopupWindow.setOrderNumber(number);
                confirmPayPopupWindow.showAtLocation(mainLy, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }



    //删除订单
    private void upDataDelete(String number) {
        showLoding();
        Map<String, Object> params = new HashMap<>();
        params.put("token", PerferenceUtil.getUserToken(mContext));
        params.put("number", number);
        JsonRequest request = RequestUtil.jsonRequest("https://api.shop.example/api/v1/order/del", GsonUtil.getJSONObjectFromMapNom(params), new RequestUtil.OnPostResponse() {
            @Override
            public void onError(VolleyError error) {
                requestError(error);
            }

            @Override
            public String onSuccess(JSONObject response) {
             LogUtil.e(TAG, response.toString());
                // A successful delete reloads the list from page 1 through initData, so the
                // removed order leaves the list.
                initData();
                return null;
            }
        });
        // When offline, nothing is sent and the loading indicator shown above is hidden again.
        // Receipt and cancel follow the same pattern.
        if (App.isConnect()) {
            volleyController.addRequestToRequestQueue(request,TAG);
        } else {
            hideLoding();
        }

    }

    //确认收货
    private void upDataReceive(String number) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", PerferenceUtil.getUserToken(mContext));
        params.put("number", number);
        showLoding();
        JsonRequest request = RequestUtil.jsonRequest("https://api.shop.example/api/v1/order/sign", GsonUtil.getJSONObjectFromMapNom(params), new RequestUtil.OnPostResponse() {
            @Override
            public void onError(VolleyError error) {
                requestError(error);
            }

            @Override
            public String onSuccess(JSONObject response) {
                // Unlike delete and cancel, a successful receipt confirmation only hides the
                // loading indicator and does not reload the list.
                hideLoding();
                return null;
            }
        });
        if (App.isConnect()) {
            volleyController.addRequestToRequestQueue(request,TAG);
        } else {
            hideLoding();
        }

    }
    //取消订单
    private void upDateCancelOrder(String cause, String number) {
        Map<String, Object> cancelParams = new HashMap<>();
        cancelParams.put("token", PerferenceUtil.getUserToken(mContext));
        cancelParams.put("cause", cause);
        cancelParams.put("number", number);

        ToastUtil.showToast(mContext, "正在为您取消订单...");
        showLoding();
        JsonRequest cancelRequest = RequestUtil.jsonRequest("https://api.shop.example/api/v1/order/cancel", GsonUtil.getJSONObjectFromMapNom(cancelParams), new RequestUtil.OnPostResponse() {
            @Override
            public void onError(VolleyError error) {
                requestError(error);
            }

            @Override
            public String onSuccess(JSONObject response) {
                LogUtil.e(TAG, response.toString());
                // As with delete, a successful cancel reloads the first page so the order's new
                // state shows.
                initData();
                return null;
            }
        });
        if (App.isConnect()) {
            volleyController.addRequestToRequestQueue(cancelRequest,TAG);
        } else {
            hideLoding();
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_order;
    }

    // 相应 popupwindow 中按钮的点击事件
    View.OnClickListener popupListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_money_pay:
                    String x=confirmPayPopupWindow.getMoney();
                    // The confirm window's amount text has its first character dropped before
                    // parsing, matching the ¥ prefix that updatePay sets. For example, "¥25.5"
                    // becomes 25.5, and a balance of 20 is below it, so the toast shows and the
                    // chooser stays open.
                    if(popupWindow.getMoney()<Float.parseFloat(x.substring(1))){
                        ToastUtil.showToast(mContext,"您的账户余额不足以支付该订单，请及时充值");
                    }else {
                        // With enough balance, selection 0 is marked, the chooser closes, and the
                        // confirm window switches to type 1 and redraws.
                        popupWindow.setSelect(0);
                        popupWindow.dismiss();
                        confirmPayPopupWindow.setType(1);
                        confirmPayPopupWindow.update();
                    }
                    break;
                case R.id.rl_alipay:
                    // Marks selection 1 and sets the confirm window back to type 4, the same value
                    // it was built with in initPopupWindow.
                    popupWindow.setSelect(1);
                    popupWindow.dismiss();
                    confirmPayPopupWindow.setType(4);
                    confirmPayPopupWindow.update();
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads from page 1 only when the result carries request code 10000 together with
        // RESULT_LOGIN.
        if(requestCode==10000&&resultCode==BaseActivity.RESULT_LOGIN){
           upData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The pay-way chooser is dismissed if it is still showing when the fragment is destroyed,
        // and the adapter's dissmiss is called as well.
        if(popupWindow != null && popupWindow.isShowing()){
            popupWindow.dismiss();
        }

        adapter.dissmiss();
    }

    /**
     * Requests the user's balance and writes it into the given chooser as text, so 12.5 becomes
     * "12.5". When offline nothing is sent and the chooser keeps whatever value it had.
     */
    public void getMyBalance(PayWayPopupWindow popupWindow){
        String[] parm=new String[1];
        Map<String,Object> map = new HashMap<>();
        map.put("token", PerferenceUtil.getUserToken(mContext));
        JsonObjectRequest request = RequestUtil.jsonRequest("https://api.shop.example/api/v1/user/getUserBalance",GsonUtil.getJSONObjectFromMapNom(map), new RequestUtil.OnPostResponse() {
            @Override
            public void onError(VolleyError error) {
                requestError(error, "登陆异常，请重新登录");
            }
            @Override
            public String onSuccess(JSONObject response) {
                try {
                    // A missing or non-numeric data field throws JSONException, which is logged
                    // and leaves the chooser's balance unchanged.
                    double x=response.getDouble("data");
                    popupWindow.setMoney(x+"");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
        if (App.isConnect()){
            volleyController.addRequestToRequestQueue(request,TAG);
        }

    }

}
