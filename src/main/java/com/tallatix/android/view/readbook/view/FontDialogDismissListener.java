/*
 * Holds back saving a font choice until the font list closes. The item listener only sets the
 * manager's isFontChanged flag, and this listener commits the choice once.
 */
package com.tallatix.android.view.readbook.view;

import android.content.DialogInterface;

import com.tallatix.android.common.util.PreferenceUtil;

/**
 * A font picked in the font list is saved and the page laid out in it when the list closes.
 */
class FontDialogDismissListener implements DialogInterface.OnDismissListener {
    final MyBookDialogManager manager;

    FontDialogDismissListener(MyBookDialogManager manager) {
        this.manager = manager;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (manager.isFontChanged) {
            // The flag is cleared first, so a later dismiss without a new pick does not save and
            // lay out the page again.
            manager.isFontChanged = false;
            PreferenceUtil.saveReadSettings(manager.activity.getReadSettings());
            manager.activity.applySettingChanges();
        }
    }
}
