/*
 * Copies the checked state of a compound button into the owner's shareEnabled flag.
 * ShareResultCallback checks that flag before opening the authorize page or posting a status.
 */
package com.tallatix.android.view.reader.view;

import android.widget.CompoundButton;

class PageTurnCheckListener implements CompoundButton.OnCheckedChangeListener {
    final BookDialogManager owner;

    PageTurnCheckListener(BookDialogManager manager) {
        this.owner = manager;
    }

    @Override
    public void onCheckedChanged(CompoundButton toggle, boolean isChecked) {
        if (isChecked) {
            owner.shareEnabled = true;
        } else {
            owner.shareEnabled = false;
        }
    }
}
