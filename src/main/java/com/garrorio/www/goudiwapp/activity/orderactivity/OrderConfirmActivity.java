/*
 * Order confirmation screen: it reads a checkout payload from the launching intent and asks the
 * server to price it. Cart checkout posts a params map to the settle endpoint, while an immediate
 * purchase posts the payload's own JSON to the goods-add endpoint. The response fills the address
 * block, the item rows, the totals and the invoice row. Picking another address re-queries only
 * the totals and freight. Submitting posts the order with address, product ids, remark and invoice
 * fields, then opens a payment popup that carries the returned order number and amount. The
 * pay-way popup holds the account balance and the chosen method. Both popups and all views are
 * created in initView, and update writes to them, so they must exist before a response is handled.
 */
package com.garrorio.www.goudiwapp.activity.orderactivity;

import android.content.Intent;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.reflect.TypeToken;
import com.garrorio.www.goudiwapp.App;
import com.garrorio.www.goudiwapp.R;
import com.garrorio.www.goudiwapp.activity.base.BaseActivity;
import com.garrorio.www.goudiwapp.bean.AddressBean;
import com.garrorio.www.goudiwapp.bean.CartsBean;
import com.garrorio.www.goudiwapp.bean.InvoiceBean;
import com.garrorio.www.goudiwapp.constants.APPIntent;
import com.garrorio.www.goudiwapp.util.FastjsonUtil;
import com.garrorio.www.goudiwapp.util.GsonUtil;
import com.garrorio.www.goudiwapp.util.LogUtil;
import com.garrorio.www.goudiwapp.util.PerferenceUtil;
import com.garrorio.www.goudiwapp.util.PriceUtil;
import com.garrorio.www.goudiwapp.util.RequestUtil;
import com.garrorio.www.goudiwapp.util.ToastUtil;
import com.garrorio.www.goudiwapp.widget.ConfirmPayPopupWindow;
import com.garrorio.www.goudiwapp.widget.OrderConfirmItemView;
import com.garrorio.www.goudiwapp.widget.PayWayPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
*下单页
 */

public class OrderConfirmActivity extends BaseActivity {
    /**
     * Intent extra key for the checkout payload: a check_id string for cart orders, or a JSON
     * string for an immediate purchase.
     */
    public static final String GOOD = "shopdata";
    /**
     * Extra key passed as true to the address screen whenever it is opened from here.
     */
    public static final String CLICKABLE = "CLICKABLE";
    /**
     * Int extra key: 0, which is also the default when the extra is absent, means cart checkout;
     * any other value means immediate purchase.
     */
    public static final String TYPE = "type";
    private EditText etRemark;
    private RelativeLayout rlAddAddress; //添加地址
    private RelativeLayout rlDefaultAddress; //添加地址
    private TextView tvDefaultAddress;
    private TextView tvDefaultName;
    private TextView tvDefaultPhone;
    private LinearLayout llAddShop;
    private TextView tvOrderAllshopMoney; //订单总金额
    private TextView tvFreightMoney; //运费
    private TextView tvDaiCardMoney; //代代优惠金额
    private TextView tvOrderPrice; //实际应付金额
    private TextView tvOrderComfirm; //确认订单
    /**
     * Starts as the intent payload; every full update rebuilds it as the comma-joined ids of the
     * listed beans, and it is resent when the address changes.
     */
    private String check_id;
    private RelativeLayout rlInvoice;
    /**
     * Sent as "type" in the settle and order requests; it stays "cart" unless initData switches it
     * to "goods" for an immediate purchase.
     */
    private String type = "cart"; //立即购买的contact=goods
    private List<CartsBean> cartsList;
    private PayWayPopupWindow popupWindow;
    /**
     * Currently chosen address; while null, submitting is refused with a toast.
     */
    private AddressBean.DataBean dAddBean;
    /**
     * Chosen invoice; null makes upDataOrder send zero and empty invoice fields.
     */
    private InvoiceBean invoiceBean;
    /**
     * Product ids in the order the server lists them; they drive both the item rows and the
     * product_id parameter sent on submit.
     */
    private List<Long> productId;

    @Override
    protected boolean setSteepStatusBar() {
        return false;
    }

    @Override
    protected void initListener() {

    }

    // 选择支付方式
    View.OnClickListener popupListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Alipay row: marks selection 1, closes the chooser and sets the confirm popup to
                // type 4.
                case R.id.rl_alipay:
                    popupWindow.setSelect(1);
                    popupWindow.dismiss();

                    confirmPayPopupWindow.setType(4);
                    confirmPayPopupWindow.update();
                    break;
                case R.id.rl_money_pay:
                    // The amount text is written at submit as "¥" plus the amount, so substring(1)
                    // strips the symbol; with a balance of 10 and "¥12.5", 10 < 12.5 shows the
                    // toast and the chooser stays open.
                    String x = confirmPayPopupWindow.getMoney();
                    if (popupWindow.getMoney() < Float.parseFloat(x.substring(1))) {
                        ToastUtil.showToast(mContext, "您的账户余额不足以支付该订单，请及时充值");
                        return;
                    }
                    // Balance covers the amount: selection 0 and confirm type 1.
                    popupWindow.setSelect(0);
                    popupWindow.dismiss();
                    confirmPayPopupWindow.setType(1);
                    confirmPayPopupWindow.update();

                    break;
            }
        }
    };

    @Override
    protected void initData() {
        Intent intent = getIntent();
        check_id = intent.getStringExtra(GOOD);

        // Branch choice: 0 goes to the settle endpoint with a params map; any other value treats
        // the payload as JSON for goods-add.
        int orderType = intent.getIntExtra(TYPE, 0);
        if (orderType == 0) {
            Map<String, Object> pa = new HashMap<>();
            pa.put("token", PerferenceUtil.getUserToken(mContext));
            pa.put("check_id", check_id);
            pa.put("type", type);

            updateAll(pa);
        } else {
            // The payload string itself is the request body, with the token added to it.
            JSONObject obe = GsonUtil.getJSONObjectFromString(check_id);
            try {
                obe.put("token", PerferenceUtil.getUserToken(mContext));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            type = "goods";
            JsonObjectRequest buyRequest = RequestUtil.jsonRequest("https://api.shop.example/api/v1/goods/goodsadd", obe,
                    new RequestUtil.OnPostResponse() {
                        @Override
                        public void onError(VolleyError error) {
                            // Any failure closes the screen, so it is never left without prices.
                            requestError(error, "登陆异常,请重新登录");
                            finish(); //防出错直接返回
                        }

                        @Override
                        public String onSuccess(JSONObject response) {
                            // Same page fill as the cart path; the response shape is handled by
                            // update.
                            update(response);
                            return null;
                        }
                    }
            );
            // Nothing is sent while offline, and the loading view is hidden.
            if (App.isConnect()) {
                volleyController.addRequestToRequestQueue(buyRequest, TAG);
            } else {
                hideLoading();
            }
        }
    }

    /**
     * 进入本Activity所有价格均从该接口获取；
     * 改变地址时，只获取运费然后再更新界面；
     *
     * @param pa params
     */
    private void updateAll(Map<String, Object> pa) {
        // Full pricing request used on entry; success rebuilds the whole page through update, and
        // an error finishes the activity.
        JsonObjectRequest request = RequestUtil.jsonRequest("https://api.shop.example/api/v1/goods/jiesuan",
                GsonUtil.getJSONObjectFromMapNom(pa),
                new RequestUtil.OnPostResponse() {
                    @Override
                    public void onError(VolleyError error) {
                        requestError(error, "登陆异常,请重新登录");
                        finish(); //防出错直接返回
                    }

                    @Override
                    public String onSuccess(JSONObject response) {
                        update(response);
                        return null;
                    }
                }
        );
        if (App.isConnect()) {
            volleyController.addRequestToRequestQueue(request, TAG);
        } else {
            hideLoading();
        }
    }

    private void update(JSONObject response) {
        // Stays "" if the response has no "data" key.
        String data = "";
        // allMoney and dikou default to 0 when their keys are missing; freight has no default and
        // must be read below.
        float freight, allMoney=0, dikou=0;
        try {
            data = response.getString("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        hideLoading();
        // When "default_address" is absent, dAddBean keeps whatever value it had before.
        com.alibaba.fastjson.JSONObject addressObject = FastjsonUtil.getObject("default_address",
                data);
        if (addressObject != null) {
            dAddBean = (GsonUtil.getBean(addressObject.toString(), AddressBean.DataBean.class));
        }

        if (dAddBean != null) {
            rlAddAddress.setVisibility(View.GONE);
            rlDefaultAddress.setVisibility(View.VISIBLE);
            tvDefaultName.setText(dAddBean.getAccept_name());
            // Masks the middle four digits: "13812345678" becomes "138****5678".
            tvDefaultPhone.setText(dAddBean.getMobile().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
            tvDefaultAddress.setText(dAddBean.getProvince_name() + dAddBean.getCity_name() + dAddBean.getCounty_name() +
                    dAddBean.getAddr());
        } else {
            rlAddAddress.setVisibility(View.VISIBLE);
            rlDefaultAddress.setVisibility(View.GONE);
        }
        com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(data);
        // The "productid" array fixes which goods are listed and in what order.
        productId = GsonUtil.getBeanList(jsonObject.getString("productid"), new TypeToken<List<Long>>() {});

        // Rows are cleared first so a repeated update does not duplicate items.
        llAddShop.removeAllViews();

        check_id = "";
        OrderConfirmItemView orderItemView;
        for (int i = 0; i < productId.size(); i++) {
            // Each id is looked up as a key in the "goods" object; for ids [5, 9], goods.5 and
            // goods.9 become rows, and their bean ids are appended to check_id.
            CartsBean bean = GsonUtil.getBean(FastjsonUtil.getObject("goods", data).getString(productId.get(i).toString()), CartsBean.class);
            check_id += (bean.getId() + ",");
            cartsList.add(bean);
            orderItemView = new OrderConfirmItemView(bean, mContext);
            llAddShop.addView(orderItemView);
        }
        // Drops the trailing comma: "3,7," becomes "3,7"; an empty string is left alone.
        if (check_id.length() != 0) {
            check_id = check_id.substring(0, check_id.length() - 1);
        }
        // yunfei may arrive as a number or a numeric string; the fallback parses the string form.
        try {
            freight = jsonObject.getFloat("yunfei");
        }catch (Exception e) {
            freight = Float.parseFloat(jsonObject.getString("yunfei"));
        }
        // A missing total_price unboxes null and throws, which is caught here; total_dikou is then
        // never read, and both stay 0.
        try{
            allMoney = jsonObject.getFloat("total_price");
            dikou = jsonObject.getFloat("total_dikou");
        }catch (Exception e){
            e.printStackTrace();
        }
        tvOrderAllshopMoney.setText(PriceUtil.getPriceSp(allMoney, 11, 15, 11));
        // A missing balance becomes 0, so the pay-by-balance check then rejects any positive
        // amount.
        popupWindow.setMoney(jsonObject.getFloat("balance") == null ? 0 : jsonObject.getFloat("balance"));
        tvDaiCardMoney.setText("-" +PriceUtil.getPriceSp(dikou,11,15,11));
        // The payable field shows total_price, the same value as the order total.
        tvOrderPrice.setText(PriceUtil.getPriceSp(allMoney, 11, 15, 11));
        tvFreightMoney.setText(PriceUtil.getPriceSp(freight, 11, 15, 11));
        // A non-empty "fapiao" array shows the invoice row; if that key is missing or not an
        // array, the exception path uses the integer "invoice" flag, where 1 means show.
        try {
            if (jsonObject.getJSONArray("fapiao").size() != 0) {
                rlInvoice.setVisibility(View.VISIBLE);
            } else {
                rlInvoice.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            if (jsonObject.getInteger("invoice") == 1) {
                rlInvoice.setVisibility(View.VISIBLE);
            } else {
                rlInvoice.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Totals-only refresh after an address change: item rows, productId and check_id are left
     * untouched. Here yunfei is read only as a float, with no string fallback.
     */
    private void updateFreight(JSONObject response) {
        String data = "";
        float allMoney=0, dikou=0, freight;
        try {
            data = response.getString("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(data);
        try{
            allMoney = jsonObject.getFloat("total_price");
            dikou = jsonObject.getFloat("total_dikou");
        }catch (Exception e){
            e.printStackTrace();
        }
        tvOrderAllshopMoney.setText(PriceUtil.getPriceSp(allMoney, 11, 15, 11));
        popupWindow.setMoney(jsonObject.getFloat("balance") == null ? 0 : jsonObject.getFloat("balance"));
        tvDaiCardMoney.setText("-" + PriceUtil.getPriceSp(dikou,11,15,11));
        tvOrderPrice.setText(PriceUtil.getPriceSp(allMoney, 11, 15, 11));
        freight = jsonObject.getFloat("yunfei");
        tvFreightMoney.setText(PriceUtil.getPriceSp(freight, 11, 15, 11));
        hideLoading();
    }

    @Override
    protected void initView() {
        initNav("确认订单");
        // Loading stays visible until a response arrives or the offline branch hides it.
        showLoading();

        // Both lists exist before any response, because update iterates and appends to them.
        productId = new ArrayList<>();
        cartsList = new ArrayList<>();

        etRemark = (EditText) findViewById(R.id.et_remark);
        rlAddAddress = (RelativeLayout) findViewById(R.id.rl_add_address);
        // 跳转填写地址
        rlAddAddress.setOnClickListener(listener);

        rlDefaultAddress = (RelativeLayout) findViewById(R.id.rl_default_address);
        // 跳转填写地址
        rlDefaultAddress.setOnClickListener(listener);

        tvDefaultAddress = (TextView) findViewById(R.id.tv_address);
        tvDefaultName = (TextView) findViewById(R.id.tv_name);
        tvDefaultPhone = (TextView) findViewById(R.id.tv_phone);

        llAddShop = (LinearLayout) findViewById(R.id.ll_addshop);

        tvOrderAllshopMoney = (TextView) findViewById(R.id.tv_order_shop_money);
        tvFreightMoney = (TextView) findViewById(R.id.tv_freight_money);
        tvDaiCardMoney = (TextView) findViewById(R.id.tv_daidaicard_money);
        tvOrderPrice = (TextView) findViewById(R.id.tv_order_price);
        tvOrderComfirm = (TextView) findViewById(R.id.tv_order_confirm);
        // 提交订单
        tvOrderComfirm.setOnClickListener(listener);

        rlInvoice = (RelativeLayout) findViewById(R.id.rl_invoice);
        // Opens the invoice screen; its result comes back through onActivityResult as
        // RESULT_CODE_INV.
        rlInvoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = APPIntent.getInvoiceActivity(mContext);
                startActivityForResult(intent, REQUEST_CODE);
            }
        });
        // Popups are built here because update calls popupWindow.setMoney as soon as prices
        // arrive.
        initPopupWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The event is still dispatched to the views; only the returned value becomes false while
        // the confirm popup is showing.
        boolean handled = super.dispatchTouchEvent(ev);
        if (confirmPayPopupWindow != null && confirmPayPopupWindow.isShowing()) {
            return false;
        }
        return handled;
    }

    @Override
    public void onBackPressed() {
        // Back while the confirm popup is open closes it, opens the order-complete page for its
        // order number with flag false, and finishes this screen; otherwise back behaves normally.
        if (confirmPayPopupWindow.isShowing()) {
            //返回时关闭支付弹窗并跳转订单完成页
            confirmPayPopupWindow.dismiss();
            startActivity(APPIntent.getCompleteOrderActivity(mContext, confirmPayPopupWindow.getOrderNumber(), false));
            finish();
        } else {
            super.onBackPressed();
        }
    }

    private void initPopupWindow() {
        popupWindow = new PayWayPopupWindow(mContext, popupListener);

        confirmPayPopupWindow = new ConfirmPayPopupWindow(mContext, 4, 0);
        // Restores full window alpha, which is dimmed to 0.5 just before the popup is shown after
        // submit.
        confirmPayPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {//弹窗消失
            @Override
            public void onDismiss() {
                setBackgroundAlpha(OrderConfirmActivity.this, 1f);
            }
        });
        confirmPayPopupWindow.goPay(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // alipay_select opens the pay-way chooser at the bottom of main_view; rl_pay
                // starts payment through updatePayNow with this popup.
                switch (v.getId()) {
                    case R.id.alipay_select: //前往选择支付方式
                        popupWindow.showAtLocation((View) findViewById(R.id.main_view), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        break;
                    case R.id.rl_pay:   //立即支付
                        updatePayNow(confirmPayPopupWindow);
                        break;
                }
            }
        });

    }

    // 跳转填写地址
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both address rows open the address picker for a result under REQUEST_CODE; the
            // confirm button submits the order.
            switch (v.getId()) {
                case R.id.rl_default_address:
                case R.id.rl_add_address:
                    Intent intent = APPIntent.getAddressActivity(mContext);
                    intent.putExtra(CLICKABLE, true);
                    startActivityForResult(intent, REQUEST_CODE);
                    break;
                case R.id.tv_order_confirm:
                    upDataOrder();
                    break;
            }
        }
    };

    private void upDataOrder() {
        // Loading is hidden again on every path: error, success, offline or missing address.
        showLoading();

        Map<String, Object> params = new HashMap<>();
        params.put("token", PerferenceUtil.getUserToken(mContext));
        params.put("type", type);
        // An address is required; without one only the toast at the end runs.
        if (dAddBean != null) {
            params.put("address_id", dAddBean.getId());
            String s = "";
            // Joins ids with commas: [12, 40] becomes "12,40".
            for (int i = 0; i < productId.size(); i++) {
                s += (String.valueOf(productId.get(i)) + ",");
            }
            if (!s.equals("")) {
                s = s.substring(0, s.length() - 1);
            }
            params.put("product_id", s);
            params.put("message", etRemark.getText().toString());
            // With an invoice, its title, paper flag, type and register number are sent; without
            // one, is_invoice 0 with empty or zero fields.
            if (invoiceBean != null) {
                params.put("is_invoice", 1);
                params.put("invoice_title", invoiceBean.getName());
                params.put("is_paper", invoiceBean.getIs_paper());
                params.put("invoice_type", invoiceBean.getInvoice_type());
                params.put("register_no", invoiceBean.getNumber());
            } else {
                params.put("is_invoice", 0);
                params.put("invoice_title", "");
                params.put("is_paper", 0);
                params.put("invoice_type", 0);
                params.put("register_no", "");
            }

            JsonObjectRequest request = RequestUtil.jsonRequest("https://api.shop.example/api/v1/order/orderact",
                    GsonUtil.getJSONObjectFromMapNom(params),
                    new RequestUtil.OnPostResponse() {
                        @Override
                        public void onError(VolleyError error) {
                            hideLoading();
                            requestError(error, "登录异常，请重新登录");
                        }

                        @Override
                        public String onSuccess(JSONObject response) {
                            hideLoading();
                            String data = "";
                            try {
                                data = response.getString("data");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            LogUtil.e(TAG + "order", data);
                            com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(data);
                            // Dims the page behind the confirm popup; the dismiss listener
                            // restores it.
                            setBackgroundAlpha(OrderConfirmActivity.this, 0.5f);
                            confirmPayPopupWindow.setOrderNumber(jsonObject.getString("order_no"));
                            confirmPayPopupWindow.showAtLocation((View) findViewById(R.id.main_view), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                            // A missing order_amount becomes 0; "25.5" shows as "¥25.5", the text
                            // the balance check parses again.
                            float all = Float.parseFloat(jsonObject.getString("order_amount") == null ? "0" : jsonObject.getString("order_amount"));
                            confirmPayPopupWindow.setMoney("¥" + (all));
                            return data;
                        }
                    }
            );
            if (App.isConnect()) {
                volleyController.addRequestToRequestQueue(request, TAG);
            } else {
                hideLoading();
            }
        } else {
            ToastUtil.showToast(mContext, "请选择收货地址");
            hideLoading();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Address result: the address block is shown and filled from the "DEFAULT_ADDRESS" extra.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_CODE) {
            showLoading();
            rlAddAddress.setVisibility(View.GONE);
            rlDefaultAddress.setVisibility(View.VISIBLE);
            dAddBean = (AddressBean.DataBean) data.getSerializableExtra("DEFAULT_ADDRESS");
            // If no address came back, the method stops before the freight request.
            if (dAddBean == null) {
                return;
            }
            tvDefaultName.setText(dAddBean.getAccept_name());
            tvDefaultPhone.setText(dAddBean.getMobile().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
            tvDefaultAddress.setText(dAddBean.getProvince_name() +
                    dAddBean.getCity_name() +
                    dAddBean.getCounty_name() +
                    dAddBean.getAddr());
            // Re-prices the same items for the new address, sending the check_id rebuilt by update
            // together with the address_id.
            Map<String, Object> pa = new HashMap<>();
            pa.put("token", PerferenceUtil.getUserToken(mContext));
            pa.put("check_id", check_id);
            pa.put("address_id", dAddBean.getId());
            pa.put("type", type);

            JsonObjectRequest request = RequestUtil.jsonRequest("https://api.shop.example/api/v1/goods/jiesuan",
                    GsonUtil.getJSONObjectFromMapNom(pa),
                    new RequestUtil.OnPostResponse() {
                        @Override
                        public void onError(VolleyError error) {
                            // Unlike the initial load, an error here keeps the screen open.
                            requestError(error, "登陆异常,请重新登录");
                        }

                        @Override
                        public String onSuccess(JSONObject response) {
                            hideLoading();
                            updateFreight(response);
                            return null;
                        }
                    }
            );
            if (App.isConnect()) {
                volleyController.addRequestToRequestQueue(request, TAG);
            } else {
                hideLoading();
            }
        }
        // Invoice result from the "invo" extra: null shows the no-invoice label; is_paper 0 picks
        // the first label and any other value picks the second.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_CODE_INV) {
            invoiceBean = (InvoiceBean) data.getSerializableExtra("invo");
            if (invoiceBean == null) {
                ((TextView) (rlInvoice.findViewById(R.id.invo))).setText("不开发票");
            } else {
                if (invoiceBean.getIs_paper() == 0)
                    ((TextView) (rlInvoice.findViewById(R.id.invo))).setText("纸质发票");
                else
                    ((TextView) (rlInvoice.findViewById(R.id.invo))).setText("电子发票");
            }
        }
    }

    @Override
    public int setLayoutId() {
        return R.layout.activity_order_confirm;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the pay-way popup so it is not left attached to this activity's window.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }
}
