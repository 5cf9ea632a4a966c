/*
 * Shows the signed-in member's profile screen: order counts by status, name, member type, balance
 * and avatar, plus entry rows that open other screens. initView looks up the views and gives most
 * of them one shared click listener. onResume and refreshData call initData, which depends on
 * those views: it resets the screen to the signed-out look, builds a profile request with the
 * stored token, reinstalls pull-to-refresh and sends the request when the device is online. A
 * successful response goes to upData, which fills the screen and stores the balance in money; a
 * failed one restores the signed-out look.
 */
package com.garrorio.www.goudiwapp.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.garrorio.www.goudiwapp.App;
import com.garrorio.www.goudiwapp.R;
import com.garrorio.www.goudiwapp.activity.LoginActivity;
import com.garrorio.www.goudiwapp.activity.base.BaseActivity;
import com.garrorio.www.goudiwapp.bean.MineBean;
import com.garrorio.www.goudiwapp.constants.APPIntent;
import com.garrorio.www.goudiwapp.fragment.base.BaseFragment;
import com.garrorio.www.goudiwapp.util.GsonUtil;
import com.garrorio.www.goudiwapp.util.LogUtil;
import com.garrorio.www.goudiwapp.util.PerferenceUtil;
import com.garrorio.www.goudiwapp.util.PriceUtil;
import com.garrorio.www.goudiwapp.util.RequestUtil;
import com.garrorio.www.goudiwapp.util.ToastUtil;
import com.garrorio.www.goudiwapp.widget.IconTextView;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.util.PtrLocalDisplay;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MineFragment extends BaseFragment {

    /**
     * Rows that open the order list at a fixed tab, or the after-sale list for rlRefund; all use
     * the shared listener.
     */
    private RelativeLayout rlPendingPay, rlPendingShop, rlPendingReceipt, rlPendingEvaluate, rlRefund;
    private PtrFrameLayout refreshLayout;

    /**
     * payTv, sendTv, receiveTv and finishTv are count badges that stay hidden while their count is
     * zero; userTv doubles as the sign-in prompt.
     */
    private TextView payTv, sendTv, receiveTv, finishTv, tvSetting, userTv, vipTv;
    private ImageView headImg;

    private IconTextView myMoney, myFollow, myCon, myRepayment, myCard;

    /**
     * Last balance written by upData and sent as the "money" extra to the balance screen; onError
     * does not reset it, so it keeps the last loaded value.
     */
    private float money = 0f;

    private ScrollView scrollView;
    /**
     * Rebuilt on every initData call and queued under TAG, so the refresh handler can cancel it by
     * that tag.
     */
    private JsonRequest request;
    @Override
    protected void initData() {
        payTv.setVisibility(View.GONE);
        sendTv.setVisibility(View.GONE);
        receiveTv.setVisibility(View.GONE);
        finishTv.setVisibility(View.GONE);
        vipTv.setVisibility(View.GONE);
        userTv .setText("请登录/注册");
        userTv .setOnClickListener(listener);
        myMoney.setTitle2("");

        Map<String,String> params = new HashMap<>();
        // The token read from preferences is the only field of the JSON body.
        params.put("token", PerferenceUtil.getUserToken(mContext));
        request = RequestUtil.jsonRequest("https://api.shop.example/api/v1/Member/Person", GsonUtil.getJSONObjectFromMap(params), new RequestUtil.OnPostResponse() {
            @Override
            public void onError(VolleyError error) {
                // Restores the signed-out look: badges hidden, prompt text, default avatar drawn
                // uncropped, and the shared listener back on the name.
                hideLoding();
                payTv.setVisibility(View.GONE);
                sendTv.setVisibility(View.GONE);
                receiveTv.setVisibility(View.GONE);
                finishTv.setVisibility(View.GONE);
                vipTv.setVisibility(View.GONE);
                userTv .setText("请登录/注册");
                Glide
                        .with(mContext.getApplicationContext())
                        .load(R.mipmap.ic_user)
                        .asBitmap()
                        .error(R.mipmap.ic_user)
                        .into(headImg);
                // The listener has no case for the name's id, so a tap on the name opens login
                // only while the stored token is empty; with a token set, the tap does nothing.
                userTv .setOnClickListener(listener);

                myMoney.setTitle2("");
                requestErrorNom(error);
                refreshLayout.refreshComplete();
            }
            @Override
            public String onSuccess(JSONObject response) {

                // Ends the pull animation before parsing; the null return value is not used in
                // this file.
                refreshLayout.refreshComplete();

                MineBean mineBean = GsonUtil.getBean(response, MineBean.class);
                upData(mineBean.getData());
                return null;
            }
        });

        // Runs on every initData call, so the header and handler are set again on each resume,
        // refresh and refreshData; the old header is removed as a UI handler there.
        initRefresh();
        // Offline, no request is queued, so the pull animation and the loading view are stopped
        // here and the reset state from the top of initData stays.
        if (App.isConnect()) {
            volleyController.addRequestToRequestQueue(request, TAG);
        }else {
            refreshLayout.refreshComplete();
            hideLoding();
        }
    }

    /**
     * Builds a new classic header and attaches it with a new PtrHandler to refreshLayout.
     */
    private void initRefresh() {

        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(mContext);
        // 15dp top padding above the header content; dp2px converts to pixels for the current
        // screen density.
        header.setPadding(0, PtrLocalDisplay.dp2px(15), 0, 0);
        // A mostly sideways drag does not start a pull.
        refreshLayout.disableWhenHorizontalMove(true);
        header.setBackgroundColor(getResources().getColor(R.color.colorGray));
        // The header of the previous call stops handling pulls before it is replaced.
        if (refreshLayout.getHeaderView() instanceof PtrUIHandler) {
            refreshLayout.removePtrUIHandler((PtrUIHandler) refreshLayout.getHeaderView());
        }
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pending requests under TAG are cancelled before initData queues a fresh one, so
                // only the newest profile request stays in the queue.
                if (App.isConnect()) {
                    showLoding();
                    volleyController.cancelPendingRequests(TAG);
                    initData();
                }else {
                    refreshLayout.refreshComplete();
                    hideLoding();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts only when the scroll view is at its top; at scrollY 120, for
                // example, the gesture scrolls the content instead.
                return scrollView.getScrollY() == 0;
            }
        });
    }

    /**
     * Writes one profile response into the views; called only from onSuccess.
     */
    private void upData(MineBean.DataBean data) {
        hideLoding();

        // Each status count follows the same rule: zero hides its badge, any other value is shown
        // as text, e.g. daifukuan 3 shows "3" on payTv.
        if (data.getDaifukuan() == 0) {
            payTv.setVisibility(View.GONE);
        }else {
            payTv.setText(data.getDaifukuan() + "");
            payTv.setVisibility(View.VISIBLE);
        }
        if (data.getDaifahuo() == 0) {
            sendTv.setVisibility(View.GONE);
        }else {
            sendTv.setText(data.getDaifahuo() + "");
            sendTv.setVisibility(View.VISIBLE);
        }
        if (data.getDaishouhuo() == 0) {
            receiveTv.setVisibility(View.GONE);
        }else {
            receiveTv.setText(data.getDaishouhuo() + "");
            receiveTv.setVisibility(View.VISIBLE);
        }
        if (data.getYiwancheng() == 0) {
            finishTv.setVisibility(View.GONE);
        }else {
            finishTv.setText(data.getYiwancheng() + "");
            finishTv.setVisibility(View.VISIBLE);
        }
        userTv.setText(data.getName() + "");
        // The balance is shown with the full-width yuan sign and PriceUtil's formatting, while the
        // raw float goes into money for the balance screen.
        myMoney.setTitle2("\uffe5" + PriceUtil.getPriceString(data.getBalance()));
        money = data.getBalance();
        // Removing the listener stops a tap on the name from reaching the login check once profile
        // data has loaded.
        userTv .setOnClickListener(null);

        // An empty type string hides the member label; any other value is shown as its text.
        if (!data.getType().equals("")) {
            vipTv.setVisibility(View.VISIBLE);
            vipTv.setText(data.getType());
        }else {
            vipTv.setVisibility(View.GONE);
        }

        // The loaded avatar bitmap passes through setResource and is shown as a circle; if loading
        // fails, ic_user is used.
        Glide
                .with(mContext.getApplicationContext())
                .load(data.getHead_pic())
                .asBitmap()
                .error(R.mipmap.ic_user)
                .into(new BitmapImageViewTarget(headImg) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(mContext.getApplicationContext().getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        headImg.setImageDrawable(circularBitmapDrawable);
                    }
                });
        // Replaces the shared listener on the avatar, so from now on a tap opens user info without
        // the connectivity and token checks.
        headImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(APPIntent.getUserInfoActivity(mContext));
            }
        });
    }

    /**
     * Checks run in order: offline gives a toast; an empty stored token opens LoginActivity for a
     * result with BaseActivity.REQUEST_CODE; otherwise the view id picks the screen to open.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (App.isConnect()) {
                if (!PerferenceUtil.getUserToken(mContext).equals("")) {
                    switch (view.getId()) {
                        case R.id.iv_user_icon:
                            startActivity(APPIntent.getUserInfoActivity(mContext));
                            break;
                        case R.id.tv_setting:
                            startActivity(APPIntent.getSettingActivity(mContext));
                            break;
                        // ORDER_INDEX chooses the tab of the order list: 0 for the full list, then
                        // 1 to 4 for the pending pay, ship, receipt and evaluate rows.
                        case R.id.itv_my_order:
                            Intent intent1 = APPIntent.getMyOrderActivity(mContext);
                            intent1.putExtra("ORDER_INDEX", 0);
                            startActivity(intent1);
                            break;
                        case R.id.rl_pedding_pay:
                            Intent intent2 = APPIntent.getMyOrderActivity(mContext);
                            intent2.putExtra("ORDER_INDEX", 1);
                            startActivity(intent2);
                            break;
                        case R.id.rl_pedding_shop:
                            Intent intent3 = APPIntent.getMyOrderActivity(mContext);
                            intent3.putExtra("ORDER_INDEX", 2);
                            startActivity(intent3);
                            break;
                        case R.id.rl_pedding_receipt:
                            Intent intent4 = APPIntent.getMyOrderActivity(mContext);
                            intent4.putExtra("ORDER_INDEX", 3);
                            startActivity(intent4);
                            break;
                        case R.id.rl_pedding_evaluate:
                            Intent intent5 = APPIntent.getMyOrderActivity(mContext);
                            intent5.putExtra("ORDER_INDEX", 4);
                            startActivity(intent5);
                            break;
                        case R.id.rl_refund:
                            startActivity(APPIntent.getApplyAfterSaleListActivity(mContext));
                            break;
                        case R.id.mine_repayment:
                            startActivity(APPIntent.getGiveMeMoneyActivity(mContext));
                            break;
                        case R.id.mine_money:
                            Intent intent6 = APPIntent.getAccountBalanceActivity(mContext);
                            // Passes the float balance from the last successful load, or 0f if
                            // none has succeeded yet.
                            intent6.putExtra("money", money);
                            startActivity(intent6);
                            break;
                        case R.id.mine_card:
                            startActivity(APPIntent.getCardActivity(mContext));
                            break;
                        case R.id.mine_follow:
                            startActivity(APPIntent.getFollowActivity(mContext));
                            break;
                        case R.id.mine_con:
                            // Opens a fixed web address in an outside app via an ACTION_VIEW
                            // intent.
                            startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://q.url.cn/ABGe3Y?_type=wpa&qidian=true")));
                            break;
                    }
                }else {
                    Intent intent = new Intent();
                    intent.setClass(getContext(), LoginActivity.class);
                    startActivityForResult(intent, BaseActivity.REQUEST_CODE);
                }
            }else {
                ToastUtil.showToast(mContext.getApplicationContext(),"请检查您的网络");
            }
        }
    };

    @Override
    protected void initView(View view) {
        // The loading view shown here is hidden by upData, by onError or by the offline branches.
        showLoding();
        scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        refreshLayout = (PtrFrameLayout) view.findViewById(R.id.refresh_layout);
        headImg = (ImageView) view.findViewById(R.id.iv_user_icon);
        tvSetting = (TextView) view.findViewById(R.id.tv_setting);
        rlPendingPay = (RelativeLayout) view.findViewById(R.id.rl_pedding_pay);
        rlPendingShop = (RelativeLayout) view.findViewById(R.id.rl_pedding_shop);
        rlPendingReceipt = (RelativeLayout) view.findViewById(R.id.rl_pedding_receipt);
        rlPendingEvaluate = (RelativeLayout) view.findViewById(R.id.rl_pedding_evaluate);
        rlRefund = (RelativeLayout) view.findViewById(R.id.rl_refund);
        myMoney = (IconTextView) view.findViewById(R.id.mine_money);
        myFollow = (IconTextView) view.findViewById(R.id.mine_follow);
        myCon = (IconTextView) view.findViewById(R.id.mine_con);
        myRepayment = (IconTextView) view.findViewById(R.id.mine_repayment);
        myCard = (IconTextView) view.findViewById(R.id.mine_card);

        // Every row listed here shares one listener; its switch tells them apart by view id.
        tvSetting.setOnClickListener(listener);
        rlPendingPay.setOnClickListener(listener);
        rlPendingShop.setOnClickListener(listener);
        rlPendingReceipt.setOnClickListener(listener);
        rlPendingEvaluate.setOnClickListener(listener);
        rlRefund.setOnClickListener(listener);
        myMoney.setOnClickListener(listener);
        myFollow.setOnClickListener(listener);
        myRepayment.setOnClickListener(listener);
        myCon.setOnClickListener(listener);
        myCard.setOnClickListener(listener);

        payTv = (TextView) view.findViewById(R.id.mine_paynum_tv);
        sendTv = (TextView) view.findViewById(R.id.mine_sendnum_tv);
        receiveTv = (TextView) view.findViewById(R.id.mine_receivenum_tv);
        finishTv = (TextView) view.findViewById(R.id.mine_finishnum_tv);
        userTv = (TextView) view.findViewById(R.id.tv_user_id);
        vipTv = (TextView) view.findViewById(R.id.mine_vip_tv);
        // The order-list entry is not stored in a field; only its click listener is set.
        view.findViewById(R.id.itv_my_order).setOnClickListener(listener);
        headImg.setOnClickListener(listener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine;
    }
    /**
     * Public entry for outside callers; it repeats the same load that onResume runs.
     */
    public void refreshData() {
        LogUtil.i("token", "---asdasdasdasd-->");
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
    }
}
