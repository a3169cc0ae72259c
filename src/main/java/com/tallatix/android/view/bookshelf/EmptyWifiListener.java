/*
 * Click handler for the empty-shelf Wi-Fi transfer button, bound by showNoDataView. It logs the
 * event to Umeng and EventTracker, then starts ComputerImportActivity from the owner fragment's
 * main activity.
 */
package com.tallatix.android.view.bookshelf;

import android.content.Intent;
import android.view.View;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.stats.EventTracker;
import com.tallatix.android.view.bookshelf.fileExplore.ComputerImportActivity;
import com.umeng.analytics.MobclickAgent;

class EmptyWifiListener implements View.OnClickListener
{
    final BookShelfFragment owner;

    EmptyWifiListener(BookShelfFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {

        MobclickAgent.onEvent(ApplicationData.instance, "bookshelf_empty_wifi");
        EventTracker.INSTANCE.trackEvent("bookshelf_empty_wifi", false);
        Intent intent2 = new Intent(owner.activity, ComputerImportActivity.class);
        owner.activity.startActivity(intent2);
    }
}
