/*
 * Toggles automatic buying for one book on click. It inverts the stored preference, reports the
 * new state to both analytics services, saves it, updates the button image and flags the owner's
 * settings as changed.
 */
package com.tallatix.android.view.reader.view;

import android.view.View;
import android.widget.ImageButton;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.stats.EventTracker;
import com.tallatix.android.common.util.PreferenceUtil;
import com.tallatix.android.model.BookInfo;
import com.umeng.analytics.MobclickAgent;

/**
 * Switches buying the next chapters without asking, for this book only.
 */
class AutoPayClickListener implements View.OnClickListener {
    final BookDialogManager owner;
    final BookInfo book;
    final ImageButton button;

    AutoPayClickListener(BookDialogManager owner, BookInfo book, ImageButton button) {
        this.owner = owner;
        this.book = book;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        // The new value comes from the stored preference, not from the button, so the preference
        // decides the state.
        boolean autoBuy = !PreferenceUtil.isAutoBuy(book.getBookId());
        String event = autoBuy ? "reader_menu_setting_AutoOrderingOn" : "reader_menu_setting_AutoOrderingOff";
        MobclickAgent.onEvent(ApplicationData.instance, event);
        EventTracker.INSTANCE.trackEvent(event, false);
        PreferenceUtil.setAutoBuy(book.getBookId(), autoBuy);
        owner.setToggleImage(button, autoBuy);
        owner.settingChanged = true;
    }
}
