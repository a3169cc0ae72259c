/*
 * Click handler for the empty-shelf bookstore button: it logs the event to Umeng and EventTracker,
 * then asks the owner fragment's main activity to show page 1.
 */
package com.tallatix.android.view.bookshelf;

import android.view.View;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.stats.EventTracker;
import com.umeng.analytics.MobclickAgent;

class EmptyBookstoreListener implements View.OnClickListener
{
    final BookShelfFragment owner;

    EmptyBookstoreListener(BookShelfFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {

        MobclickAgent.onEvent(ApplicationData.instance, "bookshelf_empty_bookstore");
        EventTracker.INSTANCE.trackEvent("bookshelf_empty_bookstore", false);
        owner.activity.showPage(1);
    }
}
