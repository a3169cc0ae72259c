/*
 * Records a reader_freeend_otherchapter click with Umeng and EventTracker, then asks the activity
 * to open another chapter.
 */
package com.tallatix.android.view.reader;

import android.view.View;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.stats.EventTracker;
import com.umeng.analytics.MobclickAgent;

class FreeEndOtherChapterClickListener implements View.OnClickListener {
    final BookActivity activity;

    FreeEndOtherChapterClickListener(final BookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        // Tracking comes first, so the event is recorded even if openOtherChapter throws.
        MobclickAgent.onEvent(ApplicationData.instance, "reader_freeend_otherchapter");
        EventTracker.INSTANCE.trackEvent("reader_freeend_otherchapter", false);
        this.activity.openOtherChapter();
    }
}
