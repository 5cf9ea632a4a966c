/*
 * Lets the user change a nickname and send it to the server. The nav confirm button checks that
 * the field is not empty and calls postRequest. postRequest posts the name with the stored user
 * token as JSON. On success it hands the new name back to the calling screen through the activity
 * result and closes. A loading view is shown for the request and hidden on every outcome. A clear
 * icon beside the field is shown only while the field has text, and tapping it empties the field.
 */
package com.garrorio.www.goudiwapp.activity.mine;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.garrorio.www.goudiwapp.App;
import com.garrorio.www.goudiwapp.R;
import com.garrorio.www.goudiwapp.activity.base.BaseActivity;
import com.garrorio.www.goudiwapp.util.GsonUtil;
import com.garrorio.www.goudiwapp.util.PerferenceUtil;
import com.garrorio.www.goudiwapp.util.RequestUtil;
import com.garrorio.www.goudiwapp.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NicknameChangeActivity extends BaseActivity{
    private ImageView ivClean;
    private EditText etNickname;
    /**
     * Extra key under which onSuccess puts the submitted nickname into the result intent; the
     * caller reads the name back with the same key.
     */
    public static final String NICKNAME = "NICKNAME";
    @Override
    protected void initView() {
        // The confirm listener reads etNickname only when clicked, so it works even though the
        // field is looked up after initNav2 returns.
        initNav2("修改昵称", "确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String nickname = etNickname.getText().toString();
                // TextUtils.isEmpty checks the raw text, so a name made only of spaces passes and
                // is sent as typed.
                if (TextUtils.isEmpty(nickname)) {
                    ToastUtil.showToast(mContext, "昵称不能为空");
                } else {
                    postRequest(nickname);
                }
            }
        });
        etNickname = (EditText) findViewById(R.id.et_nickname);
        ivClean = (ImageView) findViewById(R.id.iv_clean);
    }

    private void postRequest(String nickname) {
        // Each path below hides this loading view again: error, success, and the no-connection
        // branch where the request is built but never queued.
        showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("name", nickname);
        params.put("token", PerferenceUtil.getUserToken(mContext));
        JsonRequest request = RequestUtil.jsonRequest("https://api.shop.example/api/v1/User/userName", GsonUtil.getJSONObjectFromMap(params),
                new RequestUtil.OnPostResponse() {
                    @Override
                    public void onError(VolleyError error) {
                        hideLoading();
                        requestError(error);
                    }

                    @Override
                    public String onSuccess(JSONObject response) {
                        hideLoading();
                        Intent intent = new Intent();
                        intent.putExtra(NICKNAME, nickname);
                        // The caller gets the new name through this result code and the NICKNAME
                        // extra; finish() then returns control to it.
                        setResult(RESULT_CODE_NICKNAME, intent);
                        finish();
                        return null;
                    }
                });
        if (App.isConnect()) {
            volleyController.addRequestToRequestQueue(request, TAG);
        } else {
            // With no connection nothing is sent and no message is shown; only the loading view is
            // cleared.
            hideLoading();
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        // Uses the views found in initView, so initView must have run before this.
        etNickname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Length 0 hides the clear icon; any text, even one character, shows it.
                if (charSequence.length() <= 0) {
                    ivClean.setVisibility(View.GONE);
                } else {
                    ivClean.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        ivClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text fires onTextChanged with length 0, which hides the clear icon
                // again.
                etNickname.setText("");
            }
        });
    }

    @Override
    protected boolean setSteepStatusBar() {
        return false;
    }

    @Override
    public int setLayoutId() {
        return R.layout.activity_nickname_change;
    }
}
