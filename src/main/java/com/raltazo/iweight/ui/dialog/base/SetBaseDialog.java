/*
 * Shared layout for simple prompt dialogs: a title, a message shown as either read-only text or an
 * editable field, and cancel and OK buttons whose clicks go to the subclass's onCancel and ok.
 * onCreate inflates dialog_set and binds the views, so the setters here only work after the dialog
 * has been created; before that the bound fields are still null. Setting the read-only text hides
 * the edit field, and setting the edit field's text hides the read-only text.
 */
package com.raltazo.iweight.ui.dialog.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.raltazo.iweight.R;

public abstract class SetBaseDialog extends BaseDialog {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_dialog_tips)
    TextView tvDialogTips;
    @BindView(R.id.et_dialog_tips)
    protected EditText etDialogTips;
    @BindView(R.id.btn_cancel)
    Button btnCancel;
    @BindView(R.id.btn_ok)
    Button btnOk;
    protected Context context;

    /**
     * Both buttons route through this one handler, and the view id picks the subclass hook; any
     * other id does nothing.
     */
    @OnClick({R.id.btn_cancel, R.id.btn_ok})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                onCancel();
                break;
            case R.id.btn_ok:
                ok();
                break;
        }
    }

    protected abstract void onCancel();

    protected abstract void ok();

    public SetBaseDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_set);
        // Binding must follow setContentView, because the views are looked up in the dialog
        // window.
        ButterKnife.bind(this);
        // The title starts hidden, and setting its text makes it visible.
        tvTitle.setVisibility(View.GONE);
    }

    protected void setTvTitle(String s) {
        tvTitle.setText(s);
        tvTitle.setVisibility(View.VISIBLE);
    }

    /**
     * Only turns bold on; passing false leaves any earlier bold setting in place.
     */
    protected void setTitleBold(boolean isBold) {
        if (isBold) {
            tvTitle.getPaint().setFakeBoldText(true);
        }
    }

    protected void setBtnCancelTextColor() {
        btnCancel.setTextColor(context.getResources().getColorStateList(R.drawable.dialog_set_ok_text_color));
    }


    protected void setTvTitleGone() {
        tvTitle.setVisibility(View.GONE);
    }

    protected void setTvTitle(@StringRes int resId) {
        tvTitle.setText(resId);
        tvTitle.setVisibility(View.VISIBLE);
    }

    protected void setTvDialogTips(@StringRes int resId) {
        tvDialogTips.setText(resId);
        etDialogTips.setVisibility(View.GONE);
    }

    protected void setTvDialogTips(String s) {
        tvDialogTips.setText(s);
        etDialogTips.setVisibility(View.GONE);
    }


    protected void setBtnCancelText(@StringRes int resId) {
        btnCancel.setText(resId);
    }

    protected void setBtnOkText(@StringRes int resId) {
        btnOk.setText(resId);
    }

    protected void setBtnCancelText(String s) {
        btnCancel.setText(s);
    }

    protected void setBtnOkText(String s) {
        btnOk.setText(s);
    }

    /**
     * OK is given the dialog_set_btn_bg background when it becomes the only visible button.
     */
    protected void setBtnCancelGone() {
        btnCancel.setVisibility(View.GONE);
        btnOk.setBackground(context.getResources().getDrawable(R.drawable.dialog_set_btn_bg));
    }

    protected void setEtDialogTipsHint(String s) {
        etDialogTips.setHint(s);
    }

    /**
     * The cursor is moved to the end of the new text, and s must not be null because its length is
     * read.
     */
    protected void setEtDialogTips(String s) {
        etDialogTips.setText(s);
        etDialogTips.setSelection(s.length());
        tvDialogTips.setVisibility(View.GONE);
    }
}
