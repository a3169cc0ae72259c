/*
 * Cancels the PromptDialog it was built with when the bound view is clicked, with no other effect.
 */
package com.tallatix.android.view.readbook.view;

import android.view.View;

import com.tallatix.android.view.dialog.PromptDialog;

class DialogCancelClickListener implements android.view.View.OnClickListener {
    final MyBookDialogManager manager;
    final PromptDialog dialog;

    DialogCancelClickListener(MyBookDialogManager manager,
                              PromptDialog dialog) {
        this.manager = manager;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }
}
