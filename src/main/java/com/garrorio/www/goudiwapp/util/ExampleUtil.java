/*
 * Reads device and app facts from Android system services and the package manager. Each lookup
 * that can fail returns a fallback, either defaultValue or null, instead of throwing.
 * compareVersion works only on the strings it is given.
 */
package com.garrorio.www.goudiwapp.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.garrorio.www.goudiwapp.App;

/**
 * 设备与版本信息
 */
public class ExampleUtil {

    /**
     * @return the IMEI, or defaultValue when it cannot be read (no permission, no phone)
     */
    public static String getImei(Context context, String defaultValue) {
        // The broad catch covers the SecurityException thrown when phone-state permission is not
        // granted, and also a null TelephonyManager.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            return imei == null ? defaultValue : imei;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * @return the JPUSH_APPKEY meta-data, or null
     */
    public static String getAppKey(Context context) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data, and getString returns null
            // when the key is absent.
            return ai.metaData == null ? null : ai.metaData.getString("JPUSH_APPKEY");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String GetVersion(Context context) {
        return getVersion(context);
    }

    /**
     * @return the installed versionName
     */
    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getVersion() {
        // Takes its context from App.getmContext() and delegates to the one-argument overload.
        return getVersion(App.getmContext());
    }

    /**
     * @return ",分辨率: 宽*高" in pixels, appended to the device description
     */
    public static String getWeithAndHeight(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return ",分辨率: " + dm.widthPixels + "*" + dm.heightPixels;
    }

    /**
     * Compares dotted version numbers part by part ("1.10" is newer than "1.9"; a missing part is 0).
     *
     * @return 1 when remote is newer than local, 0 when equal, -1 when older
     */
    public static int compareVersion(String remote, String local) {
        // String.valueOf turns null into "null", which has no digits and so counts as 0. A null
        // version therefore compares equal to "0".
        String[] r = String.valueOf(remote).split("\\.");
        String[] l = String.valueOf(local).split("\\.");
        for (int i = 0; i < Math.max(r.length, l.length); i++) {
            // For example, "1.10" vs "1.9" gives 1-1 = 0, then 10-9 = 1, so the result is 1. "2"
            // vs "2.0" runs two rounds, both 0, so the result is 0.
            int diff = versionPart(r, i) - versionPart(l, i);
            if (diff != 0) {
                return diff > 0 ? 1 : -1;
            }
        }
        return 0;
    }

    private static int versionPart(String[] parts, int i) {
        // Non-digits are stripped, so "2b" reads as 2 and "beta" as 0. A part with more digits
        // than an int can hold makes parseInt throw NumberFormatException.
        String digits = i < parts.length ? parts[i].replaceAll("\\D", "") : "";
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
