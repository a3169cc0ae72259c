package com.tallatix.android.view.readbook.view;

import android.view.View;

class ReadMenuClickListener implements android.view.View.OnClickListener {
    final MyBookDialogManager manager;

    ReadMenuClickListener(MyBookDialogManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(View v) {
        // Closes all menus, then reopens the book at its current position.
        manager.dismissAll(true);
        manager.activity.gotoPosition(manager.activity.getCurrentPosition());
    }
}
