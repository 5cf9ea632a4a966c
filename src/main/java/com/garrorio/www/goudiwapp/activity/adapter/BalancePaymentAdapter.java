/*
 * Shows balance history rows, sorting each entry into an outgoing or an incoming view type by its
 * numeric type code. getItemViewType makes that choice from the bean at a position, and convert
 * uses the same choice to pick the icon and money format, so both must stay in line with
 * getViewTypeCount.
 */
package com.garrorio.www.goudiwapp.activity.adapter;

import android.content.Context;

import com.garrorio.www.goudiwapp.R;
import com.garrorio.www.goudiwapp.bean.BalanceDetailBean;
import com.garrorio.www.goudiwapp.util.PriceUtil;

import java.util.List;

public class BalancePaymentAdapter extends CommonAdapter<BalanceDetailBean.DataBean.ListBean>{
    public static final int TYPE_OUT = 0;//余额支出
    public static final int TYPE_IN = 1;//余额收入
    private List<BalanceDetailBean.DataBean.ListBean> datas;
    public BalancePaymentAdapter(Context context, List<BalanceDetailBean.DataBean.ListBean> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
        datas = mDatas;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Codes 0, 2 and 5 are outgoing, so type 2 gives TYPE_OUT. Every other code, for example 1
        // or 3, gives TYPE_IN.
        if (datas.get(position).getType() == 0 || datas.get(position).getType() == 2 || datas.get(position).getType() == 5)
            return TYPE_OUT;
        else
            return TYPE_IN;
    }

    @Override
    public void convert(ViewHolder holder, BalanceDetailBean.DataBean.ListBean item ,int position) {
        int imgId = 0;
        switch (getItemViewType(position)) {
            case TYPE_OUT:
                imgId = R.mipmap.icon_account_tixian_circle;
                // Outgoing amounts are parsed with Float.valueOf, which throws
                // NumberFormatException on a non-numeric string. Incoming amounts are shown as the
                // raw string after "+ ".
                holder.setText(R.id.tv_money, PriceUtil.getPriceString(Float.valueOf(item.getAmount())));
                break;
            case TYPE_IN:
                imgId = R.mipmap.icon_account_recharge_circle;
                holder.setText(R.id.tv_money, "+ " + item.getAmount());
                break;
        }
        holder.setText(R.id.tv_date, item.getTime());
        // The running balance is parsed the same way for both types, so it needs a numeric string
        // too.
        holder.setText(R.id.tv_balance, "余额 " + PriceUtil.getPriceString(Float.valueOf(item.getAmount_log())));
        holder.setImageResource(R.id.icon, imgId);
        holder.setText(R.id.tv_type, item.getType_name());
    }
}
