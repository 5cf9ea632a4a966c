/*
 * First step of password recovery, with a phone number field and a verification code field. A text
 * watcher on the number turns the code button on and off. The next button opens the reset password
 * screen.
 */
package com.garrorio.www.goudiwapp.activity.mine;

import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garrorio.www.goudiwapp.R;
import com.garrorio.www.goudiwapp.activity.base.BaseActivity;
import com.garrorio.www.goudiwapp.util.LogUtil;
import com.garrorio.www.goudiwapp.util.ToastUtil;
import com.garrorio.www.goudiwapp.widget.TextEditView;

public class ForgetPasswordActivity extends BaseActivity {
    private TextEditView textEditView;
    private EditText phoneNumber;
    private TextView tvCode;

    @Override
    protected void initView() {
        initNav("找回密码");
        textEditView = (TextEditView) findViewById(R.id.tev);
        textEditView.setTitle("验证码");
        textEditView.setHint("请输入验证码");
        // Brings up a numeric keyboard for the code field.
        textEditView.setInputType(InputType.TYPE_CLASS_NUMBER);
        phoneNumber = (EditText) findViewById(R.id.et_phone_number);
        tvCode = (TextView) findViewById(R.id.tv_code);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        // The next button is wired on every load, no matter what the fields hold.
        findViewById(R.id.rl_next).setOnClickListener(this);
        // The check runs after every edit and uses the whole current text, so pasting 12 digits at
        // once lands in the too-long branch.
        phoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Logs where the change starts, how many characters it replaced and how many it
                // inserted.
                LogUtil.i("---------", "i-->" + i + "   i1--->" + i1 + "   i2-->" + i2);
                // The code button is enabled only while the number is exactly 11 characters long.
                if (charSequence.length() > 11) {
                    tvCode.setBackgroundResource(R.drawable.round_ccc_bg);
                    // Removing the listener leaves the view enabled, but taps on it then do
                    // nothing.
                    tvCode.setOnClickListener(null);
                } else if (charSequence.length() == 11) {
                    tvCode.setBackgroundResource(R.drawable.round_bg);
                    // Registers the activity itself, so taps reach onClick below under the tv_code
                    // case.
                    tvCode.setOnClickListener(ForgetPasswordActivity.this);
                } else {
                    tvCode.setBackgroundResource(R.drawable.round_ccc_bg);
                    tvCode.setOnClickListener(null);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_code:
                // Only shows a toast. No code request is sent from here.
                ToastUtil.showToast(mContext, "获取验证码");
                break;
            case R.id.rl_next:
                // Passes null as the extras, so the reset screen gets neither the phone number nor
                // the code.
                startActivity(ResetPasswordActivity.class, null);
                break;
        }
    }

    @Override
    protected boolean setSteepStatusBar() {
        return false;
    }

    @Override
    public int setLayoutId() {
        return R.layout.activity_forget_password;
    }
}
