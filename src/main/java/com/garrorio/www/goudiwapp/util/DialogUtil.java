/*
 * Builds dialogs from layout files. Every builder inflates a layout, fills in its texts and hands
 * the view to create, which removes the title bar, lets an outside touch close the dialog and sets
 * the width. The delete and upgrade dialogs share confirmDialog and differ only in title and
 * texts. The image dialog sizes its own window after create. Every button listener dismisses the
 * dialog first and then calls through.
 */
package com.garrorio.www.goudiwapp.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garrorio.www.goudiwapp.R;

/**
 * 对话框工具：showTextDialog返回未显示的对话框，其余方法显示后返回
 */
public class DialogUtil {

    /**
     * @param html text with &lt;b&gt;, &lt;tt&gt;, &lt;br&gt; tags
     */
    public static Dialog showTextDialog(Context context, String html) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_util_text, null);
        ((TextView) view.findViewById(R.id.tv_content)).setText(Html.fromHtml(html));
        // Reuses the one-button layout with its button hidden, so the dialog closes only by an
        // outside touch or the back key.
        view.findViewById(R.id.tv_button).setVisibility(View.GONE);
        return create(context, view, 0.8f);
    }

    /**
     * The button closes the dialog, then runs listener.
     */
    public static Dialog showTextDialog(Context context, String message, String button, final View.OnClickListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_util_text, null);
        ((TextView) view.findViewById(R.id.tv_content)).setText(message);
        TextView tvButton = (TextView) view.findViewById(R.id.tv_button);
        tvButton.setText(button);
        final Dialog dialog = create(context, view, 0.8f);
        tvButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means this dialog does not stay on screen if listener opens
                // another one. A null listener throws NullPointerException here, after the dialog
                // has already closed.
                dialog.dismiss();
                listener.onClick(v);
            }
        });
        return dialog;
    }

    /**
     * The left button only closes; the right one (R.id.tv_confirm) closes and runs listener.
     */
    public static Dialog showDeleteDialog(Context context, String message, String left, String right, View.OnClickListener listener) {
        return confirmDialog(context, null, message, left, right, listener);
    }

    /**
     * 升级提示：“立即更新”运行listener
     */
    public static Dialog showUpgradeDialog(Activity activity, String upgradePoint, View.OnClickListener listener) {
        // The title and both button texts are fixed; only the message varies.
        return confirmDialog(activity, "发现新版本", upgradePoint, "以后再说", "立即更新", listener);
    }

    /**
     * Shows the image at 3/4 of the screen width, keeping its width:height ratio (capped at 3/4 of
     * the screen height); a tap closes it.
     */
    public static Dialog showImgDialog(Context context, String url, int imgWidth, int imgHeight, int screenWidth, int screenHeight) {
        ImageView iv = (ImageView) LayoutInflater.from(context).inflate(R.layout.dialog_util_img, null);
        int width = screenWidth * 3 / 4;
        // With a 1080x1920 screen and an 800x600 image, width is 810 and height is min(810*600/800
        // = 607, 1440) = 607. A non-positive imgWidth gives an 810 square and avoids dividing by
        // zero.
        int height = imgWidth > 0 ? Math.min(width * imgHeight / imgWidth, screenHeight * 3 / 4) : width;
        final Dialog dialog = create(context, iv, 0);
        // A transparent window background means only the image shows. Because create got a ratio
        // of 0, this setLayout alone fixes the window size.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(width, height);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Glide loads asynchronously, so the dialog can appear before the image does.
        Glide.with(context).load(url).into(iv);
        dialog.show();
        return dialog;
    }

    private static Dialog confirmDialog(Context context, String title, String message, String left, String right, final View.OnClickListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_util_confirm, null);
        // The title is made visible only when one is given. Otherwise it keeps the visibility the
        // layout declares.
        if (title != null) {
            TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
        }
        ((TextView) view.findViewById(R.id.tv_content)).setText(message);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tvConfirm = (TextView) view.findViewById(R.id.tv_confirm);
        tvCancel.setText(left);
        tvConfirm.setText(right);
        final Dialog dialog = create(context, view, 0.8f);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onClick(v);
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * @param widthRatio window width as a share of the screen width; 0 leaves it to the caller
     */
    private static Dialog create(Context context, View view, float widthRatio) {
        Dialog dialog = new Dialog(context);
        // Must come before setContentView, because Android throws once content has been set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        if (widthRatio > 0) {
            // For 0.8 on a screen 1080 pixels wide this is 864 pixels, while the height still
            // wraps the content.
            int width = (int) (context.getResources().getDisplayMetrics().widthPixels * widthRatio);
            dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }
}
