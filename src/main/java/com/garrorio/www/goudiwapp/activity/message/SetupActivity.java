/*
 * Message settings screen with two switches and a delete button. initData fetches the current
 * flags and sets logSwitch from wuliu and serviceSwitch from xitong, where only 1 means on.
 * initListener attaches listeners that post each flip to the shezhi endpoint with a type name and
 * a 1 or 0. If that request fails, the switch is rolled back without sending again. The delete
 * button reaches deleteType through onClick and posts only the user token. Every request is queued
 * only while App.isConnect() is true.
 */
package com.garrorio.www.goudiwapp.activity.message;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.garrorio.www.goudiwapp.App;
import com.garrorio.www.goudiwapp.R;
import com.garrorio.www.goudiwapp.activity.base.BaseActivity;
import com.garrorio.www.goudiwapp.bean.MessageStatusBean;
import com.garrorio.www.goudiwapp.util.GsonUtil;
import com.garrorio.www.goudiwapp.util.PerferenceUtil;
import com.garrorio.www.goudiwapp.util.RequestUtil;
import com.garrorio.www.goudiwapp.util.SwitchUtil;
import com.garrorio.www.goudiwapp.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SetupActivity extends BaseActivity {
    //消息设置
    private Button deleteBtn;

    /**
     * Mirrors the server's wuliu flag and sends that type when flipped.
     */
    private SwitchCompat logSwitch;
    /**
     * Mirrors the server's xitong flag and sends that type when flipped.
     */
    private SwitchCompat serviceSwitch;

    @Override
    protected void initView() {
        initNav("消息设置");
        deleteBtn = (Button) findViewById(R.id.setup_delete_btn);
        logSwitch = (SwitchCompat) findViewById(R.id.setup_log_switch);
        // Both switches get the same styling right after lookup.
        SwitchUtil.setSwitchStyle(logSwitch);
        serviceSwitch = (SwitchCompat) findViewById(R.id.setup_service_switch);
        SwitchUtil.setSwitchStyle(serviceSwitch);

    }

    @Override
    protected void initData() {
        Map<String, String> pa = new HashMap<>();
        pa.put("token", PerferenceUtil.getUserToken(mContext));
        JsonRequest request = RequestUtil.jsonRequest("https://api.shop.example/api/v1/message/getStatus",
                GsonUtil.getJSONObjectFromMap(pa), new RequestUtil.OnPostResponse() {
                    @Override
                    public void onError(VolleyError error) {
                        requestError(error);
                    }

                    @Override
                    public String onSuccess(JSONObject response) {
                        MessageStatusBean bean = GsonUtil.getBean(response, MessageStatusBean.class);
                        // Any value other than 1, such as 0, leaves the switch off. If the
                        // listeners are already attached when this response arrives, a change made
                        // here fires them and posts the same value back to shezhi.
                        if (bean.getData().getWuliu() == 1) {
                            logSwitch.setChecked(true);
                        } else {
                            logSwitch.setChecked(false);
                        }
                        if (bean.getData().getXitong() == 1) {
                            serviceSwitch.setChecked(true);
                        } else {
                            serviceSwitch.setChecked(false);
                        }
                        return null;
                    }
                });
        if (App.isConnect()) {
            volleyController.addRequestToRequestQueue(request, TAG);
        }
    }

    @Override
    protected void initListener() {
        logSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                // The new checked state becomes 1 or 0, the form the endpoint receives in zhi.
                int zhi;
                if (isChecked) {
                    zhi = 1;
                } else {
                    zhi = 0;
                }
                Map<String, Object> params = new HashMap<>();
                params.put("token", PerferenceUtil.getUserToken(mContext));
                params.put("type", "wuliu");
                params.put("zhi", zhi);
                // Kept so onError can detach and then reattach this same listener instance.
                final CompoundButton.OnCheckedChangeListener listener = this;
                // The spinner is hidden on success and in the offline branch, so it is not left up
                // when nothing is sent.
                showLoading();
                JsonRequest request = RequestUtil.jsonRequest("https://api.shop.example/api/v1/message/shezhi",
                        GsonUtil.getJSONObjectFromMapNom(params), new RequestUtil.OnPostResponse() {
                            @Override
                            public void onError(VolleyError error) {
                                // The switch is set back without this listener, so the revert
                                // sends no request of its own.
                                logSwitch.setOnCheckedChangeListener(null);
                                // isChecked is the state after the tap, so its negation restores
                                // the state from before it.
                                logSwitch.setChecked(!isChecked);
                                logSwitch.setOnCheckedChangeListener(listener);
                                requestError(error);
                            }
                            @Override
                            public String onSuccess(JSONObject response) {
                                hideLoading();
                                return null;
                            }
                        });
                // Offline, no request is sent and the switch keeps its new position with no
                // revert.
                if (App.isConnect()) {
                    volleyController.addRequestToRequestQueue(request, TAG);
                } else {
                    hideLoading();
                }

            }
        });
        // Same flow as logSwitch, but with type xitong.
        serviceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                int zhi;
                if (isChecked) {
                    zhi = 1;
                } else {
                    zhi = 0;
                }
                Map<String, Object> params = new HashMap<>();
                params.put("token", PerferenceUtil.getUserToken(mContext));
                params.put("type", "xitong");
                params.put("zhi", zhi);
                final CompoundButton.OnCheckedChangeListener listener = this;
                showLoading();
                JsonRequest request = RequestUtil.jsonRequest("https://api.shop.example/api/v1/message/shezhi",
                        GsonUtil.getJSONObjectFromMapNom(params), new RequestUtil.OnPostResponse() {
                            @Override
                            public void onError(VolleyError error) {
                                // The switch is set back without this listener, so the revert
                                // sends no request of its own.
                                serviceSwitch.setOnCheckedChangeListener(null);
                                serviceSwitch.setChecked(!isChecked);
                                // Reattaching keeps later taps working after the revert.
                                serviceSwitch.setOnCheckedChangeListener(listener);
                                requestError(error);
                            }
                            @Override
                            public String onSuccess(JSONObject response) {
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
        });

        // Sent to this activity's onClick, which dispatches by view id.
        deleteBtn.setOnClickListener(this);
    }

    @Override
    protected boolean setSteepStatusBar() {
        return false;
    }

    @Override
    public int setLayoutId() {
        return R.layout.activity_setup;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only setup_delete_btn is handled; other ids get just the base handling.
        switch (v.getId()) {
            case R.id.setup_delete_btn:
                deleteType();
                break;
        }
    }

    /**
     * Posts only the token; on success a toast is shown, and the switches and the rest of the
     * screen stay unchanged.
     */
    private void deleteType() {
        Map<String, Object> param = new HashMap<>();
        param.put("token", PerferenceUtil.getUserToken(mContext));
        JsonRequest requestdel = RequestUtil.jsonRequest("https://api.shop.example/api/v1/delmessagetype",
                GsonUtil.getJSONObjectFromMapNom(param), new RequestUtil.OnPostResponse() {
                    @Override
                    public void onError(VolleyError error) {
                        requestError(error, "请登录");
                    }

                    @Override
                    public String onSuccess(JSONObject response) {
                        ToastUtil.showToast(getApplicationContext(), "删除成功");
                        return null;
                    }
                });
        if (App.isConnect()) {
            volleyController.addRequestToRequestQueue(requestdel, TAG);
        }
    }
}
