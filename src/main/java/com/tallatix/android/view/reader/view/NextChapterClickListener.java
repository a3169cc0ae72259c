/*
 * Jumps to the chapter after the current one: it logs the click, sets the static pendingRefresh
 * flag shared through BookDialogManager, and asks the activity to open chapter number current + 1
 * (for example 14 opens 15).
 */
package com.tallatix.android.view.reader.view;

import android.view.View;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.stats.EventTracker;
import com.umeng.analytics.MobclickAgent;

class NextChapterClickListener implements View.OnClickListener {

    final BookDialogManager menu;

    NextChapterClickListener(BookDialogManager menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(ApplicationData.instance, "reader_menu_nextchapter");
        EventTracker.INSTANCE.trackEvent("reader_menu_nextchapter", false);
        BookDialogManager.pendingRefresh = true;
        menu.activity.openChapter(menu.activity.getReaderState().getCurrent().getChapterInfo().getChapterNum() + 1, "", 0, true, false);
    }
}
