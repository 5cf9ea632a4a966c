/*
 * Holds app-wide state in static fields set once in onCreate: the application Context and a Volley
 * queue whose HTTP stack passes every request URL through rewriteUrl. rewriteUrl lets a system
 * property send calls for the listed shop hosts to another base, keeping the path and query.
 * isConnect reads the active network through the stored Context. The getters return null until
 * onCreate has run.
 */
package com.garrorio.www.goudiwapp;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alibaba.sdk.android.man.MANServiceProvider;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import in.srain.cube.views.ptr.util.PtrLocalDisplay;

/**
 * 全局Application：Volley请求队列与应用Context
 */
public class App extends Application {

    /**
     * The shop hosts the code calls, up to their /api/v1/ path.
     */
    private static final Pattern API_HOST = Pattern.compile(
            "^https?://api\\.(shop\\.example|mall\\.example|store\\.example|garrorio\\.com)(?=/api/v1/)");

    private static RequestQueue mQueue;
    private static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        // The property is read on every request, so setting it at runtime affects the next request
        // made through this queue.
        mQueue = Volley.newRequestQueue(this, new HurlStack(new HurlStack.UrlRewriter() {
            @Override
            public String rewriteUrl(String originalUrl) {
                return App.rewriteUrl(originalUrl);
            }
        }));
        PtrLocalDisplay.init(this);
        MANServiceProvider.getService().getMANAnalytics().init(this, mContext);
    }

    /**
     * With the system property goudiwapp.api set (e.g. "http://127.0.0.1:8089/"), a shop host's
     * /api/v1/ URL is sent to that base instead; otherwise the URL is kept.
     */
    public static String rewriteUrl(String url) {
        String base = System.getProperty("goudiwapp.api");
        if (base == null || base.isEmpty()) {
            return url;
        }
        Matcher m = API_HOST.matcher(url);
        return m.find() ? base.replaceAll("/+$", "") + url.substring(m.end()) : url;
    }

    public static RequestQueue getmQueue() {
        return mQueue;
    }

    public static Context getmContext() {
        return mContext;
    }

    /**
     * @return 当前是否有可用网络连接
     */
    public static boolean isConnect() {
        // Throws NullPointerException if called before onCreate has stored mContext; with no
        // active network, info is null and the result is false.
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
