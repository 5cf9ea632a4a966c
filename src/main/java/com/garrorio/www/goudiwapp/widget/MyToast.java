/*
 * Shows a toast from a string resource by resolving the text and passing it to
 * ToastUtil.showToast.
 */
package com.garrorio.www.goudiwapp.widget;

import android.content.Context;

import com.garrorio.www.goudiwapp.util.ToastUtil;

public class MyToast {

    public static void showToast(Context context, int resId) {
        ToastUtil.showToast(context, context.getString(resId));
    }
}
