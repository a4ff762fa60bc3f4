/*
 * Converts dp and sp sizes to whole pixels using the current display metrics; sp also follows the
 * user's font scale.
 */
package com.raltazo.iweight.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * 单位转换工具类
 */
public class DensityUtils {

    private DensityUtils() {
    }

    /**
     * dp转px
     */
    public static int dp2px(Context context, float dpVal) {
        // The cast truncates: 10.5 dp at density 1.5 is 15.75 px and returns 15.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal, context.getResources().getDisplayMetrics());
    }

    /**
     * sp转px
     */
    public static int sp2px(Context context, float spVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spVal, context.getResources().getDisplayMetrics());
    }
}
