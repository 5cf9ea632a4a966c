/*
 * Shows the user's card credit summary and bonus state, and routes to the record, transfer and
 * withdrawal screens. initData posts the token to fetch user info, and upData fills the views and
 * stores the amounts and view tags that onClick later reads. The same initData runs again on
 * pull-to-refresh, on the refresh broadcast and on any return from a screen started for result.
 * The withdrawal button and bonus layout carry their state in view tags, so their clicks do
 * nothing until a first successful load has set them. The broadcast receiver registered in
 * initView is removed in onDestroy.
 */
package com.garrorio.www.goudiwapp.activity.mine.card;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.garrorio.www.goudiwapp.App;
import com.garrorio.www.goudiwapp.R;
import com.garrorio.www.goudiwapp.activity.base.BaseActivity;
import com.garrorio.www.goudiwapp.bean.UserInfoBean;
import com.garrorio.www.goudiwapp.constants.APPIntent;
import com.garrorio.www.goudiwapp.util.DialogUtil;
import com.garrorio.www.goudiwapp.util.GsonUtil;
import com.garrorio.www.goudiwapp.util.PerferenceUtil;
import com.garrorio.www.goudiwapp.util.PriceUtil;
import com.garrorio.www.goudiwapp.util.RequestUtil;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.util.PtrLocalDisplay;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CardActivity extends BaseActivity {

    private TextView cardBonusTv, creditPriceTv, leiJiTv, creditAllTv, getBonusTv;
    private TextView bonusPriceTv;
    private Button withdrawBtn;
    private Dialog dialog, dialog_nobonus, dialog_unrepay;
    private ImageView hintImgView, leftImgView;
    private RelativeLayout bonusLy, bonusFinishLy;
    private JsonRequest request;
    /**
     * Sum of available credit and bonus, passed to the withdraw-confirm screen under "ACCOUNT". It
     * is null until upData has run.
     */
    private Float withdrawMoney;//提现需传的金额
    /**
     * Total card amount from the last load, passed to the transfer screen.
     */
    private Float transferMoney;//转让需传的金额

    private PtrFrameLayout refreshLayout;
    private ScrollView scrollView;


    @Override
    protected void initView() {

        initNav("代代卡信用管理");

        showLoading();

        IntentFilter intentFilter = new IntentFilter();
        // Other screens can send this action to make this activity reload. This registration pairs
        // with unregisterReceiver in onDestroy, so the two must be kept together.
        intentFilter.addAction("action.refreshActivity_A");
        registerReceiver(this.mRefreshBroadcastReceiver, intentFilter);


        getBonusTv = (TextView) findViewById(R.id.get_bonus_tv);
        bonusLy = (RelativeLayout) findViewById(R.id.bonus_layout);
        bonusFinishLy = (RelativeLayout) findViewById(R.id.bonus_finish);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        creditPriceTv = (TextView) findViewById(R.id.card_money);//可用额度
        leiJiTv = (TextView) findViewById(R.id.card_limit_use);
        bonusPriceTv = (TextView) findViewById(R.id.card_bonus_money);
        creditAllTv = (TextView) findViewById(R.id.card_limit_all);
        String description = "<b><tt>人人信用定义：</b></tt>类似于芝麻信用，银行征信等第三类信用系统。<br><b><tt>人人信用规则：</b></tt>人人信用分有多少，可授信借款多少。<br><b><tt>人人信用分最高额度：</b></tt>封顶十五万分<br><b><tt>人人信用优势：</b></tt>信用提升快，使用范围广，服务更贴心。<br><b><tt>金融用途：</b></tt>第三方金融战略合作公司授信额度取决于人人信用。<br><b><tt>购物用途：</b></tt>人人信用分达2万以上在示例商城购物可由第三方金融战略合作公司垫付、分期购物，免息！<br><b><tt>如何提升人人信用分：</b></tt><br>1.购买示例商城有人人信用的商品之后还清该笔使用代代卡金额，即可提升对应的人人信用分。<br>2.示例综合服务购买各类保险提升人人信用分（300-500分）。<br>3.入驻商家战略合作，每卖一件商品提升5分。<br>4.按时还款可提升人人信用分(信息由第三方金融公司回馈)。<br>5.其它更多的生活服务，购车等都可以获得人人信用分的提升。";
        // The dialogs are built once here and only shown from onClick; this one holds the credit
        // rules text shown by the hint icon.
        dialog = DialogUtil.showTextDialog(mContext, description);

        cardBonusTv = (TextView) findViewById(R.id.card_bonus);
        dialog_nobonus = DialogUtil.showTextDialog(mContext, "您还未达到奖励条件！", "我知道了", new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        hintImgView = (ImageView) findViewById(R.id.card_hint_img);
        withdrawBtn = (Button) findViewById(R.id.card_withdraw_btn);


        refreshLayout =  (PtrFrameLayout) findViewById(R.id.refresh_layout);

        leftImgView = (ImageView) findViewById(R.id.left_btn);

        // Shown when the withdraw button's tag is "1"; its button opens the withdrawal record
        // screen.
        dialog_unrepay = DialogUtil.showTextDialog(mContext, "提醒: 你有代代卡消费未还款！", "去还款", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(APPIntent.getWithdrawRecordActivity(mContext));
                    }
                }
        );
    }

    @Override
    protected void initData() {
        Map<String, String> params = new HashMap<>();
        params.put("token", PerferenceUtil.getUserToken(mContext));
        // The request is rebuilt on every call and stored in the field, so each reload sends a new
        // request with the current token.
        request = RequestUtil.jsonRequest("https://api.shop.example/api/v1/User/getuserinfo",
                GsonUtil.getJSONObjectFromMap(params)
                ,new RequestUtil.OnPostResponse() {
            @Override
            public void onError(VolleyError error) {
                requestError(error);
                // The refresh header is closed on failure too; otherwise it stays in its
                // refreshing state.
                refreshLayout.refreshComplete();
            }

            @Override
            public String onSuccess(JSONObject response) {
                hideLoading();
                UserInfoBean userInfoBean = GsonUtil.getBean(response, UserInfoBean.class);
                refreshLayout.refreshComplete();
                upData(userInfoBean.getData());
                return null;
            }
        });

        // initRefresh runs on every initData call, so the header and handler are set again on each
        // reload.
        initRefresh();
        if (App.isConnect()) {
            volleyController.addRequestToRequestQueue(request, TAG);
        }else{
            // When offline, the loading view and refresh header are closed, so neither stays up
            // with no request in flight.
            hideLoading();
            refreshLayout.refreshComplete();
        }
    }


    private void initRefresh() {

        final PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(mContext);
        header.setPadding(0, PtrLocalDisplay.dp2px(15), 0, 0);
        refreshLayout.disableWhenHorizontalMove(true);
        header.setBackgroundColor(getResources().getColor(R.color.colorGray));
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

                // An offline pull ends at once without reloading.
                if (App.isConnect()) {
                    showLoading();
                    initData();

                }else{
                    hideLoading();
                    refreshLayout.refreshComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-to-refresh starts only when the scroll view is at the very top, so pulling
                // down mid-page scrolls instead.
                return scrollView.getScrollY() == 0;
            }
        });

    }

    private void upData(UserInfoBean.DataBean data) {
        creditPriceTv.setText(PriceUtil.getPriceSp(data.getUsehascard(),17,13));
        bonusPriceTv.setText(data.getJiangliaccount()+"");
        leiJiTv.setText(PriceUtil.getPriceString(data.getLeijiaccount()));
        creditAllTv.setText(PriceUtil.getPriceSp(data.getHascardaccount(),47,37));

        // Example: 300 usable credit and 20 bonus give 320 as the withdrawable amount.
        withdrawMoney = data.getUsehascard() + data.getJiangliaccount();
        // The button's tag becomes the unpaid flag as text. onClick treats "1" as unpaid and "0"
        // as clear; any other value does nothing.
        withdrawBtn.setTag(String.valueOf(data.getNo_huankuan()));
        transferMoney = data.getHascardaccount();

        // Codes 1 and 2 tag the bonus layout "0", so tapping it does nothing. Code 3 and any other
        // code tag it "1", so a tap shows the not-eligible dialog. Only code 2 shows the get-bonus
        // text, only code 1 shows the finished layout, and an unknown code hides the bonus layout
        // entirely.
        if (data.getYijiangli() == 1) {//已发放
            bonusLy.setTag("0");
            bonusLy.setVisibility(View.VISIBLE);
            leftImgView.setVisibility(View.VISIBLE);
            bonusFinishLy.setVisibility(View.VISIBLE);
            cardBonusTv.setTextColor(contextApp.getResources().getColor(R.color.colorMidGray));
            getBonusTv.setVisibility(View.GONE);

        } else if (data.getYijiangli() == 2) {//未发放
            bonusLy.setTag("0");
            bonusLy.setVisibility(View.VISIBLE);
            leftImgView.setVisibility(View.GONE);
            bonusFinishLy.setVisibility(View.GONE);
            cardBonusTv.setTextColor(contextApp.getResources().getColor(R.color.colorBg));
            getBonusTv.setVisibility(View.VISIBLE);

        } else if (data.getYijiangli() == 3) {
            bonusLy.setTag("1");
            bonusLy.setVisibility(View.VISIBLE);
            leftImgView.setVisibility(View.VISIBLE);
            bonusFinishLy.setVisibility(View.GONE);
            cardBonusTv.setTextColor(contextApp.getResources().getColor(R.color.colorMidGray));
            getBonusTv.setVisibility(View.GONE);

        } else {
            bonusLy.setTag("1");
            bonusLy.setVisibility(View.GONE);
            leftImgView.setVisibility(View.VISIBLE);
            bonusFinishLy.setVisibility(View.GONE);
            cardBonusTv.setTextColor(contextApp.getResources().getColor(R.color.colorMidGray));
            getBonusTv.setVisibility(View.GONE);
        }
        hideLoading();
    }

    @Override
    protected void initListener() {
        withdrawBtn.setOnClickListener(this);
        hintImgView.setOnClickListener(this);
        findViewById(R.id.record_layout).setOnClickListener(this);
        findViewById(R.id.record_bonus_layout).setOnClickListener(this);
        findViewById(R.id.card_limit_use_layout).setOnClickListener(this);
        findViewById(R.id.transfer).setOnClickListener(this);
        findViewById(R.id.card_transfer_btn).setOnClickListener(this);
        bonusLy.setOnClickListener(this);

    }

    @Override
    protected boolean setSteepStatusBar() {
        return false;
    }

    @Override
    public int setLayoutId() {
        return R.layout.activity_card;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dialogs still showing are dismissed so they are not left attached to the destroyed
        // activity's window.
        unregisterReceiver(mRefreshBroadcastReceiver);
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        if (dialog_nobonus.isShowing()) {
            dialog_nobonus.dismiss();
        }
        if (dialog_unrepay != null && dialog_unrepay.isShowing()) {
            dialog_unrepay.dismiss();
        }
        hideLoading();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.transfer://转让记录
                startActivity(APPIntent.getTransferRecordActivity(mContext));
                break;
            case R.id.card_hint_img:
                dialog.show();
                break;

            case R.id.record_layout:
            case R.id.record_bonus_layout:
                // Both record rows start the screen for result, so returning from it, with any
                // result code, triggers onActivityResult and a reload.
                startActivityForResult(APPIntent.getWithdrawRecordActivity(mContext),REQUEST_CODE);
                break;
            case R.id.card_limit_use_layout:
                startActivity(APPIntent.getScoreRecordActivity(mContext));
                break;
            case R.id.bonus_layout:
                // The tag is compared as a String, matching the "0"/"1" strings that upData
                // stores.
                if (v.getTag() != null && v.getTag().equals("1")) {
                    dialog_nobonus.show();
                }
                break;
            case R.id.card_transfer_btn:
                // Passes the total from the last load, or null if no load has finished yet.
                startActivityForResult(APPIntent.getTransferActivity(mContext,transferMoney),REQUEST_CODE);
                break;

            case R.id.card_withdraw_btn:
                if (v.getTag() != null && v.getTag().equals("1")) {//尚未还清
                    dialog_unrepay.show();
                } else if (v.getTag() != null && v.getTag().equals("0")) {
                    //提现
                    Intent intent = APPIntent.getWithdrawConfirmActivity(getApplicationContext());
                    intent.putExtra("ACCOUNT", withdrawMoney);
                    startActivity(intent);
                }
                break;
        }
    }

    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the refresh action registered in initView triggers a reload.
            if (action.equals("action.refreshActivity_A")) {
                initData();
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads after any returning screen, whatever the request or result code, so amounts
        // changed by a withdrawal or transfer show up here.
        initData();
    }
}
