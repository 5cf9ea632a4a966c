package com.garrorio.www.goudiwapp.controller;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.garrorio.www.goudiwapp.App;

/**
 * Volley请求控制类
 * 统一处理网络请求工具
 */
public class VolleyController {

    /**
     * Initial socket timeout per attempt, in milliseconds (30 s).
     */
    public static final int TIMEOUT = 30 * 1000;

    private static VolleyController controller;

    private VolleyController() {
    }

    /**
     * @return 生成该类的单例
     */
    public static VolleyController getInstance() {
        if (controller == null) {
            synchronized (VolleyController.class) {
                if (controller == null) {
                    controller = new VolleyController();
                }
            }
        }
        return controller;
    }

    /**
     * 开始发送请求
     *
     * @param req 请求
     * @param tag 请求标记
     */
    public <T> void addRequestToRequestQueue(Request<T> req, Object tag) {
        // The tag lets cancelPendingRequests drop every request queued under the same tag.
        req.setTag(tag);
        // 取消缓存
        req.setShouldCache(false);
        // 设置请求失败后是否再次请求
        // DefaultRetryPolicy( 设置请求超时时间， 最多重试次数， 退避乘数)
        req.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT, 1, 1.0f));
        // 加入请求队列
        App.getmQueue().add(req);
    }

    /**
     * 取消以该tag值的请求
     *
     * @param tag 请求标记
     */
    public void cancelPendingRequests(Object tag) {
        if (App.getmQueue() != null) {
            App.getmQueue().cancelAll(tag);
        }
    }

    /**
     * 停止所有请求
     */
    public void cancelRequest() {
        // Cancels every pending request; the shared queue keeps running for later requests.
        if (App.getmQueue() != null) {
            App.getmQueue().cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return true;
                }
            });
        }
    }


}
