/*
 * Message centre showing the newest logistics message (type 1) and service message (type 3), each
 * with a formatted time, and letting either category be opened or cleared. initData builds two
 * requests from one parameter map whose values differ only in type, keeps them in fields and
 * queues both. Their callbacks fill the matching text views or show a no-message placeholder.
 * onClick routes taps to the settings screen, the two category lists, or deleteType, which posts
 * the category to the type-delete endpoint and on success closes that row's swipe menu and
 * requeues the stored request to refresh its preview, so it relies on initData having run first.
 */
package com.garrorio.www.goudiwapp.activity.message;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.reflect.TypeToken;
import com.garrorio.www.goudiwapp.App;
import com.garrorio.www.goudiwapp.R;
import com.garrorio.www.goudiwapp.activity.base.BaseActivity;
import com.garrorio.www.goudiwapp.bean.LogisticsMessageBean;
import com.garrorio.www.goudiwapp.constants.APPIntent;
import com.garrorio.www.goudiwapp.util.GsonUtil;
import com.garrorio.www.goudiwapp.util.LogUtil;
import com.garrorio.www.goudiwapp.util.PerferenceUtil;
import com.garrorio.www.goudiwapp.util.RequestUtil;
import com.garrorio.www.goudiwapp.util.TimeUtil;
import com.garrorio.www.goudiwapp.widget.SwipeMenuLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息中心
 */
public class MessageActivity extends BaseActivity {
    private TextView logTv, serviceTv, logTimeTv, serviceTimeTv;
    private LinearLayout logLy;
    private LinearLayout serviceLy;
    private ImageView setImgView;
    private Button logBtn;
    private Button serviceBtn;
    /**
     * Kept as fields so deleteType can queue the same request again to refresh a preview after a
     * delete.
     */
    private JsonRequest logRequest;
    private JsonRequest serviceRequest;

    @Override
    protected void initView() {
        initNav("消息中心");
        logBtn = (Button) findViewById(R.id.log_del_btn);
        serviceBtn = (Button) findViewById(R.id.service_del_btn);
        setImgView = (ImageView) findViewById(R.id.iv_set);
        logLy = (LinearLayout) findViewById(R.id.message_log_ly);
        serviceLy = (LinearLayout) findViewById(R.id.message_service_ly);
        logTv = (TextView) findViewById(R.id.log_tv);
        serviceTv = (TextView) findViewById(R.id.service_tv);
        logTimeTv = (TextView) findViewById(R.id.log_time_tv);
        serviceTimeTv = (TextView) findViewById(R.id.service_time_tv);
    }

    @Override
    protected void initData() {
        // One map serves both requests; the token and num 1 stay the same for both, and only type
        // changes.
        Map map = new HashMap();
        map.put("token", PerferenceUtil.getUserToken(mContext));
        map.put("type", 1);
        map.put("num", 1);
        logRequest = RequestUtil.jsonRequest("https://api.shop.example/api/v1/message", GsonUtil.getJSONObjectFromMapNom(map), new RequestUtil.OnPostResponse() {
            @Override
            public void onError(VolleyError error) {
                requestError(error, "请登录");
            }

            @Override
            public String onSuccess(JSONObject response) {
                List<LogisticsMessageBean> been = null;
                try {
                    been = GsonUtil.getBeanList(response.getString("data"), new TypeToken<List<LogisticsMessageBean>>() {
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Only the first element is shown; an empty list, a missing data field (been stays
                // null) or an empty parse result all fall to the placeholder branch.
                if (been != null && been.size() != 0) {
                    logTv.setText(been.get(0).getContent());
                    String time = null;
                    // If reading the time throws, time stays null and is still passed on to
                    // TimeUtil.more.
                    try {
                        time = been.get(0).getCreate_time();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    time = TimeUtil.more(time);
                    logTimeTv.setText(time);
                } else {
                    logTv.setText("暂无消息");
                    // Clearing the time keeps an old timestamp from sitting next to the
                    // placeholder after a refresh.
                    logTimeTv.setText("");
                }
                return null;
            }
        });
        // Changed only after logRequest's body was built from the map, so the service request is
        // the same query with type 3.
        map.put("type", 3);
        serviceRequest = RequestUtil.jsonRequest("https://api.shop.example/api/v1/message", GsonUtil.getJSONObjectFromMapNom(map), new RequestUtil.OnPostResponse() {
            @Override
            public void onError(VolleyError error) {
                requestError(error, "请登录");
            }

            @Override
            public String onSuccess(JSONObject response) {
                List<LogisticsMessageBean> been = null;
                try {
                    been = GsonUtil.getBeanList(response.getString("data"), new TypeToken<List<LogisticsMessageBean>>() {
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (been != null && been.size() != 0) {
                    serviceTv.setText(been.get(0).getContent());
                    String time = null;
                    try {
                        time = been.get(0).getCreate_time();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    time = TimeUtil.more(time);
                    serviceTimeTv.setText(time);
                } else {
                    serviceTv.setText("暂无消息");
                    serviceTimeTv.setText("");
                }
                return null;
            }
        });
        // Both requests go out together and complete independently; when offline neither is queued
        // and the text views keep whatever they held.
        if (App.isConnect()) {
            volleyController.addRequestToRequestQueue(logRequest, TAG);
            volleyController.addRequestToRequestQueue(serviceRequest, TAG);
        }
    }

    @Override
    protected void initListener() {
        // The activity itself is the click listener for all five views, and onClick dispatches on
        // the view id.
        setImgView.setOnClickListener(this);
        logLy.setOnClickListener(this);
        serviceLy.setOnClickListener(this);
        serviceBtn.setOnClickListener(this);
        logBtn.setOnClickListener(this);
    }

    @Override
    protected boolean setSteepStatusBar() {
        return false;
    }

    @Override
    public int setLayoutId() {
        return R.layout.activity_message;
    }

    @Override
    public void onClick(View v) {
        // BaseActivity gets the click before the ids below are matched; ids not listed reach
        // default and are ignored here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_set:
                startActivity(APPIntent.getSetupActivity(mContext));
                break;
            case R.id.message_log_ly:
                startActivity(APPIntent.getLogisticsMessageActivity(mContext));
                break;
            // The delete buttons pass the same type codes used in initData: 1 for logistics, 3 for
            // service.
            case R.id.log_del_btn:
                deleteType(1);
                break;
            case R.id.message_service_ly:
                startActivity(APPIntent.getServiceMessageActivity(mContext));
                break;
            case R.id.service_del_btn:
                deleteType(3);
                break;
            default:
                break;
        }
    }

    /**
     * Clears all messages of one category on the server; any type other than 1 is treated as the
     * service row when the swipe menu is closed and the preview is refreshed.
     */
    private void deleteType(final int type) {
        Map pa = new HashMap();
        pa.put("token", PerferenceUtil.getUserToken(mContext));
        pa.put("type", type);
        LogUtil.e(TAG, String.valueOf(type));
        JsonRequest requestdel = RequestUtil.jsonRequest("https://api.shop.example/api/v1/delmessagetype", GsonUtil.getJSONObjectFromMapNom(pa), new RequestUtil.OnPostResponse() {
            @Override
            public void onError(VolleyError error) {
                requestError(error, "请登录");
            }

            @Override
            public String onSuccess(JSONObject response) {
                // Connectivity is checked again because the refresh is a second network call made
                // after the delete has completed.
                if (App.isConnect()) {
                    if (type == 1) {
                        ((SwipeMenuLayout) findViewById(R.id.log_content)).quickClose();
                        volleyController.addRequestToRequestQueue(logRequest, TAG);
                    } else {
                        ((SwipeMenuLayout) findViewById(R.id.service_content)).quickClose();
                        volleyController.addRequestToRequestQueue(serviceRequest, TAG);
                    }
                }
                return null;
            }
        });
        // When offline the delete is not queued, so the swipe menu stays open and the preview is
        // unchanged.
        if (App.isConnect())
            volleyController.addRequestToRequestQueue(requestdel, TAG);
    }
}
