/*
 * Account settings screen that loads the user's profile, links to the account, address and
 * currency pages, and logs out. initData posts the token to getuserinfo. upData then fills the
 * card label and avatar, and rebinds the user row so it opens the profile with the loaded data.
 * onActivityResult calls initData again for any returned result, so the header is reloaded
 * whenever a screen started for a result closes.
 */
package com.garrorio.www.goudiwapp.activity.mine;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.man.MANService;
import com.alibaba.sdk.android.man.MANServiceProvider;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.bumptech.glide.Glide;
import com.garrorio.www.goudiwapp.App;
import com.garrorio.www.goudiwapp.R;
import com.garrorio.www.goudiwapp.activity.base.BaseActivity;
import com.garrorio.www.goudiwapp.activity.orderactivity.AddressActivity;
import com.garrorio.www.goudiwapp.bean.UserInfoBean;
import com.garrorio.www.goudiwapp.constants.APPIntent;
import com.garrorio.www.goudiwapp.manager.ActivityManager;
import com.garrorio.www.goudiwapp.util.GsonUtil;
import com.garrorio.www.goudiwapp.util.JPushUtil;
import com.garrorio.www.goudiwapp.util.PerferenceUtil;
import com.garrorio.www.goudiwapp.util.RequestUtil;
import com.garrorio.www.goudiwapp.widget.IconTextView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SettingActivity extends BaseActivity {
    private IconTextView tvAccount;
    private IconTextView tvAddress;
    private IconTextView tvCurrency;
    private RelativeLayout logoutTv;
    private TextView userCardTv;
    private ImageView img;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        initData();
    }

    @Override
    public int setLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected boolean setSteepStatusBar() {
        return false;
    }

    @Override
    protected void initView() {
        initNav("账户设置");
        tvAccount = findViewById(R.id.tv_account);
        tvAddress = findViewById(R.id.tv_address);
        tvCurrency = findViewById(R.id.tv_currency);
        logoutTv = findViewById(R.id.logout_tv);
        userCardTv = findViewById(R.id.setting_usercard_tv);
        img = findViewById(R.id.iv_user_icon);
    }

    @Override
    protected void initData() {
        showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("token", PerferenceUtil.getUserToken(mContext));

        JsonRequest request = RequestUtil.jsonRequest("https://api.shop.example/api/v1/User/getuserinfo",
                GsonUtil.getJSONObjectFromMap(params), new RequestUtil.OnPostResponse() {
                    @Override
                    public void onError(VolleyError error) {
                        requestError(error);
                    }

                    @Override
                    public String onSuccess(JSONObject response) {
                        hideLoading();
                        // Parses the whole response into UserInfoBean and passes on only its data
                        // part.
                        UserInfoBean userInfoBean = GsonUtil.getBean(response, UserInfoBean.class);
                        upData(userInfoBean.getData());
                        return null;
                    }
                });
        if (App.isConnect()) {
            volleyController.addRequestToRequestQueue(request, TAG);
        } else {
            hideLoading();
        }
    }

    /**
     * Runs after each successful load, including the reloads from onActivityResult.
     */
    private void upData(UserInfoBean.DataBean data) {
        userCardTv.setText(data.getHascard());

        // Replaces the listener from initListener. After a load, a tap on the row starts the
        // profile screen with startActivity and puts the data under "user", so onActivityResult is
        // not called when that screen closes.
        findViewById(R.id.rl_user).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = APPIntent.getUserInfoActivity(mContext);
                intent.putExtra("user", data);
                startActivity(intent);

            }
        });
        // Falls back to ic_user when the picture fails to load.
        Glide.with(mContext).load(data.getHead_pic()).error(R.mipmap.ic_user).into(img);
    }

    @Override
    protected void initListener() {
        tvAccount.setOnClickListener(this);
        tvAddress.setOnClickListener(this);
        tvCurrency.setOnClickListener(this);
        logoutTv.setOnClickListener(this);
        findViewById(R.id.rl_user).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_user:
                // Until the first load succeeds, this opens the profile for a result, and closing
                // it reloads this screen.
                startActivityForResult(APPIntent.getUserInfoActivity(mContext), REQUEST_CODE);
                break;
            case R.id.tv_account:
                startActivity(AccountActivity.class, null);
                break;
            case R.id.tv_address:
                startActivity(AddressActivity.class, null);
                break;
            case R.id.tv_currency:
                startActivity(CurrencyActivity.class, null);
                break;
            case R.id.logout_tv:
                // Logout runs in this order: empty the stored token, remove the push registration,
                // clear the analytics account, close the tracked activities, then start the main
                // screen on fragment 0.
                PerferenceUtil.saveUserToken("", mContext);
                //极光推送退出:
                JPushUtil.pushdelete(mContext);
                //MAN退出登录接口
                MANService manService = MANServiceProvider.getService();
                manService.getMANAnalytics().updateUserAccount("", "");
                ActivityManager.getInstance().clearAllActivity();
                Intent intent = APPIntent.getMainActivity(mContext).putExtra("currentFragment", 0);
                startActivity(intent);
                break;
        }
    }
}
