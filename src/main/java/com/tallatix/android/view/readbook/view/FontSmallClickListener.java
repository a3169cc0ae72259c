/*
 * Shrinks the type in the shared settings, saves and applies it, then updates both size buttons
 * using the same limits as the larger-size handler.
 */
package com.tallatix.android.view.readbook.view;

import android.view.View;
import android.widget.ImageButton;

import com.tallatix.android.common.util.PreferenceUtil;
import com.tallatix.android.model.BookSettingInfo;

/**
 * The font dialog's type size button: one step smaller, down to 13; a button at its limit is dimmed and off.
 */
class FontSmallClickListener implements View.OnClickListener {
    final MyBookDialogManager manager;
    final ImageButton largeButton;
    final ImageButton smallButton;

    FontSmallClickListener(MyBookDialogManager manager, ImageButton largeButton, ImageButton smallButton) {
        this.manager = manager;
        this.largeButton = largeButton;
        this.smallButton = smallButton;
    }

    @Override
    public void onClick(View v) {
        BookSettingInfo settings = manager.activity.getReadSettings();
        // Steps by 2 and clamps at 13: for example, 16 becomes 14, and 14 becomes 13 rather than
        // 12.
        int fontSize = Math.max(13, settings.getFontSize() - 2);
        settings.setFontSize(fontSize);
        PreferenceUtil.saveReadSettings(settings);
        manager.activity.applySettingChanges();
        // The larger button is enabled again, because a step down from 32 or less always lands
        // below 32; for example, 32 goes to 30.
        largeButton.setEnabled(fontSize < 32);
        largeButton.setAlpha(fontSize < 32 ? 1f : 0.4f);
        smallButton.setEnabled(fontSize > 13);
        smallButton.setAlpha(fontSize > 13 ? 1f : 0.4f);
    }
}
