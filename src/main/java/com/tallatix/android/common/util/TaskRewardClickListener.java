/*
 * Claim button of a task reward dialog. On a tap with no claim in progress, it logs a per-task
 * analytics event, locks itself, shows progress and submits a TaskGet for the task through
 * UserTaskManager. TaskRewardCallBack receives the result and updates the dialog through the
 * fields held here.
 */
package com.tallatix.android.common.util;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.stats.EventTracker;
import com.tallatix.android.common.task.UserTaskManager;
import com.tallatix.android.model.json.TaskGet;
import com.tallatix.android.view.dialog.CustomDialog;
import com.umeng.analytics.MobclickAgent;

final class TaskRewardClickListener implements View.OnClickListener {
    final String taskId;
    final TextView statusText;
    final ProgressBar progressBar;
    final CustomDialog dialog;
    final Activity activity;
    final String rewardName;
    final View claimView;
    final View resultView;
    final TextView resultText;

    /**
     * Prevents duplicate submissions. It is set before the request and cleared only by
     * TaskRewardCallBack on failure, so taps do nothing while a claim is in flight or after one
     * has been answered.
     */
    boolean claiming;

    TaskRewardClickListener(String taskId, TextView statusText, ProgressBar progressBar,
                            CustomDialog dialog, Activity activity, String rewardName,
                            View claimView, View resultView, TextView resultText) {
        this.taskId = taskId;
        this.statusText = statusText;
        this.progressBar = progressBar;
        this.dialog = dialog;
        this.activity = activity;
        this.rewardName = rewardName;
        this.claimView = claimView;
        this.resultView = resultView;
        this.resultText = resultText;
    }

    @Override
    public void onClick(View v) {
        if (!claiming) {
            // taskId is parsed as an integer, and a non-numeric id throws before anything is
            // submitted. Only ids 3 and 6 log an event; other ids go straight to submission.
            switch (Integer.valueOf(taskId)) {
                case 3:
                    //友盟统计行为点击
                    MobclickAgent.onEvent(ApplicationData.instance, "FristCharge_RewardDialog_GetRewards");
                    EventTracker.INSTANCE.trackEvent("FristCharge_RewardDialog_GetRewards", false);

                    break;
                case 6:
                    //友盟统计行为点击
                    MobclickAgent.onEvent(ApplicationData.instance, "reader_Reading30M_GetRewards");
                    EventTracker.INSTANCE.trackEvent("reader_Reading30M_GetRewards", false);

                    break;
            }

            // The flag and progress UI are set before submitBean, so a second tap during the
            // request is ignored.
            claiming = true;
            statusText.setText("领取中...");
            progressBar.setVisibility(View.VISIBLE);

            //提交领奖
            TaskGet bean = new TaskGet();
            bean.setTaskId(taskId);
            // Passing this listener to the callback gives the result handler access to the dialog,
            // the views, rewardName and the claiming flag.
            new UserTaskManager().submitBean(new TaskRewardCallBack(this),
                    bean, activity, "正在领取", false, true, false, true, true);
        }
    }
}
