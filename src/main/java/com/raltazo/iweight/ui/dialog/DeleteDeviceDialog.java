/*
 * Asks the user to confirm removing a named device, with the title hidden and a tip that quotes
 * the device name. Confirming notifies the optional listener and then dismisses; cancelling only
 * dismisses, so the listener hears nothing in that case.
 */
package com.raltazo.iweight.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.raltazo.iweight.R;
import com.raltazo.iweight.ui.dialog.base.SetBaseDialog;

public class DeleteDeviceDialog extends SetBaseDialog {

    private final OnDeleteDeviceListener listener;
    private String deviceName;

    public DeleteDeviceDialog(@NonNull Context context, String deviceName,
                              OnDeleteDeviceListener listener) {
        super(context);
        this.deviceName = deviceName;
        this.listener = listener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTvTitleGone();
        // The name is concatenated as given, so a null deviceName shows up in the tip as the text
        // null.
        setTvDialogTips("确定要删除\""+deviceName+"\"吗?\n删除后将在设备列表中将它移除");
        setBtnCancelText(R.string.ssdk_oks_cancel);
        setBtnOkText(R.string.OK);
    }

    @Override
    protected void ok() {
        // The listener may be null; the dialog still closes.
        if (listener!=null){
            listener.onDeleteDevice();
        }
        dismiss();
    }

    @Override
    protected void onCancel() {
        dismiss();
    }

    public interface  OnDeleteDeviceListener{
        void onDeleteDevice();

    }

}
