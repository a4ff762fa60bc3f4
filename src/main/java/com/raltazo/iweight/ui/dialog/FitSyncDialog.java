/*
 * Asks whether to sync data for userName, showing the sync_data_to_fit title in bold and a tip
 * built from that name. The cancel-side button, labelled with queding, dismisses and asks the
 * listener to query userName. The ok-side button, labelled fit_change_user, dismisses and asks it
 * to change to syncUserName.
 */
package com.raltazo.iweight.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.raltazo.iweight.R;
import com.raltazo.iweight.ui.dialog.base.SetBaseDialog;

public class FitSyncDialog extends SetBaseDialog {
    private FitSyncListener listener;
    private String userName;
    private String syncUserName;

    public FitSyncDialog(@NonNull Context context, String userName, String syncUserName,
                         FitSyncListener listener) {
        super(context);
        this.userName = userName;
        this.syncUserName = syncUserName;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTvTitle(R.string.sync_data_to_fit);
        setTvDialogTips(context.getString(R.string.sync_user_to_fit, userName));
        setTitleBold(true);
        setBtnCancelTextColor();
        setBtnCancelText(R.string.queding);
        setBtnOkText(R.string.fit_change_user);
    }

    @Override
    protected void ok() {
        dismiss();
        // The listener is called without a null check, so a listener must be supplied for both
        // buttons.
        listener.changeUser(this.syncUserName);
    }

    @Override
    protected void onCancel() {
        dismiss();
        listener.queryUser(userName);

    }

    public interface FitSyncListener {
        void changeUser(String syncUser);
        void queryUser(String userName);
    }
}
