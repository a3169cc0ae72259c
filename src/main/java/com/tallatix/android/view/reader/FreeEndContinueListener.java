/*
 * Records a reader_freeend_continue click with both Umeng and EventTracker, then reopens the
 * chapter the reader state currently points at.
 */
package com.tallatix.android.view.reader;

import android.view.View;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.stats.EventTracker;
import com.umeng.analytics.MobclickAgent;

class FreeEndContinueListener implements View.OnClickListener {
    final BookActivity activity;

    FreeEndContinueListener(final BookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        MobclickAgent.onEvent(ApplicationData.instance, "reader_freeend_continue");
        EventTracker.INSTANCE.trackEvent("reader_freeend_continue", false);
        try {
            // The chapter number comes from the current page's chapter info. Any exception, such
            // as a missing current page, is printed, and the click does nothing more.
            this.activity.openChapter(this.activity.getReaderState().getCurrent().getChapterInfo().getChapterNum(), "", 0, false, false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
