/*
 * Builds its whole content in code: one centred white message on the theme colour, padded 24 dp,
 * with the window style taken from the theme the caller passes.
 */
package com.raltazo.iweight.ui.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.raltazo.iweight.R;

/**
 * 首次进入主界面时的提示框, 点击框外关闭
 */
public class MyDialog extends Dialog {

    public MyDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView tip = new TextView(getContext());
        tip.setText(R.string.my_dialog_tip);
        tip.setGravity(Gravity.CENTER);
        tip.setTextColor(getContext().getResources().getColor(R.color.white));
        tip.setBackgroundColor(getContext().getResources().getColor(R.color.theme_color));
        // 24 dp in pixels, truncated; at density 3 this is 72 px on each side.
        int padding = (int) (24 * getContext().getResources().getDisplayMetrics().density);
        tip.setPadding(padding, padding, padding, padding);
        setContentView(tip);
        setCanceledOnTouchOutside(true);
    }
}
