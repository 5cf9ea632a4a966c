/*
 * Serves as the shared base for the app's screens: onCreate inflates the subclass layout, builds a
 * loading dialog and registers the activity with ActivityManager. It then calls the subclass hooks
 * initView, initData and initListener, in that order. Payments start in updatePayNow, which either
 * posts a wallet payment or fetches a signed order string and runs the Alipay SDK's PayTask on a
 * worker thread. That result comes back through sendPayResult to mHandler, which picks a success
 * or failure screen by the subclass type of mContext. Network failures go through requestError,
 * which shows server messages or sends the user to login. Lifecycle callbacks cancel Volley
 * requests tagged with TAG, report page visits to MANService, and clear mHandler on destroy so
 * late payment results are dropped.
 */
package com.garrorio.www.goudiwapp.activity.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.man.MANService;
import com.alibaba.sdk.android.man.MANServiceProvider;
import com.alipay.sdk.app.PayTask;
import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.util.Util;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.garrorio.www.goudiwapp.App;
import com.garrorio.www.goudiwapp.MainActivity;
import com.garrorio.www.goudiwapp.R;
import com.garrorio.www.goudiwapp.activity.mine.ConfirmRepaymentActivity;
import com.garrorio.www.goudiwapp.activity.mine.InterestActivity;
import com.garrorio.www.goudiwapp.activity.mine.PrincipalActivity;
import com.garrorio.www.goudiwapp.activity.mine.RepayActivity;
import com.garrorio.www.goudiwapp.activity.mine.accountbalance.RechargeActivity;
import com.garrorio.www.goudiwapp.activity.orderactivity.OrderConfirmActivity;
import com.garrorio.www.goudiwapp.activity.searchactivity.SearchActivity;
import com.garrorio.www.goudiwapp.activity.searchactivity.SearchResultActivity;
import com.garrorio.www.goudiwapp.bean.ADBean;
import com.garrorio.www.goudiwapp.bean.ErrorBean;
import com.garrorio.www.goudiwapp.bean.PayResult;
import com.garrorio.www.goudiwapp.bean.SearchBean;
import com.garrorio.www.goudiwapp.bean.SuccessBean;
import com.garrorio.www.goudiwapp.constants.APPIntent;
import com.garrorio.www.goudiwapp.controller.VolleyController;
import com.garrorio.www.goudiwapp.manager.ActivityManager;
import com.garrorio.www.goudiwapp.util.GsonUtil;
import com.garrorio.www.goudiwapp.util.LogUtil;
import com.garrorio.www.goudiwapp.util.PerferenceUtil;
import com.garrorio.www.goudiwapp.util.RequestUtil;
import com.garrorio.www.goudiwapp.util.ToastUtil;
import com.garrorio.www.goudiwapp.widget.ConfirmPayPopupWindow;
import com.garrorio.www.goudiwapp.widget.PayWayPopupWindow;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply the layout id and the three init hooks. mContext is this activity itself and
 * is set in onCreate, so the public fields below are usable only after super.onCreate has run.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * mContext holds this activity and contextApp its application context; both are assigned in
     * onCreate and are null before it.
     */
    public Context mContext, contextApp;
    /**
     * Loading dialog built once in onCreate from layout_progressbar. showLoading and hideLoading
     * toggle it, and touches outside it do not cancel it.
     */
    private AlertDialog dialog;
    //用于打印日志
    public String TAG;

    /**
     * Returns the layout resource passed to setContentView at the very start of onCreate, before
     * any init hook runs.
     */
    public abstract int setLayoutId();

    /**
     * When true, onCreate calls steepStatusBar before the init hooks.
     */
    protected abstract boolean setSteepStatusBar();

    /**
     * Called by onCreate after initView and before initListener, so it can use views looked up in
     * initView.
     */
    protected abstract void initData();

    /**
     * First init hook; it runs once the layout, dialog, Volley controller and bannerSize are all
     * set.
     */
    protected abstract void initView();

    /**
     * Last init hook, run after views and data are initialised.
     */
    protected abstract void initListener();

    /**
     * Built only by initBannerAdapter; it stays null until a subclass calls that method.
     */
    public BGABanner.Adapter<ImageView, ADBean.DataBean.ContentBean> bannerAdapter;
    /**
     * Banner image height in pixels, read from the y340 dimension in onCreate and appended to each
     * banner URL as the resize height.
     */
    public int bannerSize;
    /**
     * Shared Volley queue. Every request this class queues is added with TAG, so
     * cancelPendingRequests(TAG) in onPause, onStop and onDestroy cancels only this activity's
     * requests.
     */
    public VolleyController volleyController;

    /**
     * Request and result codes shared by screens for startActivityForResult and setResult.
     * REQUEST_CODE is the code this class passes when it opens login or the repayment completion
     * screen.
     */
    public static final int RESULT_CODE = 10000;
    public static final int REQUEST_CODE = 10001;
    public static final int RESULT_LOGIN = 10004;
    public static final int RESULT_CODE_NICKNAME = 10003;
    public static final int RESULT_CODE_SEX = 10005;
    public static final int RESULT_CODE_SEARCH_FOLLOW = 10006;  //搜索页面关注品牌回传
    public static final int RESULT_CODE_INV = 10007;
    /**
     * Set by mHandler after a successful SDK payment when the host is RepayActivity, just before
     * it finishes.
     */
    public static final int RESULT_CODE_REPAY = 10008;  //主动还款成功回跳
    public static final int RESULT_CODE_RETURN_BALANCE = 10009;  //订单确认页还款回跳
    public static final int RESULT_CODE_RETURN_ALIPAY = 100010;  //账户余额回跳
    public static final int RESULT_CODE_RETURN_CARD = 100011;    //绑定银行卡回跳
    /**
     * Set by mHandler after a successful SDK payment when the host is RechargeActivity.
     */
    public static final int RESULT_CODE_RECARGE = 100012;    //充值成功回跳
    public static final int RESULT_CODE_WITHDRAW = 100013;    //提现成功回跳


    /**
     * Handler on the thread that builds the activity, which receives the PayTask result posted by
     * sendPayResult. onDestroy sets it to null, and the lint warning about an implicit activity
     * reference is suppressed.
     */
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only SDK_PAY_FLAG messages are acted on; any other what value is ignored.
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the map returned by PayTask.payV2; PayResult reads the result
                    // text and the status string from it.
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为"9000"则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // On success the host type picks the next screen. RepayActivity and
                        // RechargeActivity return early with their own result codes, so only the
                        // other hosts reach the completion screens below.
                        LogUtil.e(TAG + "支付", resultInfo);

                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        //支付成功跳转页面
                        if (mContext instanceof RepayActivity) {
                            setResult(RESULT_CODE_REPAY);
                            finish();
                            return;
                        }

                        // Dismissed before the remaining host checks so the popup does not stay
                        // over the next screen; the null check covers hosts that never set the
                        // field.
                        if (confirmPayPopupWindow != null) {
                            confirmPayPopupWindow.dismiss();
                        }

                        if (mContext instanceof RechargeActivity) {
                            setResult(RESULT_CODE_RECARGE);    //充值成功
                            finish();
                            return;
                        }

                        if (mContext instanceof PrincipalActivity || mContext instanceof InterestActivity) {
                            // Repayment hosts open the repayment completion screen for result,
                            // passing the paid amount, then close ConfirmRepaymentActivity and
                            // finish themselves.
                            startActivityForResult(APPIntent.getCompleteRepaymentActivity(mContext, confirmPayPopupWindow.getMoney(), true), REQUEST_CODE);



                            // Closes the tracked ConfirmRepaymentActivity instance by class
                            // through ActivityManager before this screen finishes.
                            ActivityManager.getInstance().finishActivity(ConfirmRepaymentActivity.class);
                            finish();

                        } else {

                            //订单确认跳转订单提交成功页
                            startActivity(APPIntent.getCompleteOrderActivity(mContext, confirmPayPopupWindow.getOrderNumber(), true));
                        }
                        // OrderConfirmActivity finishes after the completion screen opens; other
                        // order hosts stay in the stack underneath it.
                        if (mContext instanceof OrderConfirmActivity) {
                            finish();
                        }

                    } else {
                        // The failure branch mirrors success. The popup is dismissed first,
                        // recharge shows a toast and finishes, repayment hosts get the failed
                        // completion screen, and RepayActivity stays open with only a toast.
                        if (confirmPayPopupWindow != null) {
                            confirmPayPopupWindow.dismiss();
                        }
                        //跳转失败的页面
                        if (mContext instanceof RechargeActivity) {
                            ToastUtil.showToast(getApplicationContext(), "充值失败");
                            finish();
                            return;
                        }

                        if (mContext instanceof PrincipalActivity || mContext instanceof InterestActivity) {
                            startActivity(APPIntent.getCompleteRepaymentActivity(getApplicationContext(), confirmPayPopupWindow.getMoney(), false));
                            finish();
                        } else {
                            // RepayActivity opens no failure screen; it only gets the toast
                            // further down.
                            if (!(mContext instanceof RepayActivity)) {
                                startActivity(APPIntent.getCompleteOrderActivity(getApplicationContext(), confirmPayPopupWindow.getOrderNumber(), false));
                            }
                        }
                        if (mContext instanceof OrderConfirmActivity) {
                            finish();
                        }

                        if (mContext instanceof RepayActivity) {
                            ToastUtil.showToast(mContext, "还款失败，请稍后重试");
                        }

                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
    /**
     * Time of the last back press on MainActivity, used by onBackPressed for the two-press exit
     * window. It starts at 0, so the first press shows the hint.
     */
    private long firstClick = 0;

    /**
     * 支付
     */
    public ConfirmPayPopupWindow confirmPayPopupWindow;

    /**
     * 立即支付from来源于订单提交页面
     *
     * @param confirmPayPopupWindow
     */
    public void updatePayNow(final ConfirmPayPopupWindow confirmPayPopupWindow) {
        // getType chooses the path: 0 means no method was picked and only a toast is shown, 1
        // posts a wallet payment to the order callback, and any other value fetches a signed order
        // string for PayTask. mHandler reads the field confirmPayPopupWindow, not this parameter,
        // so the field must hold the popup before an SDK result arrives.
        if (confirmPayPopupWindow.getType() == 0) {
            ToastUtil.showToast(mContext, "请选择支付方式");
        } else if (confirmPayPopupWindow.getType() == 1) {
            //钱包支付
            Map<String, Object> param = new HashMap<>();
            // Wallet body: user token from preferences, order number, payment type and trade
            // number, turned into JSON by GsonUtil.
            param.put("token", PerferenceUtil.getUserToken(mContext));
            param.put("order_no", confirmPayPopupWindow.getOrderNumber());
            param.put("payment_id", confirmPayPopupWindow.getType());
            param.put("trade_no", confirmPayPopupWindow.getTradeNumber());


            final JsonObjectRequest request = RequestUtil.jsonRequest("https://api.shop.example/api/v1/CallbackGoods", GsonUtil.getJSONObjectFromMapNom(param),
                    new RequestUtil.OnPostResponse() {
                        // The callback holds the host only through a WeakReference. If the host
                        // has been collected, get returns null, the instanceof checks fail, and
                        // finish is skipped.
                        WeakReference<Context> context = new WeakReference<Context>(mContext);

                        @Override
                        public void onError(VolleyError error) {
                            // requestError hides the loading dialog and shows the server message,
                            // or opens login, before the failure screen is started.
                            requestError(error);
                            //支付失败跳转失败的页面
                            confirmPayPopupWindow.dismiss();
                            Context mContext = context.get();
                            startActivity(APPIntent.getCompleteOrderActivity(mContext, confirmPayPopupWindow.getOrderNumber(), false));
                            if (mContext instanceof OrderConfirmActivity)
                                finish();
                        }

                        @Override
                        public String onSuccess(JSONObject response) {
                            LogUtil.e("pay", response.toString());
                            confirmPayPopupWindow.dismiss();
                            Context mContext = context.get();
                            //支付成功，跳转支付成功页面
                            startActivity(APPIntent.getCompleteOrderActivity(mContext, confirmPayPopupWindow.getOrderNumber(), true));
                            if (mContext instanceof OrderConfirmActivity)
                                finish();
                            return null;
                        }
                    });
            // The request is queued only when App.isConnect() is true. Otherwise nothing is sent
            // and no message is shown.
            if (App.isConnect())
                volleyController.addRequestToRequestQueue(request, TAG);
        } else {
            // SDK path: asks the server for the signed order string, sending the order number as
            // number and getPayfor as type.
            Map<String, Object> param = new HashMap<>();
            param.put("token", PerferenceUtil.getUserToken(mContext));
            param.put("number", confirmPayPopupWindow.getOrderNumber());
            param.put("payment_id", confirmPayPopupWindow.getType());
            param.put("type", confirmPayPopupWindow.getPayfor());


            final JsonObjectRequest request = RequestUtil.jsonRequest("https://api.shop.example/api/v1/alipay/order", GsonUtil.getJSONObjectFromMapNom(param),
                    new RequestUtil.OnPostResponse() {
                        WeakReference<Context> context = new WeakReference<Context>(mContext);

                        @Override
                        public void onError(VolleyError error) {
                            requestError(error);
                            //支付失败跳转失败的页面
                            confirmPayPopupWindow.dismiss();
                            Context mContext = context.get();
                            startActivity(APPIntent.getCompleteOrderActivity(mContext, confirmPayPopupWindow.getOrderNumber(), false));
                            if (mContext instanceof OrderConfirmActivity)
                                finish();
                        }

                        @Override
                        public String onSuccess(JSONObject response) {
                            LogUtil.e("pay", response.toString());
                            final Context mContext = context.get();
                            // Stays empty if the response has no data field, and PayTask is still
                            // started with that empty string.
                            String orderInfo = "";
                            try {
                                orderInfo = response.getString("data");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            final String finalOrderInfo = orderInfo;

                            LogUtil.e(TAG, finalOrderInfo);

                            // payV2 waits for the user to finish paying, so it runs on a new
                            // thread. Its result reaches the UI thread only through sendPayResult
                            // and mHandler.
                            Runnable payRunnable = new Runnable() {

                                @Override
                                public void run() {
                                    // 构造PayTask 对象
                                    PayTask alipay = new PayTask((BaseActivity) mContext);
                                    // 调用支付接口，获取支付结果
                                    Map<String, String> result = alipay.payV2(finalOrderInfo, true);
                                    Log.i("msp", result.toString());

                                    // Tagged with SDK_PAY_FLAG so mHandler's switch handles it;
                                    // obj carries the result map that PayResult reads.
                                    Message msg = new Message();
                                    msg.what = SDK_PAY_FLAG;
                                    msg.obj = result;
                                    sendPayResult(msg);
                                }
                            };
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();

                            // Hands the order string back to RequestUtil's listener; the payment
                            // itself continues on the thread just started.
                            return orderInfo;
                        }
                    });
            if (App.isConnect())
                volleyController.addRequestToRequestQueue(request, TAG);
        }
    }

    /**
     * 立即支付
     *
     * @param confirmPayPopupWindow
     */
    public void updatePayNow(final ConfirmPayPopupWindow confirmPayPopupWindow, String url, Map<String, Object> param, Map<String, Object> paramAli) {
        // Same three-way split on getType, but the caller supplies the wallet URL and both bodies:
        // param for the wallet call and paramAli for the SDK order call. Principal and interest
        // repayment hosts go to the repayment completion screen instead of the order one.
        if (confirmPayPopupWindow.getType() == 0) {
            ToastUtil.showToast(mContext, "请选择支付方式");
        } else if (confirmPayPopupWindow.getType() == 1) {
            //钱包支付
            LogUtil.e(TAG, GsonUtil.getJSONObjectFromMapNom(param).toString());


            final JsonObjectRequest request = RequestUtil.jsonRequest(url, GsonUtil.getJSONObjectFromMapNom(param),
                    new RequestUtil.OnPostResponse() {
                        // Weak link to the host, read again in each callback; a collected host
                        // makes every instanceof check below false.
                        WeakReference<Context> context = new WeakReference<Context>(mContext);

                        @Override
                        public void onError(VolleyError error) {
                            Context mContext = context.get();
                            requestError(error);
                            //支付失败跳转失败的页面
                            confirmPayPopupWindow.dismiss();
                            // Failure routing by host: principal or interest repayment screens
                            // show the failed repayment with its amount and finish, and every
                            // other host gets the failed order screen.
                            if (mContext instanceof PrincipalActivity || mContext instanceof InterestActivity) {
                                startActivity(APPIntent.getCompleteRepaymentActivity(mContext, confirmPayPopupWindow.getMoney(), false));
                                finish();
                            } else {
                                startActivity(APPIntent.getCompleteOrderActivity(mContext, confirmPayPopupWindow.getOrderNumber(), false));
                            }
                            if (mContext instanceof OrderConfirmActivity)
                                finish();
                        }

                        @Override
                        public String onSuccess(JSONObject response) {
                            LogUtil.e("pay", response.toString());
                            Context mContext = context.get();
                            confirmPayPopupWindow.dismiss();
                            //支付成功，跳转支付成功页面
                            if (mContext instanceof PrincipalActivity || mContext instanceof InterestActivity) {
                                // Success for repayment hosts opens the completion screen for
                                // result and finishes. Unlike mHandler's SDK path,
                                // ConfirmRepaymentActivity is not closed here.
                                startActivityForResult(APPIntent.getCompleteRepaymentActivity(mContext, confirmPayPopupWindow.getMoney(), true), REQUEST_CODE);


                                finish();

                            } else {
                                startActivity(APPIntent.getCompleteOrderActivity(mContext, confirmPayPopupWindow.getOrderNumber(), true));
                            }
                            // Order hosts other than OrderConfirmActivity remain in the stack
                            // under the completion screen.
                            if (mContext instanceof OrderConfirmActivity)
                                finish();

                            return null;
                        }
                    });
            if (App.isConnect())
                volleyController.addRequestToRequestQueue(request, TAG);
        } else {
            //支付宝支付
            LogUtil.e(TAG, GsonUtil.getJSONObjectFromMapNom(paramAli).toString());


            // The SDK order request goes to the fixed order-signing endpoint whatever url was
            // passed; url is used only for the wallet branch.
            final JsonObjectRequest request = RequestUtil.jsonRequest("https://api.shop.example/api/v1/alipay/order", GsonUtil.getJSONObjectFromMapNom(paramAli),
                    new RequestUtil.OnPostResponse() {
                        WeakReference<Context> context = new WeakReference<Context>(mContext);

                        @Override
                        public void onError(VolleyError error) {
                            requestError(error);
                            Context mContext = context.get();
                            //支付失败跳转失败的页面
                            confirmPayPopupWindow.dismiss();
                            if (mContext instanceof PrincipalActivity || mContext instanceof InterestActivity) {
                                startActivity(APPIntent.getCompleteRepaymentActivity(mContext, confirmPayPopupWindow.getMoney(), false));
                                finish();
                            } else {
                                startActivity(APPIntent.getCompleteOrderActivity(mContext, confirmPayPopupWindow.getOrderNumber(), false));
                            }
                            if (mContext instanceof OrderConfirmActivity)
                                finish();
                        }

                        @Override
                        public String onSuccess(JSONObject response) {
                            LogUtil.e("pay", response.toString());
                            final Context mContext = context.get();
                            String orderInfo = "";
                            try {
                                orderInfo = response.getString("data");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            final String finalOrderInfo = orderInfo;

                            LogUtil.e(TAG, finalOrderInfo);

                            Runnable payRunnable = new Runnable() {

                                @Override
                                public void run() {
                                    // Unlike the first overload, the SDK is not started once the
                                    // activity is finishing, so no payment sheet opens over a
                                    // closing screen.
                                    if (!isFinishing()) {
                                        // 构造PayTask 对象
                                        PayTask alipay = new PayTask((BaseActivity) mContext);
                                        // 调用支付接口，获取支付结果
                                        Map<String, String> result = alipay.payV2(finalOrderInfo, true);
                                        Log.i("msp", result.toString());

                                        Message msg = new Message();
                                        msg.what = SDK_PAY_FLAG;
                                        msg.obj = result;
                                        sendPayResult(msg);
                                    }
                                }
                            };
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                            return orderInfo;
                        }
                    });
            if (App.isConnect())
                volleyController.addRequestToRequestQueue(request, TAG);
        }
    }

    /**
     * The what value for payment results; it is the only case mHandler acts on.
     */
    public static final int SDK_PAY_FLAG = 1;

    /**
     * Hands a payment thread's result to mHandler. mHandler is null once the activity is destroyed,
     * and the result is then dropped.
     */
    protected void sendPayResult(Message msg) {
        // Reads the field once into a local so the null check and the send use the same reference,
        // even if onDestroy clears mHandler in between.
        Handler handler = mHandler;
        if (handler != null)
            handler.sendMessage(msg);
    }

    /**
     * Only defers to the framework; this class saves no state of its own.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Builds bannerAdapter. Call it after onCreate, because each item reads bannerSize and
     * mContext when it is filled.
     */
    public void initBannerAdapter() {
        bannerAdapter = new BGABanner.Adapter<ImageView, ADBean.DataBean.ContentBean>() {
            @Override
            public void fillBannerItem(BGABanner banner, ImageView itemView, final ADBean.DataBean.ContentBean model, int position) {
                // Items without a path load no image but still get the click listener below.
                if(model!=null&&model.getPath()!=null)
                {
                    // The path gets an image-processing query for webp output, fitted to a height
                    // of bannerSize; if bannerSize is 340, the URL ends in h_340.
                    LogUtil.e(TAG,model.getPath()+"?x-oss-process=image/format,webp/resize,m_mfit,h_"+bannerSize);
                    // Uses the application context so Glide's load is not tied to this activity's
                    // lifecycle, and caches the source image on disk.
                    Glide.with(mContext.getApplicationContext()).load(model.getPath()+"?x-oss-process=image/format,webp/resize,m_mfit,h_"+bannerSize).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(itemView);
                }
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // relate_id takes priority over url; whichever is used is passed to
                        // goToSearch with the title. A model with neither field does nothing when
                        // tapped.
                        if(model.getRelate_id()!=null&&!model.getRelate_id().equals(""))
                            goToSearch(new SearchBean(model.getTitle(),model.getRelate_id()));
                        else if(model.getUrl()!=null&&!model.getUrl().equals(""))
                            goToSearch(new SearchBean(model.getTitle(),model.getUrl()));
                    }
                });
            }
        };
    }

    /**
     * The order matters: the layout is set first, then mContext, TAG, the dialog, the Volley
     * controller and registration. Only then do the init hooks run, so subclasses can use all of
     * these in initView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setLayoutId());
        mContext = this;
        contextApp = getApplicationContext();
        // TAG is the full class name, so each subclass gets its own Volley cancel tag and log tag.
        TAG = getClass().getName();
        // Uses the LoadingStyle theme; the dialog is created once per activity and reused by
        // showLoading.
        dialog = new AlertDialog.Builder(mContext, R.style.LoadingStyle).create();
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.layout_progressbar, null);
        dialog.setView(dialogView);
        dialog.setCanceledOnTouchOutside(false);
        volleyController = VolleyController.getInstance();
        // Registered so ActivityManager can finish it by class or clear all activities; onDestroy
        // removes it again.
        ActivityManager.getInstance().addActivity(this);

        if (setSteepStatusBar()) {
            steepStatusBar();
        }

        // Computed before initView so banners set up there already have their height.
        bannerSize = getResources().getDimensionPixelSize(R.dimen.y340);
        initView();
        initData();
        initListener();

    }

    /**
     * Avoids calling show on a dialog that is already visible; it relies on onCreate having built
     * the dialog.
     */
    public void showLoading() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void hideLoading() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void steepStatusBar() {
    }

    /**
     * 统一设置导航栏文字 及 设置 item 点击监听
     *
     * @param title
     */
    public void initNav(String title) {
        // Expects the layout to contain back_imgBtn and tv_title. The back button is routed to
        // onClick, which finishes the screen.
        findViewById(R.id.back_imgBtn).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText(title);


    }

    /**
     * Also shows tv_title2 with the given text and the caller's own listener, which bypasses
     * onClick.
     */
    public void initNav2(String title, String title2, View.OnClickListener rightListener) {
        findViewById(R.id.back_imgBtn).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        TextView tv2 = (TextView) findViewById(R.id.tv_title2);
        tv2.setText(title2);
        tv2.setVisibility(View.VISIBLE);
        tv2.setOnClickListener(rightListener);
    }

    /**
     * The search icon is routed to onClick, which opens SearchActivity.
     */
    public void initNavWithSearch(String title) {
        findViewById(R.id.back_imgBtn).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        findViewById(R.id.iv_search).setOnClickListener(this);
    }

    /**
     * 跳转到其它 Activity 并且携带数据
     *
     * @param clz
     * @param bundle
     */
    public void startActivity(Class<?> clz, Bundle bundle) {
        // A null bundle starts the activity with no extras.
        Intent intent = new Intent(this, clz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * Any alpha other than exactly 1 also turns on FLAG_DIM_BEHIND, and 1 clears it, so restore
     * with 1f to undo. For example, 0.5f makes the window half transparent and dims what is behind
     * it.
     */
    public static void setBackgroundAlpha(Activity activity, float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        if (bgAlpha == 1) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        activity.getWindow().setAttributes(lp);
    }

    /**
     * 返回键关闭
     */
    @Override
    public void onBackPressed() {
        // Only MainActivity uses the two-press exit. A press more than 2000 ms after the stored
        // one shows a hint and records its time, and a press within 2000 ms clears every tracked
        // activity. Presses at 10000 and 11500 ms exit, while presses at 10000 and 12500 ms only
        // show the hint again.
        if (this instanceof MainActivity) {
            long secondClick = System.currentTimeMillis();
            if (secondClick - firstClick > 2000) {
                ToastUtil.showToast(mContext, "再按一次退出");
                firstClick = secondClick;
            } else {
                ActivityManager.getInstance().clearAllActivity();
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Teardown order: dismiss the dialog, drop pending handler messages and null mHandler,
        // cancel Volley requests, pause Glide, dismiss the payment popup, and report the page as
        // gone.
        super.onDestroy();
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        if (mHandler != null) {
            //移除handler中的任务和消息
            mHandler.removeCallbacksAndMessages(null);

            // sendPayResult checks for this null. Removing messages alone would not stop a result
            // that a payment thread sends after this point.
            mHandler = null;
        }
        hideLoading();
        ActivityManager.getInstance().deleteActivity(this);
        volleyController.cancelPendingRequests(TAG);
        // Glide.with on an activity must run on the main thread and rejects a destroyed activity.
        // isDestroyed exists only from API 17, so the version check comes first.
        if (Util.isOnMainThread() && (Build.VERSION.SDK_INT < 17 || !isDestroyed())) {
            Glide.with(mContext).pauseRequests();
        }
        if(confirmPayPopupWindow!=null){
            confirmPayPopupWindow.dismiss();
        }

        /**
         * 监听Activity的生命周期，在Destroy里面添加此方法
         */
        MANService manService = MANServiceProvider.getService();
        // Pairs with pageAppear in onResume; onPause reports pageDisAppear as well.
        manService.getMANPageHitHelper().pageDisAppear(this);
    }

    @Override
    public void onTrimMemory(int level) {
        // When the UI is hidden the loading dialog is dismissed; other levels only request a
        // garbage collection.
        super.onTrimMemory(level);
        System.gc();
        switch (level) {
            case TRIM_MEMORY_UI_HIDDEN:
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                break;

        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        System.gc();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels this activity's tagged requests, so responses still in flight when the screen
        // stops are not delivered to it.
        volleyController.cancelPendingRequests(TAG);
    }

    @Override
    protected void onResume() {
        super.onResume();
        /**
         * 监听Activity的生命周期，在Resume里面添加此方法
         */
        MANService manService = MANServiceProvider.getService();
        // Reports the page as visible each time it resumes, matching the pageDisAppear calls in
        // onPause and onDestroy.
        manService.getMANPageHitHelper().pageAppear(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling on every pause means a response still pending when another activity comes to
        // the front is never delivered, and its callback does not run.
        volleyController.cancelPendingRequests(TAG);
        /**
         * 监听Activity的生命周期，在Pause里面添加此方法
         */
        MANService manService = MANServiceProvider.getService();
        manService.getMANPageHitHelper().pageDisAppear(this);
    }

    /**
     * 处理点击事件
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        // Subclasses that override onClick should call super so the back and search ids handled
        // here keep working. ll_search, tv_search and iv_search all open SearchActivity with no
        // extras.
        switch (view.getId()) {
            case R.id.back_imgBtn:
                finish();
                break;

            case R.id.ll_search:
            case R.id.tv_search:
                startActivity(SearchActivity.class, null);
                break;

            case R.id.iv_search:
                startActivity(SearchActivity.class, null);
                break;

        }
    }

    /**
     * 隐藏键盘的显示
     *
     * @param event
     * @param v
     * @param act
     */
    public void hideKeyboard(MotionEvent event, View v, Activity act) {
        // Hides the keyboard when the touch falls outside the EditText v, with points on the edges
        // counted as inside. Any exception is logged and swallowed.
        try {
            if (v != null && v instanceof EditText) {
                int[] leftTop = {0, 0};
                v.getLocationInWindow(leftTop);
                // v's window coordinates are compared with the event's raw screen coordinates.
                int left = leftTop[0], top = leftTop[1], right = left + v.getWidth(), bootom = top + v.getHeight();
                if (event.getRawX() < left || event.getRawX() > right || event.getRawY() < top || event.getRawY() > bootom) {
                    // 隐藏键盘
                    IBinder token = v.getWindowToken();
                    InputMethodManager inputMethodManager = (InputMethodManager) act.getSystemService(INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is examined, and every path returns super.dispatchTouchEvent, so hiding
        // the keyboard never consumes the touch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件会移动焦点）
            View v = getCurrentFocus();

            // True only when a focused EditText exists and the touch lies outside it, so v is
            // non-null inside the branch below.
            boolean hideInputResult = isShouldHideInput(v, ev);

            if (hideInputResult) {
                // Focus is cleared before the keyboard is hidden so the field no longer holds the
                // cursor.
                v.clearFocus();
                InputMethodManager imm = (InputMethodManager) mContext
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (v != null && imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    int x = (int) ev.getRawX();
                    int y = (int) ev.getRawY();
                    return isTouchPointInView(findViewById(R.id.search_deletetext_imgBtn), x, y) ? super.dispatchTouchEvent(ev) :
                            super.dispatchTouchEvent(ev);

                }
            }
            return super.dispatchTouchEvent(ev);
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Uses screen coordinates and measured size, edges inclusive; a null view counts as not
     * touched. A 100x50 view at (20, 300) contains (120, 350) but not (121, 350).
     */
    private boolean isTouchPointInView(View view, int x, int y) {
        boolean b = false;
        if (view != null) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int left = location[0];
            int top = location[1];
            int right = left + view.getMeasuredWidth();
            int bottom = top + view.getMeasuredHeight();
            if (y >= top && y <= bottom && x >= left
                    && x <= right) {
                b = true;
            }
        }
        return b;
    }

    // 判定是否需要隐藏
    public boolean isShouldHideInput(View v, MotionEvent event) {
        // Edges count as outside here, unlike hideKeyboard, so a touch exactly on the left border
        // returns true. A null or non-EditText view returns false.
        boolean b = false;
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            // 获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (!(event.getRawX() > left && event.getRawX() < right
                    && event.getRawY() > top && event.getRawY() < bottom)) {
                // 点击的不是输入框区域，需要隐藏键盘
                b = true;
            }
        }
        return b;
    }

    /**
     * Requests a verification code for the phone number. The number is URL-encoded and put in a
     * JSON body via Gson; if encoding fails, the raw value is sent. This request is queued without
     * the App.isConnect check.
     */
    public void upDataCode(String mobile) {
        try {
            mobile = URLEncoder.encode(mobile, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobile);
        Gson gson = new Gson();
        String jsonStr = gson.toJson(params);
        // Stays null if parsing fails; Volley then sends the request as a GET with no body instead
        // of a POST.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final JsonObjectRequest request = new JsonObjectRequest("https://api.shop.example/api/v1/member/code", jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        ToastUtil.showToast(getApplicationContext(), "验证码发送成功，注意查收");
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // requestError is wrapped so an exception raised inside it cannot escape the error
                // listener.
                try {
                    requestError(error);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        );

        volleyController.addRequestToRequestQueue(request, TAG);
    }

    /*
    * 网络请求出现异常
    *
    * */
    public void requestError(VolleyError error) {
        // The status is logged as -1 when there is no network response, for example on a timeout.
        hideLoading();
        LogUtil.e(TAG, "" + (error.networkResponse != null ? error.networkResponse.statusCode : -1));
        // Auth failures open login for result and finish this screen.
        if (error instanceof AuthFailureError) {    //如果请求失败时是登录授权失败提示的状态码则返回登录页面
            startActivityForResult(APPIntent.getLoginActivity(getApplicationContext()), REQUEST_CODE);
            finish();
        } else {
            // Three levels of handling. First the body is parsed into ErrorBean and its msg is
            // shown. If Gson rejects it, msg is read as a JSON object and its values are joined.
            // Anything else, including a null networkResponse, shows the generic connection
            // message.
            try {
                LogUtil.e(TAG, error.toString());
                LogUtil.e(TAG, new String(error.networkResponse.data, "utf-8"));
                ErrorBean bean = GsonUtil.getBean(new String(error.networkResponse.data, "utf-8"), ErrorBean.class);
                ToastUtil.showToast(getApplicationContext(), bean.getMsg());
            } catch (JsonSyntaxException e) {
                try {
                    String s = "";
                    com.alibaba.fastjson.JSONObject jsonObject =
                            JSON.parseObject(JSON.parseObject(new String(error.networkResponse.data, "utf-8")).getString("msg"));
                    // Values are joined in key-set order with a trailing comma, which the next
                    // step removes; two values bad and empty give bad,empty.
                    for (String key : jsonObject.keySet()) {
                        s += jsonObject.get(key) + ",";
                    }
                    // An empty msg object leaves s empty, so substring(0, -1) throws and the
                    // generic connection message is shown instead.
                    s = s.substring(0, s.length() - 1);
                    ToastUtil.showToast(getApplicationContext(), s);
                } catch (Exception e1) {
                    e1.printStackTrace();
                    ToastUtil.showToast(getApplicationContext(), "与服务器连接失败,请稍后再试");
                }

            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showToast(getApplicationContext(), "与服务器连接失败,请稍后再试");
            }
        }
    }

    /**
     * Like requestError(error), but on auth failure it shows the given toast and does not finish
     * the screen, and parsed messages use a centred toast.
     */
    public void requestError(VolleyError error, String toast) {
        hideLoading();
        if (error instanceof AuthFailureError) {    //如果请求失败时是登录授权失败提示的状态码则返回登录页面
            ToastUtil.showToast(getApplicationContext(), toast);
            startActivityForResult(APPIntent.getLoginActivity(getApplicationContext()), REQUEST_CODE);
        } else {
            try {
                LogUtil.e(TAG, new String(error.networkResponse.data, "utf-8"));
                ErrorBean bean = GsonUtil.getBean(new String(error.networkResponse.data, "utf-8"), ErrorBean.class);
                ToastUtil.showCenterToast(getApplicationContext(), bean.getMsg());
            } catch (JsonSyntaxException e) {
                try {
                    String s = "";
                    com.alibaba.fastjson.JSONObject jsonObject =
                            JSON.parseObject(JSON.parseObject(new String(error.networkResponse.data, "utf-8")).getString("msg"));
                    for (String key : jsonObject.keySet()) {
                        s += jsonObject.get(key) + ",";
                    }
                    s = s.substring(0, s.length() - 1);
                    ToastUtil.showCenterToast(getApplicationContext(), s);
                } catch (Exception e1) {
                    e1.printStackTrace();
                    ToastUtil.showToast(getApplicationContext(), "与服务器连接失败");
                }

            } catch (Exception e) {
                e.printStackTrace();
                // With no response body, the timeout toast and then the connection toast are both
                // shown.
                if (error.networkResponse == null || error.networkResponse.data == null) {
                    ToastUtil.showToast(getApplicationContext(), "请求超时");
                }
                ToastUtil.showToast(getApplicationContext(), "与服务器连接失败");
            }
        }
    }

    /**
     * Shows the toast and finishes only when code is 200. Any other code shows the server msg and
     * keeps the screen, and a parse failure is only logged.
     */
    public void requestSuccess(JSONObject response, String toast) {
        hideLoading();
        try {
            SuccessBean bean = GsonUtil.getBean(response, SuccessBean.class);
            if (bean.getCode() == 200) {
                ToastUtil.showToast(getApplicationContext(), toast);
                finish();
            } else {
                ToastUtil.showToast(getApplicationContext(), bean.getMsg());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
    * 跳到搜索页面
    * */
    public void goToSearchBrand(SearchBean searchBean) {
        // Both search helpers open SearchResultActivity from the application context; they differ
        // only in the extra key, SEARCH_BRAND or SEARCH_ITEM.
        Intent intent = new Intent(mContext.getApplicationContext(), SearchResultActivity.class);
        intent.putExtra("SEARCH_BRAND", searchBean);
        startActivity(intent);
    }

    public void goToSearch(SearchBean searchBean) {
        Intent intent = new Intent(mContext.getApplicationContext(), SearchResultActivity.class);
        intent.putExtra("SEARCH_ITEM", searchBean);
        startActivity(intent);
    }

    public void goToDetail(int id) {
        // The id is sent as a string extra, so 42 becomes "42".
        Intent intent = APPIntent.getGoodDetailActivity(contextApp);
        intent.putExtra("id",id+"");
        startActivity(intent);
    }

    /**
     * Loads the wallet balance into the popup via setMoney. Errors go to requestError with a
     * re-login toast, which is shown only on auth failure.
     */
    public void getMyBalance(final PayWayPopupWindow popupWindow) {
        Map<String, Object> pa = new HashMap<>();
        pa.put("token", PerferenceUtil.getUserToken(mContext));


        final JsonObjectRequest request = RequestUtil.jsonRequest("https://api.shop.example/api/v1/user/getUserBalance", GsonUtil.getJSONObjectFromMapNom(pa),
                new RequestUtil.OnPostResponse() {

                    @Override
                    public void onError(VolleyError error) {
                        requestError(error,"登陆异常，请重新登录");
                    }

                    @Override
                    public String onSuccess(JSONObject response) {
                        try {
                            // data is read as a double and formatted with String.valueOf, so 12
                            // becomes "12.0". A missing or non-numeric field leaves the popup
                            // unchanged.
                            double balance = response.getDouble("data");
                            popupWindow.setMoney(String.valueOf(balance));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                });
        // Skipped entirely when offline, and the popup keeps its previous amount.
        if (App.isConnect())
            volleyController.addRequestToRequestQueue(request, TAG);
    }
}
