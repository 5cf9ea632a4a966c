/*
 * Shows repayment rows with an optional selection checkbox and passes user taps to a listener. The
 * checked state itself lives in the list beans. setCheckVisible and setAllChecked change state and
 * redraw the whole list. setIsyihuankuan only changes which date convert shows, and that takes
 * effect on the next redraw.
 */
package com.garrorio.www.goudiwapp.activity.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.garrorio.www.goudiwapp.R;
import com.garrorio.www.goudiwapp.bean.RepaymentBean;
import com.garrorio.www.goudiwapp.util.PriceUtil;

import java.util.List;

/*
还款列表适配器
 */
public class RepaymentAdapter extends CommonAdapter<RepaymentBean.DataBean.ListBean> {
    private boolean isyihuankuan = false;//是否为已还款
    private OnCheckChangeListener checkChangeListener;
    private boolean checkVisible;
    private List<RepaymentBean.DataBean.ListBean> list;

    public RepaymentAdapter(Context context, List<RepaymentBean.DataBean.ListBean> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
        list = mDatas;
    }

    public boolean isyihuankuan() {
        return isyihuankuan;
    }

    public void setIsyihuankuan(boolean isyihuankuan) {
        this.isyihuankuan = isyihuankuan;
    }

    public void setCheckChangeListener(OnCheckChangeListener checkChangeListener) {
        this.checkChangeListener = checkChangeListener;
    }

    @Override
    public void convert(final ViewHolder holder, RepaymentBean.DataBean.ListBean item, final int position) {
        final CheckBox cb = (CheckBox) holder.getView(R.id.checkbox);
        cb.setVisibility(checkVisible ? View.VISIBLE : View.GONE);
        // A click listener is used instead of a checked-change listener, so the setChecked call
        // below reports nothing. When onClick runs, cb.isChecked() already holds the toggled
        // value. A null listener is skipped.
        cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkChangeListener != null)
                    checkChangeListener.onCheckChange(position, cb.isChecked());
            }
        });
        cb.setChecked(item.isChecked());
        holder.setText(R.id.tv_order_number, "订单编号 " + item.getOrder_no());
        // When the flag is true the row shows getHuankuantime; otherwise it shows getCreatetime.
        if (isyihuankuan())
            holder.setText(R.id.tv_order_date, item.getHuankuantime());
        else
            holder.setText(R.id.tv_order_date, item.getCreatetime());
        // Mytype 0 shows getBenjin and any other value shows getLixiaccount. Both are parsed with
        // Float.valueOf, which throws on a non-numeric string.
        if (item.getMytype() == 0) {
            holder.setText(R.id.tv_order_money, PriceUtil.getPriceSp(Float.valueOf(item.getBenjin()), 11, 15, 11));
        } else {
            holder.setText(R.id.tv_order_money, PriceUtil.getPriceSp(Float.valueOf(item.getLixiaccount()), 11, 15, 11));
        }

    }

    public void setCheckVisible(boolean visible) {
        this.checkVisible = visible;
        notifyDataSetChanged();
    }

    /**
     * Writes the flag into every bean of the list passed to the constructor and then redraws. No
     * check listener is called.
     */
    public void setAllChecked(boolean isAllCheck) {
        for (RepaymentBean.DataBean.ListBean bean : list) {
            bean.setChecked(isAllCheck);
        }
        notifyDataSetChanged();
    }

    public interface OnCheckChangeListener {
        void onCheckChange(int position, boolean isChecked);
    }
}
