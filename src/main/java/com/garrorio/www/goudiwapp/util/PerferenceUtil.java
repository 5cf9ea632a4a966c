/*
 * Persists a user token and two counters in the private SharedPreferences file "GARRORIO". Each
 * public pair saves and reads one key through shared private helpers. Reads fall back to "" for
 * strings and 0 for ints, so a counter that was never saved reads as 0. This file is separate from
 * the one SPUtils uses, so keys never collide between the two classes.
 */
package com.garrorio.www.goudiwapp.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 持久化数据
 */
public class PerferenceUtil {
    /**
     * Name of the SharedPreferences file; changing it orphans everything already saved under the
     * old name.
     */
    private static final String KEY = "GARRORIO";
    private static final String KEY_USER_TOKEN = "TOKEN";
    //核记次数
    private static final String FIRST_TIME = "FIRST_TIME";
    //物流查询次数
    private static final String FIRST_TIME_WULIU = "FIRST_TIME_WULIU";


    /**
     * 物流查询次数
     * @param time
     * @param mCon
     */
    public static void saveWuliu(int time, Context mCon) {
        // Overwrites the stored count; any incrementing has to be done by the caller before
        // saving.
        saveInt(FIRST_TIME_WULIU, time, mCon);

    }

    /**
     * 获取物流查询次数
     * @param mContext
     * @return
     */
    public static int getWuliu(Context mContext) {
        return getInt(FIRST_TIME_WULIU,mContext);
    }

    /**
     * 设置核记次数
     * @param loginTime
     * @param mContext
     */
    public static void saveTime(int loginTime, Context mContext) {
        saveInt(FIRST_TIME, loginTime, mContext);
    }

    /**
     * 获取核记次数
     * @param mContext
     * @return
     */
    public static int getTime(Context mContext) {
        return getInt(FIRST_TIME, mContext);
    }


    /**
     * 存储用户的token
     * @param token
     * @param mContext
     */
    public static void saveUserToken(String token, Context mContext) {
        // A null token is stored as a removal, so getUserToken then returns the "" default.
        saveString(KEY_USER_TOKEN, token, mContext);
    }

    /**
     * 获取用户的token
     * @param mContext
     * @return
     */
    public static String getUserToken(Context mContext) {
        return getString(KEY_USER_TOKEN, mContext);
    }

    /**
     * 获取SharedPreferences
     * @param mContext
     * @return
     */
    static SharedPreferences getSharedPreferences(Context mContext) {
        // MODE_PRIVATE keeps the file readable only by this app.
        return  mContext.getSharedPreferences(KEY, Context.MODE_PRIVATE);
    }


    /**
     * 保存String类型的键值对
     */
    private static void saveString(String key, String value, Context mContext)
    {
        SharedPreferences settings = getSharedPreferences(mContext);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        // commit writes synchronously on the calling thread; its success flag is ignored.
        editor.commit();

    }
    /**
     * 保存Int类型的键值对
     */
    private static void saveInt(String key, int value, Context mContext)
    {
        SharedPreferences settings = getSharedPreferences(mContext);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * 根据键获取存储String的值，默认返回空字符串
     */
    private static String getString(String key,Context mContext)
    {
        // Opens the same file by name directly rather than through getSharedPreferences, so both
        // paths stay consistent only while KEY is shared.
        SharedPreferences settings = mContext.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        return settings.getString(key, "");

    }
    /**
     * 根据键获取存储int的值，默认返回0
     */
    private static int getInt(String key,Context mContext)
    {

        SharedPreferences settings =mContext.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        // A key that was never written reads as 0, which callers can't tell apart from a stored 0.
        return settings.getInt(key, 0);
    }




}
