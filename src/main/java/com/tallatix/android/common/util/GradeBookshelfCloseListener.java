/*
 * Click listener that logs the grade_lv_get_bookshelf event, dismisses the dialog and switches the
 * main activity to page 0.
 */
package com.tallatix.android.common.util;

import android.view.View;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.stats.EventTracker;
import com.tallatix.android.view.TDMainActivity;
import com.umeng.analytics.MobclickAgent;

final class GradeBookshelfCloseListener implements View.OnClickListener {
    final com.tallatix.android.view.dialog.CustomDialog dialog;

    GradeBookshelfCloseListener(com.tallatix.android.view.dialog.CustomDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(ApplicationData.instance,
                "grade_lv_get_bookshelf");
        EventTracker.INSTANCE.trackEvent("grade_lv_get_bookshelf", false);
        dialog.dismiss();
        // TDMainActivity.instance is static and must be non-null when this runs; the current
        // activity is left open.
        TDMainActivity.instance.showPage(0);
    }
}
