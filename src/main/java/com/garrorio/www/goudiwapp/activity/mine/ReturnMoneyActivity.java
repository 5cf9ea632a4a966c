/*
 * Collects the destination and the amount for a refund and hands them back to the calling screen
 * as a JSON string; nothing is sent from here. The RETURN_TYPE extra chooses account balance, bank
 * card or Alipay. initView sets the title and hides the rows that kind does not need. The comment
 * row's click listener checks the required fields, builds the map, and sets a result code for each
 * kind before finishing.
 */
package com.garrorio.www.goudiwapp.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garrorio.www.goudiwapp.R;
import com.garrorio.www.goudiwapp.activity.base.BaseActivity;
import com.garrorio.www.goudiwapp.util.GsonUtil;
import com.garrorio.www.goudiwapp.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class ReturnMoneyActivity extends BaseActivity {
    /**
     * Intent extra key for the refund kind: 0 is account balance, 1 is bank card and 2 is Alipay.
     */
    public static final String RETURN_TYPE = "RETURN_TYPE";


    private LinearLayout llName;
    private EditText etUserName;
    private LinearLayout llCardNumber;
    private EditText etUserCardNumber;
    private LinearLayout llCardAddress;
    private EditText etUserCardAddress;
    private LinearLayout llAlipayName;
    private EditText etUserAlipayNumber;
    private LinearLayout llAlipayAccount;
    private EditText etUserAlipayAccount;
    private EditText etUserMoney;

    // 0站内 1银行卡 2支付宝
    private int index = 0;
    private RelativeLayout rlComment;
    /**
     * One result Intent serves the whole activity and gets the "RETURN" extra just before
     * setResult.
     */
    private Intent intent = new Intent();


    @Override
    protected boolean setSteepStatusBar() {
        return false;
    }

    @Override
    public int setLayoutId() {
        return R.layout.activity_return_money;
    }

    @Override
    protected void initView() {
        // Defaults to 0, the balance refund, when the extra is missing. A value outside 0 to 2
        // matches no case, so no title is set.
        index = getIntent().getIntExtra(RETURN_TYPE, 0);
        switch (index) {
            case 0:
                initNav("退款至账户余额");
                break;
            case 1:
                initNav("退款至银行卡");
                break;
            case 2:
                initNav("退款至支付宝");
                break;
        }
        llName = findViewById(R.id.ll_name);
        etUserName = findViewById(R.id.et_user_name);
        llCardNumber = findViewById(R.id.ll_card_number);
        etUserCardNumber = findViewById(R.id.et_user_card_number);
        llCardAddress = findViewById(R.id.ll_card_address);
        etUserCardAddress = findViewById(R.id.et_user_card_address);
        llAlipayName = findViewById(R.id.ll_alipay_name);
        etUserAlipayNumber = findViewById(R.id.et_user_alipay_number);
        llAlipayAccount = findViewById(R.id.ll_alipay_account);
        etUserAlipayAccount = findViewById(R.id.et_user_alipay_account);
        etUserMoney = findViewById(R.id.et_user_money);
        rlComment = findViewById(R.id.rl_comment);


        // Must run after all the rows have been found, because it hides some of them.
        setViewVisible(index);
    }

    /**
     * Only sets GONE, so a row it skips keeps the visibility the layout gave it. Balance hides all
     * five detail rows, card hides the two Alipay rows, and any other index, Alipay included,
     * hides the three bank rows.
     */
    private void setViewVisible(int index) {
        if (index == 0) {
            llName.setVisibility(View.GONE);
            llCardNumber.setVisibility(View.GONE);
            llCardAddress.setVisibility(View.GONE);
            llAlipayName.setVisibility(View.GONE);
            llAlipayAccount.setVisibility(View.GONE);
        } else if (index == 1) {
            llAlipayName.setVisibility(View.GONE);
            llAlipayAccount.setVisibility(View.GONE);
        } else {
            llName.setVisibility(View.GONE);
            llCardNumber.setVisibility(View.GONE);
            llCardAddress.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        rlComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keys differ by kind: "money" is always sent, bank_account, bank_open and
                // bank_name are added for a card, and account and alipay for Alipay.
                Map<String, Object> map = new HashMap<>();
                // An amount that is not a number, such as ".", is refused with a toast and the
                // screen stays open.
                try {
                switch (index) {
                    case 0:
                        // Example for balance: an amount of "12.5" gives the map {"money": 12.5},
                        // which goes back as a JSON string under "RETURN" with
                        // RESULT_CODE_RETURN_BALANCE.
                        if (etUserMoney.getText().toString().equals("")) {
                            ToastUtil.showCenterToast(mContext, "请填写金额");
                            return;
                        }
                        map.put("money", Float.parseFloat(etUserMoney.getText().toString()));
                        intent.putExtras(new Bundle()).putExtra("RETURN", GsonUtil.getJSONObjectFromMapNom(map).toString());
                        setResult(RESULT_CODE_RETURN_BALANCE, intent);
                        break;
                    case 1:
                        // A card refund needs all four fields. If one is blank, a toast shows and
                        // the method returns without setting a result or finishing.
                        if (etUserMoney.getText().toString().equals("") || etUserName.getText().toString().equals("") || etUserCardNumber.getText().toString().equals("") || etUserCardAddress.getText().toString().equals("")) {
                            ToastUtil.showCenterToast(mContext, "请填写金额,以及必须的资料");
                            return;
                        }
                        map.put("money", Float.parseFloat(etUserMoney.getText().toString()));
                        map.put("bank_account", etUserCardNumber.getText().toString());
                        map.put("bank_open", etUserCardAddress.getText().toString());
                        map.put("bank_name", etUserName.getText().toString());
                        intent.putExtra("RETURN", GsonUtil.getJSONObjectFromMapNom(map).toString());
                        setResult(RESULT_CODE_RETURN_CARD, intent);

                        break;
                    case 2:
                        // An Alipay refund needs the amount and both Alipay fields.
                        if (etUserMoney.getText().toString().equals("") || etUserAlipayAccount.getText().toString().equals("") || etUserAlipayNumber.getText().toString().equals("")) {
                            ToastUtil.showCenterToast(mContext, "请填写金额,以及必须的资料");
                            return;
                        }
                        map.put("account", etUserAlipayAccount.getText().toString());
                        map.put("alipay", etUserAlipayNumber.getText().toString());
                        map.put("money", Float.parseFloat(etUserMoney.getText().toString()));
                        intent.putExtra("RETURN", GsonUtil.getJSONObjectFromMapNom(map).toString());
                        setResult(RESULT_CODE_RETURN_ALIPAY, intent);

                        break;
                }
                } catch (NumberFormatException e) {
                    ToastUtil.showCenterToast(mContext, "请填写正确的金额");
                    return;
                }
                // Reached only when no check returned early. An index outside 0 to 2 matches no
                // case, so the screen finishes without setting a result.
                finish();
            }
        });
    }
}
