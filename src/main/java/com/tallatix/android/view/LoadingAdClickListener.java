/*
 * Handles taps on the loading-screen ad. Links starting with "tadu:downloaddApp" go to the
 * activity's network check before opening. Any other link is parsed into a Uri, stored on the
 * activity with the OPEN_POP action, logged with both trackers, and used to open the main screen.
 */
package com.tallatix.android.view;

import android.net.Uri;
import android.view.View;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.stats.EventTracker;
import com.tallatix.android.common.util.CommonUtil;
import com.umeng.analytics.MobclickAgent;

class LoadingAdClickListener implements View.OnClickListener {
    final LoadingActivity activity;
    final String link;

    LoadingAdClickListener(LoadingActivity activity, String link) {
        this.activity = activity;
        this.link = link;
    }

    @Override
    public void onClick(View v) {

        if (link.startsWith("tadu:downloaddApp")) {
            activity.checkNetworkThenOpen(activity, link);
        } else {
            long currentMillis = CommonUtil.getCurrentTime();
            // 防止重复点击
            if (currentMillis - activity.elapsedMillis >= 500) {
                activity.elapsedMillis = currentMillis;
                MobclickAgent.onEvent(ApplicationData.instance, "loading_link");
                EventTracker.INSTANCE.trackEvent("loading_link", false);
                // The action and data are stored on the activity first, and the same fields are
                // then passed to openMainWithAction.
                activity.action = "com.tallatix.android.OPEN_POP";
                activity.data = Uri.parse(link);
                MobclickAgent.onEvent(ApplicationData.instance, "loading_ad_click");
                EventTracker.INSTANCE.trackEvent("loading_ad_click", false);
                activity.openMainWithAction(activity.data, activity.action);
            }
        }
    }
}
