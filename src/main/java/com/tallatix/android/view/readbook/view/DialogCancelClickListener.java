package com.tallatix.android.view.readbook.view;

import android.view.View;

import com.tallatix.android.view.dialog.LoadingDialog2;

/**
 * Cancel button: closes the dialog without touching the bonus cache, unlike the confirm listener.
 */
class DialogCancelClickListener implements android.view.View.OnClickListener {
    final MyBookDialogManager manager;
    final LoadingDialog2 dialog;

    DialogCancelClickListener(MyBookDialogManager manager,
                              LoadingDialog2 dialog) {
        this.manager = manager;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }
}
