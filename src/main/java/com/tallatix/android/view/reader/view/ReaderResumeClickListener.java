/*
 * Closes the settings dialog; if the owner records a settings change, it first reloads the current
 * chapter.
 */
package com.tallatix.android.view.reader.view;

import android.view.View;

class ReaderResumeClickListener implements View.OnClickListener {
    final BookDialogManager owner;

    ReaderResumeClickListener(BookDialogManager manager) {
        this.owner = manager;
    }

    @Override
    public void onClick(View resumeView) {
        if (owner.settingChanged) {
            // The flag is cleared before the reload, so a later click reloads only after a new
            // change.
            owner.settingChanged = false;
            owner.activity.reloadChapter();
        }
        owner.dismissSettingDialog();
    }
}
