/*
 * Lists the user's credit score records. initView binds an adapter to a list the activity owns.
 * initData posts the token, replaces that list's contents with the returned records and switches
 * between the list and an empty view. Each row shows the order number, the repayment time and the
 * credited amount with a plus sign.
 */
package com.garrorio.www.goudiwapp.activity.mine.card;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.garrorio.www.goudiwapp.App;
import com.garrorio.www.goudiwapp.R;
import com.garrorio.www.goudiwapp.activity.adapter.CommonAdapter;
import com.garrorio.www.goudiwapp.activity.adapter.ViewHolder;
import com.garrorio.www.goudiwapp.activity.base.BaseActivity;
import com.garrorio.www.goudiwapp.bean.ScoreRecordBean;
import com.garrorio.www.goudiwapp.util.GsonUtil;
import com.garrorio.www.goudiwapp.util.PerferenceUtil;
import com.garrorio.www.goudiwapp.util.PriceUtil;
import com.garrorio.www.goudiwapp.util.RequestUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ScoreRecordActivity extends BaseActivity {

    private ListView listView;
    /**
     * Backing list shared with the adapter. It is refilled in place rather than replaced, so the
     * adapter keeps seeing the same instance.
     */
    private List<ScoreRecordBean.DataBean> list;
    private CommonAdapter<ScoreRecordBean.DataBean> adapter;
    private RelativeLayout rlEmpty;


    @Override
    protected void initView() {
        initNav("人人信用分记录");
        showLoading();
        rlEmpty = (RelativeLayout) findViewById(R.id.rl_empty);
        listView = (ListView) findViewById(R.id.record_lv);
        list = new ArrayList<>();
        listView.setAdapter(adapter = new CommonAdapter<ScoreRecordBean.DataBean>(mContext, list, R.layout.item_cardscore_record) {
            @Override
            public void convert(ViewHolder helper, ScoreRecordBean.DataBean item, int postion) {
                helper.setText(R.id.number_tv, "订单号" + item.getOrder_no());
                helper.setText(R.id.time_tv, item.getHuankuantime());
                helper.setText(R.id.money_tv, "＋" + PriceUtil.getPriceSp(item.getDikouaccount(), 12, 10));
            }
        });

    }

    @Override
    protected void initData() {
        Map<String, Object> map = new HashMap<>();
        map.put("token", PerferenceUtil.getUserToken(mContext));
        JsonRequest request = RequestUtil.jsonRequest("https://api.shop.example/api/v1/Dikourecord/leijiaccountsocre",
                GsonUtil.getJSONObjectFromMapNom(map)
                , new RequestUtil.OnPostResponse() {
            @Override
            public void onError(VolleyError error) {
                // Errors go to requestError together with a login prompt message.
                requestError(error, "请登录");
            }

            @Override
            public String onSuccess(JSONObject response) {
                ScoreRecordBean scoreRecordBean = GsonUtil.getBean(response, ScoreRecordBean.class);
                // The list is cleared before the check, so a null body, null data or an empty
                // array all leave it empty and show the empty view instead of stale rows.
                list.clear();
                if (scoreRecordBean != null && scoreRecordBean.getData() != null && scoreRecordBean.getData().size() != 0) {
                    list.addAll(scoreRecordBean.getData());
                    listView.setVisibility(View.VISIBLE);
                    rlEmpty.setVisibility(View.GONE);
                } else {
                    listView.setVisibility(View.GONE);
                    rlEmpty.setVisibility(View.VISIBLE);
                }
                // The adapter is notified after every success, including the empty case, so rows
                // removed by clear disappear.
                adapter.notifyDataSetChanged();
                hideLoading();
                return null;
            }
        });

        if (App.isConnect()) {
            volleyController.addRequestToRequestQueue(request, TAG);
        }else{
            // When offline only the loading view is hidden; neither the list nor the empty view is
            // toggled, so both keep their layout defaults.
            hideLoading();
        }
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
        return R.layout.activity_withdraw_record;
    }
}
