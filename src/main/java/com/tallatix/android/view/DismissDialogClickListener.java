/*
 * Click handler that closes the main activity's level-up dialog; clicks do nothing while that
 * dialog field is null.
 */
package com.tallatix.android.view;

import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {
    final TDMainActivity activity;

    DismissDialogClickListener(TDMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.levelUpDialog != null) {
            activity.levelUpDialog.dismiss();
        }
    }
}
