/*
 * Handles a click by logging the event "bookshelf_empty_sdcardReading" to both Umeng analytics and
 * the app's event tracker, then opening SearchActivity.
 */
package com.tallatix.android.view.bookshelf;

import android.content.Intent;
import android.view.View;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.stats.EventTracker;
import com.tallatix.android.view.bookshelf.fileExplore.SearchActivity;
import com.umeng.analytics.MobclickAgent;

class EmptySdcardClickListener implements View.OnClickListener {
    final BookShelfFragment adapter;

    EmptySdcardClickListener(BookShelfFragment fragment) {
        adapter = fragment;
    }

    public void onClick(View view1)
    {
        MobclickAgent.onEvent(ApplicationData.instance, "bookshelf_empty_sdcardReading");
        EventTracker.INSTANCE.trackEvent("bookshelf_empty_sdcardReading", false);
        // The fragment's activity is both the Intent context and the launcher, so it must be
        // attached when the click arrives.
        Intent intent = new Intent(adapter.activity, SearchActivity.class);
        adapter.activity.startActivity(intent);
    }
}
