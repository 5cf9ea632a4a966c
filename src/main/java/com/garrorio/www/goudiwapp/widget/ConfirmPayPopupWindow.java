/*
 * Slide-up payment panel that shows the amount and the chosen payment way, and hands the pay tap
 * to a listener supplied by the caller. Each constructor inflates popupwindow_confirm_pay, wires
 * the back button through initView, dims the screen behind the panel and then calls setType.
 * setType writes into the label that initView looked up, so initView must run first. There are two
 * ways out: the back button and a tap above pop_layout. Both take the same leave path: if the host
 * is an OrderConfirmActivity, it opens the completed-order screen for orderNumber and finishes the
 * host, then the window dismisses.
 */
package com.garrorio.www.goudiwapp.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garrorio.www.goudiwapp.R;
import com.garrorio.www.goudiwapp.activity.orderactivity.OrderConfirmActivity;
import com.garrorio.www.goudiwapp.constants.APPIntent;

/**
 * <p>
 * 说明：支付弹窗
 * </p>
 */

public class ConfirmPayPopupWindow extends PopupWindow {

    /**
     * Payment-way codes for setType. Only PAY_TYPE_ALIPAY changes the label; every other value,
     * PAY_TYPE_BALANCE included, shows the pre-deposit label.
     */
    public static final int PAY_TYPE_BALANCE = 0x1;
    public static final int PAY_TYPE_ALIPAY = 0x4;

    /**
     * String tags for what is being paid. They are stored in payfor for the caller to read back;
     * the window does not act on them.
     */
    public static final String PAY_GOODS = "goods";
    public static final String PAY_LIXI = "lixi";
    public static final String PAY_BENJIN = "benjin";
    public static final String PAY_XINGYONG = "xinyong";

    private TextView tvPayWay;
    private Context context;
    private View mMenuView;
    private int type = 0;
    private String money;
    private String payfor = PAY_GOODS;
    /**
     * Holds an empty string until setOrderNumber is called. Whatever it holds is the value the
     * leave path passes to the completed-order screen.
     */
    private String orderNumber = "";
    private String tradeNumber = "";

    /**
     * Handles only back_imgBtn; any other view id falls through the switch with no effect.
     */
    View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_imgBtn:
                    if (context instanceof OrderConfirmActivity) {
                        context.startActivity(APPIntent.getCompleteOrderActivity(context, orderNumber, false));
                        ((OrderConfirmActivity) context).finish();
                    }
                    dismiss();
                    break;
            }
        }
    };

    public ConfirmPayPopupWindow(final Context context, int type) {
        super(context);
        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.popupwindow_confirm_pay, null);

        initView(mMenuView);

        setContentView(mMenuView);

        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable, so the window takes input focus and key events while it is shown.
        this.setFocusable(true);

        this.setAnimationStyle(R.style.AnimBottom);
        // 0x66000000 is black at alpha 0x66, about 40 percent opacity, and forms the dim behind
        // the panel.
        ColorDrawable dw = new ColorDrawable(0x66000000);
        this.setBackgroundDrawable(dw);
        this.setOutsideTouchable(false);
        // When the finger lifts at a y above the top of pop_layout, the window runs the leave
        // path. Returning true consumes every touch on the content view. Example: with
        // pop_layout's top at 600 px, a lift at y 300 leaves, while a lift at y 700 does nothing
        // here.
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        if (context instanceof OrderConfirmActivity) {
                            context.startActivity(APPIntent.getCompleteOrderActivity(context, orderNumber, false));
                            ((OrderConfirmActivity) context).finish();
                        }
                        ConfirmPayPopupWindow.this.dismiss();
                    }
                }
                return true;
            }
        });
        setType(type);
    }

    /**
     * Same setup as the first constructor, except that focusable and outside-touchable are not set
     * and stay at PopupWindow's defaults.
     */
    public ConfirmPayPopupWindow(final Context context, int type, int success) {
        super(context);
        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.popupwindow_confirm_pay, null);

        initView(mMenuView);

        setContentView(mMenuView);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setAnimationStyle(R.style.AnimBottom);
        ColorDrawable dw = new ColorDrawable(0x66000000);
        this.setBackgroundDrawable(dw);
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        if (context instanceof OrderConfirmActivity) {
                            context.startActivity(APPIntent.getCompleteOrderActivity(context, orderNumber, false));
                            ((OrderConfirmActivity) context).finish();
                        }
                        ConfirmPayPopupWindow.this.dismiss();
                    }
                }
                return true;
            }
        });
        setType(type);
    }

    public String getPayfor() {
        return payfor;
    }

    public void setPayfor(String payfor) {
        this.payfor = payfor;
    }

    /**
     * Must run only after initView has assigned tvPayWay, because it writes the label straight
     * into that view.
     */
    public void setType(int type) {
        this.type = type;
        if (type == PAY_TYPE_ALIPAY) {
            tvPayWay.setText("支付宝付款");
        } else {
            tvPayWay.setText("预存款付款");
        }
    }

    public String getMoney() {
        return money;
    }

    /**
     * Stores the amount and also writes it into tv_money at once, so the label shows exactly the
     * string passed in.
     */
    public void setMoney(String money) {
        this.money = money;
        ((TextView) mMenuView.findViewById(R.id.tv_money)).setText(money);
    }

    public int getType() {
        return type;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getTradeNumber() {
        return tradeNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setTradeNumber(String tradeNumber) {
        this.tradeNumber = tradeNumber;
    }

    /**
     * Routes taps on both rl_pay and the pay-way label to the caller's listener; the window itself
     * performs no payment. Calling this again replaces the earlier listener on both views.
     */
    public void goPay(View.OnClickListener listener) {
        mMenuView.findViewById(R.id.rl_pay).setOnClickListener(listener);
        tvPayWay.setOnClickListener(listener);
    }

    //初始化控件的事件
    private void initView(View view) {
        view.findViewById(R.id.back_imgBtn).setOnClickListener(listener);
        tvPayWay = (TextView) view.findViewById(R.id.alipay_select);
    }

}
