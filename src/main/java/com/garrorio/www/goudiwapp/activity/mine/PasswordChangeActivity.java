/*
 * Checks a phone number with an SMS code and then opens the login-password screen with that
 * number. The user types an 11-character number, which enables the code button. A tap on that
 * button starts a 30-second countdown and asks for a code via upDataCode. The next button posts
 * the number and the typed code to the member/forget endpoint. The countdown runs on a
 * java.util.Timer thread and posts each tick to codeHandler on the main thread, so codeTime,
 * codeTimerIsRunning and the timer fields are shared between the two threads.
 */
package com.garrorio.www.goudiwapp.activity.mine;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.garrorio.www.goudiwapp.App;
import com.garrorio.www.goudiwapp.R;
import com.garrorio.www.goudiwapp.activity.base.BaseActivity;
import com.garrorio.www.goudiwapp.constants.APPIntent;
import com.garrorio.www.goudiwapp.util.GsonUtil;
import com.garrorio.www.goudiwapp.util.LogUtil;
import com.garrorio.www.goudiwapp.util.RequestUtil;
import com.garrorio.www.goudiwapp.widget.TextEditView;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class PasswordChangeActivity extends BaseActivity{
    private TextEditView textEditView;
    private EditText phoneNumber;
    private TextView tvCode;
    /**
     * Stops a second countdown from starting while one is running; the timer task itself sets it
     * back to false once the count has ended.
     */
    private boolean codeTimerIsRunning=false;
    private Timer codeTimer;
    private TimerTask codeTimerTask;
    /**
     * Seconds left in the countdown; the Timer thread writes it and codeHandler reads it on the
     * main thread.
     */
    private int codeTime=30;
    /**
     * Keys of the JSON body; PARAM_MOBILE is also the extra key for the number passed to the next
     * screen.
     */
    public static final String PARAM_MOBILE="mobile";
    public static final String PARAM_CODE="code";
    @Override
    protected void initView() {
        initNav("手机验证");
        textEditView=(TextEditView)findViewById(R.id.tev);
        textEditView.setTitle("验证码");
        textEditView.setHint("请输入短信验证码");
        // Numeric keyboard for the SMS code field.
        textEditView.setInputType(InputType.TYPE_CLASS_NUMBER);
        phoneNumber=(EditText)findViewById(R.id.et_phone_number);
        tvCode=(TextView)findViewById(R.id.tv_code) ;
    }
    @Override
    protected void initData() {
    }
    @Override
    protected void initListener() {
        // The next button goes to onClick below; the code button is wired only by the text
        // watcher, once the number is 11 characters long.
        findViewById(R.id.rl_next).setOnClickListener(this);
        phoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                LogUtil.i("---------","i-->"+i+"   i1--->"+i1+"   i2-->"+i2);
                // The code button is enabled only while the number is exactly 11 characters long,
                // wherever the edit happens.
                if(charSequence.length()>11){
                    tvCode.setBackgroundResource(R.drawable.round_ccc_bg);
                    tvCode.setOnClickListener(null);
                }else if(charSequence.length()==11){
                    tvCode.setBackgroundResource(R.drawable.round_bg);
                    tvCode.setOnClickListener(PasswordChangeActivity.this);
                }else{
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
    protected boolean setSteepStatusBar() {
        return false;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.tv_code:
                // The countdown starts before the code request is sent and runs whatever that
                // request returns.
                timeCount();
                upDataCode(phoneNumber.getText().toString());
                break;
            case R.id.rl_next:
                // Sends the current number together with the code text read from the TextEditView.
                upDataReg(phoneNumber.getText().toString(),textEditView.getEdit());
                break;
        }
    }
    //计时器
    private void timeCount() {
        // Only one countdown at a time; a tap while one runs returns here without starting another
        // timer.
        if (codeTimerIsRunning) {
            return;
        } else {
            codeTimerIsRunning = true;
            codeTime = 30;
            if (codeTime == 30) {
                codeTimer = new Timer();
                codeTimerTask = new TimerTask() {
                    @Override
                    public void run() {
                        // Worked count: starting from 30, each tick decrements and posts, so the
                        // button shows 29 down to 0. On the 31st tick codeTime becomes -1, which
                        // the handler treats as done. The 32nd tick finds -1, cancels the timer
                        // and clears the fields so timeCount can start again.
                        if (codeTime >= 0) {
                            codeTime--;
                            Log.i("==codeTime==", codeTime + "");
                            Message message = new Message();
                            message.what = 1;
                            // View updates go through codeHandler because TimerTask.run executes
                            // on the Timer's background thread, where views must not be touched.
                            codeHandler.sendMessage(message);
                        } else {
                            // Nulling these here means onDestroy finds nothing to cancel once a
                            // countdown has finished.
                            codeTimer.cancel();
                            codeTimer = null;
                            codeTimerTask = null;
                            codeTimerIsRunning = false;
                        }
                    }
                };
                // First tick after 1000 ms, then one every 1000 ms.
                codeTimer.schedule(codeTimerTask, 1000, 1000);
            }
        }
    }
    /**
     * Built while the activity is constructed on the main thread, so handleMessage runs there; it
     * reads codeTime when the message is handled, not when it was sent.
     */
    final Handler codeHandler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    // The listener is removed on every tick and restored only on the tick where
                    // codeTime has dropped below zero, so the button cannot be tapped during the
                    // count.
                    tvCode.setOnClickListener(null);
                    tvCode.setText(codeTime + "s后重新...");
                    if (codeTime < 0) {
                        Log.i("final", codeTime + "");
                        tvCode.setText("获取验证码");
                        tvCode.setOnClickListener(PasswordChangeActivity.this);
                    }
                    break;
            }
        }
    };
    private void upDataReg(String number, final String code){
        showLoading();
        // params is also read in onSuccess to pass the number on to the next screen.
        Map<String,String> params=new HashMap<String,String>();
        params.put(PARAM_MOBILE,number);
        params.put(PARAM_CODE,code);
        LogUtil.i(TAG, GsonUtil.getJSONObjectFromMap(params).toString());
        JsonObjectRequest regRequest= RequestUtil.jsonRequest("https://api.shop.example/api/v1/member/forget", GsonUtil.getJSONObjectFromMap(params), new RequestUtil.OnPostResponse() {
            @Override
            public void onError(VolleyError error) {
                hideLoading();
                requestError(error, "");
            }

            @Override
            public String onSuccess(JSONObject response) {
                hideLoading();
                requestSuccess(response, "");
                // On success the next screen gets the number under PARAM_MOBILE; this activity is
                // not finished, so back returns here.
                Intent intent = APPIntent.getLoginPasswordActivity(mContext);
                intent.putExtra(PARAM_MOBILE, params.get(PARAM_MOBILE));
                startActivity(intent);
                return null;
            }
        });
        if (App.isConnect()) {
            volleyController.addRequestToRequestQueue(regRequest, TAG);
        } else {
            // With no connection the request is never queued and no message is shown; only the
            // loading view is cleared.
            hideLoading();
        }
    }
    @Override
    public int setLayoutId() {
        return R.layout.activity_passwordchange_identify;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels only a countdown still in progress, so the Timer thread stops posting ticks to
        // codeHandler after the activity is destroyed.
        if (codeTimer != null && codeTimerTask != null) {
            codeTimer.cancel();
        }
    }
}
