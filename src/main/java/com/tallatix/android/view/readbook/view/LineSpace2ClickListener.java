/*
 * Sets line spacing 1 in the shared settings, saves it and applies it to the page.
 */
package com.tallatix.android.view.readbook.view;

import android.view.View;

import com.tallatix.android.common.util.PreferenceUtil;

/**
 * The font dialog's third line-spacing button, stored as 1 like the type panel's third one.
 */
class LineSpace2ClickListener implements View.OnClickListener {
    final MyBookDialogManager manager;

    LineSpace2ClickListener(MyBookDialogManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(View v) {
        // The values count down across the three buttons: the first stores 3, the second 2 and the
        // third 1.
        manager.activity.getReadSettings().setLineSpace(1);
        PreferenceUtil.saveReadSettings(manager.activity.getReadSettings());
        manager.activity.applySettingChanges();
    }
}
