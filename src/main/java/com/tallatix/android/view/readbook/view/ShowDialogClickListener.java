/*
 * Closes every menu through the manager, then asks it to show its dialog, passing null as the
 * argument.
 */
package com.tallatix.android.view.readbook.view;

import android.view.View;

class ShowDialogClickListener implements android.view.View.OnClickListener {
    final MyBookDialogManager manager;

    ShowDialogClickListener(MyBookDialogManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(View v) {
        manager.dismissAll(true);
        manager.showDialog(null);
    }
}
