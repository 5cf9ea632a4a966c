/*
 * Loads and shows the repayment summary for one record. The record id comes from the launching
 * intent and is posted, with the saved user token, to a server endpoint. The parsed response fills
 * the total, repayment and interest views and is kept in a field. Tapping the money or interest
 * view passes that data to the principal or interest screen, started for result. A RESULT_LOGIN
 * answer from either screen runs the whole load again.
 */
package com.garrorio.www.goudiwapp.activity.mine;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.garrorio.www.goudiwapp.App;
import com.garrorio.www.goudiwapp.R;
import com.garrorio.www.goudiwapp.activity.base.BaseActivity;
import com.garrorio.www.goudiwapp.bean.RepayBean;
import com.garrorio.www.goudiwapp.util.GsonUtil;
import com.garrorio.www.goudiwapp.util.LogUtil;
import com.garrorio.www.goudiwapp.util.PerferenceUtil;
import com.garrorio.www.goudiwapp.util.PriceUtil;
import com.garrorio.www.goudiwapp.util.RequestUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ConfirmRepaymentActivity extends BaseActivity {
    /**
     * One key with two uses: this screen reads the record id as an int extra under it, and it puts
     * the response data under the same key for the next screens.
     */
    public static String PAYLIST = "PAYLIST";
    /**
     * Stays null until the first successful response, so taps made before then open the next
     * screens with no data extra.
     */
    private RepayBean bean;
    private int check_id;
    private TextView tvRepaymentMoney, tvAllMoney, tvInterest, tvMoney;

    @Override
    protected void initView() {
        initNav("还款");
        showLoading();
        tvAllMoney = findViewById(R.id.tv_all_money);
        tvRepaymentMoney = findViewById(R.id.confirm_repayment_money);
        tvInterest = findViewById(R.id.tv_interest);
        tvMoney = findViewById(R.id.tv_money);
    }

    @Override
    protected void initData() {
        showLoading();
        // Falls back to 0 when the launching intent has no int extra under PAYLIST, and 0 is then
        // sent as the id.
        check_id = getIntent().getIntExtra(PAYLIST, 0);
        Map<String, Object> param = new HashMap<>();
        param.put("token", PerferenceUtil.getUserToken(mContext));
        param.put("id", check_id);
        LogUtil.e(TAG, "id: " + check_id);
        // The same callback handles both outcomes, and each outcome hides the loading indicator
        // itself.
        JsonObjectRequest request = RequestUtil.jsonRequest("https://api.shop.example/api/v1/dikouorder/getBenjinBilv", GsonUtil.getJSONObjectFromMapNom(param), new RequestUtil.OnPostResponse() {
            @Override
            public void onError(VolleyError error) {
                hideLoading();
                requestError(error, "登陆异常,请重新登录");
                // Close the screen after a short delay unless authentication failed
                if (!(error instanceof AuthFailureError))
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Runs on its own background thread, so the 3000 ms wait does not
                                // block the UI before the screen closes.
                                Thread.sleep(3000);
                                finish();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                        }
                    }).start();
            }

            @Override
            public String onSuccess(JSONObject response) {
                hideLoading();
                bean = GsonUtil.getBean(response, RepayBean.class);
                // Multiplies bilv by 100 in place, for example 3 becomes 300, so the data later
                // passed to the principal or interest screen already holds the scaled value. Each
                // reload parses a new bean, so the value is never scaled twice.
                bean.getData().setBilv(bean.getData().getBilv()*100);
                tvAllMoney.setText(PriceUtil.getPriceSp(bean.getData().getCount(), 30, 24));
                tvRepaymentMoney.setText(PriceUtil.getPriceSp(bean.getData().getTotal(), 12, 10));
                // A zero amount hides the interest row. While the row is hidden it cannot be
                // tapped, so the interest screen is unreachable.
                if (bean.getData().getLixiacount() == 0) {
                    tvInterest.setVisibility(View.GONE);
                } else {
                    tvInterest.setVisibility(View.VISIBLE);
                    Spannable sp = new SpannableString("仅利息还款  ￥" + bean.getData().getLixiacount());
                    ColorStateList colors = getResources().getColorStateList(R.color.colorBg);
                    // Index 7 is the ￥ sign (five characters and two spaces come before it). The
                    // span covers ￥ and the amount after it.
                    sp.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, 0, colors, null), 7, sp.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    tvInterest.setText(sp);
                }
                hideLoading();
                return null;
            }
        });
        // With no connection the request is never queued and loading is hidden here.
        if (App.isConnect()) {
            volleyController.addRequestToRequestQueue(request, TAG);
        } else {
            hideLoading();
        }
    }

    @Override
    protected void initListener() {
        tvInterest.setOnClickListener(this);
        tvMoney.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;
        switch (v.getId()) {
            case R.id.tv_money:
                intent = new Intent(mContext, PrincipalActivity.class);
                if (null != bean && null != bean.getData()) {
                    intent.putExtra(PAYLIST, bean.getData());
                }
                startActivityForResult(intent, REQUEST_CODE);
                break;
            case R.id.tv_interest:
                intent = new Intent(mContext, InterestActivity.class);
                if (null != bean && null != bean.getData()) {
                    intent.putExtra(PAYLIST, bean.getData());
                }
                startActivityForResult(intent, REQUEST_CODE);
                break;
        }
    }

    @Override
    protected boolean setSteepStatusBar() {
        return false;
    }

    @Override
    public int setLayoutId() {
        return R.layout.activity_confirm_repayment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a login result to this screen's request code reloads, which re-reads the id from
        // the intent and sends a fresh request.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_LOGIN) {
            initData();
        }
    }
}
