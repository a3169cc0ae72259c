/*
 * Dialog whose dismiss also ends the task flow. While the shared flag is set, it logs
 * task_give_up_dialog_closed and finishes the host activity, plus the open BookActivity and
 * MyBookActivity instances when finishAll is true. TaskGiveUpHelpListener clears the same
 * AtomicBoolean before dismissing, which turns dismiss into a plain close.
 */
package com.tallatix.android.common.util;

import android.app.Activity;
import android.content.Context;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.stats.EventTracker;
import com.tallatix.android.view.dialog.CustomDialog;
import com.tallatix.android.view.readbook.MyBookActivity;
import com.tallatix.android.view.reader.BookActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.atomic.AtomicBoolean;

final class TaskGiveUpDialog extends CustomDialog {
    final AtomicBoolean shouldTrack;
    final Activity activity;
    final boolean finishAll;

    TaskGiveUpDialog(Context context, int theme, AtomicBoolean shouldTrack, Activity activity, boolean finishAll) {
        super(context, theme);
        this.shouldTrack = shouldTrack;
        this.activity = activity;
        this.finishAll = finishAll;
    }

    @Override
    public void dismiss() {
        if (shouldTrack.get()) {
            MobclickAgent.onEvent(ApplicationData.instance,
                    "task_give_up_dialog_closed");
            EventTracker.INSTANCE.trackEvent("task_give_up_dialog_closed", false);
        }
        // The flag is cleared when the user goes to the tasks instead; the screen then stays.
        if (!shouldTrack.get()) {
            super.dismiss();
            return;
        }
        activity.finish();
        // Each static instance is checked for null, so a reader screen that is not open is
        // skipped.
        if (finishAll) {
            if (BookActivity.getInstance() != null) {
                BookActivity.getInstance().finish();
            }
            if (MyBookActivity.getInstance() != null) {
                MyBookActivity.getInstance().finish();
            }
        }
        // super.dismiss runs last on both paths, so the window is always closed.
        super.dismiss();
    }
}
