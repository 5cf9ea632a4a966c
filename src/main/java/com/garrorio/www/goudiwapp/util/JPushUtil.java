/*
 * Wraps the JPush SDK in two static calls. pushInit turns on debug mode, initializes push, resumes
 * it if stopped, logs device and app details through LogUtil under the context's class name, then
 * registers the one given tag. pushdelete clears the tags using the shared sequence number. Call
 * pushInit before pushdelete, since the tags must be set before they can be cleared.
 */
package com.garrorio.www.goudiwapp.util;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import java.util.LinkedHashSet;
import java.util.Set;

public class JPushUtil {
    private static final String TAG = "JIGUANG-TagAliasHelper";

    public static final int DELAY_SEND_ACTION = 0x0001;

    public static final int ACTION_ADD = 0x0001;
    public static final int ACTION_SET = 0x0002;
    public static final int ACTION_DELETE = 0x0003;
    public static final int ACTION_CLEAN = 0x0004;
    public static final int ACTION_GET = 0x0005;
    public static final int ACTION_CHECK = 0x0006;

    /**
     * Sequence number passed to cleanTags. It is public and mutable, and nothing shown changes it
     * from 1, while pushInit uses the literal 2.
     */
    public static int sequence = 1;

    /***
     * 初始化极光推送
     *
     * @param context
     * @param tag
     */
    public static void pushInit(Context context, String tag) {
        // The context's class name serves as the log tag for every message below.
        String logTag = context.getClass().getName();
        JPushInterface.setDebugMode(true);
        JPushInterface.init(context);
        JPushInterface.resumePush(context);
        Set<String> set = new LinkedHashSet<String>();
        set.add(tag);
        // The IMEI is logged only when non-null; the device id further down is logged without that
        // check.
        String imei = ExampleUtil.getImei(context, "");
        if (null != imei) {
            LogUtil.e(logTag, imei);
        }
        String appKey = ExampleUtil.getAppKey(context);
        // Swaps in a placeholder so the log call still gets a non-null message when no app key is
        // found.
        if (null == appKey) appKey = "AppKey异常";
        LogUtil.e(context.getClass().getName(), appKey);
        String packageName = context.getPackageName();
        LogUtil.e(logTag, "PackageName: " + packageName);
        String deviceId = ExampleUtil.getDeviceId(context);
        LogUtil.e(logTag, deviceId);
        String versionName = ExampleUtil.GetVersion(context);
        LogUtil.e(logTag, "Version: " + versionName);
        // Sequence number 2 identifies this call in the push callback; the set holds only the one
        // tag passed in.
        JPushInterface.setTags(context, 2, set);
    }

    /**
     * 删除极光推送tag
     *
     * @param context
     */
    public static void pushdelete(Context context) {
        // Clears the tags set on this device, reporting under the sequence number held in the
        // static field.
        JPushInterface.cleanTags(context, sequence);
    }
}
