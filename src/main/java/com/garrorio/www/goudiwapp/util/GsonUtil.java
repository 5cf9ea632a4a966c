/*
 * Converts between JSON text, Gson-mapped beans and org.json JSONObjects through one shared Gson
 * instance; Gson instances are thread-safe. The map helpers serialize the map with Gson and
 * reparse that text as a JSONObject.
 */
package com.garrorio.www.goudiwapp.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Gson解析封装类
 */
public class GsonUtil {

    private static final Gson gson = new Gson();

    /**
     * Gson's JsonSyntaxException reaches the caller when the JSON does not fit cls.
     */
    public static <T> T getBean(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    public static <T> T getBean(JSONObject json, Class<T> cls) {
        // The JSONObject is passed through its text form, so a null json throws
        // NullPointerException.
        return gson.fromJson(json.toString(), cls);
    }

    /**
     * @param type e.g. new TypeToken&lt;List&lt;X&gt;&gt;(){}
     */
    public static <T> T getBeanList(String json, TypeToken<T> type) {
        return gson.fromJson(json, type.getType());
    }

    public static JSONObject getJSONObjectFromMap(Map<String, String> params) {
        // A null map serializes to "null", which JSONObject rejects, so the result is null. All
        // values here are strings, so they become JSON strings.
        return getJSONObjectFromString(gson.toJson(params));
    }

    /**
     * Numbers in the map stay JSON numbers.
     */
    public static JSONObject getJSONObjectFromMapNom(Map<String, Object> params) {
        return getJSONObjectFromString(gson.toJson(params));
    }

    /**
     * @return null when json is not a JSON object
     */
    public static JSONObject getJSONObjectFromString(String json) {
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
