/*
 * A full-width popup offering three options: all, recharge and withdraw. It sits over a
 * translucent dark background and is dismissed by tapping above its panel. Each option button
 * dismisses the popup first and then calls the matching listener method. The listener must be
 * non-null, since the click handlers call it without a check.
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

import com.garrorio.www.goudiwapp.R;

public class BalancePopupWindow extends PopupWindow {

    /**
     * The inflated layout root, used as the content view. Its pop_layout child marks where the
     * panel's top edge is.
     */
    private final View mMenuView;

    public BalancePopupWindow(Context context, final ItemOnclickListener itemClickListener) {
        super(context);
        // Inflated with no parent, so the popup's width and height settings decide the size.
        mMenuView = LayoutInflater.from(context).inflate(R.layout.popupwindow_balance, null);
        // Must run after mMenuView is assigned, because initView looks up the buttons inside it.
        initView(itemClickListener);
        // 设置SelectPicPopupWindow的View
        this.setContentView(mMenuView);
        //软键盘弹出时调整窗口大小
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //设置SelectPicPopupWindow弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        //设置SelectPicPopupWindow弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置SelectPicPopupWindow弹出窗体可点击
        this.setFocusable(true);

        //实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0x66000000);
        //设置SelectPicPopupWindow弹出窗体的背景
        this.setBackgroundDrawable(dw);
        //mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The panel's top edge in the root's coordinates. Touches above it fall on the
                // translucent area outside the panel.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                // Acts only on finger lift, so a drag that starts on the panel does not close it.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Consumes every touch on the root view, including those on the panel area itself.
                return true;
            }
        });
    }

    /**
     * Wires the three option views. In each one, dismiss runs before the callback, so the popup is
     * already closing when the listener reacts.
     */
    private void initView(final ItemOnclickListener itemClickListener) {

        mMenuView.findViewById(R.id.tv_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                itemClickListener.onAllClick();
            }
        });

        mMenuView.findViewById(R.id.tv_recharge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                itemClickListener.onRechargeClick();
            }
        });

        mMenuView.findViewById(R.id.tv_tixian).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                itemClickListener.onTiXianClick();
            }
        });

    }

    /**
     * Receives the chosen option. Exactly one method is called per tap, after the popup is
     * dismissed.
     */
    public interface ItemOnclickListener {

        void onAllClick();
        void onRechargeClick();
        void onTiXianClick();

    }
}
