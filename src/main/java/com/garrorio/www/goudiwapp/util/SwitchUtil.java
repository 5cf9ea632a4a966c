/*
 * Applies the app's thumb and track drawables to a SwitchCompat, overriding its default look.
 */
package com.garrorio.www.goudiwapp.util;

import android.support.v7.widget.SwitchCompat;

import com.garrorio.www.goudiwapp.R;

/**
 * 选择按钮颜色修改的工具类
 *
 */

public class SwitchUtil {
    public static void setSwitchStyle(SwitchCompat switchCompat) {
        //设置开关圆点图片
        switchCompat.setThumbResource(R.drawable.thumb_selector);
        //设置开关背景图片
        switchCompat.setTrackResource(R.drawable.track_selector);
    }
}
