/*
 * Handles the confirm choice of the exit prompt. It submits a reward with task id 4, and the
 * completion callback of that reward submits task 13. It then records the choice in two analytics
 * trackers, uploads pending error logs, closes the dialog and leaves the reader.
 */
package com.tallatix.android.view.reader.view;

import android.view.View;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.stats.ErrorLogger;
import com.tallatix.android.common.stats.EventTracker;
import com.tallatix.android.common.task.UserTaskManager;
import com.tallatix.android.model.json.RankGrowthReward;
import com.tallatix.android.view.dialog.ViewDialog;
import com.tallatix.android.view.reader.BookActivity;
import com.umeng.analytics.MobclickAgent;

class AddToBookshelfListener implements View.OnClickListener {
    final BookDialogManager owner;
    final BookActivity activity;
    final ViewDialog dialog;

    AddToBookshelfListener(BookDialogManager manager, BookActivity bookActivity, ViewDialog viewDialog) {
        this.owner = manager;
        this.activity = bookActivity;
        this.dialog = viewDialog;
    }

    @Override
    public void onClick(View addView) {
        RankGrowthReward reward = new RankGrowthReward();
        reward.setTask_id(4);
        UserTaskManager taskManager = new UserTaskManager();
        // The same manager instance is handed to the callback, so the follow-up submission reuses
        // it.
        taskManager.submitBean(new AddToBookshelfCallback(this, taskManager), reward, activity, null, false, false, false, false, true);
        MobclickAgent.onEvent(ApplicationData.instance, "reader_menu_return_AddtoBookshelf");
        EventTracker.INSTANCE.trackEvent("reader_menu_return_AddtoBookshelf", false);
        ErrorLogger.INSTANCE.upload();
        dialog.dismiss();
        // The owner flag is already true when exitReader runs; CancelBookshelfListener sets it to
        // false on the same path.
        owner.exitAllowed = true;
        activity.exitReader();
    }
}
