/*
 * Handles the back button on the comment-writing screen. It records the return event with both
 * analytics trackers, hides the soft keyboard, and then finishes the owning CommentActivity.
 */
package com.tallatix.android.view;

import android.view.View;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.stats.EventTracker;
import com.tallatix.android.common.util.CommonUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 返回监听器
 */
class CommentBackClickListener implements View.OnClickListener {
    final CommentActivity activity;

    CommentBackClickListener(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(ApplicationData.instance, "reader_menu_bookreview_writereview_return");
        EventTracker.INSTANCE.trackEvent("reader_menu_bookreview_writereview_return", false);
        // The keyboard is hidden while the activity is still open, before finish() closes it.
        CommonUtil.hideSoftInput(activity);
        activity.finish();
    }
}
