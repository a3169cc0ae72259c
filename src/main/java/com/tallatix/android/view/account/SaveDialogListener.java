/*
 * Confirm button of the save dialog. It closes the dialog first, then calls saveProfile on the
 * profile screen.
 */
package com.tallatix.android.view.account;

import android.view.View;

import com.tallatix.android.view.dialog.ViewDialog;

class SaveDialogListener implements View.OnClickListener {
    final UserProfileActivity activity;
    final ViewDialog dialog;

    SaveDialogListener(UserProfileActivity activity, ViewDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        activity.saveProfile();
    }
}
