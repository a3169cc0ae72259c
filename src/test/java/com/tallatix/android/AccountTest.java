package com.tallatix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.view.account.BoundPhoneActivity;
import com.tallatix.android.view.account.TaskActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The account area, J25 to J33: each screen reached from the main screen's user panel as a user taps. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AccountTest {
    @Rule
    public final AppStart.Server app = new AppStart.Server();

    @Test
    public void taskCentreClaimsADailyRewardAndOpensATask() throws Exception {
        Activity main = AppStart.toMainScreen();
        String user = ApplicationData.instance.getUserHelper().getUserId();
        main.findViewById(R.id.viewMyTask).performClick();
        TaskActivity tasks = (TaskActivity) next(main);
        assertTrue(AppStart.idleUntil(() -> row(tasks, "每日登录") != null));
        assertEquals(View.VISIBLE, tabDot(tasks, 1).getVisibility());
        int growth = app.server.growthOf(user);
        row(tasks, "每日登录").findViewById(R.id.bt_task_go).performClick();
        assertTrue(AppStart.idleUntil(() -> row(tasks, "每日登录").findViewById(R.id.iv_task_get).getVisibility() == View.VISIBLE));
        assertEquals(growth + 5, app.server.growthOf(user));

        row(tasks, "每日签到").performClick();
        assertEquals("在签到页完成今天的签到", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_dialog_task_condition));
        row(tasks, "绑定手机").findViewById(R.id.bt_task_go).performClick();
        assertEquals(BoundPhoneActivity.class, next(tasks).getClass());
    }

    /** The screen that the last tap started, built from the Intent the program made. */
    static Activity next(Activity from) throws Exception {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
    }

    /** The list row that shows this text, or null. */
    static View row(Activity activity, String text) {
        View shown = find(activity.getWindow().getDecorView(), text);
        while (shown != null && !(shown.getParent() instanceof ListView)) {
            shown = shown.getParent() instanceof View ? (View) shown.getParent() : null;
        }
        return shown;
    }

    static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static View tabDot(Activity tasks, int tab) {
        return ((ViewGroup) ((ViewGroup) tasks.findViewById(R.id.task_pagertab)).getChildAt(tab)).getChildAt(2);
    }
}
