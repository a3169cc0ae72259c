/*
 * On click, asks the owner to dismiss all popups, passing true.
 */
package com.tallatix.android.view.reader.view;

import android.view.View;

class RepaintClickListener implements View.OnClickListener {
    final BookDialogManager owner;

    RepaintClickListener(BookDialogManager manager) {
        this.owner = manager;
    }

    @Override
    public void onClick(View repaintView) {
        owner.dismissAllPopups(true);
    }
}
