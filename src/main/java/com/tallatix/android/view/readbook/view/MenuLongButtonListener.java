/*
 * Closes the menus and starts the contents-and-bookmarks screen. It passes the book's name and
 * path, a theme number, and a flag saying the request comes from this reader.
 */
package com.tallatix.android.view.readbook.view;

import android.content.Intent;
import android.view.View;

import com.tallatix.android.model.BookSettingInfo;
import com.tallatix.android.view.listPage.MyDirMarkActivity;

/**
 * The menu's contents button opens the contents and bookmark screen of the file, in the page's
 * theme (night is 6).
 */
class MenuLongButtonListener implements View.OnClickListener {
    final MyBookDialogManager manager;

    MenuLongButtonListener(MyBookDialogManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(View v) {
        manager.dismissAll(false);
        BookSettingInfo settings = manager.activity.getReadSettings();
        // Night mode sends 6. Otherwise a saved theme of 6 or more becomes 0 and a lower one
        // passes unchanged; for example, 5 stays 5 and 7 becomes 0.
        int theme = settings.isNightMode() ? 6 : settings.getTheme() >= 6 ? 0 : settings.getTheme();
        Intent intent = new Intent(manager.activity, MyDirMarkActivity.class);
        intent.putExtra(MyDirMarkActivity.EXTRA_BOOK_NAME, manager.activity.getBookName());
        intent.putExtra(MyDirMarkActivity.EXTRA_BOOK_PATH, manager.activity.getBookPath());
        intent.putExtra(MyDirMarkActivity.EXTRA_THEME_NUM, theme);
        intent.putExtra(MyDirMarkActivity.EXTRA_FROM_MY_BOOK, true);
        manager.activity.startActivity(intent);
    }
}
