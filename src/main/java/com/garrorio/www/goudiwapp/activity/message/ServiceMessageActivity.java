/*
 * Shows the user's service notifications in a swipeable list and talks to the server to list,
 * mark, delete and check for upgrades. initView builds the upgrade-check request and the row
 * adapter, and initData builds and queues the list request. Both requests are kept in fields so
 * later callbacks can queue them again. A successful delete re-queues the list request, while a
 * row tap or a successful status change queues the upgrade check. The list field backs the adapter
 * and is refilled only in the list response. Every request is queued only while App.isConnect() is
 * true, and nothing is shown otherwise.
 */
package com.garrorio.www.goudiwapp.activity.message;

import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.reflect.TypeToken;
import com.garrorio.www.goudiwapp.App;
import com.garrorio.www.goudiwapp.R;
import com.garrorio.www.goudiwapp.activity.adapter.CommonAdapter;
import com.garrorio.www.goudiwapp.activity.adapter.ViewHolder;
import com.garrorio.www.goudiwapp.activity.base.BaseActivity;
import com.garrorio.www.goudiwapp.bean.AppBean;
import com.garrorio.www.goudiwapp.bean.LogisticsMessageBean;
import com.garrorio.www.goudiwapp.util.ExampleUtil;
import com.garrorio.www.goudiwapp.util.GsonUtil;
import com.garrorio.www.goudiwapp.util.LogUtil;
import com.garrorio.www.goudiwapp.util.PerferenceUtil;
import com.garrorio.www.goudiwapp.util.RequestUtil;
import com.garrorio.www.goudiwapp.util.ToastUtil;
import com.garrorio.www.goudiwapp.widget.MyToast;
import com.garrorio.www.goudiwapp.widget.SwipeMenuLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.shenfan.updateapp.UpdateService;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceMessageActivity extends BaseActivity {

    private ListView listView;

    /**
     * Backed by list; each row is drawn by the anonymous convert in initView.
     */
    private CommonAdapter<LogisticsMessageBean> adapter;
    private List<LogisticsMessageBean> list;
    /**
     * Built once in initView; the same object is queued on every row tap and after each successful
     * status change.
     */
    private JsonRequest upgradeRequest;
    /**
     * Overwritten on every convert call, so after binding these hold only the last bound row's
     * views; the listeners reach their own row through the final helper instead.
     */
    private TextView cancleTv;
    private TextView deleteTv;
    /**
     * Set in initData and re-queued by the delete callback, so a delete relies on initData having
     * run first.
     */
    private JsonRequest requestlist;
    /**
     * One map shared by every delete tap; each tap overwrites token and id before the request body
     * is built from it.
     */
    private Map<String, Object> pa=new HashMap<>();

    @Override
    protected void initView() {
        initNav("服务通知");
        // Created before the adapter because the adapter is built on this same instance, and later
        // refreshes change it in place.
        list = new ArrayList<>();
        Map<String, Object> params = new HashMap<>();
        params.put("app_id", 4);
        params.put("version_id", ExampleUtil.getVersion(mContext));
        // did is a readable device summary: model, API level and OS release, followed by whatever
        // ExampleUtil.getWeithAndHeight appends.
        params.put("did", ("产品Model: "+ android.os.Build.MODEL+","+"API: "
                +android.os.Build.VERSION.SDK+","+"系统版本: "+ android.os.Build.VERSION.RELEASE+ExampleUtil.getWeithAndHeight(this)));
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        // Splitting on '-' gives three parts, and the last one still carries the time after the
        // day, which is why only its first two characters are taken below.
        String strarr[] = formatter.format(curDate).split("-");
        String versionMini = "";
        // year and month whole, then the two-digit day: yyyyMMdd
        for (int i = 0; i < strarr.length; i++) {
            if (i <= 1) {
                versionMini += strarr[i];
            } else {
                versionMini += strarr[i].substring(0, 2);
            }
        }
        // The result always has eight digits, so it fits an int and parseInt does not fail.
        params.put("version_mini", Integer.parseInt(versionMini));
        LogUtil.e(getClass().getSimpleName(), GsonUtil.getJSONObjectFromMapNom(params).toString());
        upgradeRequest = RequestUtil.jsonRequest("https://api.shop.example/api/v1/Init/upgrade", GsonUtil.
                getJSONObjectFromMapNom(params), new RequestUtil.OnPostResponse() {
            @Override
            public void onError(VolleyError error) {
                // The spinner is hidden on both paths; a failure only shows a connection toast.
                hideLoading();
                ToastUtil.showToast(contextApp,"与服务器连接失败");
            }

            @Override
            public String onSuccess(JSONObject response) {
                hideLoading();
                LogUtil.e("up",response.toString());
                AppBean appBean = GsonUtil.getBean(response, AppBean.class);
                // A download starts only when compareVersion returns 1 for the server's
                // version_code against the installed version; any other result does nothing.
                if (ExampleUtil.compareVersion(appBean.getData().getVersion_code(), ExampleUtil.getVersion()) == 1) {
                    // External storage must be mounted; otherwise a toast is shown and nothing is
                    // fetched.
                    if (Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED)) {
                        ToastUtil.showToast(contextApp,"下载中...请稍候");
                        // UpdateService is not started if the activity is already finishing when
                        // the response arrives.
                        if(!((BaseActivity)mContext).isFinishing()) {
                            UpdateService.Builder.create(appBean.getData().getApk_url()).build(mContext);
                        }
                    } else {
                        Toast.makeText(contextApp, "无法访问SD卡", Toast.LENGTH_SHORT).show();
                    }
                }
                return null;
            }
        });
        listView = (ListView) findViewById(R.id.log_message_lv);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A row tap does not open the message; it only re-runs the upgrade check, and only
                // while connected.
                if (App.isConnect()) {
                    volleyController.addRequestToRequestQueue(upgradeRequest, TAG);
                }
            }
        });

        adapter = new CommonAdapter<LogisticsMessageBean>(mContext, list, R.layout.item_favour_message) {
            @Override
            public void convert(final ViewHolder helper, final LogisticsMessageBean item, int postion) {
                helper.setText(R.id.log_message_time, item.getCreate_time());
                helper.setText(R.id.log_message_state, item.getTitle());
                helper.setImageByUp(R.id.log_message_img, item.getUrl());
                helper.setText(R.id.log_message_detail, item.getContent());
                // Tapping the row content marks this item through changeStatus, using the id
                // captured at this bind.
                helper.getView(R.id.message_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changeStatus(item.getId());
                    }
                });
                cancleTv = (TextView) helper.getView(R.id.log_message_cancle_tv);
                deleteTv = (TextView) helper.getView(R.id.log_message_delete_tv);
                // Cancel only closes this row's swipe menu; helper is final, so the listener acts
                // on its own row even though cancleTv is reassigned.
                cancleTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((SwipeMenuLayout)helper.getView(R.id.content)).quickClose();
                    }
                });
                deleteTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The shared map is filled at tap time, so the token is read fresh for
                        // each delete.
                        pa.put("token", PerferenceUtil.getUserToken(mContext));
                        pa.put("id", item.getId());
                        JsonRequest request=RequestUtil.jsonRequest("https://api.shop.example/api/v1/delmessage",
                                GsonUtil.getJSONObjectFromMapNom(pa), new RequestUtil.OnPostResponse() {
                            @Override
                            public void onError(VolleyError error) {
                                requestError(error,"请先登录");
                            }

                            @Override
                            public String onSuccess(JSONObject response) {
                                // The row is closed and the list fetched again only if the
                                // activity is still alive; the success toast is shown either way.
                                if (!isFinishing()){
                                    ((SwipeMenuLayout)helper.getView(R.id.content)).quickClose();
                                    if (App.isConnect()){
                                        // The deleted row disappears only when the fresh server
                                        // list replaces the local one in the list callback;
                                        // nothing is removed locally.
                                        volleyController.addRequestToRequestQueue(requestlist, TAG);
                                    }
                                }
                                MyToast.showToast(mContext,R.string.delete_success);
                                return null;
                            }
                        });
                        if (App.isConnect()){
                            volleyController.addRequestToRequestQueue(request, TAG);
                        }
                    }
                });

            }
        };
        listView.setAdapter(adapter);
        // nomessage is shown whenever the adapter has no rows, including after a failed or empty
        // list response.
        listView.setEmptyView(findViewById(R.id.nomessage));
    }

    /**
     * Marks one message by id on the server, then queues upgradeRequest rather than the list
     * request, so this call does not refresh the shown list.
     */
    private void changeStatus(long id) {
        Map<String,Object>param=new HashMap<>();
        param.put("token",PerferenceUtil.getUserToken(mContext));
        param.put("id",id);
        LogUtil.e(TAG, "id: " + id);
        JsonRequest requeststasus= RequestUtil.jsonRequest("https://api.shop.example/api/v1/message/status",
                GsonUtil.getJSONObjectFromMapNom(param), new RequestUtil.OnPostResponse() {
                    @Override
                    public void onError(VolleyError error) {
                        requestError(error, "请登录");
                    }

                    @Override
                    public String onSuccess(JSONObject response) {
                        if (App.isConnect()){
                            volleyController.addRequestToRequestQueue(upgradeRequest, TAG);
                        }
                        return null;
                    }
                });
        if (App.isConnect()){
            volleyController.addRequestToRequestQueue(requeststasus, TAG);
        }
    }

    /**
     * Empty because every listener is attached in initView.
     */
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

    @Override
    protected void initData() {
        Map<String,Object>param=new HashMap<>();
        param.put("token",PerferenceUtil.getUserToken(mContext));
        param.put("type",3);
         // Kept in a field rather than a local so the delete callback can queue it again.
         requestlist= RequestUtil.jsonRequest("https://api.shop.example/api/v1/message",
                GsonUtil.getJSONObjectFromMapNom(param), new RequestUtil.OnPostResponse() {
                    @Override
                    public void onError(VolleyError error) {
                        requestError(error, "请登录");
                    }

                    @Override
                    public String onSuccess(JSONObject response) {
                        // If data is missing, getString throws, been stays null and the list below
                        // is emptied.
                        List<LogisticsMessageBean> been = null;
                        try {
                            been = GsonUtil.getBeanList(response.getString("data"),
                                    new TypeToken<List<LogisticsMessageBean>>() {
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Clearing first makes each response replace the list instead of appending
                        // to it, so a fetch after a delete does not duplicate rows.
                        list.clear();
                        if (been != null) {
                            list.addAll(been);
                        }
                        adapter.notifyDataSetChanged();
                        return null;
                    }
                });
        if (App.isConnect()){
            volleyController.addRequestToRequestQueue(requestlist, TAG);
        }
    }

    /**
     * Only the base handling runs; no view in this activity is routed here.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
