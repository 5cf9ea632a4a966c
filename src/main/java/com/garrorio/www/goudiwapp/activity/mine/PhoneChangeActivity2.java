/*
 * Lets the user replace the account's phone number: a text watcher enables the code button only
 * when the number field holds exactly 11 characters, tapping it starts a 30-second countdown and
 * passes the number to upDataCode, and the confirm button posts the number, the typed code and the
 * stored token as one JSON request. The countdown runs on a Timer whose task decrements the shared
 * codeTime field and posts a message to codeHandler, which rewrites the button label on the main
 * thread. The codeTimerIsRunning flag stops a second tap from starting another timer.
 */
package com.garrorio.www.goudiwapp.activity.mine;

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
import com.garrorio.www.goudiwapp.util.GsonUtil;
import com.garrorio.www.goudiwapp.util.LogUtil;
import com.garrorio.www.goudiwapp.util.PerferenceUtil;
import com.garrorio.www.goudiwapp.util.RequestUtil;
import com.garrorio.www.goudiwapp.widget.TextEditView;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class PhoneChangeActivity2 extends BaseActivity {
    /**
     * Key names for the JSON body built in upDataNew.
     */
    public static final String PARAM_TOKEN = "token";
    public static final String PARAM_MOBILE = "mobile";
    public static final String PARAM_CODE = "code";
    private TextEditView textEditView;
    private EditText phoneNumber;
    private Timer codeTimer;
    private TimerTask codeTimerTask;
    /**
     * Guards timeCount: set true on the first tap and cleared only when the timer task cancels
     * itself.
     */
    private boolean codeTimerIsRunning = false;
    /**
     * Seconds left on the countdown, written by the timer thread and read by codeHandler when it
     * builds the label.
     */
    private int codeTime = 30;
    private TextView tvCode;

    @Override
    public int setLayoutId() {
        return R.layout.activity_phone_change2;
    }

    @Override
    protected boolean setSteepStatusBar() {
        return false;
    }

    @Override
    protected void initView() {
        initNav("换绑手机");
        textEditView = (TextEditView) findViewById(R.id.tev);
        textEditView.setTitle("验证码");
        textEditView.setHint("请输入验证码");
        textEditView.setInputType(InputType.TYPE_CLASS_NUMBER);
        phoneNumber = (EditText) findViewById(R.id.et_phone_number);
        tvCode = (TextView) findViewById(R.id.tv_code);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        findViewById(R.id.rl_ok).setOnClickListener(this);
        phoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                LogUtil.i("---------","i-->"+i+"   i1--->"+i1+"   i2-->"+i2);
                // The button state is keyed on the text length: exactly 11 characters enable it,
                // any other length disables it.
                if (charSequence.length() > 11) {
                    tvCode.setBackgroundResource(R.drawable.round_ccc_bg);
                    tvCode.setOnClickListener(null);
                }else if (charSequence.length()==11){
                    // Enabling means registering this activity as the click listener, so onClick
                    // receives R.id.tv_code; the other branches detach it, so taps do nothing.
                    tvCode.setBackgroundResource(R.drawable.round_bg);
                    tvCode.setOnClickListener(PhoneChangeActivity2.this);
                }else {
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
                // The countdown starts before the code call; its first tick, one second later,
                // detaches the button's listener.
                timeCount();
                upDataCode(phoneNumber.getText().toString());
                break;

            case R.id.rl_ok:
                // The code comes from textEditView.getEdit(); nothing checks either value here, so
                // an empty number or code is still sent.
                upDataNew(phoneNumber.getText().toString(),textEditView.getEdit());
                break;
        }
    }

    /**
     * 修改为新手机号
     *
     * @param phone 新手机号
     */
    private void upDataNew(String phone, String code) {
        // The token comes from preferences, and GsonUtil turns the map into the JSON body.
        Map<String, String> params = new HashMap<>();
        params.put(PARAM_CODE, code);
        params.put(PARAM_MOBILE, phone);
        params.put(PARAM_TOKEN, PerferenceUtil.getUserToken(mContext));
        JsonObjectRequest request = RequestUtil.jsonRequest("https://api.shop.example/api/v1/member/mobile", GsonUtil.getJSONObjectFromMap(params), new RequestUtil.OnPostResponse() {
            @Override
            public void onError(VolleyError error) {
                // On failure the shared requestError handler gets a fixed message asking the user
                // to log in again.
                requestError(error, "账号异常，请重新登陆");
            }

            @Override
            public String onSuccess(JSONObject response) {
                // On success requestSuccess gets an empty message and the screen closes; the
                // callback returns null.
                requestSuccess(response, "");
                finish();
                return null;
            }
        });
        // The request is queued under TAG only when App.isConnect() reports a connection;
        // otherwise nothing is sent and neither callback runs.
        if (App.isConnect())
            volleyController.addRequestToRequestQueue(request, TAG);
    }

    private void timeCount() {
        // A tap while codeTimerIsRunning is true is ignored.
        if (!codeTimerIsRunning) {
            codeTimerIsRunning = true;
            codeTime = 30;
            if (codeTime == 30) {
                codeTimer = new Timer();
                codeTimerTask = new TimerTask() {
                    @Override
                    public void run() {
                        // Trace: codeTime starts at 30, and ticks 1 to 30 take it to 0. Tick 31
                        // sees 0, decrements to -1 and posts once more, so the handler restores
                        // the button. Tick 32 sees -1, cancels the timer and clears the flag, so a
                        // later tap can start a new countdown.
                        if (codeTime >= 0) {
                            codeTime--;
                            Log.i("==codeTime==", "" + codeTime);
                            Message message = new Message();
                            message.what = 1;
                            codeHandler.sendMessage(message);
                        } else {
                            codeTimer.cancel();
                            codeTimer = null;
                            codeTimerTask = null;
                            codeTimerIsRunning = false;
                        }
                    }
                };
                // The first tick comes after one second, then one every second, on the Timer's own
                // background thread.
                codeTimer.schedule(codeTimerTask, 1000, 1000);
            }
        }
    }

    /**
     * The handler is created while the activity is constructed on the main thread, so
     * handleMessage runs there and may touch views.
     */
    final Handler codeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Every tick detaches the click listener, so the button can't be tapped during
                    // the countdown.
                    tvCode.setOnClickListener(null);
                    tvCode.setText(codeTime + "s后重新...");
                    // Only the tick that leaves codeTime at -1 resets the original label and
                    // reattaches the listener.
                    if (codeTime < 0) {
                        Log.i("final", "" + codeTime);
                        tvCode.setText("获取验证码");
                        tvCode.setOnClickListener(PhoneChangeActivity2.this);
                    }
                    break;
            }
        }
    };

}
