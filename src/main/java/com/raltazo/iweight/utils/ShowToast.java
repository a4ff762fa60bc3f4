/*
 * Keeps one short Toast and its context in static fields and reuses them across calls.
 */
package com.raltazo.iweight.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 显示Toast，连续调用时只改变同一个Toast的内容，不会排队显示
 */
public class ShowToast {
    private static Toast toast;
    private static Context toastContext;

    public static void showToast(Context context, String text) {
        // A new Toast is built on the first call or when the application context differs;
        // otherwise only the text changes, so fast calls replace the shown text instead of
        // queuing.
        if (toast == null || toastContext != context.getApplicationContext()) {
            toastContext = context.getApplicationContext();
            toast = Toast.makeText(toastContext, text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
        }
        toast.show();
    }

    public static void showToast(Context context, int resId) {
        showToast(context, context.getString(resId));
    }

    /**
     * 每次都显示一个新的Toast
     */
    public static void mustShowToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
