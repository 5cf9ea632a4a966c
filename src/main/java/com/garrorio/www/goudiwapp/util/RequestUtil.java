/*
 * Builds Volley requests whose success and error listeners forward straight to the caller's
 * callback object; nothing here sends them. stringRequest passes the raw response text to
 * OnResponse. jsonRequest passes the parsed JSON object to OnPostResponse.
 */
package com.garrorio.www.goudiwapp.util;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONObject;

/**
 * 生成Volley请求；加入队列由调用者完成（VolleyController或App.getmQueue()）
 */
public class RequestUtil {

    public interface OnResponse {
        void onSuccess(String response);

        void onError(VolleyError error);
    }

    public interface OnPostResponse {
        /**
         * jsonRequest's listener ignores the returned String.
         */
        String onSuccess(JSONObject response);

        void onError(VolleyError error);
    }

    /**
     * The callback is dereferenced only when Volley delivers a response or an error, not when the
     * request is built. By default Volley delivers on the main thread.
     */
    public static StringRequest stringRequest(int method, String url, final OnResponse onResponse) {
        return new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                onResponse.onSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onResponse.onError(error);
            }
        });
    }

    /**
     * A null body makes a GET, any other body a POST of that JSON.
     */
    public static JsonObjectRequest jsonRequest(String url, JSONObject body, final OnPostResponse onResponse) {
        // Both listeners are anonymous classes that capture onResponse. A response and an error
        // each reach the same callback object.
        return new JsonObjectRequest(url, body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                onResponse.onSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onResponse.onError(error);
            }
        });
    }
}
