/*
 * Passes closing to the manager's dismissSettingDialog, the same path that SettingKeyListener uses
 * for the back key.
 */
package com.tallatix.android.view.readbook.view;

import android.view.View;

/**
 * The settings dialog's close button.
 */
class SettingCloseClickListener implements View.OnClickListener {
    final MyBookDialogManager manager;

    SettingCloseClickListener(MyBookDialogManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(View v) {
        manager.dismissSettingDialog();
    }
}
