/*
 * A permission prompt built on SetBaseDialog: onCreate fills in the title, the given message and
 * the button labels, and hides the cancel button when displayBtnCancel is false. Both buttons pass
 * the request code to the listener.
 */
package com.raltazo.iweight.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.raltazo.iweight.R;
import com.raltazo.iweight.ui.dialog.base.BaseDialog;
import com.raltazo.iweight.ui.dialog.base.SetBaseDialog;

/**
 * 自定义授权对话框
 */
public class PermissionsRequestDialog extends SetBaseDialog {

  private BaseDialog.OnSettingListener listener;
  /**
   * Echoed back to the listener so one listener can tell which request was answered.
   */
  private int code;
  private String content;
  private boolean displayBtnCancel;

  public PermissionsRequestDialog(@NonNull Context context, String content, BaseDialog.OnSettingListener listener, int code, boolean displayBtnCancel) {
    super(context);
    this.listener = listener;
    this.content = content;
    this.content = content;
    this.code = code;
    this.displayBtnCancel =displayBtnCancel;
  }


  @Override
  protected void ok() {
    // The OK button asks the listener to open settings for this request code.
    listener.toSettings(code);
  }

  @Override
  protected void onCancel() {
    listener.cancel(code);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setTvTitle(R.string.dialog_request_permission_title);
    setTvDialogTips(content);
    setBtnCancelText(R.string.ssdk_oks_cancel);
    setBtnOkText(R.string.got_it);

    if (!displayBtnCancel){
      setBtnCancelGone();
    }
  }

  /**
   * Replaces the message text; it needs the views that onCreate sets up.
   */
  public void setContent(String content) {
    setTvDialogTips(content);
  }
}
