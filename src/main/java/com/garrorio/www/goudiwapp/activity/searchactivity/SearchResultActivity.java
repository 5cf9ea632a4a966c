/*
 * Runs a goods search and shows the results in a paged list, with pull-to-refresh, sort buttons
 * and a filter popup. initData reads the launch intent, which carries either a typed keyword or a
 * brand or sub-category SearchBean, fills the shared params map and the filter query, then calls
 * update for page one. Sort buttons, the filter popup and a new search all edit params and call
 * update again, which replaces the list. Scrolling to the footer calls loadMoreData, which appends
 * the next page. The page counter, the islast flag and moreRequest together decide whether another
 * page may load.
 */
package com.garrorio.www.goudiwapp.activity.searchactivity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.IdRes;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.JsonSyntaxException;
import com.garrorio.www.goudiwapp.App;
import com.garrorio.www.goudiwapp.R;
import com.garrorio.www.goudiwapp.activity.adapter.MyFollowAdapter;
import com.garrorio.www.goudiwapp.activity.base.BaseActivity;
import com.garrorio.www.goudiwapp.bean.FilterBean;
import com.garrorio.www.goudiwapp.bean.SearchBean;
import com.garrorio.www.goudiwapp.bean.SearchGoodBean;
import com.garrorio.www.goudiwapp.constants.APPIntent;
import com.garrorio.www.goudiwapp.util.GsonUtil;
import com.garrorio.www.goudiwapp.util.LogUtil;
import com.garrorio.www.goudiwapp.util.PerferenceUtil;
import com.garrorio.www.goudiwapp.util.RequestUtil;
import com.garrorio.www.goudiwapp.widget.SearchFilterPopupWindow;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.util.PtrLocalDisplay;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Shows goods for a keyword, brand or category search. Sort and filter choices are kept as request
 * parameters in the params map, and further pages load when the list reaches its footer.
 */
public class SearchResultActivity extends BaseActivity implements AbsListView.OnScrollListener{
    /**
     * Raw keyword from the intent. After it is put into params it is replaced by its UTF-8
     * URL-encoded form, which only filterQuery uses.
     */
    private String searchKeyword;
    private PtrFrameLayout refreshLayout;
    /**
     * Body of every search request, sent as JSON. It holds page, token, the search source keys,
     * the current sort key and any filter keys. Handlers edit it in place before calling update or
     * loadMoreData, so a key stays until something removes it.
     */
    private Map<String,Object> params;
    private TextView searchText;
    private TextView searchCataTv;
    private MyFollowAdapter adapter;
    /**
     * Page-one search request built by update. It is kept so pull-to-refresh can queue the same
     * request again.
     */
    private JsonRequest requestSearch;
    /**
     * Filter-options request built once per initData from filterQuery. Its answer fills the popup.
     */
    private StringRequest filterRequest;
    /**
     * Last parsed response. update tests it for null data to choose the empty view.
     */
    private SearchGoodBean bean;
    private ListView listView;
    private SearchFilterPopupWindow popupWindow;
    private ProgressBar pb;
    private TextView loadTv;
    private ImageButton backImgBtn;
    private CheckBox filtChb;
    private List<FilterBean.DataBean> filterBeanList;
    private ImageView deleteTextImgBtn,deleteDivideImgView,searchImgView;
    private View moreLy,divideLy,filtLy,hideLy,noMoreView;
    private RadioButton priceRb;
    private RadioGroup radioGroup;
    public int rowsPerScreen;//视图中包含item的个数
    /**
     * Set in onScroll to firstVisibleItem + visibleItemCount - 1. It is compared with the adapter
     * count for paging and with rowsPerScreen for refresh.
     */
    private int lastVisibleIndex;
    /**
     * Next page to ask for. update sets it to 2 once page one arrives, and each appended page adds
     * one.
     */
    private int page=1;
    private List<SearchGoodBean.DataBean> list;
    /**
     * params key of the active sort, empty when none. Handlers remove this key before putting a
     * new one, so only one sort key is sent.
     */
    private String sort = "";
    /**
     * Value sent with the sort key: 1 for time, sales and the first price tap, 0 for the second
     * price tap.
     */
    private int sortnum = 2;
    private String url;
    /**
     * Query string for the filter-options request. It is empty for brand searches, which makes
     * update skip that request.
     */
    private String filterQuery="";
    /**
     * Last scroll state from onScrollStateChanged. Refresh is only allowed while it is idle.
     */
    private int state=0;
    /**
     * Set when a load fails or a page has no data. It stops further page loads and makes onScroll
     * swap the footer to noMoreView. update resets it.
     */
    public boolean islast = false;
    /**
     * Page request in flight. Null or cancelled means another page may be requested.
     */
    private JsonRequest moreRequest;
    /**
     * KEYWORD, CATE and BRAND name params keys; the remaining constants name launch intent extras.
     */
    public static final String KEYWORD = "keyword";
    public static final String CATE = "category";
    public static final String BRAND = "bid";
    public static final String SEARCH_ITEM = "SEARCH_ITEM";
    public static final String SEARCH_BRAND = "SEARCH_BRAND";
    public static final String SEARCH_NIAOBU = "SEARCH_NIAOBU";
    public static final String SEARCH_KEYWORD = "searchText";
    @Override
    protected boolean setSteepStatusBar() {//禁止状态栏透明
        return false;
    }

    @Override
    protected void initListener() {
        backImgBtn.setOnClickListener(this);
        filtLy.setOnClickListener(this);
        deleteTextImgBtn.setOnClickListener(this);
        priceRb.setOnClickListener(this);
        searchText.setOnClickListener(this);
        // The checkbox only reacts to becoming checked: it opens the popup below the divider and
        // shows the hideLy overlay. dismissListener unchecks it, so the next tap can open the
        // popup again.
        filtChb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    popupWindow.showAsDropDown(findViewById(R.id.horizontalLine));
                    hideLy.setVisibility(View.VISIBLE);
                }
            }
        });
        deleteDivideImgView.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        // Reset before reading the intent, since onActivityResult calls initData again on a live
        // activity and keys from the old search must not carry into the new one.
        page=1;
        params.clear();
        // Sort and filter controls go back to their default look.
        radioGroup.check(R.id.search_result_all_rb);
        filtChb.setTextColor(getResources().getColor(R.color.colorDeepGray));
        Drawable drawable1= getResources().getDrawable(R.drawable.ic_filt);
        drawable1.setBounds(0, 0,getResources().getDimensionPixelOffset(R.dimen.x22),getResources().getDimensionPixelOffset(R.dimen.x24));
        filtChb.setCompoundDrawables(drawable1, null, null, null);
        // Only one source is used, tested in this order: a keyword string, then a brand bean, then
        // a sub-category bean. If none is present, url keeps its previous value and params holds
        // only what update adds.
        searchKeyword = getIntent().getStringExtra(SEARCH_KEYWORD);
        if(searchKeyword != null) {////输入的关键字,搜索词
            searchText.setText(searchKeyword);
            url = "https://api.shop.example/api/v1/search";
            params.put(KEYWORD,searchKeyword);
            // A non-zero SEARCH_NIAOBU extra is sent as id alongside the keyword; 0 counts as
            // absent.
            if(getIntent().getIntExtra(SEARCH_NIAOBU,0)!=0)
            {
                params.put("id",getIntent().getIntExtra(SEARCH_NIAOBU,0));
            }
            // The keyword in params stays raw because it goes in a JSON body; only the filter
            // query string needs URL encoding. A failed encode is ignored and the raw keyword is
            // used.
            try {
                searchKeyword = URLEncoder.encode(searchKeyword,"utf-8");
            }catch (Exception e){}
            filterQuery="keyword="+searchKeyword;
        }
        else if(getIntent().getSerializableExtra(SEARCH_BRAND)!=null)///点击品牌跳转
        {
            // Brand and category searches show a label bar with the bean's name in place of the
            // search box.
            divideLy.setVisibility(View.VISIBLE);
            SearchBean beanSub = (SearchBean) getIntent().getSerializableExtra(SEARCH_BRAND);
            searchImgView.setVisibility(View.GONE);
            searchText.setVisibility(View.GONE);
            searchCataTv.setText(beanSub.getApp_name());
            deleteTextImgBtn.setVisibility(View.GONE);
            // An empty keyword is left out of params.
            if(!beanSub.getKeyword().equals(""))
                params.put(KEYWORD,beanSub.getKeyword());
            // An empty filterQuery makes update skip the filter request for brand searches.
            filterQuery="";
            url = "https://api.shop.example/api/v1/brand/search";
            // The brand id arrives as a string and is sent as a long. Long.parseLong throws
            // NumberFormatException on a non-numeric id.
            params.put(BRAND,Long.parseLong(beanSub.getId()));
            params.put("cid",beanSub.getCid());
        }
        else if(getIntent().getSerializableExtra(SEARCH_ITEM)!=null)////点击子标签跳转
        {
            divideLy.setVisibility(View.VISIBLE);
            SearchBean beanSub = (SearchBean) getIntent().getSerializableExtra(SEARCH_ITEM);
            searchImgView.setVisibility(View.GONE);
            searchText.setVisibility(View.GONE);
            searchCataTv.setText(beanSub.getApp_name());
            deleteTextImgBtn.setVisibility(View.GONE);
            url = "https://api.shop.example/api/v1/search";
            // sex is sent only when the bean's hassex is 1.
            if(beanSub.getHassex() == 1)params.put("sex",beanSub.getSex());
            if(!beanSub.getKeyword().equals("")) {
                params.put(KEYWORD, beanSub.getKeyword());
                try {
                    // Example: id 12 with keyword "red hat" gives category=12&keyword=red+hat,
                    // since URLEncoder turns spaces into plus signs.
                    filterQuery="category="+beanSub.getId()+"&keyword="+URLEncoder.encode(beanSub.getKeyword(),"utf-8");
                }catch (UnsupportedEncodingException e){
                    filterQuery="category="+beanSub.getId()+"&keyword="+beanSub.getKeyword();
                    e.printStackTrace();
                }
            }
            else {
                filterQuery="category="+beanSub.getId();
            }
            // A category id that fails to parse is printed, and CATE is left out, so the search
            // runs without a category.
            try {
                params.put(CATE, Long.parseLong(beanSub.getId()));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // A final copy of the query, for logging inside the callback.
        final String finalS = filterQuery;
        filterRequest = RequestUtil.stringRequest(Request.Method.GET, "https://api.shop.example/api/v1/saixuan?" + filterQuery, new RequestUtil.OnResponse() {
            @Override
            public void onError(VolleyError error) {
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.e(TAG,"https://api.shop.example/api/v1/saixuan?"+finalS);
                // The filter list is kept for onResetClick, which removes each filter's name from
                // params. The popup is only filled while the activity is not finishing.
                filterBeanList = GsonUtil.getBean(response, FilterBean.class).getData();
                if (!isFinishing()) {
                    popupWindow.addFilerItem(filterBeanList);
                }

            }
        });
        // Both run on every initData call, including the one after a new search returns.
        update();
        initRefresh();
    }
    private void update()
    {
        // Loads page one for the current params and replaces the whole list.
        showLoading();
        // The request asks for page 1, and the field is reset too. The success handler then sets
        // page to 2 for loadMoreData.
        params.put("page",1);
        page = 1;
        // The token is added only when one is stored and non-empty. Once added it stays in params
        // until initData clears them.
        String token = PerferenceUtil.getUserToken(mContext);
        if(token!=null&&!token.equals(""))params.put("token",token);
        // 日志中不输出token
        Map<String,Object> logMap = new HashMap<>(params);
        logMap.remove("token");
        LogUtil.e(TAG,GsonUtil.getJSONObjectFromMapNom(logMap).toString());
        // A new search allows paging again.
        islast = false;
        requestSearch = RequestUtil.jsonRequest(url, GsonUtil.getJSONObjectFromMapNom(params), new RequestUtil.OnPostResponse() {
            @Override
            public void onError(VolleyError error) {
                LogUtil.e(TAG + "---->keyword---", url+"-----" + error.toString());
                refreshLayout.refreshComplete();
                hideLoading();
                page=1;
                list.clear();
                adapter.notifyDataSetChanged();
                islast = true;
                listView.setEmptyView(findViewById(R.id.no_result));
            }

            @Override
            public String onSuccess(JSONObject response) {
                LogUtil.i(TAG + "---->keyword---", url+"-----------" + response.toString());
                hideLoading();
                // A parse error is printed, and bean keeps whatever it held before.
                try {
                    bean = GsonUtil.getBean(response,SearchGoodBean.class);
                }catch (Exception e){
                    e.printStackTrace();
                }
                // Both footers are removed before one is re-added, so repeated updates do not
                // stack them.
                list.clear();
                refreshLayout.refreshComplete();
                listView.removeFooterView(noMoreView);
                listView.removeFooterView(moreLy);
                // A null bean or null data counts as no result: the empty view shows and page
                // stays 1.
                if(bean == null||bean.getData() == null) {
                    listView.setEmptyView(findViewById(R.id.no_result));
                    adapter.notifyDataSetChanged();
                    page = 1;
                } else{
                    // With data, the list scrolls to the top, page becomes 2, and the loading
                    // footer is added only if page one fills at least one screen. Example: with
                    // rowsPerScreen 5 and only 3 items there is no footer, and lastVisibleIndex 2
                    // never reaches a count of 3, so no page loads.
                    listView.smoothScrollToPosition(0);
                    list.addAll(bean.getData());
                    adapter.notifyDataSetChanged();
                    listView.removeFooterView(noMoreView);
                    page = 2;
                    if(adapter.getCount()>=rowsPerScreen) {
                        listView.addFooterView(moreLy);
                    }
                    // The scroll listener is attached only after a successful first page.
                    // loadMoreData and onScroll detach it once paging ends.
                    setListeners();
                }
                return null;
            }
        });
        // Offline, nothing is sent and the loading and refresh indicators close at once. The
        // filter request is skipped when filterQuery is empty.
        if(App.isConnect())
        {
            volleyController.addRequestToRequestQueue(requestSearch,TAG);
            if(!filterQuery.equals(""))
            {
                volleyController.addRequestToRequestQueue(filterRequest,TAG);
            }
        }
        else{
            hideLoading();
            refreshLayout.refreshComplete();
        }

    }
    private void initRefresh() {
        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(mContext);
        header.setPadding(0, PtrLocalDisplay.dp2px(15), 0, 0);
        // Horizontal drags are ignored, so they do not start a refresh.
        refreshLayout.disableWhenHorizontalMove(true);
        header.setBackgroundColor(getResources().getColor(R.color.colorGray));
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if(App.isConnect())
                {
                    // A refresh re-sends the page-one and filter requests built by the last update
                    // and initData; it does not build new ones.
                    showLoading();
                    // Pending requests under this tag are dropped before re-queuing, so an earlier
                    // load cannot finish over the refreshed one. The two re-sent below are kept, as a
                    // cancelled request never delivers; one still pending just answers again.
                    App.getmQueue().cancelAll(new RequestQueue.RequestFilter() {
                        @Override
                        public boolean apply(Request<?> r) {
                            return r.getTag() == TAG && r != requestSearch && r != filterRequest;
                        }
                    });
                    volleyController.addRequestToRequestQueue(requestSearch,TAG);
                    volleyController.addRequestToRequestQueue(filterRequest,TAG);
                }else{
                    // Offline, the refresh closes without sending anything.
                    hideLoading();
                    refreshLayout.refreshComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh is allowed only when the list is idle and no further down than about one
                // screen (lastVisibleIndex <= rowsPerScreen). Otherwise the pull would fight normal
                // scrolling.
                if (lastVisibleIndex <= rowsPerScreen && state == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // Example: with rowsPerScreen 5, an idle list whose last visible row is 4 may
                    // be pulled, while one at row 12 may not. An allowed pull also scrolls back to
                    // the first row.
                    listView.smoothScrollToPosition(0);
                    return true;

                }
                return false;
            }
        });
    }

    @Override
    protected void initView() {
        refreshLayout = (PtrFrameLayout) findViewById(R.id.refresh_layout);
        filterBeanList = new ArrayList<>();
        // Rows that fit on one screen: a list-height dimension divided by one row's height plus
        // its gap, in integer division. Example: 1600 px over 250 + 50 px gives 5. The value
        // decides the load-more footer and the refresh check.
        rowsPerScreen = getResources().getDimensionPixelOffset(R.dimen.y1620)/
                (getResources().getDimensionPixelOffset(R.dimen.x260)+getResources().getDimensionPixelOffset(R.dimen.y39));
        params = new HashMap<>();
        // page 1 and the search url are defaults until initData runs. initData clears params again
        // and sets url per source.
        params.put("page",1);
        url = "https://api.shop.example/api/v1/search";
        list = new ArrayList<SearchGoodBean.DataBean>();
        listView = (ListView) findViewById(R.id.search_result_lv);
        adapter = new MyFollowAdapter(mContext, list, View.GONE, View.GONE, View.GONE);
        // Only item taps do anything among these callbacks. A tap opens goods detail with the
        // goods id passed as a string extra.
        adapter.setListener(new MyFollowAdapter.OnFollowListener() {
            @Override
            public void onCheck(int position, boolean isChecked) {

            }

            @Override
            public void onDelete(int position) {

            }

            @Override
            public void onAddToCart(int position) {

            }

            @Override
            public void onAddToFollow(int position) {

            }

            @Override
            public void onItemClick(int position, int gid) {
                Intent intent = APPIntent.getGoodDetailActivity(mContext.getApplicationContext());
                intent.putExtra("id",gid+"");
                startActivity(intent);
            }
        });
        listView.setAdapter(adapter);
        searchText = (TextView) findViewById(R.id.search_result_et);
        backImgBtn = (ImageButton) findViewById(R.id.back_imgBtn);
        filtChb = (CheckBox) findViewById(R.id.search_result_filt_chb);
        filtLy = findViewById(R.id.search_result_filt_layout);
        deleteTextImgBtn = (ImageView) findViewById(R.id.search_result_deletetext_imgBtn);
        hideLy = findViewById(R.id.hide);
        divideLy = findViewById(R.id.search_result_divide);
        searchCataTv = (TextView) findViewById(R.id.search_result_divide_tv);
        searchImgView = (ImageView) findViewById(R.id.search_result_imgBtn);
        deleteDivideImgView = (ImageView) findViewById(R.id.search_result_divide_delete_imgView);
        priceRb = (RadioButton) findViewById(R.id.search_result_price_rb);
        radioGroup = (RadioGroup) findViewById(R.id.search_result_rg);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Any button other than price resets the price arrow and its tag to "0", so the
                // next price tap starts again with sortnum 1. Price taps are handled in onClick.
                if(checkedId!=R.id.search_result_price_rb)
                {
                    Drawable drawable = getResources().getDrawable(R.drawable.ic_price_nor);
                    drawable.setBounds(0, 0, (int)getResources().getDimension(R.dimen.x15), (int)getResources().getDimension(R.dimen.x30));
                    priceRb.setCompoundDrawables(null, null, drawable, null);
                    priceRb.setTag("0");
                    if(checkedId==R.id.search_result_all_rb)
                    {
                        // The old sort key is removed before the new one is put, keeping a single
                        // sort in params. The all button sends no sort key.
                        params.remove(sort);
                        sort = "";
                        update();
                    }else if(checkedId==R.id.search_result_new_rb)
                    {
                        params.remove(sort);
                        sort = "sortTime";
                        sortnum = 1;
                        params.put(sort,sortnum);
                        update();
                    }
                    else if(checkedId==R.id.search_result_sale_rb)
                    {
                        params.remove(sort);
                        sort = "sortSale";
                        sortnum = 1;
                        params.put(sort,sortnum);
                        update();
                    }
                }
            }
        });
        // Same neutral price arrow the listener sets, shown before any choice is made.
        Drawable drawable = getResources().getDrawable(R.drawable.ic_price_nor);
        drawable.setBounds(0, 0, (int)getResources().getDimension(R.dimen.x15), (int)getResources().getDimension(R.dimen.x30));
        priceRb.setCompoundDrawables(null, null, drawable, null);
        priceRb.setTag("0");
        // Two footers: moreLy shows a progress bar while more pages may load, and noMoreView marks
        // the end. update removes both and adds back at most moreLy; the end-of-paging paths
        // replace moreLy with noMoreView.
        moreLy = getLayoutInflater().inflate(R.layout.layout_more, null);
        pb = (ProgressBar) moreLy.findViewById(R.id.progressBar);
        loadTv = (TextView) moreLy.findViewById(R.id.tv_Load);
        noMoreView = getLayoutInflater().inflate(R.layout.footer_view,null);
        initPopupWindow();
    }

    private void setListeners() {
        // The activity itself is the scroll listener, and this runs after each successful first
        // page.
        listView.setOnScrollListener(this);
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        // The state is stored first, for checkCanDoRefresh.
        state = i;
        // Footer rows sit after the adapter items, so position count is the footer. Once the list
        // is idle with that position visible, the next page loads. For example, with 20 items the
        // footer is at 20. No second load starts while a page is still on its way (queued and
        // neither answered nor cancelled).
        if (!islast && (moreRequest == null || moreRequest.isCanceled()) && i == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleIndex >= adapter.getCount()) {
            if(!isFinishing())
            {
                // The footer's progress bar and text show while the page loads.
                pb.setVisibility(View.VISIBLE);
                loadTv.setVisibility(View.VISIBLE);
                loadMoreData();
            }
        }
    }

    private void loadMoreData() {
        // 日志中不输出token
        Map<String,Object> logMap = new HashMap<>(params);
        logMap.remove("token");
        LogUtil.e(TAG,GsonUtil.getJSONObjectFromMapNom(logMap).toString());
        // page holds the next page number. Example: after page one this sends page 2, and a
        // successful answer raises page to 3.
        params.put("page",page);
        JsonRequest request = RequestUtil.jsonRequest(url, GsonUtil.getJSONObjectFromMapNom(params), new RequestUtil.OnPostResponse() {
            @Override
            public void onError(VolleyError error) {
                // Clearing moreRequest lets a later load start. A failed page ends paging: the
                // footer is swapped, the scroll listener is removed and islast is set.
                moreRequest = null;
                listView.removeFooterView(moreLy);
                listView.addFooterView(noMoreView);
                listView.setOnScrollListener(null);
                islast = true;
            }
            @Override
            public String onSuccess(JSONObject response) {
                moreRequest = null;
                try{
                    LogUtil.i(TAG + "---->keyword---loadmore", response.toString());
                    // Null data makes addAll throw NullPointerException, and malformed JSON gives
                    // JsonSyntaxException. Both are treated as the last page and end paging the
                    // same way as an error. Any other exception is only printed, and paging stays
                    // open. page rises only after the items are appended.
                    bean = GsonUtil.getBean(response,SearchGoodBean.class);
                    list.addAll(bean.getData());
                    adapter.notifyDataSetChanged();
                    page++;
                }catch (NullPointerException ne){
                    listView.removeFooterView(moreLy);
                    listView.addFooterView(noMoreView);
                    islast = true;
                    listView.setOnScrollListener(null);
                }catch (JsonSyntaxException je){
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
        // Offline, nothing is queued and moreRequest stays null, so the next idle scroll at the
        // footer tries again.
        if(App.isConnect()) {
            moreRequest = request;
            volleyController.addRequestToRequestQueue(request,TAG);
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Footer rows are counted too. Example: first row 15 with 6 rows visible gives 20, which
        // reaches the footer of a 20-item list.
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
        // Once paging has ended, the next scroll callback swaps in noMoreView and detaches this
        // listener.
        if(islast){
            listView.removeFooterView(moreLy);
            listView.addFooterView(noMoreView);
            listView.setOnScrollListener(null);
        }
    }

    private void initPopupWindow() {
        popupWindow = new SearchFilterPopupWindow(mContext);
        popupWindow.setOnItemClickLinstener(new SearchFilterPopupWindow.OnItemClickLinstener() {
            @Override
            public void onOkClick(int min, int max, final Map<String, String> attMap) {
                // Each chosen attribute is copied into params under its own key. Keys from an
                // earlier choice that are not in attMap stay.
                Iterator it = attMap.keySet().iterator();
                while(it.hasNext()){
                    String key = it.next().toString();
                    params.put(key, attMap.get(key));
                }
                // The price range is sent only when min <= max. Example: min 50 and max 20 with no
                // attributes returns with nothing changed. The same range with one attribute still
                // applies that attribute and keeps any earlier price keys.
                if(min <= max) {
                    params.put("startPrice", min);
                    params.put("endPrice", max);
                } else if (attMap.size() == 0) return;
                // Applying switches the filter label and icon to their active look, then reloads
                // page one.
                filtChb.setTextColor(getResources().getColor(R.color.colorBg));
                Drawable drawable1= getResources().getDrawable(R.drawable.ic_filt_red);
                drawable1.setBounds(0, 0,getResources().getDimensionPixelOffset(R.dimen.x22),getResources().getDimensionPixelOffset(R.dimen.x24));
                filtChb.setCompoundDrawables(drawable1, null, null, null);
                update();
            }

            @Override
            public void onResetClick() {
                // Each known filter name and both price keys are removed. An exception, such as a
                // null filterBeanList when the filter answer had no data, is printed. The icon
                // still resets and update still runs.
                try {
                    for(int i = 0;i<filterBeanList.size();i++){
                        params.remove(filterBeanList.get(i).getName());
                    }
                    params.remove("startPrice");
                    params.remove("endPrice");
                }catch (Exception e){
                    e.printStackTrace();
                }
                filtChb.setTextColor(getResources().getColor(R.color.colorDeepGray));
                Drawable drawable1= getResources().getDrawable(R.drawable.ic_filt);
                drawable1.setBounds(0, 0,getResources().getDimensionPixelOffset(R.dimen.x22),getResources().getDimensionPixelOffset(R.dimen.x24));
                filtChb.setCompoundDrawables(drawable1, null, null, null);
                update();
            }
        });
        popupWindow.setOnDismissListener(dismissListener);
    }

    /**
     * However the popup closes, the overlay hides and the box is unchecked. The checkbox listener
     * ignores unchecking, so the next tap reopens the popup.
     */
    PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            hideLy.setVisibility(View.GONE);
            filtChb.setChecked(false);
        }
    };

    @Override
    public int setLayoutId() {
        return R.layout.activity_search_result;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            // Closing the label bar shows the search box again. params keep the brand or category
            // keys until a new search runs initData.
            case R.id.search_result_divide_delete_imgView:
                divideLy.setVisibility(View.GONE);
                searchImgView.setVisibility(View.VISIBLE);
                searchText.setVisibility(View.VISIBLE);
                deleteTextImgBtn.setVisibility(View.VISIBLE);
                break;
            case R.id.search_result_et:
                // A new search comes back through onActivityResult, which reruns initData with the
                // returned intent.
                startActivityForResult(APPIntent.getSearchForActivity(mContext),REQUEST_CODE);
                break;
            case R.id.search_result_deletetext_imgBtn:
                // Clearing the text only changes the box; params and the results stay as they are.
                searchText.setText("");
                break;
            case R.id.search_result_price_rb:
                // The price button alternates by its tag. Tag "0" shows the down arrow and sends
                // sortPrice 1; tag "1" shows the up arrow and sends sortPrice 0.
                if(priceRb.getTag().toString().equals("0"))
                {
                    Drawable drawable = getResources().getDrawable(R.drawable.ic_price_down);
                    drawable.setBounds(0, 0, getResources().getDimensionPixelOffset(R.dimen.x15), getResources().getDimensionPixelOffset(R.dimen.x30));
                    priceRb.setCompoundDrawables(null, null, drawable, null);
                    priceRb.setTag("1");
                    params.remove(sort);
                    sort = "sortPrice";
                    sortnum = 1;
                    params.put(sort,sortnum);
                    update();
                }
                else
                {
                    Drawable drawable = getResources().getDrawable(R.drawable.ic_price_up);
                    drawable.setBounds(0, 0, getResources().getDimensionPixelOffset(R.dimen.x15), getResources().getDimensionPixelOffset(R.dimen.x30));
                    priceRb.setCompoundDrawables(null, null, drawable, null);
                    priceRb.setTag("0");
                    params.remove(sort);
                    sort = "sortPrice";
                    sortnum = 0;
                    params.put(sort,sortnum);
                    update();
                }
                break;
            case R.id.search_result_filt_layout:
                // Tapping the row toggles the checkbox, and checking it opens the popup through
                // its listener.
                filtChb.setChecked(!filtChb.isChecked());
                break;
            default:
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Both branches pass the event on, so hiding the keyboard does not consume the touch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(INPUT_METHOD_SERVICE);
            // 按下时隐藏输入法
            if (v != null && imm.isActive()) {
                imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            } else {
                return super.dispatchTouchEvent(ev);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops this activity's references to its popup, refresh layout, list view and adapter,
        // with their callbacks.
        if(popupWindow!=null)
        {
            popupWindow.dismiss();
            popupWindow.setOnItemClickLinstener(null);
            popupWindow = null;
        }
        if(refreshLayout!=null)
        {
            refreshLayout.setPtrHandler(null);
            refreshLayout = null;
        }
        if(listView!=null)
        {
            listView.setOnScrollListener(null);
            listView = null;
        }
        if(adapter!=null)
        {
            adapter.setListener(null);
            adapter = null;
        }
        if(params!=null)
        {
            params.clear();
            params = null;
        }
        if(list!=null)
        {
            list.clear();
            list = null;
        }
        bean=null;
        // islast set to true makes the paging check in onScrollStateChanged refuse any further
        // load.
        islast = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result with this activity's REQUEST_CODE and RESULT_CODE starts a new search. The
        // returned intent replaces the launch intent, and initData reads it as at startup.
        if(requestCode==REQUEST_CODE&&RESULT_CODE==resultCode)
        {
            setIntent(data);
            initData();
        }
    }
}
