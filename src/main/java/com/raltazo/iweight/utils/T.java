/*
 * Shows a short Toast through a new instance on each call, so repeated calls queue one after
 * another.
 */
package com.raltazo.iweight.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast工具类
 */
public class T {

    private T() {
    }

    /**
     * 短时间显示Toast
     */
    public static void showShort(Context context, CharSequence message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 短时间显示Toast
     */
    public static void showShort(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
