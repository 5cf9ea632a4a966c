/*
 * Shows the account-security screen, where the single row item1 opens PasswordChangeActivity
 * without extras.
 */
package com.garrorio.www.goudiwapp.activity.mine;

import android.view.View;

import com.garrorio.www.goudiwapp.R;
import com.garrorio.www.goudiwapp.activity.base.BaseActivity;

/**
 * 账户安全
 *
 * @Description 账户安全设置活动
 */
public class AccountActivity extends BaseActivity {

    private View item1;

    @Override
    protected void initView() {
        initNav("账户安全");
        item1 = findViewById(R.id.item1);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        // item1 is looked up in initView, so initView has to run first or this call throws
        // NullPointerException.
        item1.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class sees every click before the id is checked here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.item1:
                startActivity(PasswordChangeActivity.class, null);
                break;
            default:
                break;
        }
    }

    @Override
    protected boolean setSteepStatusBar() {
        return false;
    }

    @Override
    public int setLayoutId() {
        return R.layout.activity_account;
    }
}
