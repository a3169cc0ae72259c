/*
 * Font entry of the menu: stops listening with false, opens font selection, closes all menus and
 * shows the tapped view as selected.
 */
package com.tallatix.android.view.readbook.view;

import android.view.View;

class FontSelectClickListener implements android.view.View.OnClickListener {
    final MyBookDialogManager manager;
    final View otherView;

    FontSelectClickListener(MyBookDialogManager manager, View otherView) {
        this.manager = manager;
        this.otherView = otherView;
    }

    @Override
    public void onClick(View v) {
        manager.activity.stopListenBook(false);
        manager.activity.selectFont();
        manager.dismissAll(true);
        // Selects the tapped view and clears its paired view, so the two act as a two-way toggle.
        v.setSelected(true);
        otherView.setSelected(false);
    }
}
