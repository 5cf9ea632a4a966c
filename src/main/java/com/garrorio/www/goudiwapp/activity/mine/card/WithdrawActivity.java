/*
 * Submits a withdrawal request for the balance passed in the ACCOUNT extra, paid to either a bank
 * card or an Alipay account. initView finds the views, wires the radio group that sets type and
 * toggles the matching input layout, and builds the hint dialog. initData shows the balance.
 * Whether the button submits or only toasts depends on the balance: initData and initListener test
 * opposite conditions on the same extra, so exactly one listener is attached. onClick checks the
 * payout fields for the chosen type, posts them with the token and amount, and closes on success.
 * A 21053 error code broadcasts a refresh action and closes the screen.
 */
package com.garrorio.www.goudiwapp.activity.mine.card;

import android.app.Dialog;
import android.content.Intent;
import android.support.annotation.IdRes;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.garrorio.www.goudiwapp.App;
import com.garrorio.www.goudiwapp.R;
import com.garrorio.www.goudiwapp.activity.base.BaseActivity;
import com.garrorio.www.goudiwapp.bean.ErrorBean;
import com.garrorio.www.goudiwapp.bean.UserInfoBean;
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
 * 提现
 */
public class WithdrawActivity extends BaseActivity {
    public static final String ACCOUNT = "ACCOUNT";
    private TextView moneyNowTv;
    private TextView withdrawMoneyTv;
    private Button withdrawBtn;
    private EditText alipayNumberEt;
    private EditText alipayNameEt;
    private EditText psEt;
    private LinearLayout alipayLy;
    private LinearLayout cardLy;
    private EditText cardNumberEt;
    private EditText cardBankEt;
    private EditText cardNameEt;
    private RadioGroup wayRg;
    private Dialog dialog;
    private String account;
    /**
     * 0 selects the bank-card fields and 1 the Alipay fields; the value stays 0 until the radio
     * group reports a change.
     */
    private int type = 0;


    @Override
    protected void initView() {
        initNav("人人信用分提取");
        alipayLy = (LinearLayout) findViewById(R.id.withdraw_alipay_layout);
        alipayNumberEt = (EditText) findViewById(R.id.withdraw_alipay_et);
        alipayNameEt = (EditText) findViewById(R.id.withdraw_alipay_name_et);
        cardLy = (LinearLayout) findViewById(R.id.withdraw_card_layout);
        cardNumberEt = (EditText) findViewById(R.id.withdraw_card_number_et);
        cardBankEt = (EditText) findViewById(R.id.withdraw_card_bank_et);
        cardNameEt = (EditText) findViewById(R.id.withdraw_card_name_et);
        wayRg = (RadioGroup) findViewById(R.id.withdraw_rg);
        psEt = (EditText) findViewById(R.id.withdraw_ps_tv);

        wayRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Any other checked id leaves type and both layouts unchanged.
                switch (checkedId) {
                    case R.id.withdraw_card_rb:
                        type = 0;
                        alipayLy.setVisibility(View.GONE);
                        cardLy.setVisibility(View.VISIBLE);
                        break;
                    case R.id.withdraw_alipay_rb:
                        type = 1;
                        alipayLy.setVisibility(View.VISIBLE);
                        cardLy.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }
        });
        moneyNowTv = (TextView) findViewById(R.id.withdraw_moneynow);
        withdrawMoneyTv = (TextView) findViewById(R.id.withdraw_money);
        withdrawBtn = (Button) findViewById(R.id.card_withdraw_btn);
        dialog = DialogUtil.showTextDialog(mContext, "示例商城与第三方金融公司战略合作，借款要求按人人信用额度与借款额度1：1授信，由第三方金融公司打入指定账户。" +
                "<br>借款额外要求：2万以上需要电审<br>5万以上需要实地" +
                "<br><br>借款方式：由第三方金融公司授信审核通过后12小时内转入用户指定银行卡。" +
                "<br>还款要求：放款之日起一个月内。<br>还款利息：0利息。" +
                "<br><br>借款规则：人人信用分有多少，可授信借款多少。" +
                "<br>借款主要要求：不看芝麻信用，不看银行征信，只看人人信用分。" +
                "<br>借款周期：30天或者协商分期。<br>");
    }

    @Override
    protected void initData() {
        // A missing extra reads as 0, which takes the toast-only path below.
        float balance = getIntent().getFloatExtra(ACCOUNT, 0);
        account = PriceUtil.getPriceString(balance);
        // onClick later parses this same TextView's text as the withdrawal amount.
        withdrawMoneyTv.setText(PriceUtil.getPriceSp(balance, 20, 16));
        moneyNowTv.setText(account);
        // This condition is the exact complement of initListener's check (> 0), so the button gets
        // exactly one click listener either way.
        if (balance <= 0) {
            withdrawBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.showToast(getApplicationContext(), "账户余额不足, 无法提现");
                }
            });
        }
    }

    private void update() {
        Map<String, String> params = new HashMap<>();
        params.put("token", PerferenceUtil.getUserToken(mContext));

        RequestUtil.jsonRequest("https://api.shop.example/api/v1/User/getuserinfo", GsonUtil.getJSONObjectFromMap(params), new RequestUtil.OnPostResponse() {
            @Override
            public void onError(VolleyError error) {
                requestError(error);
            }

            @Override
            public String onSuccess(JSONObject response) {
                hideLoading();
                // 信息更新
                UserInfoBean bean = GsonUtil.getBean(response, UserInfoBean.class);
                return null;
            }
        });
    }

    @Override
    protected void initListener() {
        // The extra is read again rather than reusing the stored balance, with the same 0 default
        // as initData.
        if (getIntent().getFloatExtra(ACCOUNT, 0) > 0) withdrawBtn.setOnClickListener(this);
        findViewById(R.id.iv_hint).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.show();
            }
        });
    }

    @Override
    protected boolean setSteepStatusBar() {
        return false;
    }

    @Override
    public int setLayoutId() {
        return R.layout.activity_withdraw;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.card_withdraw_btn:
                double amount = 0;
                try {
                    // The amount comes from the displayed text, not an input field. Empty text
                    // becomes "0", and text that is not a plain decimal throws, so amount stays 0
                    // and is still sent.
                    amount = Double.parseDouble(withdrawMoneyTv.getText().toString().equals("") ? "0" : withdrawMoneyTv.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Map<String, Object> param = new HashMap<>();
                param.put("token", PerferenceUtil.getUserToken(mContext));
                // The key is spelled "acount" as the request expects it here, and the value is a
                // double.
                param.put("acount", amount);
                param.put("remark", psEt.getText().toString());
                // Only the Alipay path adds a "type" key; the card path sends none and relies on
                // the bank fields instead.
                if (type == 1) {
                    param.put("type", type);
                    // The checks run in order, so an empty account number is reported before an
                    // empty name.
                    if (alipayNumberEt.getText().toString().equals("")) {
                        ToastUtil.showToast(mContext, "请填写支付宝帐号");
                        return;
                    } else if (alipayNameEt.getText().toString().equals("")) {
                        ToastUtil.showToast(mContext, "请填写账户名");
                        return;
                    } else {
                        param.put("bankusername", alipayNameEt.getText().toString());
                        param.put("alipay", alipayNumberEt.getText().toString());
                    }
                } else {
                    // Any one of the three card fields being empty stops the request with a single
                    // combined toast.
                    if (cardNumberEt.getText().toString().equals("") || cardBankEt.getText().toString().equals("")
                            || cardNameEt.getText().toString().equals("")) {
                        ToastUtil.showToast(mContext, "请填写卡号，开户名以及开户行");
                        return;
                    } else {
                        param.put("bankno", cardNumberEt.getText().toString());
                        param.put("bankname", cardBankEt.getText().toString());
                        param.put("bankusername", cardNameEt.getText().toString());
                    }
                }
                // log the request without the user token
                Map<String, Object> logParam = new HashMap<>(param);
                // The token is removed only from this copy; param still sends it.
                logParam.remove("token");
                LogUtil.e(TAG, GsonUtil.getJSONObjectFromMapNom(logParam).toString());

                JsonObjectRequest request = RequestUtil.jsonRequest("https://api.shop.example/api/v1/Dikouorder/addQuxianComfir", GsonUtil.getJSONObjectFromMapNom(param), new RequestUtil.OnPostResponse() {
                    @Override
                    public void onError(VolleyError error) {
                        // networkResponse is null for failures with no HTTP reply, such as
                        // timeouts, so only server replies are decoded. Code 21053 broadcasts a
                        // refresh and closes this screen. A reply that is not an ErrorBean's JSON,
                        // such as an HTML error page, is skipped here. requestError still runs
                        // afterwards for every error.
                        try {
                            if (error.networkResponse != null) {
                                // The error body is decoded as UTF-8 before parsing. If getBean
                                // yields null, getCode throws, and the catch below absorbs it.
                                ErrorBean bean = GsonUtil.getBean(new String(error.networkResponse.data, "utf-8"), ErrorBean.class);
                                if (bean.getCode() == 21053) {
                                    Intent intent = new Intent();
                                    intent.setAction("action.refreshActivity_A");
                                    // The broadcast carries no extras; any receiver registered for
                                    // this action decides how to refresh.
                                    sendBroadcast(intent);
                                    finish();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        requestError(error);
                    }

                    @Override
                    public String onSuccess(JSONObject response) {
                        Toast.makeText(contextApp, "已成功提交申请，请耐心等待审核！", Toast.LENGTH_SHORT).show();
                        finish();
                        return null;
                    }
                });

                // When offline, the request is not queued and no feedback is given from here.
                if (App.isConnect()) {
                    volleyController.addRequestToRequestQueue(request, TAG);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // dialog is assigned in initView, so this check assumes initView ran before the activity
        // is destroyed.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
