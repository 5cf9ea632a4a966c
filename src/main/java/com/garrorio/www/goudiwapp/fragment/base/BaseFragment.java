/*
 * Base class for the app's fragments: onCreateView inflates the subclass layout, sets a log and
 * request tag, gets the shared request controller, builds a loading dialog, then calls initView
 * and initData in that order. Helper methods turn Volley error and success bodies into toasts.
 * updatePayNow either posts a payment callback or fetches Alipay order info, runs the Alipay
 * PayTask on a background thread, and hands its result to mHandler. That handler opens the order
 * completion screen with a success or failure flag. Requests carry TAG, so onPause, onStop and
 * onDestroy can cancel them and dismiss the dialog and pay popup.
 */
package com.garrorio.www.goudiwapp.fragment.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;
import com.google.gson.JsonSyntaxException;
import com.garrorio.www.goudiwapp.App;
import com.garrorio.www.goudiwapp.R;
import com.garrorio.www.goudiwapp.activity.base.BaseActivity;
import com.garrorio.www.goudiwapp.activity.mine.MyOrderActivity;
import com.garrorio.www.goudiwapp.activity.orderactivity.OrderConfirmActivity;
import com.garrorio.www.goudiwapp.activity.searchactivity.SearchResultActivity;
import com.garrorio.www.goudiwapp.bean.ErrorBean;
import com.garrorio.www.goudiwapp.bean.PayResult;
import com.garrorio.www.goudiwapp.bean.SearchBean;
import com.garrorio.www.goudiwapp.bean.SuccessBean;
import com.garrorio.www.goudiwapp.constants.APPIntent;
import com.garrorio.www.goudiwapp.controller.VolleyController;
import com.garrorio.www.goudiwapp.util.GsonUtil;
import com.garrorio.www.goudiwapp.util.LogUtil;
import com.garrorio.www.goudiwapp.util.PerferenceUtil;
import com.garrorio.www.goudiwapp.util.RequestUtil;
import com.garrorio.www.goudiwapp.util.ToastUtil;
import com.garrorio.www.goudiwapp.widget.ConfirmPayPopupWindow;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply the layout id, initView and initData; onCreateView fixes when each runs.
 */
public abstract class BaseFragment extends Fragment {
    /**
     * 支付请求标志
     **/
    public static final int SDK_PAY_FLAG = 1;

    /**
     * 授权请求标志
     **/
    public static final int SDK_AUTH_FLAG = 2;
    /**
     * handleMessage dismisses this field and reads its order number with no null check, so it must
     * hold the popup in use before an Alipay result is delivered; updatePayNow's parameter of the
     * same name does not set it.
     */
    public ConfirmPayPopupWindow confirmPayPopupWindow;
    private View view;
    /**
     * Set in onCreateView to the subclass's simple name and used both as the log tag and as the
     * tag for cancelling this fragment's queued requests.
     */
    public String TAG;
    public VolleyController volleyController;
    private AlertDialog dialog;
    /**
     * The payment and destroy paths cast this to BaseActivity, so the host activity is expected to
     * be one.
     */
    protected Context mContext;

    /**
     * 获取资源布局文件id
     *
     * @return
     */
    public abstract int getLayoutId();


    protected abstract void initView(View view);


    protected abstract void initData();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Takes the host activity rather than the passed context, so instanceof checks against
        // MyOrderActivity or OrderConfirmActivity test the host itself.
        mContext = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(getLayoutId(), null);
        view.setFitsSystemWindows(true);
        TAG = getClass().getSimpleName();
        volleyController = VolleyController.getInstance();
        // A new dialog is built on every onCreateView with the progress layout, and touches
        // outside it do not close it.
        dialog = new AlertDialog.Builder(mContext, R.style.LoadingStyle).create();
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.layout_progressbar, null);
        dialog.setView(dialogView);
        dialog.setCanceledOnTouchOutside(false);

        // initView runs first so that initData can use the views it looked up.
        initView(view);
        initData();
        return view;
    }

    /**
     * Shows the dialog only if it is hidden, so repeated calls still leave a single dialog on
     * screen.
     */
    public void showLoding() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Every request result helper calls this first, so the loading dialog closes whether the
     * request succeeds or fails.
     */
    public void hideLoding() {
        dialog.dismiss();
    }


    /**
     * With hide and show switching, only the visible fragment keeps fitsSystemWindows; the insets
     * are then requested again (requestApplyInsets from API 20, requestFitSystemWindows on 16 to
     * 19) so the change takes effect.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (view != null) {
            if (hidden) {
                view.setFitsSystemWindows(false);
            } else {
                view.setFitsSystemWindows(true);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                view.requestApplyInsets();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                view.requestFitSystemWindows();
            }
        }
        super.onHiddenChanged(hidden);
    }

    /**
     * Decodes the error body as UTF-8 and toasts ErrorBean's msg. If Gson rejects the body, the
     * fallback treats "msg" as an object and joins its values with commas, e.g.
     * {"msg":{"a":"x","b":"y"}} toasts "x,y" in fastjson key order. Any other failure, such as a
     * missing networkResponse, is only printed.
     */
    public void requestError(VolleyError error) {
        hideLoding();
        try {
            LogUtil.e(TAG, new String(error.networkResponse.data, "utf-8"));
            ErrorBean bean = GsonUtil.getBean(new String(error.networkResponse.data, "utf-8"), ErrorBean.class);
            ToastUtil.showToast(mContext.getApplicationContext(), bean.getMsg());

        } catch (JsonSyntaxException e) {
            //情况可能是一个对象
            String s = "";
            try {
                com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(JSON.parseObject(new String(error.networkResponse.data, "utf-8")).getString("msg"));
                for (String key : jsonObject.keySet()) {
                    s += jsonObject.get(key) + ",";
                }

                // Drops the trailing comma; an empty msg object leaves s empty, so substring
                // throws, the catch below takes it, and no toast appears.
                s = s.substring(0, s.length() - 1);
                ToastUtil.showToast(mContext.getApplicationContext(), s);
            } catch (Exception ee) {
                ee.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same parsing as requestError, except an AuthFailureError shows the caller's toast text
     * instead of reading the body.
     */
    public void requestError(VolleyError error, String toast) {
        hideLoding();
        if (error instanceof AuthFailureError) {
            ToastUtil.showToast(mContext.getApplicationContext(), toast);
        } else {
            try {
                LogUtil.e(TAG, new String(error.networkResponse.data, "utf-8"));
                ErrorBean bean = GsonUtil.getBean(new String(error.networkResponse.data, "utf-8"), ErrorBean.class);
                ToastUtil.showToast(mContext, bean.getMsg());
            } catch (JsonSyntaxException e) {
                //情况可能是一个对象
                String s = "";
                try {
                    com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(JSON.parseObject(new String(error.networkResponse.data, "utf-8")).getString("msg"));
                    for (String key : jsonObject.keySet()) {
                        s += jsonObject.get(key) + ",";
                    }

                    s = s.substring(0, s.length() - 1);
                    ToastUtil.showToast(mContext.getApplicationContext(), s);
                } catch (Exception ee) {
                    ee.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Like the two-argument requestError, but an AuthFailureError only hides the dialog and shows
     * nothing.
     */
    public void requestErrorNom(VolleyError error) {
        hideLoding();
        if (error instanceof AuthFailureError) {

        } else {
            try {
                LogUtil.e(TAG, new String(error.networkResponse.data, "utf-8"));
                ErrorBean bean = GsonUtil.getBean(new String(error.networkResponse.data, "utf-8"), ErrorBean.class);
                ToastUtil.showToast(mContext, bean.getMsg());
            } catch (JsonSyntaxException e) {
                //情况可能是一个对象
                String s = "";
                try {
                    com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(JSON.parseObject(new String(error.networkResponse.data, "utf-8")).getString("msg"));
                    for (String key : jsonObject.keySet()) {
                        s += jsonObject.get(key) + ",";
                    }

                    s = s.substring(0, s.length() - 1);
                    ToastUtil.showToast(mContext, s);
                } catch (Exception ee) {
                    ee.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Parse failures are printed and no toast is shown.
     */
    public void requestSuccess(JSONObject response) {
        hideLoding();
        try {
            SuccessBean bean = GsonUtil.getBean(response, SuccessBean.class);
            ToastUtil.showToast(mContext, bean.getMsg());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        volleyController.cancelPendingRequests(TAG);
        // Glide is paused only on the main thread and while the host activity is not finishing.
        if (Util.isOnMainThread() && !((BaseActivity) mContext).isFinishing()) {
            Glide.with(mContext.getApplicationContext()).pauseRequests();
        }
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        // Removes any pending Alipay result along with every other message.
        mHandler.removeCallbacksAndMessages(null);
        if (confirmPayPopupWindow != null) {
            confirmPayPopupWindow.dismiss();
        }
    }

    /**
     * Opens search results only when the bean has a non-empty id; otherwise the call does nothing.
     */
    public void goToSearch(SearchBean searchBean) {
        if (searchBean.getId() != null && !searchBean.getId().equals("")) {
            Intent intent = new Intent(mContext.getApplicationContext(), SearchResultActivity.class);
            intent.putExtra("SEARCH_ITEM", searchBean);
            startActivity(intent);
        }
    }

    public void goToDetail(int id) {
        Intent intent = APPIntent.getGoodDetailActivity(mContext.getApplicationContext());
        // The id goes out as a string extra, e.g. 42 becomes "42".
        intent.putExtra("id", id + "");
        startActivity(intent);
    }

    /**
     * A Handler made with no arguments binds to the looper of the thread that creates the
     * fragment, so the pay thread's message is handled there.
     */
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A result that arrives once the fragment has left its activity is dropped.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the map returned by payV2 on the pay thread.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();// 同步返回需要验证的信息

                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        confirmPayPopupWindow.dismiss();
                        if (mContext instanceof MyOrderActivity) {
                            // When hosted by MyOrderActivity, initData runs again before the
                            // completion screen opens.
                            initData();
                        }
                        startActivity(APPIntent.getCompleteOrderActivity(mContext, confirmPayPopupWindow.getOrderNumber(), true));
                        if (mContext instanceof OrderConfirmActivity) {
                            ((BaseActivity) mContext).finish();
                        }
                    } else {
                        // Any other status, including cancellation, takes the failure path: no
                        // reload, completion screen flagged false.
                        confirmPayPopupWindow.dismiss();
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        startActivity(APPIntent.getCompleteOrderActivity(mContext, confirmPayPopupWindow.getOrderNumber(), false));
                        if (mContext instanceof OrderConfirmActivity) {
                            ((BaseActivity) mContext).finish();
                        }
                    }
                    break;
                }
            }
        }
    };


    /**
     * getType selects the path: 0 only shows a prompt, 1 posts the order and trade numbers to the
     * callback endpoint, and any other value posts to the Alipay order endpoint and starts the
     * SDK. The argument is used only inside this method; the Alipay result handler uses the field
     * instead.
     */
    public void updatePayNow(final ConfirmPayPopupWindow confirmPayPopupWindow) {

        if (confirmPayPopupWindow.getType() == 0) {
            ToastUtil.showToast(mContext, "请选择支付方式");
        } else if (confirmPayPopupWindow.getType() == 1) {
            Map<String, Object> param = new HashMap<>();
            param.put("token", PerferenceUtil.getUserToken(mContext));
            param.put("order_no", confirmPayPopupWindow.getOrderNumber());
            param.put("payment_id", confirmPayPopupWindow.getType());
            param.put("trade_no", confirmPayPopupWindow.getTradeNumber());
            // 日志中不输出 token
            Map<String, Object> logParam = new HashMap<>(param);
            logParam.remove("token");
            LogUtil.e(TAG, GsonUtil.getJSONObjectFromMapNom(logParam).toString());
            JsonObjectRequest request = RequestUtil.jsonRequest("https://api.shop.example/api/v1/CallbackGoods", GsonUtil.getJSONObjectFromMapNom(param), new RequestUtil.OnPostResponse() {
                @Override
                public String onSuccess(JSONObject response) {
                    LogUtil.e("pay", response.toString());
                    confirmPayPopupWindow.dismiss();
                    if (mContext instanceof MyOrderActivity) {
                        initData();
                    }
                    // The callback succeeding counts as paid, so the completion screen opens
                    // flagged true and an OrderConfirmActivity host is finished.
                    startActivity(APPIntent.getCompleteOrderActivity(mContext, confirmPayPopupWindow.getOrderNumber(), true));
                    if (mContext instanceof OrderConfirmActivity) {
                        ((BaseActivity) mContext).finish();
                    }
                    return null;
                }

                @Override
                public void onError(VolleyError volleyError) {
                    // The error toast is shown first, then the completion screen opens flagged
                    // false.
                    requestError(volleyError);
                    confirmPayPopupWindow.dismiss();
                    startActivity(APPIntent.getCompleteOrderActivity(mContext, confirmPayPopupWindow.getOrderNumber(), false));
                    if (mContext instanceof OrderConfirmActivity) {
                        ((BaseActivity) mContext).finish();
                    }

                }
            });
            // With no connection the request is never queued, and nothing tells the user.
            if (App.isConnect()) {
                volleyController.addRequestToRequestQueue(request, TAG);
            }
        } else {
            Map<String, Object> param = new HashMap<>();
            param.put("token", PerferenceUtil.getUserToken(mContext));
            param.put("number", confirmPayPopupWindow.getOrderNumber());
            param.put("payment_id", confirmPayPopupWindow.getType());
            param.put("type", confirmPayPopupWindow.getPayfor());

            // 日志中不输出 token
            Map<String, Object> logParam = new HashMap<>(param);
            logParam.remove("token");
            LogUtil.e(TAG, GsonUtil.getJSONObjectFromMapNom(logParam).toString());


            JsonObjectRequest request = RequestUtil.jsonRequest("https://api.shop.example/api/v1/alipay/order", GsonUtil.getJSONObjectFromMapNom(param), new RequestUtil.OnPostResponse() {
                @Override
                public String onSuccess(JSONObject response) {
                    LogUtil.e("pay", response.toString());
                    String orderInfo = "";
                    try {
                        // If "data" is missing, orderInfo stays empty and payV2 is still called
                        // with it.
                        orderInfo = response.getString("data");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    final String finalOrderInfo = orderInfo;
                    LogUtil.e(TAG, finalOrderInfo);

                    Runnable payRunnable = new Runnable() {

                        @Override
                        public void run() {
                            // PayTask needs the host activity, hence the cast to BaseActivity.
                            PayTask alipay = new PayTask((BaseActivity) mContext);
                            // payV2 blocks until the Alipay flow finishes, which is why it runs on
                            // its own thread rather than in this response callback.
                            Map<String, String> result = alipay.payV2(finalOrderInfo, true);
                            Log.i("msp", result.toString());

                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = result;
                            // Sending the result to mHandler moves the dismiss and startActivity
                            // calls back to the handler's thread.
                            mHandler.sendMessage(msg);

                        }
                    };

                    Thread payThread = new Thread(payRunnable);
                    payThread.start();


                    return orderInfo;
                }

                @Override
                public void onError(VolleyError volleyError) {

                    requestError(volleyError);

                    confirmPayPopupWindow.dismiss();
                    startActivity(APPIntent.getCompleteOrderActivity(mContext, confirmPayPopupWindow.getOrderNumber(), false));
                    if (mContext instanceof OrderConfirmActivity) {
                        ((BaseActivity) mContext).finish();
                    }

                }
            });
            if (App.isConnect()) {
                volleyController.addRequestToRequestQueue(request, TAG);
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen cancels queued requests and closes the dialog and popup; an Alipay
        // thread already started is not stopped and still posts to mHandler.
        volleyController.cancelPendingRequests(TAG);
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        if (confirmPayPopupWindow != null) {
            confirmPayPopupWindow.dismiss();
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        // Repeats the onPause cleanup.
        volleyController.cancelPendingRequests(TAG);
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        if (confirmPayPopupWindow != null) {
            confirmPayPopupWindow.dismiss();
        }
    }

}
