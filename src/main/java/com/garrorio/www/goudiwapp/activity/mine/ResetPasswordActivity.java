/*
 * Shows a reset-password screen with a new-password field and a confirm field. Each field is a
 * TextEditView that initView titles and hints from string resources. The ok row is wired to this
 * activity's onClick, and its rl_ok case runs after the base class has handled the click.
 */
package com.garrorio.www.goudiwapp.activity.mine;

import android.view.View;

import com.garrorio.www.goudiwapp.R;
import com.garrorio.www.goudiwapp.activity.base.BaseActivity;
import com.garrorio.www.goudiwapp.widget.TextEditView;

public class ResetPasswordActivity extends BaseActivity {
    private TextEditView tevNew;
    private TextEditView tevConfirm;

    @Override
    public int setLayoutId() {
        return R.layout.activity_reset_password;
    }

    @Override
    protected boolean setSteepStatusBar() {
        return false;
    }

    @Override
    protected void initView() {
        initNav("重置密码");
        tevNew = findViewById(R.id.tev_new);
        tevNew.setTitle(getResources().getString(R.string.new_password));
        // Each field gets its title and its hint in code from string resources.
        tevNew.setHint(getResources().getString(R.string.new_password_hint));
        tevConfirm = findViewById(R.id.tev_confirm);
        tevConfirm.setTitle(getResources().getString(R.string.confirm_password));
        tevConfirm.setHint(getResources().getString(R.string.confirm_password_hint));
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        findViewById(R.id.rl_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class sees every click first, before the rl_ok case is reached.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_ok:
                break;
        }

    }
}
