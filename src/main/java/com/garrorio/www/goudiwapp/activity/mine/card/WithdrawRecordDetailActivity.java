/*
 * Shows the details of one withdraw record, which arrives in the intent under "item". The id,
 * time, amount, status and note are all filled in once in initView; initData and initListener do
 * nothing. If the extra is absent, withdrawRecord is null and the first getter call throws.
 */
package com.garrorio.www.goudiwapp.activity.mine.card;

import android.widget.TextView;

import com.garrorio.www.goudiwapp.R;
import com.garrorio.www.goudiwapp.activity.base.BaseActivity;
import com.garrorio.www.goudiwapp.bean.WithdrawRecord;
import com.garrorio.www.goudiwapp.util.PriceUtil;

public class WithdrawRecordDetailActivity extends BaseActivity {

    private TextView idTv, timeTv, moneyTv, stateTv, psTv;

    @Override
    protected void initView() {
        initNav("提取记录详情");
        WithdrawRecord.DataBean withdrawRecord = (WithdrawRecord.DataBean) getIntent().getSerializableExtra("item");
        idTv = (TextView) findViewById(R.id.recorddetail_id_tv);
        // The numeric id is concatenated with an empty string to turn it into text for setText.
        idTv.setText(withdrawRecord.getId() + "");
        timeTv = (TextView) findViewById(R.id.recorddetail_time_tv);
        timeTv.setText(withdrawRecord.getCreatetime());
        moneyTv = (TextView) findViewById(R.id.recorddetail_money_tv);
        // Unlike the list row, the amount is formatted here as a plain string by getPriceString; a
        // non-numeric value makes Float.valueOf throw.
        moneyTv.setText(PriceUtil.getPriceString(Float.valueOf(withdrawRecord.getAcount())));
        stateTv = (TextView) findViewById(R.id.recorddetail_state_tv);
        stateTv.setText(withdrawRecord.getStatus_name());
        psTv = (TextView) findViewById(R.id.recorddetail_ps_tv);
        psTv.setText(withdrawRecord.getRe_note());

    }

    @Override
    protected void initData() {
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
        return R.layout.activity_recorddetail;
    }
}
