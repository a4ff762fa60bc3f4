/*
 * Adds nothing to MyItemDecoration; its one constructor forwards context and orientation
 * unchanged.
 */
package com.raltazo.iweight.ui.customview;

import android.content.Context;

/**
 * 列表分割线, 即 MyItemDecoration(主题的 android:listDivider)
 */
public class DividerItemDecoration extends MyItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
