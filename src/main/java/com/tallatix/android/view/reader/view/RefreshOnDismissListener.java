/*
 * When a popup closes, runs the refreshable that the BookView stored. Any exception it throws is
 * printed, not passed on.
 */
package com.tallatix.android.view.reader.view;

import android.widget.PopupWindow;

class RefreshOnDismissListener implements PopupWindow.OnDismissListener {

    final BookView view;

    RefreshOnDismissListener(BookView view) {
        this.view = view;
    }

    @Override
    public void onDismiss() {
        try {
            // A null refreshable also ends up in this catch.
            view.refreshable.refresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared even when refresh throws, so each stored refreshable runs at most once.
        view.refreshable = null;
    }
}
