/*
 * Starts text selection after a long press. It acts only when no selection is active, the finger
 * is still down and the current chapter's type is 0, and it records an analytics event first.
 */
package com.tallatix.android.view.reader.view;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.stats.EventTracker;
import com.umeng.analytics.MobclickAgent;

class LongPressRunnable implements Runnable {
    final BookView view;

    LongPressRunnable(BookView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (!view.isSelecting()) {
            // touching is read at the moment the runnable runs, so a finger lifted before then
            // means no selection starts.
            if (view.touching && view.activity.getReaderState().getCurrent().getChapterInfo().getChapterType() == 0) {
                MobclickAgent.onEvent(ApplicationData.instance, "reader_holddown");
                EventTracker.INSTANCE.trackEvent("reader_holddown", false);
                view.startSelection();
            }
        }
    }
}
