/*
 * First step of changing the bound phone number. The user enters an 11-character number, asks for
 * an SMS code and submits number, code and stored token to the member/origin endpoint. On success
 * the next phone-change screen opens. Asking for a code starts a 30-second countdown on a
 * java.util.Timer thread. Each tick is handed to codeHandler on the main thread, which updates the
 * code button and blocks it until the count ends. codeTime, codeTimerIsRunning and the timer
 * fields are shared by the two threads. The views are looked up in initView and wired in
 * initListener, so initView must run first.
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
import com.garrorio.www.goudiwapp.util.PerferenceUtil;
import com.garrorio.www.goudiwapp.util.RequestUtil;
import com.garrorio.www.goudiwapp.widget.TextEditView;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class PhoneChangeActivity extends BaseActivity{
    private TextEditView textEditView;
    private EditText phoneNumber;
    private TextView tvCode;
    /**
     * Set by timeCount and cleared only by the timer task after the count ends, so repeated taps
     * cannot start overlapping timers.
     */
    private boolean codeTimerIsRunning = false;
    private Timer codeTimer;
    private TimerTask codeTimerTask;
    /**
     * Seconds remaining; decremented on the Timer thread and shown by codeHandler on the main
     * thread.
     */
    private int codeTime = 30;

    /**
     * Keys of the JSON body sent by upDataOldPhone.
     */
    public static final String PARAM_TOKEN = "token";
    public static final String PARAM_MOBILE = "mobile";
    public static final String PARAM_CODE = "code";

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
        // The next button is always wired; the code button only gets this activity as listener
        // from the text watcher or from codeHandler after a countdown.
        findViewById(R.id.rl_next).setOnClickListener(this);
        phoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                LogUtil.i("---------","i-->"+i+"   i1--->"+i1+"   i2-->"+i2);
                // The code button is enabled only while the number is exactly 11 characters long;
                // the check follows the full length, not the edit position.
                if(charSequence.length()>11){
                    tvCode.setBackgroundResource(R.drawable.round_ccc_bg);
                    tvCode.setOnClickListener(null);
                }else if(charSequence.length()==11){
                    tvCode.setBackgroundResource(R.drawable.round_bg);
                    tvCode.setOnClickListener(PhoneChangeActivity.this);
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
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.tv_code:
                // The countdown starts before upDataCode sends the request, whatever that request
                // returns.
                timeCount();
                upDataCode(phoneNumber.getText().toString());
                break;
            case R.id.rl_next:
                // Submits the current number with the code text taken from the TextEditView.
                upDataOldPhone(phoneNumber.getText().toString(),textEditView.getEdit());
                break;
        }
    }

    /**
     * Sends code, number and the stored user token. No loading view is used here, and with no
     * connection the method ends without sending anything or telling the user.
     */
    private void upDataOldPhone(String mobile,String code){
        Map<String,String> params=new HashMap<String,String>();
        params.put(PARAM_CODE,code);
        params.put(PARAM_MOBILE,mobile);
        params.put(PARAM_TOKEN,PerferenceUtil.getUserToken(mContext));
        JsonObjectRequest request= RequestUtil.jsonRequest("https://api.shop.example/api/v1/member/origin", GsonUtil.getJSONObjectFromMap(params), new RequestUtil.OnPostResponse() {
            @Override
            public void onError(VolleyError error) {
                // The same fixed message string is passed for every failure, whatever the
                // VolleyError holds.
                requestError(error, "账号异常，请重新登录");
            }

            @Override
            public String onSuccess(JSONObject response) {
                requestSuccess(response, "");
                Intent intent= APPIntent.getPhoneChangeActivity2(mContext);
                // If an instance of the next screen is already in the task, the activities above
                // it are cleared instead of another copy being stacked on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                return null;
            }
        });
        if (App.isConnect()) {
            volleyController.addRequestToRequestQueue(request, TAG);
        }
    }

    //计时器
    private void timeCount() {
        // A tap during a running countdown returns here, so there is at most one Timer at a time.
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
                        // Worked count: from 30 the first 31 ticks each decrement and post, so the
                        // button shows 29 down to 0, then -1 ends the display. The 32nd tick sees
                        // -1 and stops the timer, resetting the fields so a new count can start.
                        if (codeTime >= 0) {
                            codeTime--;
                            Log.i("==codeTime==", codeTime + "");
                            Message message = new Message();
                            message.what = 1;
                            // The message only signals a tick; the handler reads codeTime itself.
                            codeHandler.sendMessage(message);
                        } else {
                            // Cancelling from inside run stops further ticks, and the nulled
                            // fields let timeCount build a fresh Timer next time.
                            codeTimer.cancel();
                            codeTimer = null;
                            codeTimerTask = null;
                            codeTimerIsRunning = false;
                        }
                    }
                };
                // Starts after a 1000 ms delay and repeats every 1000 ms.
                codeTimer.schedule(codeTimerTask, 1000, 1000);
            }
        }
    }
    /**
     * Created during construction on the main thread, so its messages are handled there, where the
     * views can be changed.
     */
    final Handler codeHandler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    // The listener is cleared on each tick and put back only when codeTime has
                    // gone below zero, which brings back the original button text.
                    tvCode.setOnClickListener(null);
                    tvCode.setText(codeTime + "s后重新...");
                    if (codeTime < 0) {
                        Log.i("final", codeTime + "");
                        tvCode.setText("获取验证码");
                        tvCode.setOnClickListener(PhoneChangeActivity.this);
                    }
                    break;
            }
        }
    };
    @Override
    protected boolean setSteepStatusBar() {
        return false;
    }

    @Override
    public int setLayoutId() {
        return R.layout.activity_phone_change;
    }
}
