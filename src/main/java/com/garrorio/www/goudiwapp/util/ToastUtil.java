/*
 * Shows short toasts with a custom layout, placed a third of the way down from the top of the
 * screen. showToast keeps the last toast in a static field and cancels it before showing a new
 * one, so repeated calls replace each other. showCenterToast uses a local toast, so its toasts can
 * stack and are never cancelled by showToast.
 */
package com.garrorio.www.goudiwapp.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.garrorio.www.goudiwapp.R;

public class ToastUtil {

    /**
     * The toast most recently shown by showToast, so the next call can cancel it; null until the
     * first call.
     */
    private static Toast toastStart = null;

    /**
     * 创建Toast
     *
     * @param context
     * @param content
     */
    public static void showToast(Context context, String content) {

        View view = LayoutInflater.from(context).inflate(R.layout.toast_center_view, null);
        TextView tv = (TextView) view.findViewById(R.id.content);
        tv.setText(content);
        // Cancelling first keeps rapid calls from queueing toasts one after another.
        if (toastStart != null) {
            toastStart.cancel();
        }
        toastStart = new Toast(context);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int height = wm.getDefaultDisplay().getHeight();
        // The offset is measured from the top edge: on a display 1920 pixels high, the toast sits
        // 640 pixels down.
        toastStart.setGravity(Gravity.TOP, 0, height / 3);
        toastStart.setDuration(Toast.LENGTH_SHORT);
        toastStart.setView(view);
        toastStart.show();
    }

    public static void showCenterToast(Context context, String content) {
        View view = LayoutInflater.from(context).inflate(R.layout.toast_center_view, null);
        TextView tv = (TextView) view.findViewById(R.id.content);
        tv.setText(content);
        // This local shadows the static field, so this toast is not tracked and cannot be
        // cancelled by showToast.
        Toast toastStart = new Toast(context);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int height = wm.getDefaultDisplay().getHeight();
        toastStart.setGravity(Gravity.TOP, 0, height / 3);
        toastStart.setDuration(Toast.LENGTH_SHORT);
        toastStart.setView(view);
        toastStart.show();
    }

}
