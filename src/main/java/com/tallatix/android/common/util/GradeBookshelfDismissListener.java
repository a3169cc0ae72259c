/*
 * Click listener that logs the grade_lv_get_bookshelf event and dismisses the dialog. It closes
 * the host activity unless that is a TDMainActivity, then shows page 0 on the main activity
 * instance.
 */
package com.tallatix.android.common.util;

import android.app.Activity;
import android.view.View;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.stats.EventTracker;
import com.tallatix.android.view.TDMainActivity;
import com.umeng.analytics.MobclickAgent;

final class GradeBookshelfDismissListener implements View.OnClickListener {
    final com.tallatix.android.view.dialog.CustomDialog dialog;
    final Activity activity;

    GradeBookshelfDismissListener(com.tallatix.android.view.dialog.CustomDialog dialog, Activity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(ApplicationData.instance,
                "grade_lv_get_bookshelf");
        EventTracker.INSTANCE.trackEvent("grade_lv_get_bookshelf", false);
        dialog.dismiss();
        // The check is by type, so any TDMainActivity host stays open, even one that is not held
        // in TDMainActivity.instance.
        if (activity instanceof TDMainActivity) {

        } else {
            activity.finish();
        }
        // finish only schedules the close, so this still runs on the same click; it needs the
        // static instance to be non-null.
        TDMainActivity.instance.showPage(0);
    }
}
