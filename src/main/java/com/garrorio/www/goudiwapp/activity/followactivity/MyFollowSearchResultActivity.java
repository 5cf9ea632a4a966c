/*
 * Searches the user's followed goods by the keyword from the SEARCHFOLLOW extra and shows the
 * matches in one list. It also offers pull-to-refresh, an edit mode for checking and deleting
 * items, and an empty-state layout. initData builds a single JsonRequest for the searchAttention
 * endpoint and keeps it in request. That request is queued for the first load, on each pull
 * refresh and when a started screen returns result code 0. Each successful response refills
 * thereMonthList, the list the adapter holds, and then onEmpty switches between the empty layout
 * and the edit controls. allitemNumCart counts checked rows; onCheck keeps it current and each
 * successful delete resets it.
 */
package com.garrorio.www.goudiwapp.activity.followactivity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.garrorio.www.goudiwapp.App;
import com.garrorio.www.goudiwapp.R;
import com.garrorio.www.goudiwapp.activity.adapter.MyFollowAdapter;
import com.garrorio.www.goudiwapp.activity.base.BaseActivity;
import com.garrorio.www.goudiwapp.bean.SearchGoodBean;
import com.garrorio.www.goudiwapp.constants.APPIntent;
import com.garrorio.www.goudiwapp.manager.ActivityManager;
import com.garrorio.www.goudiwapp.util.GsonUtil;
import com.garrorio.www.goudiwapp.util.LogUtil;
import com.garrorio.www.goudiwapp.util.PerferenceUtil;
import com.garrorio.www.goudiwapp.util.RequestUtil;
import com.garrorio.www.goudiwapp.util.ToastUtil;
import com.garrorio.www.goudiwapp.widget.MyListView;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.util.PtrLocalDisplay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * @Description 我的关注
 */
public class MyFollowSearchResultActivity extends BaseActivity {
    private MyListView oneMonthLv;
    private MyListView thereMonthLv;
    private TextView oneMonthHeader;
    private TextView thereMonthHeader;
    /**
     * Holds thereMonthList itself, which is why the list is cleared and refilled in place rather
     * than replaced.
     */
    private MyFollowAdapter thereMonthAdapter;
    private ScrollView scrollView;
    private Button emptyBtn;
    private View likeLy;
    private View editLy;
    private TextView numTv;
    private TextView editTv;
    private TextView titleTv;
    private ImageButton backImgBtn;
    private Button deleteBtn;
    /**
     * The search request, kept so refresh and onActivityResult can queue it again. It is
     * reassigned each time initData runs with a non-empty term.
     */
    private JsonRequest request;
    /**
     * Number of checked rows. The delete button uses it to stop scanning once that many checked
     * rows have been found.
     */
    private int allitemNumCart = 0;

    private PtrFrameLayout refreshLayout;
    private List<SearchGoodBean.DataBean> thereMonthList;
    private View searchLy;
    /**
     * Turns true after the first successful load. onEmpty shows the empty layout only when this
     * and listEmpty are both true, so nothing empty shows before any data arrives.
     */
    private boolean dataLoaded = false;
    private boolean listEmpty = false;
    public static final String ISLIKE = "ISLIKE";


    @Override
    protected boolean setSteepStatusBar() {
        return false;
    }

    @Override
    protected void initListener() {
        backImgBtn.setOnClickListener(this);
        editTv.setOnClickListener(this);
        deleteBtn.setOnClickListener(this);
        searchLy.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        final String sea = getIntent().getStringExtra(MyFollowSearchActivity.SEARCHFOLLOW);
        // An empty term sends no request and sets up no refresh. request then stays null, the
        // loading view is hidden and only the hint text is shown.
        if (!sea.equals("")) {
            // The token and keyword become the JSON body of the request.
            Map<String, Object> params = new HashMap<>();
            params.put("token", PerferenceUtil.getUserToken(mContext));
            params.put("keyword", sea);
            LogUtil.e(TAG, "keyword: " + sea);
            request = RequestUtil.jsonRequest("https://api.shop.example/api/v1/user/searchAttention", GsonUtil.getJSONObjectFromMapNom(params), new RequestUtil.OnPostResponse() {
                @Override
                public void onError(VolleyError error) {
                    requestError(error);
                }

                @Override
                public String onSuccess(JSONObject response) {
                    hideLoading();
                    //请求成功处理
                    SearchGoodBean searchgoodBeanToday = GsonUtil.getBean(response, SearchGoodBean.class);
                    //获取数据然后展示
                    thereMonthList.clear();
                    // If getData() returns null, addAll throws and the catch leaves the list
                    // cleared, so that response is shown as empty.
                    try {
                        thereMonthList.addAll(searchgoodBeanToday.getData());
                    } catch (Exception e) {

                    }
                    thereMonthAdapter.notifyDataSetChanged();
                    thereMonthHeader.setVisibility(View.GONE);
                    oneMonthHeader.setVisibility(View.GONE);
                    dataLoaded = true;
                    // True when the response left no items in the list.
                    listEmpty = thereMonthList.size() != 0 && thereMonthList != null ? false : true;
                    ((TextView) searchLy.findViewById(R.id.search_name)).setText(sea);
                    onEmpty();
                    return null;
                }

            });
            // The refresh handler is set up only here, where a request exists, because
            // onRefreshBegin queues request.
            initRefresh();
            // Offline, nothing is sent and only the loading view is hidden. The list stays empty
            // and onEmpty is not called.
            if (App.isConnect()) {
                volleyController.addRequestToRequestQueue(request, TAG);
            } else {
                hideLoading();
            }
        } else {
            hideLoading();
            ((TextView) searchLy.findViewById(R.id.search_name)).setText(R.string.activity_myfollow_search_hint);
        }
    }

    /**
     * Runs after each successful load. For an empty result it shows the empty layout and drops any
     * edit state: tag "0", checkboxes hidden, edit bar hidden, title reset. This way an empty list
     * is never left in edit mode. Otherwise it hides the empty layout and shows the edit toggle.
     */
    private void onEmpty() {
        if (dataLoaded && listEmpty) {
            findViewById(R.id.emptyfollow_layout).setVisibility(View.VISIBLE);
            if (!request.getUrl().equals("https://api.shop.example/api/v1/user/searchAttention"))
                searchLy.setVisibility(View.GONE);
            //恢复默认设置
            editTv.setVisibility(View.GONE);
            editTv.setTag("0");
            editTv.setText(R.string.edit);
            thereMonthAdapter.setCheckVisible(false);
            editLy.setVisibility(View.GONE);
            titleTv.setText(R.string.activity_myfollow_title);
        } else {
            findViewById(R.id.emptyfollow_layout).setVisibility(View.GONE);
            searchLy.setVisibility(View.VISIBLE);
            editTv.setVisibility(View.VISIBLE);
        }
    }

    private void initRefresh() {
        // header
        final PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(mContext);
        // Converts 15dp into pixels for the top padding of the pull header.
        int paddingTop = PtrLocalDisplay.dp2px(15);
        header.setPadding(0, paddingTop, 0, 0);
        refreshLayout.disableWhenHorizontalMove(true);
        header.setBackgroundColor(getResources().getColor(R.color.colorGray));
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Offline, the refresh ends at once without sending anything.
                if (!App.isConnect()) {
                    refreshLayout.refreshComplete();
                    hideLoading();
                    return;
                }
                showLoading();
                volleyController.addRequestToRequestQueue(request, TAG);
                // The header retracts right after queuing while the loading view covers the wait.
                // The response itself hides the loading view.
                refreshLayout.refreshComplete();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {

                // A pull starts a refresh only when the scroll view is at its top. Pulling lower
                // down scrolls the content instead.
                return scrollView.getScrollY() == 0;
            }
        });
    }

    @Override
    protected void initView() {
        showLoading();
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        //下啦刷新
        refreshLayout = (PtrFrameLayout) findViewById(R.id.refresh_layout);
        emptyBtn = (Button) findViewById(R.id.layout_emptycart_btn);
        emptyBtn.setOnClickListener(this);
        findViewById(R.id.tv_more).setVisibility(View.GONE);
        thereMonthList = new ArrayList<>();
        //我的关注
        oneMonthHeader = (TextView) findViewById(R.id.activity_myfollow_onemonth_header);
        thereMonthHeader = (TextView) findViewById(R.id.activity_myfollow_theremonth_header);
        thereMonthAdapter = new MyFollowAdapter(mContext, thereMonthList, 0, View.GONE, 0);
        oneMonthLv = (MyListView) findViewById(R.id.activity_myfollow_onemonth_lv);
        thereMonthLv = (MyListView) findViewById(R.id.activity_myfollow_threemonth_lv);
        thereMonthLv.setAdapter(thereMonthAdapter);
        backImgBtn = (ImageButton) findViewById(R.id.back_imgBtn);
        searchLy = findViewById(R.id.activity_myfollow_search_ll);
        editTv = (TextView) findViewById(R.id.activity_myfollow_edit_tv);
        editLy = findViewById(R.id.activity_myfollow_edit_layout);
        titleTv = (TextView) findViewById(R.id.activity_myfollow_title_tv);
        numTv = (TextView) findViewById(R.id.activity_myfollow_editnum_tv);
        likeLy = findViewById(R.id.activity_myfollow_like_layout);
        likeLy.setVisibility(View.GONE);
        deleteBtn = (Button) findViewById(R.id.activity_myfollow_editdelete_btn);
        thereMonthAdapter.setListener(new MyFollowAdapter.OnFollowListener() {
            @Override
            public void onDelete(int position) {
                // Deleting a single item sends its id alone, with no comma list.
                upDataDelete(String.valueOf(thereMonthList.get(position).getId()));
            }

            @Override
            public void onAddToCart(int position) {

            }

            @Override
            public void onAddToFollow(int position) {

            }

            @Override
            public void onItemClick(int position, int id) {
                // The detail screen is started for a result, so onActivityResult can reload the
                // search when it returns.
                Intent intent = APPIntent.getGoodDetailActivity(contextApp);
                intent.putExtra("id", id + "");
                startActivityForResult(intent, REQUEST_CODE);
            }

            @Override
            public void onCheck(int position, boolean check) {
                // The counter changes only when an item's state actually flips, so a repeated
                // onCheck with the same value is not counted twice. For example, two checked items
                // give 2, and unchecking one gives 1.
                if (check != thereMonthList.get(position).isCheck()) {
                    if (check) {
                        allitemNumCart++;
                    } else {
                        allitemNumCart--;
                    }
                }
                numTv.setText(String.valueOf(allitemNumCart));
                thereMonthList.get(position).setCheck(check);
                thereMonthAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public int setLayoutId() {
        return R.layout.activity_myfollow;
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.activity_myfollow_edit_tv:
                // The tag holds the mode: "0" means viewing and "1" means editing. onEmpty sets it
                // back to "0".
                if (editTv.getTag().equals("0")) {
                    editTv.setTag("1");
                    editTv.setText("完成");
                    // The checkboxes are switched only when the list has items.
                    if (!listEmpty) thereMonthAdapter.setCheckVisible(true);
                    editLy.setVisibility(View.VISIBLE);
                    likeLy.setVisibility(View.GONE);
                    titleTv.setText(R.string.edit);
                } else if (editTv.getTag().equals("1")) {
                    editTv.setTag("0");
                    editTv.setText(R.string.edit);
                    if (!listEmpty) thereMonthAdapter.setCheckVisible(false);
                    editLy.setVisibility(View.GONE);
                    likeLy.setVisibility(View.VISIBLE);
                    titleTv.setText(R.string.activity_myfollow_title);
                }
                break;
            case R.id.activity_myfollow_search_ll:
                startActivityForResult(APPIntent.getFollowSearchActivity(mContext), REQUEST_CODE);
                break;
            case R.id.activity_myfollow_editdelete_btn:
                String iddelete = "";
                int deleteall = 0;
                // Builds a comma-separated list of checked ids. If ids 12 and 40 are checked, it
                // builds "12,40," and the last comma is cut off to give "12,40". The scan stops
                // once allitemNumCart checked rows are found, and stops at once when the count is
                // zero.
                for (int i = 0; i < thereMonthList.size(); i++) {
                    if (allitemNumCart == 0 || deleteall == allitemNumCart) break;
                    if (thereMonthList.get(i).isCheck()) {
                        deleteall++;
                        iddelete += thereMonthList.get(i).getId() + ",";
                    }
                }
                // Nothing was collected, so the user is asked to pick items and no request is
                // sent.
                if (iddelete.equals("")) {
                    ToastUtil.showToast(mContext, "请选择要删除的商品");
                    break;
                }
                upDataDelete(iddelete.substring(0, iddelete.length() - 1));
                break;
            case R.id.layout_emptycart_btn:
                // The empty-state button clears the activity stack through ActivityManager and
                // opens the main screen with currentFragment set to 0.
                ActivityManager.getInstance().clearAllActivity();
                Intent intent = APPIntent.getMainActivity(mContext);
                intent.putExtra("currentFragment", 0);
                startActivity(intent);
                break;
        }
    }

    /**
     * id is either one id or a comma-separated list of ids built by the delete button.
     */
    private void upDataDelete(String id) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", PerferenceUtil.getUserToken(mContext));
        params.put("id", id);
        LogUtil.e(TAG, "id: " + id);
        JsonRequest deleteRequest = RequestUtil.jsonRequest("https://api.shop.example/api/v1/user/delAttention", GsonUtil.getJSONObjectFromMapNom(params), new RequestUtil.OnPostResponse() {
            @Override
            public void onError(VolleyError error) {
                requestError(error);
            }

            @Override
            public String onSuccess(JSONObject response) {
                // On success, initData runs again and builds and queues a new search for the same
                // term, and the checked count goes back to 0. When offline, nothing is sent and no
                // message is shown.
                initData();
                allitemNumCart = 0;
                numTv.setText(allitemNumCart + "");
                return null;
            }
        });
        if (App.isConnect()) volleyController.addRequestToRequestQueue(deleteRequest, TAG);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 0 from screens opened with 10001 queues the current search again, if
        // there is one (an empty term builds none).
        if (requestCode == REQUEST_CODE && resultCode == 0 && request != null) {
            volleyController.addRequestToRequestQueue(request, TAG);
        }
    }
}
