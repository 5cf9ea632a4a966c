/*
 * Normalizes full-width parentheses to ASCII ones, and fills two TextViews from one string split
 * by a separator.
 */
package com.garrorio.www.goudiwapp.util;

import android.widget.TextView;

public class TextUtil {

    public static String bracketChange(String text) {
        // Null becomes "", so callers always get a non-null string back.
        if (text == null) {
            text = "";
        } else {
            if (text.contains("（")) {
                text = text.replace("（", "(");
            }
            if (text.contains("）")) {
                text = text.replace("）", ")");
            }
        }
        return text;
    }

    //设置2个标题，中间以dev分隔
    public static void setText(TextView title, TextView desc, String titleName, String dev) {
        // dev is treated as a regular expression, so "-" works as is but "|" or "." need escaping.
        // For example, "Title-Sub" gives title "Title" and desc "Sub"; any parts after the second
        // are ignored.
        String[] s = titleName.split(dev);
        if (s.length >= 2) {
            title.setText(s[0]);
            desc.setText(s[1]);
        } else if (s.length >= 1) {
            title.setText(s[0]);
        }
    }
}
