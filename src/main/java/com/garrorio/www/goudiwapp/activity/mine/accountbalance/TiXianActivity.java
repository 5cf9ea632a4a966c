/*
 * Lets the user request a withdrawal from a prestored balance. initData reads the available amount
 * from the launching Intent and shows it. Tapping the submit text runs upData, which checks the
 * entered amount against that balance, builds the form parameters and posts them as JSON. The
 * balance in money is the only state that loading and submitting share, so initData must have run
 * before a submit is checked.
 */
package com.garrorio.www.goudiwapp.activity.mine.accountbalance;

import android.text.Html;
import android.text.InputType;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.garrorio.www.goudiwapp.App;
import com.garrorio.www.goudiwapp.R;
import com.garrorio.www.goudiwapp.activity.base.BaseActivity;
import com.garrorio.www.goudiwapp.util.GsonUtil;
import com.garrorio.www.goudiwapp.util.LogUtil;
import com.garrorio.www.goudiwapp.util.PerferenceUtil;
import com.garrorio.www.goudiwapp.util.RequestUtil;
import com.garrorio.www.goudiwapp.util.ToastUtil;
import com.garrorio.www.goudiwapp.widget.TextEditView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TiXianActivity extends BaseActivity {
    private TextView rechargeTv, tvBalance;
    private TextEditView tevName, tevCardNumber, tevCardAddress, tevMoney;
    /**
     * Available balance, passed in by the caller under the key "money". It defaults to 0 when the
     * extra is absent, so any positive amount then fails the check in upData.
     */
    private float money;

    @Override
    protected void initView() {
        initNav("提现");
        tevName = findViewById(R.id.tev_name);
        tevCardNumber = findViewById(R.id.tev_card_number);
        tevCardAddress = findViewById(R.id.tev_card_address);
        tevMoney = findViewById(R.id.tev_money);

        tevName.setTitle("姓名");
        tevName.setHint("提现人姓名");

        tevCardNumber.setTitle("卡号");
        tevCardNumber.setHint("提现人储蓄卡号");
        tevCardNumber.setInputType(InputType.TYPE_CLASS_NUMBER);
        tevCardAddress.setTitle("银行");
        tevCardAddress.setHint("开户行");

        tevMoney.setTitle("金额");
        tevMoney.setHint("请输入提现金额");
        // Digits plus a decimal point, so amounts such as 12.5 can be typed. The text is still
        // parsed with Float.parseFloat when submitting.
        tevMoney.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        tvBalance = (TextView) findViewById(R.id.tv_balance);
        rechargeTv = (TextView) findViewById(R.id.tv_go_recharge);


    }

    @Override
    protected void initData() {
        money = getIntent().getFloatExtra("money", 0);
        tvBalance.setText(Html.fromHtml("预存款支付" + "<font color=\"#999999\">" + "（剩余" + money + "）" + "</font>"));
    }

    @Override
    protected void initListener() {
        rechargeTv.setOnClickListener(this);
    }

    @Override
    protected boolean setSteepStatusBar() {
        return false;
    }

    @Override
    public int setLayoutId() {
        return R.layout.activity_ti_xian;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_go_recharge:
                upData();
                break;
        }
    }

    private void upData() {
        Map<String, Object> params = new HashMap<>();

        try {
            // An equal amount passes: with a balance of 100, entering 100 continues while 100.5 is
            // rejected. An empty or non-numeric amount makes parseFloat throw, which lands in the
            // catch below and shows the invalid-input toast instead of sending anything.
            if (Float.parseFloat(tevMoney.getEdit()) > money) {
                ToastUtil.showToast(mContext, "提取金额不能大于可用余额");
                return;
            }


            params.put("token", PerferenceUtil.getUserToken(mContext));
            params.put("name", tevName.getEdit());
            params.put("cardno", tevCardNumber.getEdit());
            params.put("bankname", tevCardAddress.getEdit());
            // The amount is sent as a parsed Float rather than the raw text, so "050" goes out as
            // 50.0.
            params.put("jine", Float.parseFloat(tevMoney.getEdit()));

            // the token is left out of the log
            Map<String, Object> logParams = new HashMap<>(params);
            logParams.remove("token");
            LogUtil.i(TAG, GsonUtil.getJSONObjectFromMapNom(logParams).toString());

        } catch (Exception e) {
            ToastUtil.showToast(mContext, "请输入正确的信息");
            return;
        }


        // On success the response is only logged and handed to requestSuccess with the
        // submitted-for-review message; the callback returns null.
        JsonRequest request = RequestUtil.jsonRequest("https://api.shop.example/api/v1/BalanceLog/tixian", GsonUtil.getJSONObjectFromMapNom(params), new RequestUtil.OnPostResponse() {
            @Override
            public void onError(VolleyError error) {
                requestError(error);
            }

            @Override
            public String onSuccess(JSONObject response) {
                LogUtil.i(TAG, response.toString());

                requestSuccess(response, "已成功提交申请，请耐心等待审核！");

                return null;
            }
        });

        // When offline the request is built but never queued, and nothing is shown here.
        if (App.isConnect()) {
            volleyController.addRequestToRequestQueue(request, TAG);
        }
    }
}
