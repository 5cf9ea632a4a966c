/*
 * Lists the user's balance history and lets a popup opened from the title filter it by type.
 * update(type) posts the token and type. On success it copies the server list into the adapter's
 * backing list and toggles between the list and the empty view. The last response is kept in bean
 * so an item click can pass that record to the detail screen. The current filter is held in type,
 * which initData and a login result reuse.
 */
package com.garrorio.www.goudiwapp.activity.mine.accountbalance;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.garrorio.www.goudiwapp.App;
import com.garrorio.www.goudiwapp.R;
import com.garrorio.www.goudiwapp.activity.adapter.BalancePaymentAdapter;
import com.garrorio.www.goudiwapp.activity.base.BaseActivity;
import com.garrorio.www.goudiwapp.bean.BalanceDetailBean;
import com.garrorio.www.goudiwapp.constants.APPIntent;
import com.garrorio.www.goudiwapp.util.GsonUtil;
import com.garrorio.www.goudiwapp.util.PerferenceUtil;
import com.garrorio.www.goudiwapp.util.RequestUtil;
import com.garrorio.www.goudiwapp.widget.BalancePopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BalanceOfPaymentActivity extends BaseActivity {


    private TextView tvTitle;
    private ListView listview;
    /**
     * Shared with the adapter, so it is cleared and refilled in place rather than replaced. That
     * is what lets notifyDataSetChanged show the new rows.
     */
    private List<BalanceDetailBean.DataBean.ListBean> list = new ArrayList<>();
    private BalancePaymentAdapter adapter;
    private BalancePopupWindow popupWindow;
    /**
     * The filter sent to the server. The popup's "all" callback uses 2, withdrawal uses 0 and
     * recharge uses 1. The first load uses 2.
     */
    private int type = 2;
    private View translucent;
    private RelativeLayout rlEmpty;
    /**
     * Latest parsed response. Item clicks index into its list, which has the same order as list
     * because list is a copy of it.
     */
    private BalanceDetailBean bean;

    @Override
    protected void initView() {
        initNav("收支明细");
        showLoading();
        tvTitle = findViewById(R.id.tv_title);
        listview = findViewById(R.id.listview);
        rlEmpty = findViewById(R.id.rl_empty);
        translucent = findViewById(R.id.translucent);

        Drawable drawable = getResources().getDrawable(R.mipmap.icon_down);
        // Compound drawables need explicit bounds. Without setBounds the arrow icon would not be
        // drawn.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvTitle.setCompoundDrawables(null, null, drawable, null);
        tvTitle.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(R.dimen.x20));
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.y52));
        listview.setAdapter(adapter = new BalancePaymentAdapter(mContext, list, R.layout.item_balance_payment));
        popupWindow = new BalancePopupWindow(mContext, new BalancePopupWindow.ItemOnclickListener() {
            @Override
            public void onAllClick() {
                // Each filter choice stores the new type before loading, so later refreshes (a
                // login result) reuse it.
                showLoading();
                type = 2;
                update(type);
            }

            @Override
            public void onTiXianClick() {
                showLoading();
                type = 0;
                update(type);
            }

            @Override
            public void onRechargeClick() {
                showLoading();
                type = 1;
                update(type);
            }
        });
        // The translucent overlay is shown when the popup opens and hidden here when it closes, by
        // any means.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                translucent.setVisibility(View.GONE);
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows only exist after a successful response, so bean is set by the time a row
                // can be clicked.
                startActivity(APPIntent.getAccountBalanceRecordDetailActivity(mContext, bean.getData().getList().get(position)));
            }
        });
    }

    @Override
    protected void initData() {
        update(type);
    }

    private void update(int type) {
        // The value type is Object so type can be put as an int next to the string token.
        Map<String, Object> params = new HashMap<>();
        params.put("token", PerferenceUtil.getUserToken(mContext));
        params.put("type", type);
        JsonRequest jsonRequest = RequestUtil.jsonRequest("https://api.shop.example/api/v1/BalanceLog/getBalanceByType", GsonUtil.getJSONObjectFromMapNom(params), new RequestUtil.OnPostResponse() {
            @Override
            public void onError(VolleyError error) {
                // On failure the list is hidden and the empty view shown, whatever rows were there
                // before.
                requestError(error);
                listview.setVisibility(View.GONE);
                rlEmpty.setVisibility(View.VISIBLE);
            }

            @Override
            public String onSuccess(JSONObject response) {
                hideLoading();
                bean = GsonUtil.getBean(response, BalanceDetailBean.class);
                // Clear, then addAll, so the list always holds exactly the latest response's
                // items.
                list.clear();
                list.addAll(bean.getData().getList());
                // An empty result, such as a type with no records, shows the empty view instead of
                // a blank list.
                if (list.size() == 0){
                    listview.setVisibility(View.GONE);
                    rlEmpty.setVisibility(View.VISIBLE);
                }else {
                    listview.setVisibility(View.VISIBLE);
                    rlEmpty.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
                return null;
            }
        });
        // Offline, the request is skipped and only the loading indicator is cleared. The current
        // rows stay.
        if (App.isConnect()) {
            volleyController.addRequestToRequestQueue(jsonRequest, TAG);
        } else {
            hideLoading();
        }
    }

    @Override
    protected void initListener() {
        tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                translucent.setVisibility(View.VISIBLE);
                // The popup drops below the nav bar, not below the title text.
                popupWindow.showAsDropDown(findViewById(R.id.nav));
            }
        });
    }

    @Override
    protected boolean setSteepStatusBar() {
        return false;
    }

    @Override
    public int setLayoutId() {
        return R.layout.activity_balance_of_payment;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When a REQUEST_CODE activity returns RESULT_LOGIN, the list reloads with the current
        // filter.
        if (requestCode == REQUEST_CODE&& resultCode == RESULT_LOGIN) {
            update(type);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The popup is dismissed here so it is not left attached to a destroyed window.
        popupWindow.dismiss();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }
}
