/*
 * Checks two things the application sets up when the process starts. A tapped push notification's
 * action is forwarded to LoadingActivity. A foreground monitor claims the daily login reward once
 * the app's task is shown as on top. Both run against the rule's server, and the reward test needs
 * a logged-in user from AppStart.toMainScreen.
 */
package com.tallatix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.common.util.PreferenceUtil;
import com.tallatix.android.view.LoadingActivity;
import com.tallatix.android.view.TDMainActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.Collections;

/** The process start: its push handlers and the foreground monitor's daily login reward. */
@RunWith(RobolectricTestRunner.class)
public class ProcessStartTest {
    @Rule
    public final AppStart.Server app = new AppStart.Server();

    @Test
    public void tappedPushOpensItsScreenThroughTheSplash() {
        ApplicationData app = ApplicationData.instance;
        // The agent is enabled before the click is delivered; the action comes through on the
        // LoadingActivity start, so the splash routes it.
        PushAgent.getInstance(app).enable();
        PushAgent.getInstance(app).deliverNotificationClick(new UMessage("com.tallatix.android.OPEN_CHECKIN"));
        Intent opened = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("com.tallatix.android.OPEN_CHECKIN", opened.getAction());
    }

    @Test
    public void appInForegroundClaimsTheDailyLoginRewardOnce() throws Exception {
        AppStart.toMainScreen();
        String username = ApplicationData.instance.getUserHelper().getUserInfo().getUsername();
        // A running task whose top activity is TDMainActivity makes the app look foreground to
        // ActivityManager, which the monitor is polled against.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(ApplicationData.instance, TDMainActivity.class);
        Shadows.shadowOf((ActivityManager) ApplicationData.instance.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
        // The claim stores today's date under the username plus "lastLoginGetRankReward", which is
        // what keeps it to one claim a day.
        assertTrue(AppStart.idleUntil(() -> CommonUtil.getTodayDate().equals(
                PreferenceUtil.getString(username + "lastLoginGetRankReward"))));
        // A growth of 5 and not a multiple shows the reward was claimed once.
        assertEquals(5, app.server.growthOf(username));
    }
}
