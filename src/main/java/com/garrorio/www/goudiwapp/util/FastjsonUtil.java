package com.garrorio.www.goudiwapp.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * Json解析封装类
 *
 */
public class FastjsonUtil {
	/**
	 * 通过key取json数据对象
	 * 
	 * @param key
	 * @param jsonString
	 * @return
	 */
	public static JSONObject getObject(String key, String jsonString) {
		JSONObject jsonObject = null;
		try {
            // The value under key is read back as a string and parsed a second time, so it must
            // itself be a JSON object; any failure is printed and null is returned.
            jsonObject = JSON.parseObject(JSON.parseObject(jsonString).getString(key));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * 通过key获取json数组对象
	 * @param jsonString
	 * @param key
	 * @param cls
	 * @param <T>
	 * @return
	 */
	public static <T> List<T> getArray(String jsonString, String key, Class<T> cls) {
		List<T> list = null;
		try {
            // Same two-step parse; the value under key must be a JSON array of cls items, and any
            // failure leaves null.
            list = JSON.parseArray(JSON.parseObject(jsonString).getString(key), cls);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	/**
	 * The map, as a JSON object, is the one element of the array.
	 */
	public static JSONArray getJSONArrayFromMapNom(Map<String, Object> params) {
		return  JSON.parseArray("[" + JSON.toJSONString(params) + "]");
	}
}
