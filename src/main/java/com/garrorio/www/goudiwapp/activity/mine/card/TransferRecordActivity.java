/*
 * Fetches the user's card transfer records with the stored token and lists them, or shows an
 * empty-state view when there are none. initView starts the loading indicator and binds an adapter
 * to the shared list field. The request's success callback clears and refills that list, switches
 * between the list and the empty view, notifies the adapter and hides loading. Offline, loading is
 * hidden at once and nothing is requested. The screen reuses the activity_withdraw_record layout.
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
import com.garrorio.www.goudiwapp.bean.TransferRecordBean;
import com.garrorio.www.goudiwapp.util.GsonUtil;
import com.garrorio.www.goudiwapp.util.PerferenceUtil;
import com.garrorio.www.goudiwapp.util.RequestUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/*
    转账记录
 */
public class TransferRecordActivity extends BaseActivity {
    private RelativeLayout rlEmpty;
    private ListView listView;
    private List<TransferRecordBean.DataBean> list;
    private CommonAdapter<TransferRecordBean.DataBean> adapter;

    @Override
    protected void initView() {
        initNav("代代卡转账记录");
        showLoading();
        rlEmpty = (RelativeLayout) findViewById(R.id.rl_empty);
        listView = (ListView) findViewById(R.id.record_lv);
        list = new ArrayList<>();
        // The adapter keeps a reference to list, so later changes to it take effect only after
        // notifyDataSetChanged.
        listView.setAdapter(adapter = new CommonAdapter<TransferRecordBean.DataBean>(mContext, list, R.layout.item_transfer_record) {
            @Override
            public void convert(ViewHolder helper, TransferRecordBean.DataBean item, int postion) {
                try {
                    // Visibility is set in both branches so a row never keeps the name state it
                    // showed before. A null recipient name throws here, and the catch leaves the
                    // remaining fields unset.
                    if (item.getShoukuanyonghu().equals("")) {
                        helper.setVisiable(R.id.name_tv, View.GONE);
                    } else {
                        helper.setVisiable(R.id.name_tv, View.VISIBLE);
                        helper.setText(R.id.name_tv, item.getShoukuanyonghu());
                    }
                    helper.setText(R.id.email_tv, item.getShoukuan());
                    helper.setText(R.id.money_tv, "" + item.getZhuanzhangjine());
                    // createtime is split on spaces: "A B" puts A in date_tv and B in time_tv. A
                    // value with no space fills date_tv and then throws on s[1], leaving time_tv
                    // unset.
                    String[] s = item.getCreatetime().split(" ");
                    helper.setText(R.id.date_tv, s[0]);
                    helper.setText(R.id.time_tv, s[1]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void initData() {
        Map<String, String> pa = new HashMap<>();
        pa.put("token", PerferenceUtil.getUserToken(mContext));
        JsonRequest request = RequestUtil.jsonRequest("https://api.shop.example/api/v1/card/list", GsonUtil.getJSONObjectFromMap(pa), new RequestUtil.OnPostResponse() {
            @Override
            public void onError(VolleyError error) {
                // The second argument is a re-login message passed to the base class's error
                // handling.
                requestError(error, "请重新登录");
            }

            @Override
            public String onSuccess(JSONObject response) {
                TransferRecordBean bean = null;
                try {
                    // A parse failure leaves bean null, which the check below treats the same as
                    // an empty list.
                    bean = GsonUtil.getBean(response, TransferRecordBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Clearing first means a repeated response replaces the rows instead of appending
                // duplicates.
                list.clear();
                if (bean != null && bean.getData() != null && bean.getData().size() != 0) {
                    list.addAll(bean.getData());
                    listView.setVisibility(View.VISIBLE);
                    rlEmpty.setVisibility(View.GONE);
                } else {
                    listView.setVisibility(View.GONE);
                    rlEmpty.setVisibility(View.VISIBLE);
                }
                adapter.notifyDataSetChanged();
                hideLoading();
                return null;
            }
        });
        if (App.isConnect()) {
            volleyController.addRequestToRequestQueue(request, TAG);
        } else {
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
