/*
 * Theme entry of the menu: stops listening with false, opens theme selection, closes all menus and
 * shows the tapped view as selected.
 */
package com.tallatix.android.view.readbook.view;

import android.view.View;

class ThemeSelectClickListener implements android.view.View.OnClickListener {
    final MyBookDialogManager manager;
    final View otherView;

    ThemeSelectClickListener(MyBookDialogManager manager, View otherView) {
        this.manager = manager;
        this.otherView = otherView;
    }

    @Override
    public void onClick(View v) {
        manager.activity.stopListenBook(false);
        manager.activity.selectTheme();
        manager.dismissAll(true);
        // Selects the tapped view and clears its paired view, so the two act as a two-way toggle.
        v.setSelected(true);
        otherView.setSelected(false);
    }
}
