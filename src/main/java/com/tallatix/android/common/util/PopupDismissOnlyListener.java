/*
 * Click listener whose whole action is dismissing the ViewDialog given at construction; nothing is
 * logged.
 */
package com.tallatix.android.common.util;

import android.view.View;

final class PopupDismissOnlyListener implements View.OnClickListener {
    final com.tallatix.android.view.dialog.ViewDialog dialog;

    PopupDismissOnlyListener(com.tallatix.android.view.dialog.ViewDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
