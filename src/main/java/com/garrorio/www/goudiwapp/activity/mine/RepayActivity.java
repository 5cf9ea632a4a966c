/*
 * Confirms repayment of one credit record passed in the intent, and lets the user pay from the
 * prepaid balance or through Alipay. initData fills the record number and amount from the
 * WithdrawRecord.DataBean extra. The popup listener changes the payment type and its label, and
 * the repay button passes that type and the record id to updatePayNow. A balance payment posts
 * straight to the callback URL and closes with RESULT_CODE_REPAY. An Alipay payment first fetches
 * an order string from the server, then runs the Alipay SDK on a worker thread and hands its
 * result to sendPayResult.
 */
package com.garrorio.www.goudiwapp.activity.mine;

import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.garrorio.www.goudiwapp.App;
import com.garrorio.www.goudiwapp.R;
import com.garrorio.www.goudiwapp.activity.base.BaseActivity;
import com.garrorio.www.goudiwapp.bean.WithdrawRecord;
import com.garrorio.www.goudiwapp.util.GsonUtil;
import com.garrorio.www.goudiwapp.util.LogUtil;
import com.garrorio.www.goudiwapp.util.PerferenceUtil;
import com.garrorio.www.goudiwapp.util.PriceUtil;
import com.garrorio.www.goudiwapp.util.RequestUtil;
import com.garrorio.www.goudiwapp.util.ToastUtil;
import com.garrorio.www.goudiwapp.widget.PayWayPopupWindow;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RepayActivity extends BaseActivity {
    /**
     * Intent extra key under which the caller passes the serialized record to repay.
     */
    public static final String RECORD = "RECORD";

    private TextView recordIdTv;
    private TextView repayMoneyTv;
    private LinearLayout repayWayLy;
    private TextView repayWayTv;
    private Button repayBtn;

    // 付款方式: 1=预存款支付 4=支付宝
    private int type = 4;
    /**
     * The record being repaid. It is set in initData, and its id is read when the repay button is
     * tapped.
     */
    private WithdrawRecord.DataBean bean;

    private PopupWindow popupWindow;
    /**
     * Given to PayWayPopupWindow for its option rows. Each branch closes the popup, stores the
     * payment type that is later sent as payment_id, and updates the label in repayWayTv.
     */
    View.OnClickListener popupListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_alipay:
                    popupWindow.dismiss();
                    type = 4;
                    repayWayTv.setText(R.string.repay_alipay_hint);
                    break;
                case R.id.rl_money_pay:
                    popupWindow.dismiss();
                    type = 1;
                    repayWayTv.setText("预存款支付");
                    break;
            }
        }
    };

    @Override
    protected boolean setSteepStatusBar() {
        return false;
    }

    @Override
    public int setLayoutId() {
        return R.layout.activity_repay;
    }

    @Override
    protected void initView() {
        initNav("确认还款");
        recordIdTv = findViewById(R.id.record_id_tv);
        repayMoneyTv = findViewById(R.id.record_money_tv);
        repayWayLy = findViewById(R.id.repay_way_layout);
        repayWayTv = findViewById(R.id.record_way_tv);

        // Built once here, so the same popup and the same listener that changes type are reused on
        // every tap of the pay-way row.
        popupWindow = new PayWayPopupWindow(mContext, popupListener);

        repayBtn = findViewById(R.id.repay_btn);
    }

    /**
     * Chooses the flow from the payment type: 0 asks the user to pick one, 1 pays from the prepaid
     * balance through url, and any other value goes through Alipay. The id is sent as "id" for a
     * balance payment and as "number" for the Alipay order.
     */
    public void updatePayNow(int type, int id, String url) {
        if (type == 0) {//是否选中支付方式
            ToastUtil.showToast(mContext, "请选择支付方式");
        } else if (type == 1) {
            Map<String, Object> param = new HashMap<>();
            param.put("token", PerferenceUtil.getUserToken(mContext));
            param.put("id", id);
            param.put("payment_id", type);
            // A balance payment has no external trade, so trade_no is sent empty.
            param.put("trade_no", "");
            JsonObjectRequest request = RequestUtil.jsonRequest(url,
                    GsonUtil.getJSONObjectFromMapNom(param), new RequestUtil.OnPostResponse() {
                        @Override
                        public void onError(VolleyError error) {
                            requestError(error);
                        }

                        @Override
                        public String onSuccess(JSONObject response) {
                            LogUtil.e("pay", response.toString());
                            // Finishing with RESULT_CODE_REPAY tells the calling screen that this
                            // record went through the balance payment.
                            setResult(RESULT_CODE_REPAY);
                            finish();
                            return null;
                        }
                    });
            // Without a connection the request is never queued, so no callback runs and the screen
            // stays as it is. The Alipay branch below does the same.
            if (App.isConnect()) {
                volleyController.addRequestToRequestQueue(request, TAG);
            }
        } else {
            Map<String, Object> param = new HashMap<>();
            param.put("token", PerferenceUtil.getUserToken(mContext));
            param.put("number", id);
            param.put("payment_id", type);
            // The fixed "xinyong" type goes with every Alipay repayment order request.
            param.put("type", "xinyong");
            JsonObjectRequest request = RequestUtil.jsonRequest("https://api.shop.example/api/v1/alipay/order",
                    GsonUtil.getJSONObjectFromMapNom(param), new RequestUtil.OnPostResponse() {
                        @Override
                        public void onError(VolleyError error) {
                            requestError(error);
                            ToastUtil.showToast(mContext.getApplicationContext(), "还款失败，请稍后重试");
                        }

                        @Override
                        public String onSuccess(JSONObject response) {
                            LogUtil.e("pay", response.toString());
                            // If the response has no "data" field, the order string stays empty
                            // and payV2 is still called with it.
                            String orderInfo = "";
                            try {
                                orderInfo = response.getString("data");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // A final copy is needed so the Runnable can capture it.
                            final String finalOrderInfo = orderInfo;

                            LogUtil.e(TAG, finalOrderInfo);

                            Runnable payRunnable = new Runnable() {

                                @Override
                                public void run() {
                                    // 构造PayTask 对象
                                    PayTask alipay = new PayTask((BaseActivity) mContext);
                                    // 调用支付接口，获取支付结果
                                    Map<String, String> result = alipay.payV2(finalOrderInfo, true);

                                    Log.i("msp", result.toString());

                                    // The result map travels as msg.obj, tagged SDK_PAY_FLAG, so
                                    // sendPayResult can tell it apart.
                                    Message msg = new Message();
                                    msg.what = SDK_PAY_FLAG;
                                    msg.obj = result;
                                    sendPayResult(msg);
                                }
                            };
                            // 必须异步调用
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();

                            // On this path onSuccess returns the order string, while the balance
                            // branch returns null.
                            return orderInfo;
                        }
                    });
            if (App.isConnect()) {
                volleyController.addRequestToRequestQueue(request, TAG);
            }
        }

    }

    @Override
    protected void initData() {
        // A missing extra leaves bean null, and both labels keep their layout text.
        bean = (WithdrawRecord.DataBean) getIntent().getSerializableExtra(RECORD);
        if (bean != null) {
            recordIdTv.setText(bean.getTrade_no());
            // The amount is parsed to a float and styled by PriceUtil with the sizes 12, 16 and
            // 12.
            repayMoneyTv.setText(PriceUtil.getPriceSp(Float.valueOf(bean.getAcount()), 12, 16, 12));
        }
    }

    @Override
    protected void initListener() {
        repayWayLy.setOnClickListener(this);
        repayBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.repay_way_layout:
                //选择付款方式
                popupWindow.showAtLocation((View) findViewById(R.id.repay_content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.repay_btn:
                //还款
                updatePayNow(type, (int) bean.getId(), "https://api.shop.example/api/v1/CallbackXinyongHuankuan");
                break;
        }

    }
}
