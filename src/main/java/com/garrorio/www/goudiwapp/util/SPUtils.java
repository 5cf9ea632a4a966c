/*
 * Reads and writes booleans, ints and strings by key in the private SharedPreferences file
 * "GOUDIWANG". Each write commits synchronously.
 */
package com.garrorio.www.goudiwapp.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtils {

    public static final String SP_NAME = "GOUDIWANG";
    private static SharedPreferences getSP(Context context) {
        // Fetched on every call rather than cached; the platform returns the same instance for the
        // same file name.
        SharedPreferences sharePreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sharePreferences;
    }
    public static void writeBoolean(Context context, String tag, boolean b) {
        SharedPreferences.Editor edit = getSP(context).edit();
        edit.putBoolean(tag, b);
        edit.commit();
    }
    /**
     * The caller supplies the default used when the key is absent.
     */
    public static boolean getBoolean(Context context, String tag, boolean dv) {
        return getSP(context).getBoolean(tag, dv);
    }
    public static void writeInt(Context context, String tag, int value) {
        SharedPreferences.Editor edit = getSP(context).edit();
        edit.putInt(tag, value);
        edit.commit();
    }
    public static int getInt(Context context, String tag, int dv) {
        return getSP(context).getInt(tag, dv);
    }


    public static void writeString(Context context, String tag, String s) {
        SharedPreferences.Editor edit = getSP(context).edit();
        edit.putString(tag,s);
        edit.commit();
    }

    public static String getString(Context context, String loginJson) {
        // A missing key returns "" rather than null.
        return getSP(context).getString(loginJson,"");
    }
}
