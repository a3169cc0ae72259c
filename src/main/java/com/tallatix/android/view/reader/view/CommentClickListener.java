/*
 * Opens the comment list for the book being read. It logs the click to two analytics sinks and
 * clears a preference flag. It then packs book and current-chapter details plus a theme number
 * into a Bundle and starts CommentListActivity with that Bundle and the book id. Finally it closes
 * all reader popups.
 */
package com.tallatix.android.view.reader.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.stats.EventTracker;
import com.tallatix.android.common.util.PreferenceUtil;
import com.tallatix.android.model.BookSettingInfo;
import com.tallatix.android.view.listPage.CommentListActivity;
import com.tallatix.android.view.reader.state.ReaderState;
import com.umeng.analytics.MobclickAgent;

class CommentClickListener implements View.OnClickListener {

    final BookDialogManager menu;

    CommentClickListener(BookDialogManager menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(ApplicationData.instance, "reader_menu_bookreview");
        EventTracker.INSTANCE.trackEvent("reader_menu_bookreview", false);
        PreferenceUtil.putBoolean("isShowCommentNews", false);

        // Requires a loaded book with a current chapter holder and chapter info; the chained
        // getters below dereference each result without checks.
        ReaderState readerState = menu.activity.getReaderState();
        BookSettingInfo mi = menu.activity.getBookSettings();
        Bundle bundle = new Bundle();
        bundle.putInt("listTypeId", 1);
        bundle.putString("bookName", readerState.getBookInfo().getBookName());
        bundle.putString("bookId", readerState.getBookInfo().getBookId());
        bundle.putInt("chapterNum", readerState.getCurrent().getChapterInfo().getChapterNum());
        bundle.putString("chapterName", readerState.getCurrent().getChapterInfo().getChapterName());
        bundle.putString("pageUrl", readerState.getBookInfo().getBookCoverPageUrl());
        // Theme number sent: 6 in night mode; otherwise the day theme, with any value of 6 or
        // above mapped to 0, so theme 7 sends 0 and theme 3 sends 3.
        if (mi.isNightMode()) {
            bundle.putInt("themeNum", 6);
        } else {
            int theme = mi.getTheme();
            if (theme >= 6) {
                theme = 0;
            }
            bundle.putInt("themeNum", theme);
        }
        bundle.putBoolean("isFromBookActivity", true);
        Intent intent = new Intent(menu.activity, CommentListActivity.class);
        intent.putExtra("BOOK_ID", menu.activity.getReaderState().getBookInfo().getBookId());
        intent.putExtra("BOOK_INFO", bundle);
        menu.activity.startActivity(intent);
        menu.dismissAllPopups(true);
    }
}
