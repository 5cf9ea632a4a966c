/*
 * Builds a bottom-anchored Android Dialog from an inflated layout and fills its content list with
 * one TextView per added item. The setters dereference fields that only builder fills, so calling
 * any of them earlier throws NullPointerException. A click on an item reports that item's number
 * to its own listener and then dismisses the dialog. The cancel row only dismisses.
 */
package com.garrorio.www.goudiwapp.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrorio.www.goudiwapp.R;

/**
 * Bottom action sheet: an optional title, a list of items and a cancel row. Call builder() first,
 * then chain the setters and addSheetItem, then show().
 */
public class ActionSheetDialog {
    private Context context;
    private Dialog dialog;
    private TextView txtTitle;
    private LinearLayout lLayoutContent;
    /**
     * Number of items added so far; it also numbers the next item.
     */
    private int itemCount = 0;

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog builder() {
        // Inflated without a parent, so the width and height are set on the window below rather
        // than taken from the layout root.
        View view = LayoutInflater.from(context).inflate(R.layout.view_actionsheet, null);
        txtTitle = (TextView) view.findViewById(R.id.txt_title);
        lLayoutContent = (LinearLayout) view.findViewById(R.id.lLayout_content);
        view.findViewById(R.id.txt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dialog is assigned further down in builder, but always before the view is shown,
                // so it is set before any click can arrive.
                dialog.dismiss();
            }
        });
        dialog = new Dialog(context);
        // Must come before setContentView, because Android rejects window features requested after
        // content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // A transparent window background lets the layout's own background show. MATCH_PARENT
        // width and BOTTOM gravity pin the sheet along the bottom edge.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }

    public ActionSheetDialog setTitle(String title) {
        txtTitle.setText(title);
        // The title view becomes visible here; until then its visibility is whatever the layout
        // declares.
        txtTitle.setVisibility(View.VISIBLE);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * Items are numbered from 1 in the order they are added; which is that number.
     */
    public ActionSheetDialog addSheetItem(String text, SheetItemColor color, final OnSheetItemClickListener listener) {
        // Captured in a final local so each click listener keeps its own item's number.
        final int which = ++itemCount;
        // Inflated against lLayoutContent with attachToRoot false, so the item gets that
        // LinearLayout's layout params before addView.
        TextView item = (TextView) LayoutInflater.from(context).inflate(R.layout.view_actionsheet_item, lLayoutContent, false);
        item.setText(text);
        // Color.parseColor reads the enum's hex string. listener must not be null, because it is
        // dereferenced on click.
        item.setTextColor(Color.parseColor(color.getName()));
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before the dismiss, while the dialog is still showing.
                listener.onClick(which);
                dialog.dismiss();
            }
        });
        lLayoutContent.addView(item);
        return this;
    }

    public void show() {
        dialog.show();
    }

    /**
     * Same effect as tapping the cancel row.
     */
    public void dissmiss() {
        dialog.dismiss();
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    public enum SheetItemColor {
        Red("#FD4A2E");

        private String name;

        SheetItemColor(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
