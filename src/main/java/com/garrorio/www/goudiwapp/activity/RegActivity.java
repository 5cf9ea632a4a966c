/*
 * Registers a user with mobile number, verification code and a password entered twice. The
 * get-code label calls upDataCode and starts a countdown. A java.util.Timer ticks on its own
 * thread, decrements time and posts message 1 to a main-thread Handler, which relabels the view.
 * time, isRunning, timer and task are shared between onClick, the TimerTask and the Handler.
 * Registering posts the four fields as JSON and, on success, opens login with CLEAR_TOP. The
 * agreement label shows a dialog built once in initView.
 */
package com.garrorio.www.goudiwapp.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.man.MANService;
import com.alibaba.sdk.android.man.MANServiceProvider;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.garrorio.www.goudiwapp.R;
import com.garrorio.www.goudiwapp.activity.base.BaseActivity;
import com.garrorio.www.goudiwapp.bean.SuccessBean;
import com.garrorio.www.goudiwapp.constants.APPIntent;
import com.garrorio.www.goudiwapp.util.DialogUtil;
import com.garrorio.www.goudiwapp.util.GsonUtil;
import com.garrorio.www.goudiwapp.util.RequestUtil;
import com.garrorio.www.goudiwapp.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class RegActivity extends BaseActivity {

    private TextView getIdentifyTv;
    private EditText numberEt;
    private EditText identifyEt;
    private EditText pwdEt;
    private EditText pwdConEt;
    private ImageView pwdDeleteImgView;
    private ImageView pwdConDeleteImagView;
    private Button regBtn;
    private ImageView backImgView;
    private TextView agreementTv;
    /**
     * Built in initView, shown on an agreement tap if not already showing, and dismissed in
     * onDestroy if still up.
     */
    private Dialog dialog;
    private MANService manService;
    @Override
    protected void initView() {
        manService= MANServiceProvider.getService();
        errorTv= (TextView) findViewById(R.id.reg_error);
        getIdentifyTv= (TextView) findViewById(R.id.reg_getidentify_tv);
        agreementTv=(TextView) findViewById(R.id.reg_agreement_tv);
        numberEt= (EditText) findViewById(R.id.reg_number_et);
        identifyEt= (EditText) findViewById(R.id.reg_identify_et);
        pwdEt= (EditText) findViewById(R.id.reg_pwd_et);
        pwdConEt= (EditText) findViewById(R.id.reg_pwd_confirm_et);
        regBtn= (Button) findViewById(R.id.reg_btn);
        pwdDeleteImgView= (ImageView) findViewById(R.id.reg_pwd_delete_img);
        pwdConDeleteImagView= (ImageView) findViewById(R.id.reg_pwd_confirm_delete_img);
        backImgView= (ImageView) findViewById(R.id.back_imgBtn);
        // The lines carry <b>/<tt> tags and <br> breaks and are joined into one string that is
        // passed to DialogUtil as is.
        String text1 = "<b><tt>取现定义:</b></tt>" + "信用值取现！<br>";
        String text2 = "<b><tt>取现规则:</b></tt>" + "信用值奖励多少，可取现多少<br>";
        String text3 = "<b><tt>取现方式:</b></tt>" + "12小时内转入用户指定银行卡！<br>";
        String text4 = "<b><tt>取现还款:</b></tt>" + "每月16号还款！<br>";
        String text5 = "<b><tt>取现利息:</b></tt>" + "0利息！<br>" ;
        String text6 = "<b><tt>用途:</b></tt>" + "解决用户资金周转问题！<br>" ;
        String text7 = "<b><tt>信用值由来:</b></tt>" + "购买参与提现产品之后还清单笔使用代代卡金额，即可获取对应信用值！<br>";
        String text8 = "<b><tt>奖励条件：</b></tt>"+"代代卡额度消费满80000之后并且还清代代卡使用金额，可联系客服激活取现5000积分。<br>";
        String fullText = text1 + text2 + text3 + text4 +text5 +text6 +text7+text8;
        dialog=DialogUtil.showTextDialog(mContext,fullText);

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        getIdentifyTv.setOnClickListener(this);
        regBtn.setOnClickListener(this);
        pwdConDeleteImagView.setOnClickListener(this);
        pwdDeleteImgView.setOnClickListener(this);
        backImgView.setOnClickListener(this);
        agreementTv.setOnClickListener(this);
    }

    @Override
    protected boolean setSteepStatusBar() {
        return false;
    }

    @Override
    public int setLayoutId() {
        return R.layout.activity_register;
    }

    /**
     * Unlike the login screen, the register button is recoloured only on an ACTION_DOWN that hides
     * the keyboard, not on every touch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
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
                // Red needs all four fields non-empty; whether the two passwords match is checked
                // only when register is tapped.
                if(!pwdEt.getText().toString().equals("")&&!numberEt.getText().toString().equals("")&&!pwdConEt.getText().toString().equals("")&&!identifyEt.getText().toString().equals("")){
                    regBtn.setBackgroundResource(R.drawable.red_bg);
                }else{
                    regBtn.setBackgroundResource(R.drawable.round_bg_reg);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }
    private TextView errorTv;
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.reg_getidentify_tv:
                // isRunning blocks a second code request and a second timer while a countdown
                // runs. The timer thread clears it once time has gone below zero.
                if(!isRunning)
                {
                    // The raw number text is sent, spaces included, and the request goes out
                    // before the countdown starts.
                    upDataCode(numberEt.getText().toString());
                    isRunning = true;
                    time = 30;
                      if (time == 30) {
                                errorTv.setVisibility(View.INVISIBLE);
                                //设置样式的方法
                                int index = String.valueOf(time).length();
                                Spannable sp = new SpannableString(time + "s后重新...");
                                ForegroundColorSpan span = new ForegroundColorSpan(getResources().
                                        getColor(R.color.colorBg));
                                // Only the digits are coloured: for time 30 the text is
                                // "30s后重新..." and index 2 covers characters 0 to 1.
                                sp.setSpan(span, 0, index, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                timer = new java.util.Timer();

                                task = new java.util.TimerTask() {
                                    @Override
                                    public void run() {
                                        // Ticks start 1 s after the tap and repeat every 1 s. Tick
                                        // k finds time at 31-k, so tick 31 turns 0 into -1 and
                                        // posts the last message. Tick 32 sees -1 and cancels,
                                        // clearing isRunning about 32 s after the tap.
                                        if (time >= 0) {
                                            time--;
                                            Log.i("==time==", time + "");
                                            // The Timer thread cannot touch views, so each tick
                                            // hands off to the main-thread handler through a
                                            // message.
                                            Message message = new Message();
                                            message.what = 1;
                                            handler.sendMessage(message);
                                        } else {
                                            // Cancelling from inside run stops further ticks.
                                            // Nulling timer and task lets onDestroy skip its
                                            // cancel once a countdown has ended.
                                            timer.cancel();
                                            timer = null;
                                            task = null;
                                            isRunning = false;
                                        }
                                    }
                                };
                                timer.schedule(task, 1000, 1000);
                            }
                }
              break;
            case R.id.reg_pwd_delete_img:
                pwdEt.setText("");
                regBtn.setBackgroundResource(R.drawable.round_bg_reg);
                break;
            case R.id.reg_pwd_confirm_delete_img:
                pwdConEt.setText("");
                regBtn.setBackgroundResource(R.drawable.round_bg_reg);
                break;
            case R.id.reg_btn:
                // Only the password pair is checked here: the confirmation must be non-empty and
                // equal the password, while number and code are sent as typed.
                if(!pwdConEt.getText().toString().equals("")&&pwdConEt.getText().toString().equals(pwdEt.getText().toString())){
                    upDataReg(numberEt.getText().toString(),identifyEt.getText().toString(),pwdEt.getText().toString(),pwdConEt.getText().toString());
                }else{
                    errorTv.setVisibility(View.VISIBLE);
                    errorTv.setText("两次输入的密码不一致");
                }
                break;
            case R.id.reg_agreement_tv:
                if (!dialog.isShowing()){
                    dialog.show();
                }
                break;
        }
    }


    /**
     * Shows loading, then posts mobile, code, password and repassword as JSON. On success it
     * toasts the server's msg, reports the registration to analytics and starts login with
     * CLEAR_TOP, which removes activities above a login activity already in the task. This
     * activity does not finish itself.
     */
    private void upDataReg(String num,String iden,String pwd,String pwdcon){
        showLoading();
        Map<String, String> listmap = new HashMap<>();
        listmap.put("mobile",num);
        listmap.put("code",iden);
        listmap.put("password",pwd);
        listmap.put("repassword",pwdcon);
        JsonObjectRequest regrequest= RequestUtil.jsonRequest("https://api.shop.example/api/v1/member/register", GsonUtil.getJSONObjectFromMap(listmap), new RequestUtil.OnPostResponse() {
            @Override
            public String onSuccess(JSONObject response) {
                SuccessBean bean= GsonUtil.getBean(response,SuccessBean.class);
                ToastUtil.showToast(mContext,bean.getMsg());
                Intent intent=APPIntent.getLoginActivity(mContext);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                hideLoading();
                manService.getMANAnalytics().userRegister("usernick");
                startActivity(intent);
                return null;
            }

            @Override
            public void onError(VolleyError error) {
                hideLoading();
                try {
                    requestError(error);
                }catch (Exception e){
                    e.printStackTrace();
                    ToastUtil.showToast(getApplicationContext(),"与服务器连接失败");
                }
            }

        });
        // Queued without the connectivity check the login screen uses, so an offline attempt ends
        // in onError, which hides the loading view.
        volleyController.addRequestToRequestQueue(regrequest,TAG);
    }

    private Timer timer;
    private TimerTask task;
    /**
     * Seconds left, reset to 30 on each tap, written by the Timer thread and read by the handler.
     */
    private int time = 30;
    private boolean isRunning = false;
    /**
     * Created with no looper argument, so it binds to the thread that builds the activity, the
     * main thread, where handleMessage may update views.
     */
    final Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    int index = String.valueOf(time).length();
                    Spannable sp = new SpannableString(time+"s后重新...");
                    ForegroundColorSpan span = new ForegroundColorSpan(getResources().
                            getColor(R.color.colorBg));
                    sp.setSpan(span, 0,index, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    getIdentifyTv.setText(sp);

                    // The last message arrives with time -1: the "-1s" text is set and then
                    // replaced in the same call, so only the get-code label is seen.
                    if(time<0){
                        Log.i("final",time+"");
                        getIdentifyTv.setText("获取验证码");
                    }
                    break;
            }


            // 此处可以更新UI
        }

    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(handler!=null){
            handler.removeMessages(handler.obtainMessage().what);
            handler.removeCallbacks(null);
        }
        // Timer and task are still set only while a countdown runs, because the timer thread nulls
        // them when it ends.
        if(timer != null&&task!=null){
            timer.cancel();
        }
        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // dismissed here.
        if(dialog.isShowing()){
            dialog.dismiss();
        }
    }

}
