/*
 * Opens nothing itself: the tap is forwarded to the manager's showFontChooser together with the
 * font button this listener was created with.
 */
package com.tallatix.android.view.readbook.view;

import android.view.View;
import android.widget.TextView;

/**
 * The font dialog's font button opens the font list.
 */
class FontChangeClickListener implements View.OnClickListener {
    final MyBookDialogManager manager;
    final TextView fontButton;

    FontChangeClickListener(MyBookDialogManager manager, TextView fontButton) {
        this.manager = manager;
        this.fontButton = fontButton;
    }

    @Override
    public void onClick(View v) {
        manager.showFontChooser(fontButton);
    }
}
