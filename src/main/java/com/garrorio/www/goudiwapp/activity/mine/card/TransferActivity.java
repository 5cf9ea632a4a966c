/*
 * Lets the user send a whole-number amount from their card balance to another card number.
 * initView shows the balance from the launching Intent's TRANSFER extra and builds the hint dialog
 * once. The hint icon reopens that dialog, and onDestroy dismisses it. Tapping go_btn runs
 * transferRequest, which checks the fields in order, stops at the first bad one with a toast, and
 * otherwise posts the stored user token, account and money as JSON. A successful reply closes the
 * screen, and errors are handed to the base class's requestError.
 */
package com.garrorio.www.goudiwapp.activity.mine.card;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.garrorio.www.goudiwapp.App;
import com.garrorio.www.goudiwapp.R;
import com.garrorio.www.goudiwapp.activity.base.BaseActivity;
import com.garrorio.www.goudiwapp.util.DialogUtil;
import com.garrorio.www.goudiwapp.util.GsonUtil;
import com.garrorio.www.goudiwapp.util.LogUtil;
import com.garrorio.www.goudiwapp.util.PerferenceUtil;
import com.garrorio.www.goudiwapp.util.PriceUtil;
import com.garrorio.www.goudiwapp.util.RequestUtil;
import com.garrorio.www.goudiwapp.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 代代卡转账
 */
public class TransferActivity extends BaseActivity {
    /**
     * Intent extra key for the card balance, read as a float; when the extra is missing, 0 is
     * displayed.
     */
    public static final String TRANSFER = "TRANSFER";

    private TextView cardmoneyTv;
    private EditText moneyEt;
    private EditText numberEt;
    private Dialog dialog;


    @Override
    protected void initView() {
        initNav("转账");
        cardmoneyTv = (TextView) findViewById(R.id.card_tv);
        cardmoneyTv.setText(PriceUtil.getPriceString(getIntent().getFloatExtra(TRANSFER, 0)));
        moneyEt = (EditText) findViewById(R.id.transfer_money);
        moneyEt.setHint(PriceUtil.getPriceSp(0.0F, 20, 16));
        numberEt = (EditText) findViewById(R.id.card_number_tv);
        // The dialog is built once here and reused on every hint tap, so onDestroy can rely on it
        // being non-null.
        dialog = DialogUtil.showTextDialog(mContext, "<br><b><tt>转账最大：</b></tt>最大转账金额不超过￥5000！" +
                "<br><b><tt>转账最小：</b></tt>最小金额不小于￥10！<br><b><tt>注意：</b></tt>一个账号只能给另外一个账号转账一次！<br><br><br>");
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        findViewById(R.id.iv_hint).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.show();
            }
        });
        // go_btn is routed through this activity's onClick, which inherits the base handling
        // through super.onClick.
        findViewById(R.id.go_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.go_btn:
                transferRequest();
                break;
            default:
                break;
        }
    }

    private void transferRequest() {
        Map<String, Object> pa = new HashMap<>();
        pa.put("token", PerferenceUtil.getUserToken(mContext));
        String s = numberEt.getText().toString();
        // Only an empty field is rejected; a value of spaces is non-empty and is sent as the
        // account.
        if (s.equals("")) {
            ToastUtil.showToast(mContext, "请填写正确的代代卡卡号");
            return;
        }
        pa.put("account", s);
        s = moneyEt.getText().toString();
        if (s.equals("")) {
            ToastUtil.showToast(mContext, "请填写金额");
            return;
        }
        try {
            // The amount is sent as an Integer. Inputs such as "10.5", "abc" or values above
            // Integer.MAX_VALUE throw and show the whole-number toast. The limits described in the
            // dialog text are not checked here.
            pa.put("money", Integer.parseInt(s));
        } catch (Exception e) {
            ToastUtil.showToast(mContext, "请填写正确的金额,转账金额只能为整数");
            return;
        }
        // log the request without the user token
        Map<String, Object> logParams = new HashMap<>(pa);
        // The token is removed only from the copy, so pa still carries it to the server.
        logParams.remove("token");
        LogUtil.e(TAG, GsonUtil.getJSONObjectFromMapNom(logParams).toString());
        JsonRequest request = RequestUtil.jsonRequest("https://api.shop.example/api/v1/card/transfer", GsonUtil.getJSONObjectFromMapNom(pa), new RequestUtil.OnPostResponse() {
            @Override
            public void onError(VolleyError error) {
                requestError(error);
            }

            @Override
            public String onSuccess(JSONObject response) {
                ToastUtil.showToast(contextApp, "转账成功。。。");
                finish();
                return null;
            }
        });
        // When offline, the request is built but never queued, and this method shows no message.
        if (App.isConnect()) {
            volleyController.addRequestToRequestQueue(request, TAG);
        }
    }

    @Override
    protected boolean setSteepStatusBar() {
        return false;
    }

    @Override
    public int setLayoutId() {
        return R.layout.activity_transfer;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
