/*
 * Lets the user choose a sex, marks the current one from the "sex" extra, and saves each choice to
 * the server straight away. Every option row routes to onClick, which maps it to a code and posts
 * that code with the user token to the userSex endpoint. On success, onClick returns the code
 * under SEX with RESULT_CODE_SEX and finishes.
 */
package com.garrorio.www.goudiwapp.activity.mine;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.garrorio.www.goudiwapp.App;
import com.garrorio.www.goudiwapp.R;
import com.garrorio.www.goudiwapp.activity.base.BaseActivity;
import com.garrorio.www.goudiwapp.util.GsonUtil;
import com.garrorio.www.goudiwapp.util.PerferenceUtil;
import com.garrorio.www.goudiwapp.util.RequestUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SelectSexActivity extends BaseActivity {
    /**
     * Result extra key. The value stored under it is the int code, not the label.
     */
    public static final String SEX = "SEX";
    public ImageView man;
    public ImageView woman;
    public ImageView none;
    /**
     * Sent as 1 for man and 0 for woman. Tapping rl_none sends 2, which the profile shows as
     * 保密.
     */
    int sex = 0;


    @Override
    public int setLayoutId() {
        return R.layout.activity_select_sex;
    }

    @Override
    protected boolean setSteepStatusBar() {
        return false;
    }

    @Override
    protected void initView() {
        // This local string hides the int field of the same name. It holds the display label, and
        // only 男 or 女 shows a mark.
        String sex = getIntent().getStringExtra("sex");
        initNav("修改性别");
        man = findViewById(R.id.iv_man);
        woman = findViewById(R.id.iv_woman);
        if (sex.equals("男")) {
            man.setVisibility(View.VISIBLE);
            woman.setVisibility(View.GONE);
        } else if (sex.equals("女")) {
            woman.setVisibility(View.VISIBLE);
            man.setVisibility(View.GONE);
        } else {
            // Any other label, such as 保密, hides both marks.
            man.setVisibility(View.GONE);
            woman.setVisibility(View.GONE);

        }

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        findViewById(R.id.rl_man).setOnClickListener(this);
        findViewById(R.id.rl_woman).setOnClickListener(this);
        findViewById(R.id.rl_none).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_man:
                sex = 1;
                break;
            case R.id.rl_woman:
                sex = 0;
                break;
            case R.id.rl_none:
                sex = 2;
                break;
            default:
                // A click on any other view stops here, after super.onClick, and sends no request.
                return;
        }
        // Every option tap posts immediately. There is no separate confirm step.
        Map<String, Object> parames = new HashMap<>();
        parames.put("token", PerferenceUtil.getUserToken(mContext));
        parames.put("sex", sex);
        // The loading indicator is hidden on error, on success and when offline, so every path
        // that starts here clears it.
        showLoading();
        JsonRequest jsonRequest = RequestUtil.jsonRequest("https://api.shop.example/api/v1/User/userSex", GsonUtil.getJSONObjectFromMapNom(parames),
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
                        // This reads the field, so the result carries the same code that this
                        // request posted.
                        intent.putExtra(SEX, sex);
                        setResult(RESULT_CODE_SEX, intent);
                      finish();
                        return null;
                    }
                });
        if (App.isConnect()) {
            volleyController.addRequestToRequestQueue(jsonRequest, TAG);
        } else {
            hideLoading();
        }
    }
}
