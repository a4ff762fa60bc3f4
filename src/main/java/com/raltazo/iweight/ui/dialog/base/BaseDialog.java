/*
 * Abstract dialog base that hides the title bar and makes the dialog non-cancelable when it is
 * created. The context-only constructor applies the SetDialog theme, while the other two leave the
 * theme to the caller or the platform default. Subclasses call setLayoutParams once the window
 * exists to turn the dialog into a full-width sheet, as tall as its content, pinned to the bottom
 * with the AnimBottom animation.
 */
package com.raltazo.iweight.ui.dialog.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.raltazo.iweight.R;

public abstract class BaseDialog extends Dialog {
    protected BaseDialog(@NonNull Context context) {
        this(context, R.style.SetDialog);
    }

    protected BaseDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected BaseDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature only works before content is added, so subclasses must call
        // super.onCreate before their own setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
    }

    /**
     * 设置布局参数
     */
    protected void setLayoutParams() {
        Window window = BaseDialog.this.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        window.setWindowAnimations(R.style.AnimBottom);
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.BOTTOM;
        window.setAttributes(layoutParams);
    }

    public interface OnSettingListener {
        void toSettings(int i);

        void cancel(int i);
    }
}
