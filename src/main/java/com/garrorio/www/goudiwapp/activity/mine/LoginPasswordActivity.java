/*
 * Lets the user set a new login password for a mobile number passed in by intent. Tapping
 * rl_change reads both fields, and only when they match sends the mobile, password and repeated
 * password to the server. On success a toast is shown, and three seconds later the account
 * security screen is brought back.
 */
package com.garrorio.www.goudiwapp.activity.mine;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.garrorio.www.goudiwapp.App;
import com.garrorio.www.goudiwapp.R;
import com.garrorio.www.goudiwapp.activity.base.BaseActivity;
import com.garrorio.www.goudiwapp.util.GsonUtil;
import com.garrorio.www.goudiwapp.util.LogUtil;
import com.garrorio.www.goudiwapp.util.RequestUtil;
import com.garrorio.www.goudiwapp.util.ToastUtil;
import com.garrorio.www.goudiwapp.widget.TextEditView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 登录密码修改界面
 */

public class LoginPasswordActivity extends BaseActivity {
    private TextEditView newPassword, confirmPassword;
    private RelativeLayout changePwd;
    /**
     * 新密码
     */
    private String newPwd;
    /**
     * 确认密码
     */
    private String confirmPwd;


    @Override
    protected void initView() {
        initNav("密码设置");

        newPassword = (TextEditView) findViewById(R.id.tev2);
        confirmPassword = (TextEditView) findViewById(R.id.tev3);

        // 新密码,确认密码
        newPassword.setTitle(getResources().getString(R.string.new_password));
        newPassword.setHint(getResources().getString(R.string.new_password_hint));
        confirmPassword.setTitle(getResources().getString(R.string.confirm_password));
        confirmPassword.setHint(getResources().getString(R.string.confirm_password_hint));
        changePwd = (RelativeLayout) findViewById(R.id.rl_change);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.rl_change:
                newPwd = newPassword.getEdit();
                confirmPwd = confirmPassword.getEdit();
                LogUtil.i("--------", "newPwd and confirmPwd read");
                // String.equals makes this an exact, case-sensitive match. On a mismatch nothing
                // is sent, and both fields are emptied so the user retypes both.
                if (newPwd.equals(confirmPwd)) {
                    // The mobile comes from the intent extra under PARAM_MOBILE, so the caller
                    // must supply it.
                    upDataPassword(getIntent().getStringExtra(PARAM_MOBILE), newPwd, confirmPwd);
                } else {
                    ToastUtil.showCenterToast(mContext, "两次密码不一样，请重新输入");
                    newPassword.clean();
                    confirmPassword.clean();
                }
                break;
            default:
                break;
        }
    }

    /**
     * These keys name the mobile intent extra and the three fields of the request body.
     */
    public static final String PARAM_MOBILE = "mobile";
    public static final String PARAM_PWD = "password";
    public static final String PARAM_REPWD = "repassword";

    /**
     * 修改密码
     */
    private void upDataPassword(String mobile, String newPwd, String confirmPassword) {
        // The offline branch and onSuccess both hide this loading indicator again.
        showLoading();
        Map<String, String> params = new HashMap<>();// 请求参数
        params.put(PARAM_MOBILE, mobile);
        params.put(PARAM_PWD, newPwd);
        params.put(PARAM_REPWD, confirmPassword);
        JsonObjectRequest request = RequestUtil.jsonRequest("https://api.shop.example/api/v1/member/password", GsonUtil.getJSONObjectFromMap(params), new RequestUtil.OnPostResponse() {
            @Override
            public void onError(VolleyError error) {
                requestError(error, "");
            }

            @Override
            public String onSuccess(JSONObject response) {
                hideLoading();
                ToastUtil.showCenterToast(mContext, "更改成功！\n3秒后返回账户安全");
                // The three-second wait runs on a separate thread, so the toast appears without
                // blocking the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(3000);
                            Intent intent = new Intent(mContext, AccountActivity.class);
                            // CLEAR_TOP finishes the activities stacked above an existing
                            // AccountActivity in the task, this screen included.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    }
                }).start();
                // Returns null; nothing is produced from the response body.
                return null;
            }
        });
        // Without a connection the request is never queued and only the loading indicator is
        // cleared, so the user sees no message.
        if(App.isConnect()){
            volleyController.addRequestToRequestQueue(request, TAG);
        } else {
            hideLoading();
        }
    }

    @Override
    protected void initListener() {
        // The activity itself handles the click through onClick above.
        changePwd.setOnClickListener(this);
    }

    @Override
    protected boolean setSteepStatusBar() {
        return false;
    }

    @Override
    public int setLayoutId() {
        return R.layout.activity_login_password;
    }

}
