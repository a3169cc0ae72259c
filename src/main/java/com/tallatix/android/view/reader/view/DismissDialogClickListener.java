/*
 * Closes the dialog it was built with each time its view is clicked, with no other effect.
 */
package com.tallatix.android.view.reader.view;

import android.app.Dialog;
import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {
    final BookDialogManager owner;
    final Dialog dialog;

    DismissDialogClickListener(BookDialogManager owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
