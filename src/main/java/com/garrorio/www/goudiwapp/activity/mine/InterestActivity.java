/*
 * Shows the interest-only repayment for one bill passed in by intent and lets the user pay it
 * through two pop-ups. initView builds an explanation dialog and then, through initDialog and
 * initPopupWindow, a confirm-payment pop-up and a payment-method pop-up. initData then writes the
 * bill's interest amount into the screen and into the confirm pop-up, so both pop-ups must already
 * exist when initData runs. The confirm pop-up opens the method list, the method list writes the
 * chosen type back into the confirm pop-up, and the pay row hands two parameter maps to
 * updatePayNow.
 */
package com.garrorio.www.goudiwapp.activity.mine;

import android.content.Intent;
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
import com.garrorio.www.goudiwapp.util.ToastUtil;
import com.garrorio.www.goudiwapp.widget.ConfirmPayPopupWindow;
import com.garrorio.www.goudiwapp.widget.PayWayPopupWindow;

import java.util.HashMap;
import java.util.Map;

public class InterestActivity extends BaseActivity {

    /**
     * Its text and its click lead to principal repayment in PrincipalActivity.
     */
    private TextView tvPrincopl;
    private TextView tvInterestMoney;
    private TextView tvCompletePay;
    private ImageView ivCaption;
    /**
     * Built once in initDialog and reused on every tap of ivCaption.
     */
    private AlertDialog dialog;
    private TextView tvBilv;

    @Override
    protected void initView() {
        initNav("利息还款");
        ivCaption = (ImageView) findViewById(R.id.iv_caption);
        tvPrincopl = (TextView) findViewById(R.id.tv_only_interest);
        tvInterestMoney = (TextView) findViewById(R.id.tv_interest_money);
        tvCompletePay = (TextView) findViewById(R.id.tv_complete_pay);
        tvBilv = (TextView) findViewById(R.id.bilv);

        initDialog();
    }

    private void initDialog() {
        dialog = new AlertDialog.Builder(mContext).create();
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_invoice, null);
        dialog.setView(dialogView);
        dialogView.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        TextView dialogTitle = (TextView) dialogView.findViewById(R.id.name);
        TextView dialogContent = (TextView) dialogView.findViewById(R.id.content);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) dialogContent.getLayoutParams();
        // The content area is fixed to the y200 height, so the explanation sits in a box of set
        // size.
        lp.height = getResources().getDimensionPixelOffset(R.dimen.y200);
        dialogContent.setLayoutParams(lp);
        dialogContent.setTextColor(getResources().getColor(R.color.colorMidGray));
        dialogTitle.setText("还款利息说明");
        dialogContent.setTextSize(12);
        dialogContent.setText("当前仅为还款金额的利息金额。本金如若未还，会以逾期天数来计算利息金额，逾期天数自购买之日起第2天开始计息。");

        // The pop-ups are created here inside initDialog, so they exist as soon as initView
        // returns.
        initPopupWindow();
    }

    private PayWayPopupWindow popupWindow;

    private void initPopupWindow() {
        popupWindow = new PayWayPopupWindow(mContext, popupListener);
        confirmPayPopupWindow = new ConfirmPayPopupWindow(mContext, 4);
        // Restores full background opacity whenever the confirm pop-up closes, which undoes the
        // dimming applied when it is shown.
        confirmPayPopupWindow.setOnDismissListener(dismissListener);
        confirmPayPopupWindow.goPay(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.alipay_select:
                        // Tapping the method row inside the confirm pop-up opens the method list
                        // at the bottom of main_view.
                        popupWindow.showAtLocation((View) findViewById(R.id.main_view), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        break;
                    case R.id.rl_pay:
                        // Builds the callback parameters (bill id, method type, trade number) and,
                        // below, the order parameters (order number, method type, and the "lixi"
                        // purpose set in initData). Both maps go to updatePayNow together with the
                        // interest-repayment callback endpoint.
                        Map<String, Object> param = new HashMap<>();
                        param.put("token", PerferenceUtil.getUserToken(mContext));
                        param.put("dikouo_id", dataBean.getId());

                        param.put("payment_id", confirmPayPopupWindow.getType());
                        param.put("trade_no", confirmPayPopupWindow.getTradeNumber());

                        Map<String, Object> paramAli = new HashMap<>();
                        paramAli.put("token", PerferenceUtil.getUserToken(mContext));
                        paramAli.put("number", dataBean.getOrder_no());
                        paramAli.put("payment_id", confirmPayPopupWindow.getType());
                        paramAli.put("type", confirmPayPopupWindow.getPayfor());

                        updatePayNow(confirmPayPopupWindow, "https://api.shop.example/api/v1/CallbackLixiHuankuan", param, paramAli);
                        break;
                }
            }
        });
        // Loads the account balance into the method pop-up, where the balance row compares it
        // against the amount due.
        getMyBalance(popupWindow);
    }

    PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            setBackgroundAlpha(InterestActivity.this, 1f);
        }
    };

    View.OnClickListener popupListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) { /**余额支付*/
                case R.id.rl_money_pay:
                    // The amount is stored as "￥" plus the number (see initData), so substring(1)
                    // drops the sign: "￥12.50" gives 12.50. A balance below that only shows a
                    // toast, and the list stays open.
                    if (popupWindow.getMoney() < Float.parseFloat(confirmPayPopupWindow.getMoney().substring(1))) {/**取出数字金额*/
                        ToastUtil.showToast(mContext, "您的账户余额不足以支付该订单，请及时充值");
                    } else {
                        // When the balance is enough, row 0 is marked, the list closes, and type 1
                        // is written into the confirm pop-up, which update() then refreshes.
                        popupWindow.setSelect(0);
                        popupWindow.dismiss();
                        confirmPayPopupWindow.setType(1);
                        confirmPayPopupWindow.update();
                    }
                    break;/**支付宝*/
                case R.id.rl_alipay:
                    // The Alipay row has no balance check: it marks row 1 and writes type 4.
                    popupWindow.dismiss();
                    popupWindow.setSelect(1);
                    confirmPayPopupWindow.setType(4);
                    confirmPayPopupWindow.update();
                    break;
            }
        }
    };
    private RepayBean.DataBean dataBean;

    @Override
    protected void initData() {
        // The bill comes from the previous screen under PAYLIST. The calls on dataBean below
        // assume it is present.
        dataBean = (RepayBean.DataBean) getIntent().getSerializableExtra(ConfirmRepaymentActivity.PAYLIST);
        // The balance is requested a second time here, after the request made in initPopupWindow.
        getMyBalance(popupWindow);
        // Display text only. For example, a repayment of 1000 over 10 days would read as 1000 ×
        // 0.02% × 10 = 2.
        tvBilv.setText("利息金额 = 还款金额 x 逾期还款利率(0.02%) x 天数");
        tvPrincopl.setText(Html.fromHtml("不差钱，可以<font color=\"#F90C3E\">还款本金</font>"));
        tvInterestMoney.setText(PriceUtil.getPriceSp(dataBean.getLixiacount(), 30, 24));

        // The "￥" prefix added here is what the balance check strips off. The same interest value
        // becomes the amount to pay.
        confirmPayPopupWindow.setMoney("￥" + dataBean.getLixiacount());
        confirmPayPopupWindow.setPayfor("lixi");
    }

    @Override
    protected void initListener() {
        ivCaption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.show();
                // The width is set after show(), so the value written here is the one the shown
                // window uses.
                WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                lp.width = getResources().getDimensionPixelOffset(R.dimen.x900);
                dialog.getWindow().setAttributes(lp);
            }
        });
        tvPrincopl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, PrincipalActivity.class);
                // The bean is forwarded only when present, so PrincipalActivity works on the same
                // bill.
                if (dataBean != null) {
                    intent.putExtra(ConfirmRepaymentActivity.PAYLIST, dataBean);
                }
                startActivityForResult(intent, REQUEST_CODE);
                // This screen closes right after starting principal repayment.
                finish();
            }
        });

        tvCompletePay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Dims the background to half. dismissListener sets it back to 1 when the confirm
                // pop-up closes.
                setBackgroundAlpha(InterestActivity.this, 0.5f);
                confirmPayPopupWindow.showAtLocation((View) findViewById(R.id.main_view),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
    }


    @Override
    public int setLayoutId() {
        return R.layout.activity_interest;
    }

    @Override
    protected boolean setSteepStatusBar() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the method list if it is still showing, so it does not stay attached to the
        // window of a destroyed activity.
        if (popupWindow != null && popupWindow.isShowing()) popupWindow.dismiss();
    }
}
