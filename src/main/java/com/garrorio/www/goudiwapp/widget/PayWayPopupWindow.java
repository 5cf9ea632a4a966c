/*
 * Shows a bottom popup for choosing between two payment ways and displaying an amount. Both option
 * rows share the caller's click listener, and setSelect moves the single check mark between them.
 * setMoney keeps the shown text and the stored amount that getMoney returns in step. The popup
 * closes from the back button view or from a tap above its content.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrorio.www.goudiwapp.R;
import com.garrorio.www.goudiwapp.activity.base.BaseActivity;

public class PayWayPopupWindow extends PopupWindow {

    private Context context;
    private View mMenuView;
    private RelativeLayout rlAlipay;
    private RelativeLayout rlMoneyPay;
    private TextView moneyTv;
    private float money;

    public PayWayPopupWindow(Context context, View.OnClickListener itemOnClickListener) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.popupwindow_pay_way, null);
        rlAlipay = (RelativeLayout) mMenuView.findViewById(R.id.rl_alipay);
        rlMoneyPay = (RelativeLayout) mMenuView.findViewById(R.id.rl_money_pay);
        // Both rows get the same listener, so the caller tells them apart by view id.
        rlAlipay.setOnClickListener(itemOnClickListener);
        rlMoneyPay.setOnClickListener(itemOnClickListener);
        moneyTv = (TextView) mMenuView.findViewById(R.id.tv_money);

        setContentView(mMenuView);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so the popup receives key and touch input, including back presses.
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);
        // Translucent dark background drawn behind the popup content.
        ColorDrawable dw = new ColorDrawable(0x66000000);
        setBackgroundDrawable(dw);
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The content starts at the top of pop_layout. A finger lifted above that line, in
                // the empty part of the popup, dismisses it. Returning true consumes every touch
                // on the root view.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
        mMenuView.findViewById(R.id.back_imgBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

    }

    public void setSelect(int postion) {
        // A value of 1 marks the first row, and any other value marks the money-pay row, so
        // exactly one mark is visible.
        if (postion == 1) {
            mMenuView.findViewById(R.id.alipay_select).setVisibility(View.VISIBLE);
            mMenuView.findViewById(R.id.moneypay_select).setVisibility(View.GONE);
        } else {
            mMenuView.findViewById(R.id.alipay_select).setVisibility(View.GONE);
            mMenuView.findViewById(R.id.moneypay_select).setVisibility(View.VISIBLE);
        }
    }

    public void setMoney(float money) {
        // The amount is shown in parentheses: 12.5 becomes "(12.5)".
        moneyTv.setText("(" + String.valueOf(money) + ")");
        this.money = money;
    }

    public void setMoney(String money) {
        // The context must be a BaseActivity. Once it is finishing, the call is skipped and both
        // the text and the amount stay unchanged.
        if (!((BaseActivity)context).isFinishing()) {
            moneyTv.setText("(" + money + ")");
            // The text is set before parsing. A non-numeric string therefore stays on screen while
            // parseFloat throws NumberFormatException, and money keeps its old value.
            this.money = Float.parseFloat(money);
        }
    }

    /**
     * Returns the last amount set, or 0 if setMoney was never called.
     */
    public float getMoney() {
        return money;
    }

}
