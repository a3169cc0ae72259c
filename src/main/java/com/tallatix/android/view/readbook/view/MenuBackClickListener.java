/*
 * Closes the menus and then calls onBackPressed, so leaving from the menu runs the same code as
 * the hardware back key.
 */
package com.tallatix.android.view.readbook.view;

import android.view.View;

/**
 * The menu's back arrow leaves the book the way the back key does.
 */
class MenuBackClickListener implements View.OnClickListener {
    final MyBookDialogManager manager;

    MenuBackClickListener(MyBookDialogManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(View v) {
        // dismissAll(false) runs first, so no menu is still up when the back handling starts.
        manager.dismissAll(false);
        manager.activity.onBackPressed();
    }
}
