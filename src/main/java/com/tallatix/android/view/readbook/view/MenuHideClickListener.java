/*
 * Closes every menu through the manager, passing true to dismissAll, when the bound view is
 * clicked.
 */
package com.tallatix.android.view.readbook.view;

import android.view.View;

class MenuHideClickListener implements android.view.View.OnClickListener {
    final MyBookDialogManager manager;

    MenuHideClickListener(MyBookDialogManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(View v) {
        manager.dismissAll(true);
    }
}
