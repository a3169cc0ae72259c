/*
 * Sets line spacing 2 in the shared settings, saves it and applies it to the page.
 */
package com.tallatix.android.view.readbook.view;

import android.view.View;

import com.tallatix.android.common.util.PreferenceUtil;

/**
 * The font dialog's second line-spacing button, stored as 2 like the type panel's second one.
 */
class LineSpace1ClickListener implements View.OnClickListener {
    final MyBookDialogManager manager;

    LineSpace1ClickListener(MyBookDialogManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(View v) {
        // The save comes before the apply, so the stored value is already in place when the page
        // is laid out.
        manager.activity.getReadSettings().setLineSpace(2);
        PreferenceUtil.saveReadSettings(manager.activity.getReadSettings());
        manager.activity.applySettingChanges();
    }
}
