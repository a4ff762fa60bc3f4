/*
 * Stores and reads single values in the app's one shared preferences file, choosing the typed
 * setter or getter from the runtime class of the value passed in.
 */
package com.raltazo.iweight.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.raltazo.iweight.entity.StringConstant;

/**
 * SharedPreferences工具类，和其他地方一样使用config文件
 */
public class SPUtils {

    private SPUtils() {
    }

    /**
     * 保存数据，按值的类型调用对应的方法
     */
    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = context.getSharedPreferences(StringConstant.SPFILE_NAME, Context.MODE_PRIVATE).edit();
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Any other type, including Double or null, is stored as its string form, e.g. 1.5d as
            // "1.5" and null as "null", so reading it back needs a String default.
            editor.putString(key, String.valueOf(object));
        }
        // apply updates the in-memory values at once and writes to disk in the background without
        // reporting failure.
        editor.apply();
    }

    /**
     * 读取数据，按默认值的类型调用对应的方法
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(StringConstant.SPFILE_NAME, Context.MODE_PRIVATE);
        // The default's type must match how the key was stored; SharedPreferences throws
        // ClassCastException when, say, an int key is read with a String default.
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // A null default, or one of any other type, gives null without reading the file.
        return null;
    }
}
