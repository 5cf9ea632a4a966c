/*
 * Shows the user's followed goods in two lists, fetched from the same endpoint with month 1 and
 * month 3. It also shows a grid of liked goods, supports pull-to-refresh, and has an edit mode for
 * selecting several items and deleting them. initView must create the backing lists and adapters
 * before initData's callbacks run, because every response clears and refills those same lists in
 * place. Each follow response sets an empty flag and calls onEmpty, which shows the empty page
 * only when both flags are true. A successful delete resets the checked counter and reruns
 * initData, which rebuilds and requeues all three requests.
 */
package com.garrorio.www.goudiwapp.activity.followactivity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.reflect.TypeToken;
import com.garrorio.www.goudiwapp.App;
import com.garrorio.www.goudiwapp.R;
import com.garrorio.www.goudiwapp.activity.adapter.MyFollowAdapter;
import com.garrorio.www.goudiwapp.activity.base.BaseActivity;
import com.garrorio.www.goudiwapp.bean.GuessYouBean;
import com.garrorio.www.goudiwapp.bean.SearchGoodBean;
import com.garrorio.www.goudiwapp.constants.APPIntent;
import com.garrorio.www.goudiwapp.fragment.adapter.LikeAdapter;
import com.garrorio.www.goudiwapp.manager.ActivityManager;
import com.garrorio.www.goudiwapp.util.GsonUtil;
import com.garrorio.www.goudiwapp.util.LogUtil;
import com.garrorio.www.goudiwapp.util.PerferenceUtil;
import com.garrorio.www.goudiwapp.util.RequestUtil;
import com.garrorio.www.goudiwapp.util.ToastUtil;
import com.garrorio.www.goudiwapp.widget.MyGridView;
import com.garrorio.www.goudiwapp.widget.MyListView;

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
 * 作用：收藏、关注
 */
public class MyFollowActivity extends BaseActivity {
    public static final String ISLIKE = "ISLIKE";
    public String URL = "https://api.garrorio.com/api/v1/user/attentionGoodsLike";
    private ImageButton backImgBtn;
    private TextView editTv, titleTv, numTv, oneMonthHeader, thereMonthHeader;
    private MyFollowAdapter oneMonthAdapter, thereMonthAdapter;
    private MyListView oneMonthLv, thereMonthLv;
    private MyGridView mGridView;
    /**
     * Kept as fields so pull-to-refresh and onActivityResult can queue the same request objects
     * again, and so onEmpty can read the first request's URL.
     */
    private JsonRequest request, request2;
    private View searchLy, editLy, likeLy;
    private Button deleteBtn, emptyBtn;
    /**
     * Backing lists handed to the two MyFollowAdapter instances. They are only cleared and
     * refilled in place, never reassigned, so each adapter keeps seeing the data after
     * notifyDataSetChanged.
     */
    private List<SearchGoodBean.DataBean> oneMonthList, thereMonthList;
    private LikeAdapter adapter;
    /**
     * Backs the liked-goods grid; the grid's click handler indexes this list by position, so it
     * must stay in step with what the adapter shows.
     */
    private List<GuessYouBean> list;
    private ScrollView scrollView;
    private PtrFrameLayout refreshLayout;

    @Override
    protected boolean setSteepStatusBar() {
        return false;
    }

    /**
     * Registers this activity as click handler for four views, and onClick dispatches on the view
     * id; these fields must already be assigned by initView, or the calls throw
     * NullPointerException.
     */
    @Override
    protected void initListener() {
        backImgBtn.setOnClickListener(this);
        editTv.setOnClickListener(this);
        deleteBtn.setOnClickListener(this);
        searchLy.setOnClickListener(this);
    }

    /**
     * Builds three POST requests and queues them only when a connection is reported; the first two
     * fill the follow lists, the third fills the liked grid.
     */
    @Override
    protected void initData() {
        // Every request body starts from this map: the stored user token plus a month value that
        // is changed before the later requests are built.
        Map<String, Object> params = new HashMap<>();
        params.put("token", PerferenceUtil.getUserToken(mContext));
        params.put("month", 1);
        request = RequestUtil.jsonRequest(
                "https://api.garrorio.com/api/v1/user/myattention",
                GsonUtil.getJSONObjectFromMapNom(params), new RequestUtil.OnPostResponse() {
                    @Override
                    public void onError(VolleyError error) {
                        onEmpty();
                        requestError(error);
                    }

                    @Override
                    public String onSuccess(JSONObject response) {
                        // Hides the loading indicator on success; the error path relies on
                        // requestError and onEmpty instead.
                        hideLoading();
                        // If parsing throws, bean stays null and the exception is only printed.
                        SearchGoodBean bean = null;
                        try {
                            bean = GsonUtil.getBean(response, SearchGoodBean.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Clearing first means a reload replaces the list rather than appending to
                        // it.
                        oneMonthList.clear();

                        try {
                            // When bean is null this throws NullPointerException, which is caught,
                            // so a failed parse ends with an empty list and is treated as no
                            // follows.
                            oneMonthList.addAll(bean.getData());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The adapter is notified before the empty check, so the list view is
                        // refreshed even when the result is empty.
                        oneMonthAdapter.notifyDataSetChanged();
                        if (oneMonthList.size() == 0 || oneMonthList == null) {
                            // onEmpty shows the empty page only once both oneMonthEmpty and
                            // thereMonthEmpty are true.
                            oneMonthEmpty = true;
                            oneMonthHeader.setVisibility(View.GONE);
                        } else {
                            oneMonthEmpty = false;
                            oneMonthHeader.setVisibility(View.VISIBLE);
                        }

                        // Called after every response, so the page reflects the latest values of
                        // both empty flags.
                        onEmpty();
                        return null;
                    }
                }
        );
        // Replaces month 1 with 3 before building the second and third request bodies.
        params.put("month", 3);
        request2 = RequestUtil
                .jsonRequest("https://api.garrorio.com/api/v1/user/myattention",
                        GsonUtil.getJSONObjectFromMapNom(params), new RequestUtil.OnPostResponse() {
                            @Override
                            public void onError(VolleyError error) {
                                onEmpty();
                                // The refresh indicator is stopped on failure too, otherwise the
                                // pull header would keep spinning.
                                refreshLayout.refreshComplete();
                                requestError(error);
                            }

                            @Override
                            public String onSuccess(JSONObject response) {
                                hideLoading();
                                // Only this second request ends the pull-to-refresh state on
                                // success; the first request's callback leaves it alone.
                                refreshLayout.refreshComplete();
                                SearchGoodBean bean = null;
                                try {
                                    bean = GsonUtil.getBean(response, SearchGoodBean.class);
                                } catch (Exception e) {
                                }
                                thereMonthList.clear();
                                try {
                                    thereMonthList.addAll(bean.getData());
                                } catch (Exception e) {
                                }

                                // Same rule as the first list: an empty result hides this
                                // section's header and marks it empty for onEmpty and for edit
                                // mode.
                                if (thereMonthList.size() == 0 || thereMonthList == null) {
                                    thereMonthEmpty = true;
                                    thereMonthHeader.setVisibility(View.GONE);
                                } else {
                                    thereMonthEmpty = false;
                                    thereMonthHeader.setVisibility(View.VISIBLE);
                                }
                                thereMonthAdapter.notifyDataSetChanged();
                                onEmpty();
                                return null;

                            }
                        });

        // likeRequest loads the liked-goods grid. Its body is built from the same map, so
        // it also carries token and month 3.
        JsonRequest likeRequest = RequestUtil.jsonRequest("https://api.garrorio.com/api/v1/like/goods",
                GsonUtil.getJSONObjectFromMapNom(params), new RequestUtil.OnPostResponse() {
                    @Override
                    public void onError(VolleyError error) {
                        // Only logs; on failure the grid keeps whatever it showed before.
                        LogUtil.e(TAG, error.toString());
                    }

                    @Override
                    public String onSuccess(JSONObject response) {
                        LogUtil.e("HOME GUESS --->  ", response.toString());
                        List<GuessYouBean> beanList = null;
                        try {
                            // Reads the "data" field as a JSON string and maps it to a list
                            // through a TypeToken; a missing field raises JSONException, which
                            // leaves beanList null.
                            beanList = GsonUtil.getBeanList(response.getString("data"), new TypeToken<List<GuessYouBean>>() {
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The list is cleared even when parsing failed, so a bad response empties
                        // the grid.
                        list.clear();
                        if (beanList != null) {
                            list.addAll(beanList);
                        }
                        adapter.notifyDataSetChanged();
                        return null;
                    }
                });


        // Runs on every initData call, including the one after a delete, so the header and refresh
        // handler are set again each time.
        initRefresh();
        // Without a connection nothing is queued, so the loading indicator and refresh state are
        // ended here instead of in the callbacks.
        if (App.isConnect()) {
            volleyController.addRequestToRequestQueue(request, TAG);
            volleyController.addRequestToRequestQueue(request2, TAG);
            volleyController.addRequestToRequestQueue(likeRequest, TAG);
        } else {
            hideLoading();
            refreshLayout.refreshComplete();
        }
    }

    /**
     * 当集合为空时  显示空页面
     */
    private void onEmpty() {
        // Both flags start false and are set only by the two follow responses, so the empty page
        // needs both lists to have come back empty.
        if (oneMonthEmpty && thereMonthEmpty) {
            findViewById(R.id.emptyfollow_layout).setVisibility(View.VISIBLE);
            // In the code shown, request is always built with the myattention URL, so this
            // condition always holds and the search bar is hidden on the empty page.
            if (!request.getUrl().equals("https://api.garrorio.com/api/v1/user/searchAttention")) {
                searchLy.setVisibility(View.GONE);
            }
            // Forces the page out of edit mode with the same steps as the edit toggle in onClick:
            // tag "0", edit text, checkboxes hidden, edit bar hidden, like section shown, title
            // reset.
            editTv.setVisibility(View.GONE);
            editTv.setTag("0");
            editTv.setText(R.string.edit);
            oneMonthAdapter.setCheckVisible(false);
            thereMonthAdapter.setCheckVisible(false);
            editLy.setVisibility(View.GONE);
            likeLy.setVisibility(View.VISIBLE);
            titleTv.setText(R.string.activity_myfollow_title);
        } else {
            findViewById(R.id.emptyfollow_layout).setVisibility(View.GONE);
            searchLy.setVisibility(View.VISIBLE);
            editTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets up a classic header with a 15dp top padding as the pull-to-refresh header; the header
     * is also added as a UI handler so it can follow the pull state.
     */
    private void initRefresh() {
        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(mContext);
        header.setPadding(0, PtrLocalDisplay.dp2px(15f), 0, 0);
        refreshLayout.disableWhenHorizontalMove(true);            //水平移动，有效禁止下拉刷新
        header.setBackgroundColor(getResources().getColor(R.color.colorGray));
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh queues only the two follow requests; the liked-goods request is a
                // local in initData and is not sent again.
                if (App.isConnect()) {
                    showLoading();
                    volleyController.addRequestToRequestQueue(request, TAG);
                    volleyController.addRequestToRequestQueue(request2, TAG);
                    // Ends the pull state right after queuing instead of waiting for the
                    // responses; request2's callbacks call refreshComplete again when they arrive.
                    refreshLayout.refreshComplete();
                } else {
                    refreshLayout.refreshComplete();
                    hideLoading();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only while the scroll view is at its top (scrollY 0);
                // further down, a downward drag scrolls the content instead.
                return scrollView.getScrollY() == 0;
            }
        });
    }

    @Override
    protected void initView() {
        // Shows the loading indicator before any request is built; the response callbacks or the
        // offline branch in initData hide it.
        showLoading();
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        refreshLayout = (PtrFrameLayout) findViewById(R.id.refresh_layout);
        emptyBtn = (Button) findViewById(R.id.layout_emptycart_btn);
        emptyBtn.setOnClickListener(this);
        list = new ArrayList<>();
        mGridView = (MyGridView) findViewById(R.id.fragment_like_gv);
        // Opens the detail screen for the tapped liked item, sending its id as a string extra "id"
        // and waiting for a result under REQUEST_CODE.
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                Intent intent = APPIntent.getGoodDetailActivity(contextApp);
                intent.putExtra("id", "" + list.get(i).getId());
                startActivityForResult(intent, REQUEST_CODE);
            }
        });
        adapter = new LikeAdapter(mContext, list);
        mGridView.setAdapter(adapter);
        // Both lists must exist before the adapters are built on them and before any response
        // callback clears them.
        oneMonthList = new ArrayList<>();
        thereMonthList = new ArrayList<>();
        oneMonthHeader = (TextView) findViewById(R.id.activity_myfollow_onemonth_header);
        thereMonthHeader = (TextView) findViewById(R.id.activity_myfollow_theremonth_header);
        oneMonthAdapter = new MyFollowAdapter(mContext, oneMonthList, 0, View.GONE, 0);
        thereMonthAdapter = new MyFollowAdapter(mContext, thereMonthList, 0, View.GONE, 0);
        oneMonthLv = (MyListView) findViewById(R.id.activity_myfollow_onemonth_lv);
        thereMonthLv = (MyListView) findViewById(R.id.activity_myfollow_threemonth_lv);
        oneMonthLv.setAdapter(oneMonthAdapter);
        thereMonthLv.setAdapter(thereMonthAdapter);
        backImgBtn = (ImageButton) findViewById(R.id.back_imgBtn);
        searchLy = findViewById(R.id.activity_myfollow_search_ll);
        editTv = (TextView) findViewById(R.id.activity_myfollow_edit_tv);
        editLy = findViewById(R.id.activity_myfollow_edit_layout);
        titleTv = (TextView) findViewById(R.id.activity_myfollow_title_tv);
        numTv = (TextView) findViewById(R.id.activity_myfollow_editnum_tv);
        likeLy = findViewById(R.id.activity_myfollow_like_layout);
        deleteBtn = (Button) findViewById(R.id.activity_myfollow_editdelete_btn);
        // onCheck changes the shared counter only when the new state differs from the stored one.
        // For example, an unchecked item reported checked twice takes the count from 0 to 1 and
        // leaves it at 1. The new state is stored afterwards.
        thereMonthAdapter.setListener(new MyFollowAdapter.OnFollowListener() {
            @Override
            public void onCheck(int pos, boolean isCheck) {
                if (isCheck != thereMonthList.get(pos).isCheck()) {
                    if (isCheck) {
                        allitemNumCart++;
                    } else {
                        allitemNumCart--;
                    }
                }

                // The counter text is set on every callback, even when the count did not change.
                numTv.setText(String.valueOf(allitemNumCart));
                thereMonthList.get(pos).setCheck(isCheck);
                thereMonthAdapter.notifyDataSetChanged();
            }

            @Override
            public void onItemClick(int pos, int id) {

                Intent intent = APPIntent.getGoodDetailActivity(contextApp);
                intent.putExtra("id", "" + id);
                startActivityForResult(intent, REQUEST_CODE);
            }

            @Override
            public void onDelete(int pos) {
                // Deletes a single item at once by sending its id alone to upDataDelete.
                upDataDelete(String.valueOf(thereMonthList.get(pos).getId()));
            }

            @Override
            public void onAddToCart(int pos) {

            }

            @Override
            public void onAddToFollow(int pos) {

            }
        });
        // Same counting rule as the three-month listener, applied to the one-month list; both
        // update the one counter.
        oneMonthAdapter.setListener(new MyFollowAdapter.OnFollowListener() {
            @Override
            public void onCheck(int pos, boolean isCheck) {
                if (isCheck != oneMonthList.get(pos).isCheck()) {
                    if (isCheck) {
                        allitemNumCart++;
                    } else {
                        allitemNumCart--;
                    }
                }
                numTv.setText(String.valueOf(allitemNumCart));
                oneMonthList.get(pos).setCheck(isCheck);
                oneMonthAdapter.notifyDataSetChanged();
            }

            @Override
            public void onItemClick(int pos, int id) {
                Intent intent = APPIntent.getGoodDetailActivity(contextApp);
                intent.putExtra("id", "" + id);
                startActivityForResult(intent, REQUEST_CODE);
            }

            @Override
            public void onDelete(int pos) {
                upDataDelete(String.valueOf(oneMonthList.get(pos).getId()));
            }

            @Override
            public void onAddToCart(int pos) {

            }

            @Override
            public void onAddToFollow(int pos) {

            }
        });
    }

    /**
     * Number of checked items across both lists. The delete button's loops stop once they have
     * found this many, and it is reset to 0 only after a successful delete.
     */
    private int allitemNumCart = 0;

    @Override
    public int setLayoutId() {
        return R.layout.activity_myfollow;
    }

    /**
     * Whether the one-month list and the month-3 list came back empty. Both start false,
     * so the empty page cannot appear before responses have set them.
     */
    private boolean oneMonthEmpty = false, thereMonthEmpty = false;

    /**
     * Passes the click to the base class first, then handles this screen's view ids.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            case R.id.activity_myfollow_edit_tv:
                // The tag stores the mode: "0" is normal and "1" is editing. Any other tag value
                // leaves the click with no effect.
                if (editTv.getTag().equals("0")) {
                    editTv.setTag("1");
                    editTv.setText("完成");
                    // Checkboxes are shown only for lists that are not marked empty, so an empty
                    // section gets no edit controls.
                    if (!oneMonthEmpty) {
                        oneMonthAdapter.setCheckVisible(true);
                    }
                    if (!thereMonthEmpty) {
                        thereMonthAdapter.setCheckVisible(true);
                    }
                    editLy.setVisibility(View.VISIBLE);
                    likeLy.setVisibility(View.GONE);
                    titleTv.setText(R.string.edit);
                } else if (editTv.getTag().equals("1")) {
                    editTv.setTag("0");
                    editTv.setText(R.string.edit);
                    if (!oneMonthEmpty) {
                        oneMonthAdapter.setCheckVisible(false);
                    }
                    if (!thereMonthEmpty) {
                        thereMonthAdapter.setCheckVisible(false);
                    }
                    editLy.setVisibility(View.GONE);
                    likeLy.setVisibility(View.VISIBLE);
                    titleTv.setText(R.string.activity_myfollow_title);
                }
                break;
            case R.id.activity_myfollow_search_ll:
                startActivityForResult(APPIntent.getFollowSearchActivity(mContext), REQUEST_CODE);
                break;
            case R.id.activity_myfollow_editdelete_btn:
                // Builds a comma-separated id string from the checked items, three-month list
                // first, then one-month list.
                String iddelete = "";
                int deleteall = 0;
                for (int i = 0; i < thereMonthList.size(); i++) {
                    // Both loops stop early once no item is checked, or once as many checked items
                    // have been found as the counter holds.
                    if (allitemNumCart == 0) {
                        break;
                    }
                    if (deleteall == allitemNumCart) {
                        break;
                    }
                    if (thereMonthList.get(i).isCheck()) {
                        iddelete = iddelete + "" + thereMonthList.get(i).getId() + ",";
                        deleteall++;
                    }
                }
                for (int i = 0; i < oneMonthList.size(); i++) {
                    if (allitemNumCart == 0) {
                        break;
                    }
                    if (deleteall == allitemNumCart) {
                        break;
                    }
                    if (oneMonthList.get(i).isCheck()) {
                        iddelete = iddelete + "" + oneMonthList.get(i).getId() + ",";
                        deleteall++;
                    }
                }

                // If nothing checked was found, it shows a toast asking the user to pick goods to
                // delete instead of sending a request.
                if (iddelete.equals("")) {
                    ToastUtil.showToast(mContext, "请选择要删除的商品");
                } else {
                    // Drops the trailing comma. For example, checked ids 7 and 9 in the
                    // three-month list give "7,9,", then "7,9", and the one-month loop stops at
                    // once because two items were already found.
                    upDataDelete(iddelete.substring(0, iddelete.length() - 1));

                }
                break;
            case R.id.layout_emptycart_btn:
                // Clears the activity stack through ActivityManager, then opens the main screen
                // with extra currentFragment set to 0.
                ActivityManager.getInstance().clearAllActivity();
                Intent intent = APPIntent.getMainActivity(mContext);
                intent.putExtra("currentFragment", 0);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 删除收藏
     *
     * @param id 商品id
     */
    private void upDataDelete(String id) {
        // Sends the token and one id or a comma-separated id list to the delete-follow endpoint.
        Map<String, Object> params = new HashMap<>();
        params.put("token", PerferenceUtil.getUserToken(mContext));
        params.put("id", id);
        LogUtil.e(TAG, GsonUtil
                .getJSONObjectFromMapNom(params).toString());

        JsonRequest deleteRequest = RequestUtil.jsonRequest("https://api.garrorio.com/api/v1/user/delAttention",
                GsonUtil
                        .getJSONObjectFromMapNom(params), new RequestUtil.OnPostResponse() {
                    @Override
                    public void onError(VolleyError error) {
                        requestError(error);
                    }

                    @Override
                    public String onSuccess(JSONObject response) {
                        // On success, reloads everything through initData, then resets the checked
                        // counter and its label to 0 so they match the reloaded, unchecked lists.
                        initData();
                        allitemNumCart = 0;
                        numTv.setText("0");
                        return null;
                    }
                });
        // Offline, the request is simply not queued and no message is shown.
        if (App.isConnect()) {
            volleyController.addRequestToRequestQueue(deleteRequest, TAG);
        }
    }

    /**
     * When a screen started with REQUEST_CODE returns, only a result code of 0 triggers a reload.
     * Activity.RESULT_CANCELED is 0, and a screen that finishes without setting a result returns
     * it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE:
                switch (resultCode) {
                    case 0:
                        // Only the one-month request is queued again; the three-month list and the
                        // liked grid keep their current data.
                        volleyController.addRequestToRequestQueue(request, TAG);
                        break;
                }
                break;
            default:
                break;
        }
    }
}
