/*
 * Closes the confirm dialog, sets discardConfirmed and calls onBackPressed again. The flag is set
 * before that call, so UserProfileActivity's back handling already sees the confirmed discard.
 */
package com.tallatix.android.view.account;

import android.view.View;

import com.tallatix.android.view.dialog.ViewDialog;

/**
 * Drops the edits and leaves the screen.
 */
class DiscardDialogListener implements View.OnClickListener {
    final UserProfileActivity activity;
    final ViewDialog dialog;

    DiscardDialogListener(UserProfileActivity activity, ViewDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        activity.discardConfirmed = true;
        activity.onBackPressed();
    }
}
