/*
 * Sets the line spacing to 3 in the shared settings, saves it and lays the page out again with it.
 */
package com.tallatix.android.view.readbook.view;

import android.view.View;

import com.tallatix.android.common.util.PreferenceUtil;

/**
 * The font dialog's first line-spacing button, stored as 3 like the type panel's first one.
 */
class LineSpace0ClickListener implements View.OnClickListener {
    final MyBookDialogManager manager;

    LineSpace0ClickListener(MyBookDialogManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(View v) {
        // The stored numbers count down across the buttons, so this first button stores the
        // largest value.
        manager.activity.getReadSettings().setLineSpace(3);
        PreferenceUtil.saveReadSettings(manager.activity.getReadSettings());
        manager.activity.applySettingChanges();
    }
}
