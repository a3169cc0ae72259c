package com.tallatix.android.view.readbook.view;

import android.view.View;

import com.tallatix.android.view.dialog.LoadingDialog2;

class DialogConfirmClickListener implements android.view.View.OnClickListener {
    final MyBookDialogManager manager;
    final LoadingDialog2 dialog;

    DialogConfirmClickListener(MyBookDialogManager manager,
                               LoadingDialog2 dialog) {
        this.manager = manager;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Passes titleText to clearBookBonusCacheOnThread, then cancels the dialog regardless of
        // that call.
        manager.clearBookBonusCacheOnThread(manager.titleText);
        dialog.cancel();
    }
}
