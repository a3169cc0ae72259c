/*
 * Click handler that closes whichever popup window the main activity's popupWindow field holds
 * when clicked.
 */
package com.tallatix.android.view;

import android.view.View;

class MainDialogDismissListener implements View.OnClickListener {
    final TDMainActivity activity;

    MainDialogDismissListener(TDMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.popupWindow.dismiss();
    }
}
