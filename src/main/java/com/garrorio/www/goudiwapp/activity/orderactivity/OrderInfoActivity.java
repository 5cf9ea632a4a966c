/*
 * Shows the details of one order. The order number comes from the "ORDER_ID" intent extra, and
 * initData posts it with the user token to the order-detail endpoint. The parsed OrderDetailBean
 * is kept in bean, and upData fills the address, the amounts, the status banner, the logistics
 * row, the after-sale button and one inflated row per good. upData uses applyButton, which is
 * assigned only in initListener, so the response must arrive after initListener has run. When the
 * after-sale screen returns RESULT_CODE, initData runs again and upData redraws the page.
 */
package com.garrorio.www.goudiwapp.activity.orderactivity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.bumptech.glide.Glide;
import com.garrorio.www.goudiwapp.App;
import com.garrorio.www.goudiwapp.R;
import com.garrorio.www.goudiwapp.activity.base.BaseActivity;
import com.garrorio.www.goudiwapp.activity.mine.ApplyAfterSaleActivity;
import com.garrorio.www.goudiwapp.bean.OrderDetailBean;
import com.garrorio.www.goudiwapp.constants.APPIntent;
import com.garrorio.www.goudiwapp.util.GsonUtil;
import com.garrorio.www.goudiwapp.util.LogUtil;
import com.garrorio.www.goudiwapp.util.PerferenceUtil;
import com.garrorio.www.goudiwapp.util.PriceUtil;
import com.garrorio.www.goudiwapp.util.RequestUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OrderInfoActivity extends BaseActivity {

    /**
     * Order number sent as "number" in the request body; initView overwrites the empty default,
     * and getStringExtra gives null when the extra is missing.
     */
    private String id = "";

    private ImageView imgbg;//完成订单bg
    private TextView tvState, tvState2, tvFreightMoney, tvOrderNumber, tvOrderCreateDate, tvCardMoney,
            tvAddress, tvPhone, tvName, tvAtt;

    private TextView tvWuliu, tvWuliuTime;
    private LinearLayout wuliuLy;

    private LinearLayout shopLy;
    private TextView tvShopMoney;
    private TextView tvShopName, tvShopPrice, tvShopNumber;
    private TextView applyButton;

    /**
     * Last parsed response, kept so onClick can read order_no and tuikuan and hand the whole bean
     * to the after-sale screen.
     */
    private OrderDetailBean bean;
    /**
     * Pixel size of dimen x250, appended to each goods image URL as the w_ resize width.
     */
    private int size;

    @Override
    protected void initView() {
        initNav("订单详情");

        showLoading();

        size = getResources().getDimensionPixelOffset(R.dimen.x250);
        imgbg = (ImageView) findViewById(R.id.img_bg);

        this.id = getIntent().getStringExtra("ORDER_ID");


        tvWuliu = (TextView) findViewById(R.id.tv_wuliu_info);
        tvWuliuTime = (TextView) findViewById(R.id.tv_wuliu_time);

        tvState = (TextView) findViewById(R.id.tv_order_info_seller_state);
        tvState2 = (TextView) findViewById(R.id.tv_order_info_seller_state_2);

        tvName = (TextView) findViewById(R.id.tv_name);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        wuliuLy = (LinearLayout) findViewById(R.id.ll_wuliu);

        tvFreightMoney = (TextView) findViewById(R.id.tv_freight_money);
        tvCardMoney = (TextView) findViewById(R.id.tv_daidaicard_money);
        tvShopMoney = (TextView) findViewById(R.id.tv_order_shop_money);

        tvOrderNumber = (TextView) findViewById(R.id.tv_order_number);
        tvOrderCreateDate = (TextView) findViewById(R.id.tv_order_create_date);

        shopLy = (LinearLayout) findViewById(R.id.orderdetail_shop_ly);


    }

    @Override
    protected void initData() {
        Map<String, Object> params = new HashMap<>();
        // The body is the params map converted to JSON, with the keys "token" and "number".
        params.put("token", PerferenceUtil.getUserToken(mContext));
        params.put("number", id);
        LogUtil.e(TAG, GsonUtil.getJSONObjectFromMapNom(params).toString());
        JsonRequest request = RequestUtil.jsonRequest(
                "https://api.shop.example/api/v1/order/detail",
                GsonUtil.getJSONObjectFromMapNom(params),
                new RequestUtil.OnPostResponse() {
                    @Override
                    public void onError(VolleyError volleyError) {
                        requestError(volleyError);
                    }

                    @Override
                    public String onSuccess(JSONObject jsonObject) {
                        hideLoading();

                        // Stored in the field, not a local, because onClick and the after-sale
                        // extra read it later.
                        bean = GsonUtil.getBean(jsonObject, OrderDetailBean.class);
                        upData(bean.getData());

                        return null;
                    }
                });

        // When offline the request is never queued, so neither callback runs and the loading
        // shown in initView is hidden here.
        if (App.isConnect()) {
            volleyController.addRequestToRequestQueue(request, TAG);
        } else {
            hideLoading();
        }
    }

    private void upData(final OrderDetailBean.DataBean data) {

        // The address is hidden only when province, city and addr are all empty; otherwise the
        // three are joined with no separator.
        if (data.getProvince().equals("") && data.getCity().equals("") && data.getAddr().equals("")){
            tvAddress.setVisibility(View.GONE);
        }else {
            tvAddress.setVisibility(View.VISIBLE);
            tvAddress.setText("收货地址："+data.getProvince()+data.getCity()+data.getAddr());
        }

        // An empty name or phone leaves whatever text the layout already shows.
        if (!data.getAccept_name().equals(""))
            tvName.setText("收货人：" + data.getAccept_name());
        if (!data.getMobile().equals(""))
            tvPhone.setText(data.getMobile());


        // Refund codes 0, 5, 6 and 7 each show the button with their own label; any other code
        // leaves the button as it was. Only code 0 makes a click open the after-sale screen (see
        // onClick).
        if (bean.getData().getTuikuan() == 0){
            applyButton.setVisibility(View.VISIBLE);
            applyButton.setText("申请售后");
        }else if (bean.getData().getTuikuan() == 5 ){
            applyButton.setVisibility(View.VISIBLE);
            applyButton.setText("处理中");
        }else if (bean.getData().getTuikuan() == 6) {
            applyButton.setVisibility(View.VISIBLE);
            applyButton.setText("退款失败");
        }else if (bean.getData().getTuikuan() == 7) {
            applyButton.setVisibility(View.VISIBLE);
            applyButton.setText("退款成功");
        }

        tvShopMoney.setText(PriceUtil.getPriceSp(Float.valueOf(data.getOrder_amount()), 11, 15, 11));
        tvFreightMoney.setText(PriceUtil.getPriceSp(Float.valueOf(data.getReal_freight()), 11, 15, 11));
        // The discount amount is shown with a leading minus sign because it reduces the total.
        tvCardMoney.setText("-" + PriceUtil.getPriceSp(Float.valueOf(  data.getDikouaccount() ), 11, 15, 11));

        tvOrderNumber.setText("订单编号：" + data.getOrder_no() + "");
        tvOrderCreateDate.setText("创建时间：" + data.getCreate_time() + "");


        // Status codes: 0 unpaid, 4 closed, 1 paid and awaiting shipment, 2 shipped; every other
        // value is treated as completed.
        if (data.getZt() == 0) {//未付款

            // create_time must match this pattern. On a ParseException, date keeps its "now"
            // value, so the elapsed time is about 0 and the countdown reads "剩1小时60分".
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date curDate = new Date(System.currentTimeMillis());//获取当前时间

            Date date = new Date();
            try {
                date = formatter.parse(data.getCreate_time());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // The elapsed milliseconds are split into whole hours plus leftover minutes; for
            // example, 75 minutes gives hour = 1 and mine = 15.
            long time = curDate.getTime() - date.getTime();
            long hour = time / 3600000;
            long mine = (time - hour * 3600000) / 60000;
            // An unpaid order counts as closed once two full hours have passed since creation,
            // whatever the server status says.
            if (hour >= 2) {
                tvState.setText("交易关闭");
                tvState2.setText("");
                wuliuLy.setVisibility(View.GONE);
                Glide.with(mContext).load(R.mipmap.complete_order_cancle).into(imgbg);
            } else {
                wuliuLy.setVisibility(View.GONE);
                tvState.setText("买家未付款");
                // Remaining time is 2h minus the elapsed time, split as (1 - hour) hours and (60 -
                // mine) minutes. For example, 10 minutes elapsed gives "剩1小时50分", and 75 minutes
                // elapsed gives lef_time 0 and left_mine 45, so the text is "剩45分".
                long lef_time = 2 - hour - 1;
                long left_mine = 60 - mine;
                String s = "剩";
                // A zero hour or minute part is left out of the text.
                if (lef_time != 0) {
                    s = s + lef_time + "小时";
                }
                if (left_mine != 0) {
                    s = s + left_mine + "分";
                }
                tvState2.setText(s + "自动关闭");
                // Unpaid orders offer no after-sale, so the button set above is hidden again.
                applyButton.setVisibility(View.GONE);
                Glide.with(mContext.getApplicationContext()).load(R.mipmap.complete_order_nopay).into(imgbg);
            }

        } else if (data.getZt() == 4) {//已关闭
            tvState.setText("交易关闭");
            tvState2.setText("");
            applyButton.setVisibility(View.GONE);
            wuliuLy.setVisibility(View.GONE);
            Glide.with(mContext.getApplicationContext()).load(R.mipmap.complete_order_cancle).into(imgbg);
        } else if (data.getZt() == 1) {//待发货
            tvState.setText("买家已付款");
            tvState2.setText("您的包裹正整装待发");
            // The logistics row appears only when the server sent a wuliu entry; otherwise its
            // visibility is left unchanged.
            if (data.getWuliu() != null) {
                wuliuLy.setVisibility(View.VISIBLE);
                tvWuliu.setText(data.getWuliu().getContext());
                tvWuliuTime.setText(data.getWuliu().getTime());
            }
            Glide.with(mContext.getApplicationContext()).load(R.mipmap.complete_order_pay).into(imgbg);
        } else if (data.getZt() == 2) {//待收货
            tvState.setText("商家已发货");
            tvState2.setText("等待买家确认收货");
            if (data.getWuliu() != null) {
                wuliuLy.setVisibility(View.VISIBLE);
                tvWuliu.setText(data.getWuliu().getContext());
                tvWuliuTime.setText(data.getWuliu().getTime());
            }
        } else {
            tvState.setText("订单已完成");
            tvState2.setText("");
            if (data.getWuliu() != null) {
                wuliuLy.setVisibility(View.VISIBLE);
                tvWuliu.setText(data.getWuliu().getContext());
                tvWuliuTime.setText(data.getWuliu().getTime());
            }
            Glide.with(mContext.getApplicationContext()).load(R.mipmap.complete_order).into(imgbg);
        }

        // Cleared first so that a reload after the after-sale screen does not append duplicate
        // goods rows.
        shopLy.removeAllViews();


        for (int i = 0; i < data.getGoods().size(); i++) {

            // Inflated without a parent; the row is attached by addView below.
            View view = LayoutInflater.from(mContext.getApplicationContext()).inflate(R.layout.layout_orderdetail_shop, null);
            // These fields are reused on every pass, so after the loop they point at the last
            // row's views.
            tvShopName = (TextView) view.findViewById(R.id.tv_shop_name);
            tvShopPrice = (TextView) view.findViewById(R.id.tv_shop_price);
            tvShopNumber = (TextView) view.findViewById(R.id.tv_shop_number);
            tvAtt = (TextView) view.findViewById(R.id.tv_shop_att);
            final ImageView ivShopImage = (ImageView) view.findViewById(R.id.iv_shop_image);

            tvShopName.setText(data.getGoods().get(i).getName());
            tvShopPrice.setText(PriceUtil.getPriceSp(Float.valueOf(data.getGoods().get(i).getReal_price()), 11, 15, 11));
            tvShopNumber.setText("x " + data.getGoods().get(i).getGoods_nums());
            tvAtt.setText(data.getGoods().get(i).getSpec());

            // The query string asks the image service to convert to webp and resize to width size;
            // on failure R.mipmap.error is shown.
            Glide.with(mContext.getApplicationContext()).load(
                    data.getGoods().get(i).getImg() +
                            "?x-oss-process=image/format,webp/resize,m_mfit,w_" + size)
                    .error(R.mipmap.error).into(ivShopImage);

            shopLy.addView(view);

            // Copied into a final local so the listener can capture this row's index.
            final int finalI = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the goods detail using this item's histroy_id.
                    goToDetail(data.getGoods().get(finalI).getHistroy_id());
                }
            });
        }
    }


    @Override
    protected void initListener() {
        // Tapping the logistics row opens the logistics screen for this order's order_no.
        findViewById(R.id.ll_wuliu).setOnClickListener(this);
        // applyButton is assigned here, not in initView, and upData depends on it being set.
        applyButton = (TextView) findViewById(R.id.tv_apply_service);
        applyButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_wuliu:
                startActivity(APPIntent.getLogisticsActivity(mContext, bean.getData().getOrder_no()));
                break;
            case R.id.tv_apply_service:
                // Labels for codes 5, 6 and 7 are display-only; only code 0 opens the after-sale
                // form.
                if (bean.getData().getTuikuan() == 0){
                    Intent intent = new Intent(mContext, ApplyAfterSaleActivity.class);
                    intent.putExtra("AFTERSALEGOOD", bean);
                    // Launched for a result so that onActivityResult can refresh the refund state
                    // afterwards.
                    startActivityForResult(intent, REQUEST_CODE);
                }
                break;
        }
    }

    @Override
    public int setLayoutId() {
        return R.layout.activity_order_info;
    }

    @Override
    protected boolean setSteepStatusBar() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful after-sale submission reloads the detail so the button shows the new refund
        // state.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_CODE) {
            initData();
        }
    }
}
