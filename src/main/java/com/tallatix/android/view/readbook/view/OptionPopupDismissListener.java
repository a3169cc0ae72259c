/*
 * Tells the activity the menus are gone when an option popup closes, unless the manager reports
 * that a menu is still showing.
 */
package com.tallatix.android.view.readbook.view;

import android.widget.PopupWindow;

/**
 * An option popup that closes while no menu stays open gives the page back.
 */
class OptionPopupDismissListener implements PopupWindow.OnDismissListener {
    final MyBookDialogManager manager;

    OptionPopupDismissListener(MyBookDialogManager manager) {
        this.manager = manager;
    }

    @Override
    public void onDismiss() {
        // Skipped while isMenuShowing is true, so closing a popup while the menu is up does not
        // hand the page back.
        if (!manager.isMenuShowing) {
            manager.activity.onMenuDismissed();
        }
    }
}
