/*
 * Login button colour follows the two fields: red when both hold text, grey otherwise. The colour
 * is recomputed on layout changes while the keyboard is down and on every touch. Tapping login
 * with both fields filled hides the error label and shows loading. It then calls login(), which
 * posts the credentials as JSON and handles the reply in Volley callbacks. A touch outside the
 * focused input hides the soft keyboard through the inherited isShouldHideInput check.
 */
package com.garrorio.www.goudiwapp.activity;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.man.MANService;
import com.alibaba.sdk.android.man.MANServiceProvider;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.garrorio.www.goudiwapp.App;
import com.garrorio.www.goudiwapp.R;
import com.garrorio.www.goudiwapp.activity.base.BaseActivity;
import com.garrorio.www.goudiwapp.bean.UserBean;
import com.garrorio.www.goudiwapp.constants.APPIntent;
import com.garrorio.www.goudiwapp.util.GsonUtil;
import com.garrorio.www.goudiwapp.util.JPushUtil;
import com.garrorio.www.goudiwapp.util.PerferenceUtil;
import com.garrorio.www.goudiwapp.util.RequestUtil;
import com.garrorio.www.goudiwapp.util.ToastUtil;
import com.garrorio.www.goudiwapp.widget.NumSpaceTextWatcher;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Phone and password login. On success it stores the token, ties push to it and tells analytics
 * of the login. It sets result code 10004 before the screen finishes.
 */
public class LoginActivity extends BaseActivity {

    private ImageView backImgView;
    private TextView regTv;
    private EditText numberEt;
    private EditText pwdEt;
    private Button loginBtn;
    private ImageView deletePwdImgView;
    private TextView forgetTv;
    /**
     * Fetched in initView and used only in the login success callback.
     */
    private MANService manService;
    @Override
    protected void initView() {
        manService= MANServiceProvider.getService();
        forgetTv= (TextView) findViewById(R.id.forget_tv);
        regTv= (TextView) findViewById(R.id.login_reg_tv);
        numberEt= (EditText) findViewById(R.id.login_number_et);
        pwdEt= (EditText) findViewById(R.id.login_pwd_et);
        loginBtn= (Button) findViewById(R.id.login_btn);
        deletePwdImgView= (ImageView) findViewById(R.id.login_pwd_delete_img);
        backImgView= (ImageView) findViewById(R.id.back_imgBtn);
        erroeTv= (TextView) findViewById(R.id.login_error);
        // The number field may hold spaces added by this watcher, so its raw text is not the
        // account value sent to the server.
        numberEt.addTextChangedListener(new NumSpaceTextWatcher(numberEt));
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        // The view with id out shrinks against the window root when the soft keyboard opens, and
        // that difference is what the listener measures.
        final View activityRootView = findViewById(R.id.out);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Example: root 1920 px and content 1200 px give a difference of 720, treated as
                // keyboard shown, so the colour is left alone. A difference of 100 is at most 150,
                // so the button is recoloured. The threshold is raw pixels, not dp.
                int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
                if (heightDiff <= 150) { // soft keyboard is hidden
                    // Text is not trimmed, so a field holding only spaces still counts as filled.
                    if(!pwdEt.getText().toString().equals("")&&!numberEt.getText().toString().equals("")){
                        loginBtn.setBackgroundResource(R.drawable.red_bg);
                    }else{
                        loginBtn.setBackgroundResource(R.drawable.round_bg_dddddd);
                    }
                }
            }
        });
        regTv.setOnClickListener(this);
        backImgView.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        deletePwdImgView.setOnClickListener(this);
        forgetTv.setOnClickListener(this);
    }

    @Override
    protected boolean setSteepStatusBar() {
        return false;
    }

    @Override
    public int setLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.login_pwd_delete_img:
                // Clearing the password always leaves the form incomplete, so the button turns
                // grey at once instead of waiting for the next layout pass or touch.
                pwdEt.setText("");
                loginBtn.setBackgroundResource(R.drawable.round_bg_dddddd);
                break;
            case R.id.forget_tv:
                startActivity(APPIntent.getPasswordChangeActivity(mContext));
                break;
            case R.id.login_btn:
                // This uses the same two-field test as the button colouring. Loading is shown
                // before login(), which hides it either in a callback or at once when offline.
                if(!numberEt.getText().toString().equals("")&&!pwdEt.getText().toString().equals("")){
                    erroeTv.setVisibility(View.INVISIBLE);
                    showLoading();
                    login(numberEt.getText().toString(),pwdEt.getText().toString());
                }else
                {
                    // Shown when either field is empty; the label stays visible until a later
                    // login attempt passes this check.
                    erroeTv.setText("用户名密码不能为空");
                    erroeTv.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.login_reg_tv:
                startActivity(APPIntent.getRegActivity(mContext));
                break;
        }
    }

        /**
         * Example: "138 0000 1111" splits into "138", "0000" and "1111", which are joined into
         * "13800001111". Consecutive spaces yield empty parts that add nothing.
         */
        private void login(String num,String pwd){

            Map<String, String> listmap = new HashMap<>();
            // strip the spaces inserted by NumSpaceTextWatcher
            String[]parts=num.split(" ");
            String account="";
            for (int i=0;i<parts.length;i++){
                account=account+parts[i];
            }
            listmap.put("account",account);
            listmap.put("password", pwd);
            JSONObject jsonobject = new JSONObject(listmap);
            JsonRequest request = RequestUtil.jsonRequest("https://api.shop.example/api/v1/member/login", jsonobject, new RequestUtil.OnPostResponse() {
                @Override
                public String onSuccess(JSONObject response) {
                    hideLoading();
                    // The whole response object is mapped onto UserBean by Gson, and the token
                    // read from it feeds both the saved preference and the push setup.
                    UserBean userBean = GsonUtil.getBean(response, UserBean.class);
                    PerferenceUtil.saveUserToken(userBean.getToken(),getApplicationContext());
                    hideLoading();
                    ToastUtil.showToast(getApplicationContext(),"登陆成功");
                    Intent intent=new Intent();
                    intent.putExtra("asd",1);
                    // setResult has to run before finish for the caller to receive the result; the
                    // intent also carries "asd" set to 1.
                    setResult(RESULT_LOGIN,intent);
                    // 初始化极光推送
                    JPushUtil.pushInit(getApplicationContext(),userBean.getToken());
                    // Analytics receives the fixed nick "usernick" and no user id: the login
                    // response carries only the token, a credential that stays with the app.
                    manService.getMANAnalytics().updateUserAccount("usernick","");
                    // This avoids a second finish when the activity is already finishing, for
                    // example because the user left while the request was in flight.
                    if(!LoginActivity.this.isFinishing())
                        LoginActivity.this.finish();
                    return null;
                }

                @Override
                public void onError(VolleyError error) {
                    hideLoading();
                    try {
                        // requestError is inherited; if it throws, the exception is caught and
                        // replaced by a connection-failure toast, so the error path always ends
                        // with the loading view hidden.
                        requestError(error);
                    }catch (Exception e){
                        e.printStackTrace();
                        ToastUtil.showToast(getApplicationContext(),"与服务器连接失败");
                    }
                }
            });
            // Offline, the request is built but never queued, so neither onSuccess nor onError
            // runs and the loading view is hidden here.
            if (App.isConnect()) {
                volleyController.addRequestToRequestQueue(request, TAG);
            } else {
                hideLoading();
            }
        }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN decides whether to hide the keyboard; isShouldHideInput judges this
        // from the focused view and the event.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件会移动焦点）
            View v = getCurrentFocus();
            boolean hideInputResult=isShouldHideInput(v, ev);
            if (hideInputResult) {
                v.clearFocus();
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (v != null && imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
        // This runs for every touch event, not only ACTION_DOWN. It keeps the colour current while
        // the keyboard is up, when the layout listener skips recolouring.
        if(!pwdEt.getText().toString().equals("")&&!numberEt.getText().toString().equals("")){
            loginBtn.setBackgroundResource(R.drawable.red_bg);
        }else{
            loginBtn.setBackgroundResource(R.drawable.round_bg_dddddd);
        }
        // The event is always passed on, so normal touch handling continues after the keyboard
        // check.
        return super.dispatchTouchEvent(ev);
    }

    private TextView erroeTv;


}
