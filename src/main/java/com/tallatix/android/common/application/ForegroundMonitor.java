/*
 * Runs as one endless thread started by ApplicationData in the main process, sharing its
 * isForeground, pendingRankCheck, pendingBackgroundEvent and userHelper fields without locking.
 * The date of the last successful reward request is kept in preferences under the username plus
 * "lastLoginGetRankReward", so at most one successful request happens per user per day.
 */
package com.tallatix.android.common.application;

import android.app.ActivityManager;
import android.content.Context;

import com.tallatix.android.common.task.ApiClient;
import com.tallatix.android.common.stats.EventTracker;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.common.util.PreferenceUtil;
import com.tallatix.android.model.UserInfo;
import com.tallatix.android.model.json.RankGrowthReward;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * Polls every two seconds whether the app is in the foreground; reports background switches
 * and requests the daily login rank reward when the app comes to the foreground.
 */
class ForegroundMonitor extends Thread {

    final ApplicationData app;

    ForegroundMonitor(ApplicationData appData) {
        this.app = appData;
    }

    @Override
    public void run() {
        while (true) {
            try {
                // An interrupt is only logged; the loop keeps polling, so interrupting does not
                // stop this thread.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            // Background means no running task, or a top activity from another package.
            if (tasks.isEmpty() || !tasks.get(0).topActivity.getPackageName().equals(app.getPackageName())) {
                // 程序在后台状态
                app.pendingRankCheck = true;
                if (!app.isForeground || !app.pendingRankCheck) continue;
                // The first background switch only clears the flag; every later one is reported as
                // "Background".
                if (app.pendingBackgroundEvent) {
                    app.pendingBackgroundEvent = false;
                } else {
                    MobclickAgent.onEvent(ApplicationData.instance, "Background");
                    EventTracker.INSTANCE.trackEvent("Background", true);
                }
                app.isForeground = false;
                continue;
            }
            // 程序在前台状态
            app.isForeground = true;
            if (app.isForeground && app.pendingRankCheck) {
                // Clearing the flag limits the reward request to once per foreground stretch until
                // the next background poll resets it.
                app.pendingRankCheck = false;
                if (app.userHelper != null) {
                    UserInfo info = app.userHelper.getUserInfo();
                    if (info.getUsername() != null) {
                        String lastLoginGetRankReward = PreferenceUtil.getString(info.getUsername() + "lastLoginGetRankReward");
                        String currentDate = CommonUtil.getTodayDate();
                        // Comparing with today's date skips the request when this user already
                        // succeeded today.
                        if (!currentDate.equals(lastLoginGetRankReward)) {
                            RankGrowthReward rankGrowthReward = new RankGrowthReward();
                            rankGrowthReward.setTask_id(7);
                            ApiClient client = new ApiClient();
                            try {
                                // The request runs synchronously on this thread, so a slow
                                // response delays the next poll.
                                rankGrowthReward = (RankGrowthReward) client.requestBean(rankGrowthReward);
                                // Only code 100 records today's date; any other result or an
                                // exception leaves it unset, and the request is retried on the
                                // next foreground return.
                                if (rankGrowthReward != null && rankGrowthReward.getCode() == 100) {
                                    PreferenceUtil.putString(info.getUsername() + "lastLoginGetRankReward", currentDate);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }

}
