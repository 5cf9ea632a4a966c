/*
 * Shows one image whose source the launching intent passes under IMG, loaded with Glide into the
 * layout's image view. The back button finishes the screen. The cart button opens the main
 * activity with currentFragment set to 2.
 */
package com.garrorio.www.goudiwapp.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.garrorio.www.goudiwapp.R;
import com.garrorio.www.goudiwapp.activity.base.BaseActivity;
import com.garrorio.www.goudiwapp.constants.APPIntent;

public class GoodCommentActivity extends BaseActivity {
    /**
     * Intent extra key that callers must fill with a Glide-loadable string before starting this
     * activity; initView reads it once.
     */
    public static final String IMG = "IMG";
    private ImageView imgView;


    @Override
    protected void initView() {
        imgView = (ImageView) findViewById(R.id.fragment_comment_img);
        findViewById(R.id.fragment_comment_cart_imgBtn).setOnClickListener(onClickListener);

        imgView = (ImageView) findViewById(R.id.fragment_comment_img);
        // The image source comes only from the launching intent, so any later change to the extra
        // has no effect on this screen.
        Glide.with(mContext).load(getIntent().getStringExtra(IMG)).into(imgView);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        findViewById(R.id.back_imgBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected boolean setSteepStatusBar() {
        return false;
    }

    @Override
    public int setLayoutId() {
        return R.layout.fragment_comment;
    }

    /**
     * One listener shared by the buttons registered in initView, dispatched on view id, so a new
     * button needs both a setOnClickListener call and a case here.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.fragment_comment_cart_imgBtn:
                    Intent i = APPIntent.getMainActivity(mContext);
                    // The main activity receives 2 under currentFragment from this button; any
                    // other caller can pass a different index.
                    i.putExtra("currentFragment", 2);
                    startActivity(i);
                    break;

            }
        }
    };

}
