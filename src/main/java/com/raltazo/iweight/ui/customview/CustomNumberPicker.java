/*
 * Subclasses the system NumberPicker without changes, passing both constructors through so layouts
 * can inflate it under its own name.
 */
package com.raltazo.iweight.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * 弹窗里用的数字选择器(系统 NumberPicker)
 */
public class CustomNumberPicker extends NumberPicker {

    public CustomNumberPicker(Context context) {
        super(context);
    }

    public CustomNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
