/*
 * Switches auto-read to scroll mode: ends the current auto-read, starts scroll auto-read and
 * closes the popups. It then marks the clicked view selected and the paired view unselected.
 */
package com.tallatix.android.view.reader.view;

import android.view.View;

class ScrollModeClickListener implements View.OnClickListener {
    final BookDialogManager owner;
    final View otherView;

    ScrollModeClickListener(BookDialogManager owner, View otherView) {
        this.owner = owner;
        this.otherView = otherView;
    }

    @Override
    public void onClick(View v) {
        owner.activity.endAutoRead(false);
        owner.activity.startScrollAutoRead();
        owner.dismissAllPopups(true);
        v.setSelected(true);
        otherView.setSelected(false);
    }
}
