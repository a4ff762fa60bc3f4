/*
 * Logging wrappers that drop every message unless isDebug is true; overloads without a tag use one
 * fixed tag, and the Class overloads use the class's simple name.
 */
package com.raltazo.iweight.utils;

import android.util.Log;

import com.raltazo.iweight.BuildConfig;

/**
 * 日志工具类
 */
public class L {
    /** 是否打印日志 */
    public static boolean isDebug = BuildConfig.DEBUG;
    /** 工厂测试模式（显示信号强度，自动绑定秤） */
    public static boolean isFactory = false;
    /** 推送标签模式 */
    public static boolean isOpenTags = false;

    private static final String TAG = "iweight";

    private L() {
    }

    /**
     * isDebug is read on each call, so changing it at runtime takes effect at once; isFactory and
     * isOpenTags are not read here.
     */
    public static void i(String msg) {
        if (isDebug)
            Log.i(TAG, msg);
    }

    public static void e(String msg) {
        if (isDebug)
            Log.e(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (isDebug)
            Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (isDebug)
            Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (isDebug)
            Log.e(tag, msg);
    }

    public static void i(Class<?> cls, String msg) {
        i(cls.getSimpleName(), msg);
    }

    public static void e(Class<?> cls, String msg) {
        e(cls.getSimpleName(), msg);
    }
}
