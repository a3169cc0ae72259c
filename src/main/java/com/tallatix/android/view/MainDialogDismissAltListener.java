/*
 * Click handler that dismisses the main activity's popup window, reading the popupWindow field at
 * click time.
 */
package com.tallatix.android.view;

import android.view.View;

class MainDialogDismissAltListener implements View.OnClickListener {
    final TDMainActivity activity;

    MainDialogDismissAltListener(TDMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.popupWindow.dismiss();
    }
}
