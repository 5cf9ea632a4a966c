/*
 * Shows a product comment screen with one fixed remote image loaded by Glide and two buttons. A
 * single click listener checks the view id: back is passed to the host through
 * OnCommentClickListener, and the cart button opens the main activity with a "currentFragment"
 * extra of 2. imgView is assigned in initView, so initData's image load needs that method to have
 * run first.
 */
package com.garrorio.www.goudiwapp.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.garrorio.www.goudiwapp.R;
import com.garrorio.www.goudiwapp.constants.APPIntent;
import com.garrorio.www.goudiwapp.fragment.base.BaseFragment;

/**
 * 描述:商品评价界面
 */

public class GoodCommentFragment extends BaseFragment {
    private ImageButton backImgBtn;
    private ImageView imgView;

    /**
     * Supplied by the host through setListener; the back button calls it directly.
     */
    private OnCommentClickListener listener;

    public interface OnCommentClickListener {
        void onBackClick();

    }

    /**
     * Shared by both buttons and dispatched by view id; any other id falls through and does
     * nothing.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.back_imgBtn:
                    listener.onBackClick();
                    break;
                case R.id.fragment_comment_cart_imgBtn:
                    // The intent comes from APPIntent, and putExtra returns that same intent, so
                    // the extra travels with it.
                    Intent intent = APPIntent.getMainActivity(mContext).putExtra("currentFragment",2);
                    startActivity(intent);
                    break;
            }
        }
    };

    public void setListener(OnCommentClickListener listener) {
        this.listener = listener;
    }


    @Override
    protected void initData() {
        // Loads into imgView, which is only assigned in initView.
        Glide.with(mContext).load("http://img.shop.example/data/uploads/2017/02/10/8fb796d7f123a86749f1a083c0c9630b.png__367_367.png")
                .into(imgView);
    }

    @Override
    protected void initView(View view) {
        imgView = (ImageView) view.findViewById(R.id.fragment_comment_img);
        backImgBtn = (ImageButton) view.findViewById(R.id.back_imgBtn);
        backImgBtn.setOnClickListener(onClickListener);
        view.findViewById(R.id.fragment_comment_cart_imgBtn).setOnClickListener(onClickListener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_comment;
    }
}
