/*
 * Lists the user's logistics notifications (message type 1) in a ListView and lets each row be
 * opened or deleted. initData posts the token and type to the message endpoint and replaces the
 * shared list with the parsed data field. The CommonAdapter binds each LogisticsMessageBean to a
 * row whose swipe menu offers cancel and delete. Tapping a row's content first posts to the status
 * endpoint and opens the logistics screen for that message's number only on success. A successful
 * delete closes the row's swipe menu and calls initData again to reload the whole list, and every
 * request is queued only when App.isConnect() is true.
 */
package com.garrorio.www.goudiwapp.activity.message;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.reflect.TypeToken;
import com.garrorio.www.goudiwapp.App;
import com.garrorio.www.goudiwapp.R;
import com.garrorio.www.goudiwapp.activity.adapter.CommonAdapter;
import com.garrorio.www.goudiwapp.activity.adapter.ViewHolder;
import com.garrorio.www.goudiwapp.activity.base.BaseActivity;
import com.garrorio.www.goudiwapp.bean.LogisticsMessageBean;
import com.garrorio.www.goudiwapp.constants.APPIntent;
import com.garrorio.www.goudiwapp.util.GsonUtil;
import com.garrorio.www.goudiwapp.util.LogUtil;
import com.garrorio.www.goudiwapp.util.PerferenceUtil;
import com.garrorio.www.goudiwapp.util.RequestUtil;
import com.garrorio.www.goudiwapp.widget.MyToast;
import com.garrorio.www.goudiwapp.widget.SwipeMenuLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 物流通知
 */
public class LogisticsMessageActivity extends BaseActivity {
    /**
     * Backing list shared with the adapter; it is cleared and refilled in place, so the adapter
     * keeps the same reference.
     */
    private List<LogisticsMessageBean> list;
    private ListView listView;
    private CommonAdapter<LogisticsMessageBean> adapter;
    /**
     * Request parameters reused by every delete tap; each tap overwrites token and id before
     * building its request body.
     */
    private Map<String, Object> pa = new HashMap<>();
    /**
     * These hold only the views of the row bound last, while each click listener is attached
     * inside convert to that row's own views.
     */
    private TextView cancleTv;
    private TextView deleteTv;

    @Override
    protected void initView() {
        initNav("物流通知");
        list = new ArrayList<>();
        listView = (ListView) findViewById(R.id.log_message_lv);
        // convert runs for each bound row; helper and item are final so the listeners below act on
        // that row's message and views.
        adapter = new CommonAdapter<LogisticsMessageBean>(mContext, list, R.layout.item_log_message) {
            @Override
            public void convert(final ViewHolder helper, final LogisticsMessageBean item, int position) {
                helper.getView(R.id.message_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The id goes to the status call, and the number is used for the screen
                        // opened after it succeeds.
                        changeStatus(item.getId(), item.getNumber());
                    }
                });
                helper.setText(R.id.log_message_time, item.getCreate_time());
                helper.setText(R.id.log_message_state, item.getTitle());
                helper.setImageByUrl(R.id.log_message_img, item.getUrl());
                helper.setText(R.id.log_message_detail, item.getContent());
                cancleTv = (TextView) helper.getView(R.id.log_message_cancle_tv);
                deleteTv = (TextView) helper.getView(R.id.log_message_delete_tv);
                cancleTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((SwipeMenuLayout) helper.getView(R.id.content)).quickClose();
                    }
                });
                deleteTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The token is read at tap time rather than at bind time.
                        pa.put("token", PerferenceUtil.getUserToken(mContext));
                        pa.put("id", item.getId());
                        JsonRequest jsonRequest = RequestUtil.jsonRequest("https://api.shop.example/api/v1/delmessage", GsonUtil.getJSONObjectFromMapNom(pa), new RequestUtil.OnPostResponse() {
                            @Override
                            public void onError(VolleyError error) {
                                requestError(error, "请先登录");
                            }

                            @Override
                            public String onSuccess(JSONObject response) {
                                ((SwipeMenuLayout) helper.getView(R.id.content)).quickClose();
                                // The full list is refetched from the server instead of the item
                                // being removed locally, so the row disappears only after the
                                // reload succeeds.
                                initData();
                                MyToast.showToast(mContext, R.string.delete_success);
                                return null;
                            }
                        });
                        // When offline the request is built but never queued, so the tap has no
                        // visible effect.
                        if (App.isConnect()) {
                            volleyController.addRequestToRequestQueue(jsonRequest, TAG);
                        }
                    }
                });
            }
        };
        listView.setAdapter(adapter);
        // The nomessage view is shown whenever the adapter is empty, including before the first
        // response arrives and after a reply that yields no data.
        listView.setEmptyView(findViewById(R.id.nomessage));
    }

    /**
     * Posts the message id to the status endpoint; the logistics screen for number opens only in
     * onSuccess, so a failed or offline call leaves the user on this list.
     */
    private void changeStatus(long id, final String number) {
        Map map = new HashMap();
        map.put("token", PerferenceUtil.getUserToken(mContext));
        map.put("id", id);
        LogUtil.e(TAG, String.valueOf(id));
        JsonRequest jsonRequest = RequestUtil.jsonRequest("https://api.shop.example/api/v1/message/status", GsonUtil.getJSONObjectFromMapNom(map), new RequestUtil.OnPostResponse() {
            @Override
            public void onError(VolleyError error) {
                requestError(error, "请登录");
            }

            @Override
            public String onSuccess(JSONObject response) {
                startActivity(APPIntent.getLogisticsActivity(mContext, number));
                return null;
            }
        });
        if (App.isConnect())
            volleyController.addRequestToRequestQueue(jsonRequest, TAG);
    }

    @Override
    protected void initData() {
        Map map = new HashMap();
        map.put("token", PerferenceUtil.getUserToken(mContext));
        // Type 1 selects logistics messages, the same code MessageActivity uses for its logistics
        // preview.
        map.put("type", 1);
        JsonRequest jsonRequest = RequestUtil.jsonRequest("https://api.shop.example/api/v1/message", GsonUtil.getJSONObjectFromMapNom(map), new RequestUtil.OnPostResponse() {
            @Override
            public void onError(VolleyError error) {
                requestError(error, "请登录");
            }

            @Override
            public String onSuccess(JSONObject response) {
                // Stays null if the response has no data string; list.clear then still runs and
                // nothing is added, so a malformed reply empties the list rather than keeping old
                // rows.
                List<LogisticsMessageBean> been = null;
                try {
                    been = GsonUtil.getBeanList(response.getString("data"), new TypeToken<List<LogisticsMessageBean>>() {
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                list.clear();
                if (been != null)
                    list.addAll(been);
                adapter.notifyDataSetChanged();
                return null;
            }
        });
        if (App.isConnect())
            volleyController.addRequestToRequestQueue(jsonRequest, TAG);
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
        return R.layout.activity_logistics_message;
    }

    /**
     * Only defers to BaseActivity; row taps are handled by the listeners set in convert.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
