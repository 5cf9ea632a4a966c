/*
 * Binds each order record into a list row. It sets the order number, then uses the order's zt
 * value to pick the status label and which of the three action buttons show. It fills a container
 * with one inflated row per ordered good. Button taps go to an OnBtnClickListenter supplied by the
 * host, some only after a cancel-reason picker or a confirmation dialog. Orders with more than
 * three goods get a footer that shows or hides the extra rows, writes the open flag back into the
 * data list and rebinds every row.
 */
package com.garrorio.www.goudiwapp.fragment.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.garrorio.www.goudiwapp.R;
import com.garrorio.www.goudiwapp.activity.adapter.CommonAdapter;
import com.garrorio.www.goudiwapp.activity.adapter.ViewHolder;
import com.garrorio.www.goudiwapp.bean.OrderALLBean;
import com.garrorio.www.goudiwapp.constants.APPIntent;
import com.garrorio.www.goudiwapp.util.DialogUtil;
import com.garrorio.www.goudiwapp.util.LogUtil;
import com.garrorio.www.goudiwapp.util.PriceUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends CommonAdapter<OrderALLBean.DataBean> {

    /**
     * Kept alongside the base class's mContext and used for resources, starting activities and
     * building pickers and dialogs.
     */
    private Context context;
    /**
     * Receives every order action. Click handlers read it without a null check, so setListenter
     * must be called before any button in a bound row is tapped.
     */
    private OnBtnClickListenter listenter;
    /**
     * Cancel reasons shown in the picker. The selected picker index maps straight into this list,
     * so the order here is the order the user sees.
     */
    private List<String> cancels;
    private IOpenOrHiddenListener openOrHiddenListener;
    /**
     * Holds only the most recent confirm-receipt dialog, so dissmiss can close it from outside;
     * the delete-confirmation dialogs are not stored here.
     */
    private Dialog dialog;

    /**
     * Pixel value of the x250 dimension, computed once and appended to each goods image URL as the
     * requested width.
     */
    private int size;

    /**
     * Closes the last confirm-receipt dialog that was shown, and does nothing if none was ever
     * shown.
     */
    public void dissmiss() {
        if (dialog != null) dialog.dismiss();
    }

    /**
     * Callbacks for the row buttons; each one receives the order number from getOrder_no as
     * order_id.
     */
    public interface OnBtnClickListenter {
        void onConfirmReceiveClick(String order_id);

        void onCancelOrderClick(String cancel_reason, String order_id);

        void onPayClick(String create_time, String order_id, float order_amount);

        void onDeleteClick(String order_id);
    }

    /**
     * Besides storing the listener, this is the only place the cancel reasons are filled, so the
     * cancel picker depends on this call having happened. Calling it again builds a fresh list.
     */
    public void setListenter(OnBtnClickListenter listenter) {
        cancels = new ArrayList<>();
        cancels.add("我不想买了");
        cancels.add("信息填写错误，重新拍");
        cancels.add("卖家缺货");
        cancels.add("同城见面交易");
        cancels.add("其他原因");
        this.listenter = listenter;
    }

    /**
     * Told which adapter position was expanded or collapsed when a footer is tapped. It is
     * optional, and both call sites check for null.
     */
    public interface IOpenOrHiddenListener {
        void onOpen(int position);
        void onHidden(int position);
    }

    public void setOpenOrHiddenListener(IOpenOrHiddenListener openOrHiddenListener) {
        this.openOrHiddenListener = openOrHiddenListener;
    }

    public OrderAdapter(Context context, List<OrderALLBean.DataBean> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
        this.context = context;
        // The dimension is converted here once, so convert does not read resources for every
        // image.
        size = context.getResources().getDimensionPixelOffset(R.dimen.x250);
    }

    /**
     * Called for each visible row, possibly with a recycled holder, so every state branch sets the
     * visibility of all three buttons and the text and handler of the ones it shows.
     */
    @Override
    public void convert(ViewHolder holder, final OrderALLBean.DataBean item, final int postion) {
        holder.setText(R.id.tv_order_number, "订单编号 " + item.getOrder_no());
        String state = "";
        // States 0 to 4 are awaiting payment (cancel, pay), awaiting shipment (logistics),
        // awaiting receipt (logistics, confirm), completed (logistics, delete) and expired
        // (delete). Any other value leaves the state text empty and the buttons as the recycled
        // view had them.
        switch (item.getZt()) {
            case 0:
                state = "等待付款";
                holder.setVisiable(R.id.tv_btn1, View.GONE);
                holder.setVisiable(R.id.tv_btn2, View.VISIBLE);
                holder.setVisiable(R.id.tv_btn3, View.VISIBLE);
                holder.setText(R.id.tv_btn2, "取消订单");
                holder.setText(R.id.tv_btn3, "去支付");
                holder.setClick(R.id.tv_btn2, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A fresh picker is built on every tap; setSelectOptions(2) preselects the
                        // third entry of cancels.
                        OptionsPickerView optionsPickerVie = new OptionsPickerView.Builder(context, new OptionsPickerView.OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                                LogUtil.e("---------", options1 + "");
                                // options1 indexes cancels directly, and the reason text, not its
                                // index, is passed on together with the order number.
                                listenter.onCancelOrderClick(cancels.get(options1), item.getOrder_no());
                            }
                        }).setSubCalSize(20)
                                .setSubmitColor(context.getResources().getColor(R.color.colorMidGray))
                                .setCancelColor(context.getResources().getColor(R.color.colorMidGray))
                                .setTitleBgColor(0xFFF8F8F8)
                                .setTextColorCenter(context.getResources().getColor(R.color.colorDeepGray))
                                .setSelectOptions(2)
                                .build();
                        optionsPickerVie.setPicker(cancels);
                        optionsPickerVie.show();
                    }
                });

                holder.setClick(R.id.tv_btn3, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the creation time and amount along with the order number so the
                        // host can start payment.
                        listenter.onPayClick(item.getCreate_time(), item.getOrder_no(), item.getOrder_amount());
                    }
                });
                break;
            case 1:
                state = "等待发货";
                holder.setVisiable(R.id.tv_btn2, View.GONE);
                holder.setVisiable(R.id.tv_btn3, View.GONE);
                holder.setVisiable(R.id.tv_btn1, View.VISIBLE);
                holder.setText(R.id.tv_btn1, "查看物流");
                holder.setClick(R.id.tv_btn1, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the logistics screen for this order number.
                        context.startActivity(APPIntent.getLogisticsActivity(context, item.getOrder_no()));
                    }
                });
                break;
            case 2:
                state = "等待收货";
                holder.setVisiable(R.id.tv_btn2, View.GONE);
                holder.setVisiable(R.id.tv_btn1, View.VISIBLE);
                holder.setVisiable(R.id.tv_btn3, View.VISIBLE);
                holder.setText(R.id.tv_btn3, "确认收货");
                holder.setText(R.id.tv_btn1, "查看物流");

                holder.setClick(R.id.tv_btn1, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.startActivity(APPIntent.getLogisticsActivity(context, item.getOrder_no()));
                    }
                });

                holder.setClick(R.id.tv_btn3, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is kept in the field so dissmiss can close it later; each tap
                        // replaces the previous reference.
                        dialog =
                                DialogUtil.showDeleteDialog(context, "您是否收到该订单商品？", "未收货", "已收货", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // One handler serves both dialog buttons, and only
                                        // tv_confirm triggers the callback, so the other choice
                                        // sends nothing.
                                        switch (v.getId()) {
                                            case R.id.tv_confirm:
                                                listenter.onConfirmReceiveClick(item.getOrder_no());
                                                break;
                                        }
                                    }
                                });
                    }
                });

                break;
            case 3:
                state = "交易成功";
                // Unlike states 1 and 2, logistics moves to tv_btn2 here and tv_btn1 becomes
                // delete.
                holder.setText(R.id.tv_btn2, "查看物流");
                holder.setText(R.id.tv_btn1, "删除订单");
                holder.setVisiable(R.id.tv_btn3, View.GONE);
                holder.setVisiable(R.id.tv_btn1, View.VISIBLE);
                holder.setVisiable(R.id.tv_btn2, View.VISIBLE);
                holder.setClick(R.id.tv_btn2, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.startActivity(APPIntent.getLogisticsActivity(context, item.getOrder_no()));
                    }
                });
                holder.setClick(R.id.tv_btn1, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This confirmation dialog is not kept in the dialog field, so dissmiss
                        // does not reach it.
                        DialogUtil.showDeleteDialog(context, "确认删除订单？", "取消", "确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listenter.onDeleteClick(item.getOrder_no());
                            }
                        });
                    }
                });
                break;
            case 4:
                state = "订单失效";
                holder.setVisiable(R.id.tv_btn1, View.VISIBLE);
                holder.setVisiable(R.id.tv_btn3, View.GONE);
                holder.setVisiable(R.id.tv_btn2, View.GONE);
                holder.setText(R.id.tv_btn1, "删除订单");
                holder.setClick(R.id.tv_btn1, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtil.showDeleteDialog(context, "确认删除订单？", "取消", "确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listenter.onDeleteClick(item.getOrder_no());
                            }
                        });
                    }
                });
                break;
        }
        holder.setText(R.id.tv_order_state,state);

        // Declared final so the footer's click handler can reach this same container.
        final LinearLayout shops = (LinearLayout) holder.getView(R.id.ll_shops);
        // The container may come from a recycled row, so the old goods rows and footer are removed
        // before rebuilding.
        shops.removeAllViews();
        for (int i = 0; i < item.getGoods().size(); i++) {
            // Inflated without a parent, so the view has no layout params until it is added below.
            View v = LayoutInflater.from(mContext).inflate(R.layout.item_my_order_completed, null);
            TextView name = (TextView) v.findViewById(R.id.order_confirm_item_title_tv);
            name.setText(item.getGoods().get(i).getName());
            TextView spec = (TextView) v.findViewById(R.id.order_confirm_item_spec_tv);
            spec.setText(item.getGoods().get(i).getSpec());
            TextView price = (TextView) v.findViewById(R.id.tv_order_confirm_item_price);
            // real_price is a string parsed with Float.valueOf, so a non-numeric value throws
            // NumberFormatException during binding.
            price.setText("￥" + PriceUtil.getPriceString(Float.valueOf(item.getGoods().get(i).getReal_price())));
            TextView num = (TextView) v.findViewById(R.id.tv_order_confirm_item_num);
            num.setText("x " + item.getGoods().get(i).getGoods_nums());
            ImageView img = (ImageView) v.findViewById(R.id.order_confirm_item_imgView);
            // Appends an image-processing query that carries size as the width. The error drawable
            // shows if loading fails, and the application context ties the request to the app
            // rather than the row.
            Glide.with(mContext.getApplicationContext()).load(item.getGoods().get(i).getImg()+"?x-oss-process=image/format,webp/resize,m_mfit,w_"+size)    .error(R.mipmap.error).into(img);
            shops.addView(v);
            // Params are read only after addView, because the parent assigns default LinearLayout
            // params then; before that a parentless inflate has none.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v.getLayoutParams();
            lp.bottomMargin = context.getResources().getDimensionPixelOffset(R.dimen.y16);
            v.setLayoutParams(lp);
        }
        // Checked before the footer is added, so the count is goods rows only. With 5 goods,
        // children 0 to 4 are rows, rows 3 and 4 hide when collapsed, and the footer lands at
        // index 5.
        if (shops.getChildCount() > 3) {
            View bottomView = LayoutInflater.from(mContext).inflate(R.layout.footer_view, null);
            TextView tv = (TextView) bottomView.findViewById(R.id.tv_title);
            tv.setTextColor(context.getResources().getColor(R.color.colorMidGray));
            Drawable right;
            // isOpen on the item keeps the expanded state across rebinds.
            if (item.isOpen()) {
                tv.setText("隐藏");
                right = context.getResources().getDrawable(R.mipmap.arr_top);
            } else {
                tv.setText("展开");
                right = context.getResources().getDrawable(R.mipmap.arr_bottom);
                for (int i = 3; i < shops.getChildCount(); i++) {
                    shops.getChildAt(i).setVisibility(View.GONE);
                }
            }
            // setCompoundDrawables draws with the drawable's own bounds, so they must be set
            // first.
            right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
            tv.setCompoundDrawables(null, null, right, null);
            tv.setCompoundDrawablePadding(context.getResources().getDimensionPixelOffset(R.dimen.x30));
            shops.addView(bottomView);
            bottomView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The footer is always the last child, so the label is taken from there. The
                    // loops stop one short of it so the footer itself is never hidden.
                    TextView tv = (TextView) shops.getChildAt(shops.getChildCount() - 1).findViewById(R.id.tv_title);
                    Drawable right;
                    if (item.isOpen()) {
                        for (int i = 3; i < shops.getChildCount() - 1; i++) {
                            shops.getChildAt(i).setVisibility(View.GONE);
                        }
                        tv.setText("展开");
                        if (openOrHiddenListener != null) openOrHiddenListener.onHidden(postion);
                        right = context.getApplicationContext().getResources().getDrawable(R.mipmap.arr_bottom);
                        // Writes the flag to the list entry at this position so the next bind
                        // draws the same state.
                        mDatas.get(postion).setOpen(false);
                    } else {
                        for (int i = 3; i < shops.getChildCount() - 1; i++) {
                            shops.getChildAt(i).setVisibility(View.VISIBLE);
                        }
                        tv.setText("隐藏");
                        if (openOrHiddenListener != null) openOrHiddenListener.onOpen(postion);
                        right = context.getApplicationContext().getResources().getDrawable(R.mipmap.arr_top);
                        mDatas.get(postion).setOpen(true);
                    }
                    right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
                    tv.setCompoundDrawables(null, null, right, null);
                    tv.setCompoundDrawablePadding(context.getApplicationContext().getResources().getDimensionPixelOffset(R.dimen.x30));
                    // Rebinds all rows, which rebuilds this container from the stored flag.
                    notifyDataSetChanged();
                }
            });
        }
        // The count comes from the order's goods_nums field, not from the number of rows built.
        holder.setText(R.id.tv_shop_numbers, "共" + item.getGoods_nums() + "件商品");
        TextView allPrice = (TextView) holder.getView(R.id.tv_shop_all_price);
        // Shows the order total formatted through PriceUtil.getPriceSp.
        allPrice.setText(PriceUtil.getPriceSp(Float.valueOf(item.getOrder_amount()), 10, 15, 10));
        TextView fr = (TextView) holder.getView(R.id.tv_freight);
        // Freight is parsed and formatted the same way as the item prices.
        fr.setText("(含运费￥" + PriceUtil.getPriceString(Float.valueOf(item.getReal_freight())) + "）");


    }
}
