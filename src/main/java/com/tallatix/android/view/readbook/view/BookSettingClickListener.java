/*
 * Handles a tap on the book-settings entry. If the option popup is showing, it only marks the menu
 * as showing and dismisses that popup. Otherwise it closes every menu and opens
 * BookSettingActivity, flagged as started from the reading activity.
 */
package com.tallatix.android.view.readbook.view;

import android.content.Intent;
import android.view.View;

import com.tallatix.android.view.reader.BookSettingActivity;

class BookSettingClickListener implements android.view.View.OnClickListener {
    final MyBookDialogManager manager;

    BookSettingClickListener(MyBookDialogManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(View v) {
        if (manager.optionPopup != null && manager.optionPopup.isShowing()) {
            manager.isMenuShowing = true;
            // Both branches set selectedIndex to 4 before closing anything, so the dismiss logic
            // sees the same index either way.
            manager.selectedIndex = 4;
            manager.optionPopup.dismiss();
        } else {
            manager.selectedIndex = 4;
            manager.dismissAll(true);
            Intent intent = new Intent(manager.activity, BookSettingActivity.class);
            intent.putExtra("isFromMyBookActivity", true);
            manager.activity.startActivity(intent);
        }
    }
}
