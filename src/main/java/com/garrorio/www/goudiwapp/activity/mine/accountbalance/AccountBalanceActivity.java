/*
 * Shows the signed-in user's account balance and links to the recharge, withdrawal and
 * income/expense detail screens. initView binds the views and builds a dialog holding fixed
 * reward-condition text. initData posts the stored token to the member endpoint; on success it
 * writes the formatted balance into the text view and keeps the raw value in money. The withdrawal
 * button forwards money to the next screen. Recharge is opened for a result, so onActivityResult
 * can fetch the balance again.
 */
package com.garrorio.www.goudiwapp.activity.mine.accountbalance;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.garrorio.www.goudiwapp.App;
import com.garrorio.www.goudiwapp.R;
import com.garrorio.www.goudiwapp.activity.base.BaseActivity;
import com.garrorio.www.goudiwapp.bean.MineBean;
import com.garrorio.www.goudiwapp.constants.APPIntent;
import com.garrorio.www.goudiwapp.util.GsonUtil;
import com.garrorio.www.goudiwapp.util.PerferenceUtil;
import com.garrorio.www.goudiwapp.util.PriceUtil;
import com.garrorio.www.goudiwapp.util.RequestUtil;
import com.garrorio.www.goudiwapp.widget.IconTextView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AccountBalanceActivity extends BaseActivity {

    private TextView tvAccountBalance;
    private IconTextView itvRecharge;
    private IconTextView itvTixian;
    private AlertDialog dialog;
    /**
     * Last balance the server returned. It stays 0 until the first successful response, so opening
     * withdrawal before then passes 0.
     */
    private float money = 0;
    @Override
    protected void initView() {
        // The nav's right-hand "明细" action opens the income/expense list.
        initNav2("账户余额", "明细", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(BalanceOfPaymentActivity.class, null);
            }
        });
        tvAccountBalance = findViewById(R.id.tv_account_balance);
        itvRecharge = findViewById(R.id.itv_recharge);
        itvTixian = findViewById(R.id.itv_tixian);
        // The dialog is built once here, and its close button only dismisses it. onDestroy
        // dismisses it again.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_invoice, null);
        dialog = new AlertDialog.Builder(mContext).create();
        dialog.setView(view);
        view.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView name = view.findViewById(R.id.name);
        TextView content = view.findViewById(R.id.content);
        // The cast needs content's parent in dialog_invoice to be a LinearLayout, otherwise it
        // throws ClassCastException.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) content.getLayoutParams();
        params.height = getResources().getDimensionPixelOffset(R.dimen.y238);
        content.setLayoutParams(params);
        content.setTextColor(getResources().getColor(R.color.colorMidGray));
        content.setText("       代代卡额度消费满80000之后，且还清代代卡使用金额，可联系客服激活取现5000积分。");
        name.setText("奖励条件");
        name.setTextSize(16);
    }

    @Override
    protected void initData() {
        Map<String, String> map = new HashMap<>();
        // The stored user token is the only request field. A failed request goes to requestError
        // with the "请登录" message.
        map.put("token", PerferenceUtil.getUserToken(mContext));
        JsonRequest jsonRequest = RequestUtil.jsonRequest("https://api.shop.example/api/v1/Member/Person", GsonUtil.getJSONObjectFromMap(map), new RequestUtil.OnPostResponse() {
            @Override
            public void onError(VolleyError error) {
                requestError(error, "请登录");
            }

            @Override
            public String onSuccess(JSONObject response) {
                MineBean bean = GsonUtil.getBean(response, MineBean.class);
                // The text is set before money is assigned, and both come from the same parsed
                // bean, so display and stored value always match after a success.
                tvAccountBalance.setText(PriceUtil.getPriceSp(bean.getData().getBalance(), 40, 24));
                money = bean.getData().getBalance();
                return null;
            }
        });
        // The request is only queued when App.isConnect() is true. Offline, nothing is sent and
        // the balance keeps whatever text it had before.
        if (App.isConnect()) {
            volleyController.addRequestToRequestQueue(jsonRequest, TAG);
        }

    }

    @Override
    protected void initListener() {
        itvRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started for a result under REQUEST_CODE, so a finished recharge can trigger a
                // refresh in onActivityResult.
                startActivityForResult(APPIntent.getRechargeActivity(mContext), REQUEST_CODE);
            }
        });

        itvTixian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = APPIntent.getTiXianActivity(mContext);
                // Passed as a float extra under the key "money". The value is read when the button
                // is clicked, not when the screen opened.
                intent.putExtra("money", money);
                startActivity(intent);
            }
        });
    }

    @Override
    protected boolean setSteepStatusBar() {
        return false;
    }

    @Override
    public int setLayoutId() {
        return R.layout.activity_account_balance;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The balance is refetched only when the recharge screen returns RESULT_CODE_RECARGE. Any
        // other result leaves the shown balance unchanged.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_CODE_RECARGE) {
            initData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dialog.dismiss();
    }
}
