/*
 * Serves as a download callback that reposts itself to the UI thread, where it refreshes the
 * owner's font adapter if one exists; it always returns null.
 */
package com.tallatix.android.view.reader.view;

import com.tallatix.android.model.CallBackInterface;

/**
 * Redraws the font list on the UI thread when a download reports.
 */
class FontListRefreshCallback implements CallBackInterface, Runnable {
    final BookDialogManager owner;

    FontListRefreshCallback(BookDialogManager owner) {
        this.owner = owner;
    }

    @Override
    public Object callBack(Object object) {
        owner.activity.runOnUiThread(this);
        return null;
    }

    @Override
    public void run() {
        // The adapter may be null when a report arrives, so the refresh is skipped in that case.
        if (owner.fontAdapter != null) {
            owner.fontAdapter.refresh();
        }
    }
}
