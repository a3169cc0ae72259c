/*
 * Attached to each panel popup; when that popup closes, it clears the owner's menuPopup field
 * unless the field holds a popup that is still showing.
 */
package com.tallatix.android.view.reader.view;

import android.widget.PopupWindow;

/**
 * Forgets a menu panel that was closed from outside, so the menu no longer counts it as open.
 */
class MenuDismissListener implements PopupWindow.OnDismissListener {
    final BookDialogManager owner;

    MenuDismissListener(BookDialogManager owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss() {
        // The isShowing check keeps a newer, visible panel from being forgotten when an older
        // panel's dismissal arrives.
        if (owner.menuPopup != null && !owner.menuPopup.isShowing()) {
            owner.menuPopup = null;
        }
    }
}
