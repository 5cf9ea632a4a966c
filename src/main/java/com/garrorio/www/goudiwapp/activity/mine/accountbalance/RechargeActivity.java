/*
 * Lets the user enter an amount and pay it into their balance through Alipay. A tap posts the
 * token, type "chongzhi", payment_id 4 and the amount to the order endpoint. The "data" string in
 * the reply is passed to PayTask.payV2 on a new background thread. The result map goes to
 * sendPayResult as an SDK_PAY_FLAG message. The thread is kept in payThread so onDestroy can
 * interrupt it.
 */
package com.garrorio.www.goudiwapp.activity.mine.accountbalance;

import android.content.Context;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.garrorio.www.goudiwapp.App;
import com.garrorio.www.goudiwapp.R;
import com.garrorio.www.goudiwapp.activity.base.BaseActivity;
import com.garrorio.www.goudiwapp.util.GsonUtil;
import com.garrorio.www.goudiwapp.util.LogUtil;
import com.garrorio.www.goudiwapp.util.PerferenceUtil;
import com.garrorio.www.goudiwapp.util.RequestUtil;
import com.garrorio.www.goudiwapp.util.ToastUtil;
import com.garrorio.www.goudiwapp.widget.TextEditView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeActivity extends BaseActivity {

    private TextEditView tevMoney;
    private TextView tvGoRecharge;

    @Override
    protected void initView() {
        initNav("账户充值");
        tevMoney = findViewById(R.id.tev_money);
        tvGoRecharge = findViewById(R.id.tv_go_recharge);
        tevMoney.setTitle("金额");
        tevMoney.setHint("请输入充值金额");
        // TYPE_CLASS_NUMBER limits the keyboard to digits.
        tevMoney.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        tvGoRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> map = new HashMap<>();
                map.put("token", PerferenceUtil.getUserToken(mContext));
                map.put("type", "chongzhi");
                map.put("payment_id", 4);
                // Only an empty field is rejected, with a toast and no request. For example, "100"
                // is parsed to 100.0f and sent under "acount".
                if (tevMoney.getEdit().equals("")) {
                    ToastUtil.showCenterToast(mContext, "请输入正确的金额");
                } else {
                    map.put("acount", Float.parseFloat(tevMoney.getEdit()));
                    JsonObjectRequest jsonObjectRequest = RequestUtil.jsonRequest("https://api.shop.example/api/v1/alipay/order", GsonUtil.getJSONObjectFromMapNom(map), new RequestUtil.OnPostResponse() {

                        // The callback holds the activity only weakly, so get() can return null if
                        // the activity has been collected before the reply arrives.
                        WeakReference<Context> context = new WeakReference<>(mContext);

                        @Override
                        public void onError(VolleyError error) {
                            requestError(error);
                        }

                        @Override
                        public String onSuccess(JSONObject response) {

                            LogUtil.e("pay", response.toString());
                            Context mContext = context.get();
                            // If the reply has no "data" string, the JSONException is caught and
                            // orderInfo keeps its initial value. That value is still handed to
                            // payV2.
                            String orderInfo = "";
                            try {
                                orderInfo = response.getString("data");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            final String finalOrderInfo = orderInfo;
                            LogUtil.e(TAG, finalOrderInfo);
                            // payV2 blocks until the Alipay flow finishes, so it runs off the main
                            // thread.
                            Runnable payRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    // The cast needs the weakly held context to still be a
                                    // BaseActivity instance.
                                    PayTask alipay = new PayTask((BaseActivity) mContext);
                                    Map<String, String> result = alipay.payV2(finalOrderInfo, true);
                                    Log.i("msp", result.toString());
                                    // The result map is wrapped in a Message tagged SDK_PAY_FLAG
                                    // for sendPayResult.
                                    Message msg = new Message();
                                    msg.what = SDK_PAY_FLAG;
                                    msg.obj = result;
                                    sendPayResult(msg);
                                }
                            };

                            if (payRunnable != null) {
                                // Each successful order starts a new thread and overwrites the
                                // field, so only the latest thread is interrupted in onDestroy.
                                payThread = new Thread(payRunnable);
                                payThread.start();
                            }

                            return orderInfo;
                        }
                    });
                    // The order request is queued only when connected. Otherwise only the loading
                    // indicator is cleared.
                    if (App.isConnect())
                        volleyController.addRequestToRequestQueue(jsonObjectRequest, TAG);
                    else
                        hideLoading();
                }

            }
        });
    }

    @Override
    protected boolean setSteepStatusBar() {
        return false;
    }

    @Override
    public int setLayoutId() {
        return R.layout.activity_recharge;
    }

    /**
     * Thread running the latest payV2 call. onDestroy clears it.
     */
    private Thread payThread;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (payThread != null) {
            // interrupt only sets the thread's flag. A payV2 call already running may still finish;
            // its result is dropped, as mHandler is null by then.
            payThread.interrupt();
            payThread = null;
        }
    }
}
