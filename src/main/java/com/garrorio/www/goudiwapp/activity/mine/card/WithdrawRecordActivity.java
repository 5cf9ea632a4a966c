/*
 * Shows the user's withdraw application records fetched from the server; each row opens a detail
 * screen, and a row whose flag is 1 also opens a repay screen. initView builds the adapter over
 * withdrawRecords, a list instance it shares with the network callback. initData builds one JSON
 * request carrying the stored user token, keeps it in the request field and queues it only when
 * App.isConnect() is true. The success callback refills the shared list in place, switches between
 * the list and the empty layout, and then redraws. onActivityResult re-queues that same stored
 * request after a repay result, so it relies on initData having built it.
 */
package com.garrorio.www.goudiwapp.activity.mine.card;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.garrorio.www.goudiwapp.App;
import com.garrorio.www.goudiwapp.R;
import com.garrorio.www.goudiwapp.activity.adapter.CommonAdapter;
import com.garrorio.www.goudiwapp.activity.adapter.ViewHolder;
import com.garrorio.www.goudiwapp.activity.base.BaseActivity;
import com.garrorio.www.goudiwapp.bean.WithdrawRecord;
import com.garrorio.www.goudiwapp.constants.APPIntent;
import com.garrorio.www.goudiwapp.util.GsonUtil;
import com.garrorio.www.goudiwapp.util.PerferenceUtil;
import com.garrorio.www.goudiwapp.util.PriceUtil;
import com.garrorio.www.goudiwapp.util.RequestUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WithdrawRecordActivity extends BaseActivity {

    private ListView listView;
    private CommonAdapter<WithdrawRecord.DataBean> adapter;
    /**
     * The adapter holds this exact list instance, so it is cleared and refilled in place;
     * assigning a new list here would leave the adapter drawing the old one.
     */
    private List<WithdrawRecord.DataBean> withdrawRecords;
    /**
     * Stays null until initData runs; after that the same object is queued both for the first load
     * and for every reload after a repay.
     */
    private JsonRequest request;
    private RelativeLayout rlEmpty;

    @Override
    protected void initView() {
        initNav("提取申请记录");
        listView = (ListView) findViewById(R.id.record_lv);
        withdrawRecords = new ArrayList<>();
        rlEmpty = (RelativeLayout) findViewById(R.id.rl_empty);
        listView.setAdapter(adapter = new CommonAdapter<WithdrawRecord.DataBean>(mContext, withdrawRecords, R.layout.item_withdraw_record) {
            @Override
            public void convert(ViewHolder helper, final WithdrawRecord.DataBean item, final int postion) {
                helper.setText(R.id.record_id, item.getId() + "");
                helper.setText(R.id.record_time, item.getCreatetime());
                // The amount string is parsed with Float.valueOf, so a non-numeric value throws
                // NumberFormatException while this row is bound.
                helper.setText(R.id.record_money, PriceUtil.getPriceSp(Float.valueOf(item.getAcount()), 15, 12));
                // The listener is replaced on every bind, so a recycled row view always acts on
                // the position it was last bound to.
                helper.getView(R.id.record_repay_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = APPIntent.getRepayActivity(mContext);
                        // The record is read from the shared list at click time and sent under the
                        // key "RECORD"; the repay screen's result comes back through
                        // onActivityResult with REQUEST_CODE.
                        intent.putExtra("RECORD", (Serializable) withdrawRecords.get(postion));
                        startActivityForResult(intent, REQUEST_CODE);
                    }
                });
                // A flag of 1 shows the repay button and puts the status in the withdraw status
                // view. Any other flag hides the button and shows the status in the repay status
                // view. The withdraw status view is then INVISIBLE rather than GONE, so it still
                // takes up its space in the row.
                if (item.getFlag() == 1) {
                    helper.setVisiable(R.id.record_repay_btn,View.VISIBLE);
                    helper.setVisiable(R.id.record_withdraw_state_tv,View.VISIBLE);
                    helper.setVisiable(R.id.record_repay_state_tv, View.GONE);

                    helper.setText(R.id.record_withdraw_state_tv, item.getStatus_name());

                } else {
                    helper.setVisiable(R.id.record_repay_btn,View.GONE);
                    helper.setVisiable(R.id.record_withdraw_state_tv,View.INVISIBLE);
                    helper.setVisiable(R.id.record_repay_state_tv, View.VISIBLE);

                    helper.setText(R.id.record_repay_state_tv, item.getStatus_name());
                }

            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = APPIntent.getWithdrawRecordDetailActivity(mContext);
                // The detail screen reads this record back under the same "item" key.
                intent.putExtra("item", (Serializable) withdrawRecords.get(position));
                startActivity(intent);
            }
        });
    }


    @Override
    protected void initData() {
        Map<String, Object> params = new HashMap<>();
        params.put("token", PerferenceUtil.getUserToken(mContext));
        request = RequestUtil.jsonRequest("https://api.shop.example/api/v1/Dikouorder/Selectquxian", GsonUtil.getJSONObjectFromMapNom(params), new RequestUtil.OnPostResponse() {
            @Override
            public void onError(VolleyError error) {
                // On failure the empty layout replaces the list, whatever the list held before.
                requestError(error);
                listView.setVisibility(View.GONE);
                rlEmpty.setVisibility(View.VISIBLE);
            }

            @Override
            public String onSuccess(JSONObject response) {
                WithdrawRecord bean = GsonUtil.getBean(response, WithdrawRecord.class);
                // Clearing before addAll keeps a reload from stacking duplicates onto the earlier
                // results.
                withdrawRecords.clear();
                withdrawRecords.addAll(bean.getData());
                if (withdrawRecords.size() == 0) {
                    listView.setVisibility(View.GONE);
                    rlEmpty.setVisibility(View.VISIBLE);
                } else {
                    listView.setVisibility(View.VISIBLE);
                    rlEmpty.setVisibility(View.GONE);
                }
                // The visibility is switched before notifyDataSetChanged, so the new rows are
                // drawn into a list that is already shown or hidden.
                adapter.notifyDataSetChanged();
                return null;
            }
        });
        // When offline the request is built but never queued, so neither callback runs and the
        // list and empty-layout visibility are left as the layout set them.
        if (App.isConnect()) {
            volleyController.addRequestToRequestQueue(request, TAG);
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


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A reload happens only for RESULT_CODE_REPAY under REQUEST_CODE. RESULT_CODE_WITHDRAW is
        // set for this screen's own caller only when the device is online and the reload is
        // queued.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_CODE_REPAY) {
            if (App.isConnect()) {
                volleyController.addRequestToRequestQueue(request, TAG);
                setResult(RESULT_CODE_WITHDRAW);
            }
        }
    }
}
