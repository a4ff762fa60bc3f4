/*
 * Shows or hides a badge view from a boolean flag in the app's shared preferences file.
 */
package com.raltazo.iweight.utils;

import android.content.Context;
import android.view.View;

import com.raltazo.iweight.entity.StringConstant;

/**
 * 红点提示的控制
 */
public class RedPointControl {

    /**
     * 百科页：有新的推送消息时显示红点
     */
    public static void BaikeControl(Context context, View redPoint) {
        // An unset flag reads as false, so the badge stays hidden, and GONE also frees its layout
        // space.
        boolean hasNew = context.getSharedPreferences(StringConstant.SPFILE_NAME, Context.MODE_PRIVATE)
                .getBoolean("RedPoint_sp_info_newPullMessage", false);
        redPoint.setVisibility(hasNew ? View.VISIBLE : View.GONE);
    }
}
