/*
 * Runs when the font list closes. Only if a pick set the owner's fontChanged flag does it clear
 * the flag, save and apply the settings, redraw the page and rename the header.
 */
package com.tallatix.android.view.reader.view;

import android.content.DialogInterface;

import com.tallatix.android.common.database.FontDatabase;
import com.tallatix.android.common.util.PreferenceUtil;
import com.tallatix.android.model.FontInfo;

/**
 * When another font was picked in the list, it is saved, laid out and named on the type panel.
 */
class FontDialogDismissListener implements DialogInterface.OnDismissListener {
    final BookDialogManager owner;

    FontDialogDismissListener(BookDialogManager owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (!owner.fontChanged) {
            return;
        }
        // The flag is cleared first, so a later dismiss without a new pick does nothing.
        owner.fontChanged = false;
        PreferenceUtil.saveReadSettings(owner.activity.getBookSettings());
        owner.activity.applyReadSetting();
        owner.activity.refreshPage(true);
        if (owner.headerText != null) {
            String fontId = owner.activity.getBookSettings().getFontStyle();
            // The id default is the system font and is not looked up; an id missing from the font
            // database also shows the system font label.
            FontInfo font = "default".equals(fontId) ? null : new FontDatabase().getFont(fontId);
            owner.headerText.setText(font == null ? "系统字体" : font.getName());
        }
    }
}
