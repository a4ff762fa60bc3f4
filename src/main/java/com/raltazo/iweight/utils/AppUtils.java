/*
 * Reads the app's own version name from the package manager.
 */
package com.raltazo.iweight.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用信息
 */
public class AppUtils {

    /**
     * 获取应用的版本名
     */
    public static String getVersionName(Context context) {
        // Returns null instead of throwing when the package lookup fails, so callers must handle
        // null.
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
}
