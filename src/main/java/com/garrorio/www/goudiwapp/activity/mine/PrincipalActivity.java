/*
 * Shows a principal repayment for one bill taken from the launching intent, with principal,
 * overdue interest and totals formatted by PriceUtil, a rate-explanation dialog and a two-step pay
 * flow. The complete-pay button dims the screen and opens a ConfirmPayPopupWindow holding amount,
 * pay-for type and order number. From it, the PayWayPopupWindow picker sets the payment type to 4
 * or 1, and the pay button sends two parameter maps to updatePayNow. initView must run before
 * initData, because initDialog and initPopupWindow create dialogContent and confirmPayPopupWindow,
 * which initData writes to.
 */
package com.garrorio.www.goudiwapp.activity.mine;

import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garrorio.www.goudiwapp.R;
import com.garrorio.www.goudiwapp.activity.base.BaseActivity;
import com.garrorio.www.goudiwapp.bean.RepayBean;
import com.garrorio.www.goudiwapp.util.PerferenceUtil;
import com.garrorio.www.goudiwapp.util.PriceUtil;
import com.garrorio.www.goudiwapp.widget.ConfirmPayPopupWindow;
import com.garrorio.www.goudiwapp.widget.PayWayPopupWindow;

import java.util.HashMap;
import java.util.Map;

public class PrincipalActivity extends BaseActivity {
    private TextView tvPrincipalMoney;
    private TextView tvOnlyInterest;
    private TextView tvInterestMoneyDel;
    private TextView tvMoney;
    private TextView tvPrincipal;
    private TextView tvInterestMoney;
    private TextView tvCompletePay;
    private AlertDialog dialog;
    private ImageView ivCaption;
    private TextView dialogContent;
    /**
     * Bill read from the intent extra ConfirmRepaymentActivity.PAYLIST; initData dereferences it,
     * so the extra must be present.
     */
    private RepayBean.DataBean dataBean;
    private PayWayPopupWindow popupWindow;
    private TextView tvBilv;

    @Override
    public int setLayoutId() {
        return R.layout.activity_principal;
    }

    @Override
    protected boolean setSteepStatusBar() {
        return false;
    }

    @Override
    protected void initView() {
        initNav("本金还款");
        tvPrincipalMoney = (TextView) findViewById(R.id.tv_principal_money);
        ivCaption = (ImageView) findViewById(R.id.iv_caption);
        tvOnlyInterest = (TextView) findViewById(R.id.tv_only_interest);
        tvPrincipal = (TextView) findViewById(R.id.tv_principal);
        tvInterestMoney = (TextView) findViewById(R.id.tv_interest_money);
        tvInterestMoneyDel = (TextView) findViewById(R.id.tv_interest_money_del);
        tvCompletePay = (TextView) findViewById(R.id.tv_complete_pay);
        tvMoney = (TextView) findViewById(R.id.tv_money);
        tvInterestMoneyDel.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中间横线
        tvInterestMoneyDel.getPaint().setAntiAlias(true);//抗锯齿
        tvBilv = (TextView) findViewById(R.id.tv_interest_bilv);
        initDialog();
        initPopupWindow();
    }

    @Override
    protected void initData() {
        tvOnlyInterest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Forwards the same bill to InterestActivity, the interest-only option, then
                // finishes this screen so going back does not return here.
                Intent intent = new Intent(mContext, InterestActivity.class);
                if (dataBean != null)
                    intent.putExtra(ConfirmRepaymentActivity.PAYLIST, dataBean);
                startActivityForResult(intent, REQUEST_CODE);
                finish();
            }
        });
        // Read after the listener is attached; the listener reads dataBean at click time, so it
        // sees this value.
        dataBean = (RepayBean.DataBean) getIntent().getSerializableExtra(ConfirmRepaymentActivity.PAYLIST);
        tvPrincipalMoney.setText(PriceUtil.getPriceSp(dataBean.getCount(), 30, 24));
        tvInterestMoney.setText(PriceUtil.getPriceSp(dataBean.getLixiacount(), 12, 10));
        tvMoney.setText(PriceUtil.getPriceSp(dataBean.getCount(), 12, 16, 12));
        tvPrincipal.setText(PriceUtil.getPriceSp(dataBean.getCount(), 10, 12, 10));
        // The interest-only prompt is set only when the interest amount is nonzero; with zero
        // interest the layout's own text stays.
        if (dataBean.getLixiacount() != 0)
            tvOnlyInterest.setText(Html.fromHtml("手头有点紧，可以<font color=\"#F90C3E\">仅还款利息</font>"));

        tvInterestMoneyDel.setText("逾期利息 ￥" + PriceUtil.getPriceString(dataBean.getLixiacount()));
        // The 0.02% rate here and in the dialog is fixed text, not computed from the bill.
        tvBilv.setText("逾期还款利率( 0.02% ) = ");
        dialogContent.setGravity(Gravity.CENTER_HORIZONTAL);
        dialogContent.setText("利息金额=\n还款金额 x 还款利率(0.02%) x 天数");
        // Fills the confirm popup with the amount as "￥" plus the raw count, getType as the
        // pay-for type, and order_no; the pay button later reads these back.
        confirmPayPopupWindow.setMoney("￥" + dataBean.getCount());
        confirmPayPopupWindow.setPayfor(dataBean.getType());
        confirmPayPopupWindow.setOrderNumber(dataBean.getOrder_no());
    }

    @Override
    protected void initListener() {
        ivCaption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is shown first and resized after, so its window width becomes x900
                // once the window is in place.
                dialog.show();
                WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                lp.width = getResources().getDimensionPixelOffset(R.dimen.x900);
                dialog.getWindow().setAttributes(lp);
            }
        });
        tvCompletePay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dims the activity to half opacity; dismissListener restores full opacity when
                // the confirm popup closes.
                setBackgroundAlpha(PrincipalActivity.this, 0.5f);
                confirmPayPopupWindow.showAtLocation((View) findViewById(R.id.main_view), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
    }

    private void initDialog() {
        dialog = new AlertDialog.Builder(mContext).create();
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_invoice, null);
        dialog.setView(dialogView);
        dialogView.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView dialogTitle = (TextView) dialogView.findViewById(R.id.name);
        dialogContent = (TextView) dialogView.findViewById(R.id.content);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) dialogContent.getLayoutParams();
        lp.height = getResources().getDimensionPixelOffset(R.dimen.y200);
        dialogContent.setLayoutParams(lp);
        dialogContent.setTextColor(getResources().getColor(R.color.colorMidGray));
        dialogTitle.setText("还款利率说明");
    }

    private void initPopupWindow() {
        // popupListener handles the method picks made in this popup.
        popupWindow = new PayWayPopupWindow(mContext, popupListener);
        // The second argument, 4, is the same value popupListener passes to setType for the
        // rl_alipay row.
        confirmPayPopupWindow = new ConfirmPayPopupWindow(mContext, 4);
        confirmPayPopupWindow.setOnDismissListener(dismissListener);
        confirmPayPopupWindow.goPay(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // Tapping the method row in the confirm popup opens the picker at the bottom
                    // of main_view.
                    case R.id.alipay_select:
                        popupWindow.showAtLocation((View) findViewById(R.id.main_view), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        break;
                    case R.id.rl_pay:
                        // params names the bill by its id (dikouo_id) with the chosen payment_id;
                        // pa names it by order number with payment_id and the pay-for type. Both
                        // carry the stored token.
                        Map<String, Object> params = new HashMap<>();
                        params.put("token", PerferenceUtil.getUserToken(mContext));
                        params.put("payment_id", confirmPayPopupWindow.getType());
                        params.put("dikouo_id", dataBean.getId());
                        //确认还款
                        Map<String, Object> pa = new HashMap<>();
                        pa.put("token", PerferenceUtil.getUserToken(mContext));
                        pa.put("number", confirmPayPopupWindow.getOrderNumber());
                        pa.put("payment_id", confirmPayPopupWindow.getType());
                        pa.put("type", confirmPayPopupWindow.getPayfor());
                        // Both maps and the confirm popup go to updatePayNow together with the
                        // callback endpoint.
                        updatePayNow(confirmPayPopupWindow, "https://api.shop.example/api/v1/CallbackBenjinHuankuan", params, pa);
                        break;
                }
            }
        });
        getMyBalance(popupWindow);
    }

    /**
     * Attached only to the confirm popup; it undoes the dimming applied by tvCompletePay's click.
     */
    PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            setBackgroundAlpha(PrincipalActivity.this, 1.0f);
        }
    };

    View.OnClickListener popupListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_alipay: //选择支付宝支付
                    //更新订单信息
                    popupWindow.dismiss();
                    // Picking a method closes the picker, stores its type on the confirm popup (4
                    // for rl_alipay, 1 for rl_money_pay) and calls update(). The rl_pay click
                    // later sends that type as payment_id.
                    confirmPayPopupWindow.setType(4);
                    confirmPayPopupWindow.update();
                    break;
                case R.id.rl_money_pay:
                    //更新订单信息
                    popupWindow.dismiss();
                    confirmPayPopupWindow.setType(1);
                    confirmPayPopupWindow.update();
                    break;
            }
        }
    };
}
