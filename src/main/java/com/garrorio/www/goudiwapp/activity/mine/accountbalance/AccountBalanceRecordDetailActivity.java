/*
 * Shows one balance record that another screen passed in as a serializable extra under DATA. It
 * fills in the time, amount, balance after the change and note, then picks the note label and the
 * in/out label from the record's type.
 */
package com.garrorio.www.goudiwapp.activity.mine.accountbalance;

import android.widget.TextView;

import com.garrorio.www.goudiwapp.R;
import com.garrorio.www.goudiwapp.activity.base.BaseActivity;
import com.garrorio.www.goudiwapp.bean.BalanceDetailBean;
import com.garrorio.www.goudiwapp.util.PriceUtil;

public class AccountBalanceRecordDetailActivity extends BaseActivity {

    // 跳入当前Activity时的一个固定key
    public static final String DATA = "DATA";
    private TextView timeTv,psTv,pslTv,moneyTv,moneylTv,remainmoneyTv;
    @Override
    protected void initView() {
        showLoading();
        initNav("收支详情");
        timeTv = (TextView) findViewById(R.id.recorddetail_time_tv);
        moneyTv = (TextView) findViewById(R.id.recorddetail_money_tv);
        remainmoneyTv = (TextView) findViewById(R.id.recorddetail_remainmoney_tv);
        psTv = (TextView) findViewById(R.id.recorddetail_ps_tv);
        pslTv = (TextView) findViewById(R.id.psl_tv);
        moneylTv = (TextView) findViewById(R.id.moneyl_tv);
    }

    @Override
    protected void initData() {
        // No null check is done here, so opening this screen without a DATA extra fails at the
        // first getter call.
        BalanceDetailBean.DataBean.ListBean records = (BalanceDetailBean.DataBean.ListBean) getIntent().getSerializableExtra(DATA);
        timeTv.setText(records.getTime());
        // The shown amount is the absolute value, so -50 appears as 50. The direction is carried
        // by the moneylTv label set below instead.
        moneyTv.setText(PriceUtil.getPriceString(Math.abs(records.getAmount())));
        remainmoneyTv.setText(PriceUtil.getPriceString(records.getAmount_log()));
        // Full-width colons in the note become ASCII colons.
        psTv.setText(records.getNote().replace("：", ":"));

        // Type 2 labels the note as a handling opinion ("处理意见"). Every other type uses "备注".
        if (records.getType() == 2) {
            pslTv.setText("处理意见");
        } else {
            pslTv.setText("备注");
        }

        // Types 0, 2 and 5 get the "out" label. Every other type, including 1, gets "in".
        if (records.getType() == 0 || records.getType() == 2 || records.getType() == 5) {
            moneylTv.setText(R.string.balancerecorddetail_out);
        } else {
            moneylTv.setText(R.string.balancerecorddetail_in);
        }
        hideLoading();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected boolean setSteepStatusBar() {
        return false;
    }

    @Override
    public int setLayoutId() {
        return R.layout.activity_balancerecorddetail;
    }
}
