/*
 * Checks the launch flow through LoadingActivity twice in one test. On a first run, the splash
 * shows a shortcut dialog and, once it is accepted, starts the guide. After the process ends and
 * the reading-preference value is set to 1, the splash goes straight to the main screen.
 * nextScreen waits for the started intent and returns its class name.
 */
package com.tallatix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.util.PreferenceUtil;
import com.tallatix.android.view.GuidePageActivity;
import com.tallatix.android.view.LoadingActivity;
import com.tallatix.android.view.TDMainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** The splash: the shortcut prompt and the guide on a first run, straight to the main screen afterwards. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public final AppStart.Server app = new AppStart.Server();

    @Test
    public void firstRunAsksForShortcutAndGuidesLaterRunsOpenTheMainScreen() throws Exception {
        // The splash is built with a plain ACTION_MAIN intent, as from the launcher; setup takes
        // it through create, start and resume.
        Activity splash = Robolectric.buildActivity(LoadingActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        TextView create = prompt.findViewById(R.id.dialog_cutshort_layout_btn_1);
        assertEquals("创建", create.getText().toString());
        // Accepting the prompt lets the splash carry on to the guide.
        create.performClick();
        assertEquals(GuidePageActivity.class.getName(), nextScreen(splash));

        AppStart.endProcess();
        // Setting isReadingPreference to 1 before the second launch is what skips the guide.
        PreferenceUtil.putInt("isReadingPreference", 1);
        splash = Robolectric.buildActivity(LoadingActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        assertEquals(TDMainActivity.class.getName(), nextScreen(splash));
        // Either no new dialog was made, so the latest is still the first run's prompt, or any new
        // one is not showing.
        assertTrue(ShadowDialog.getLatestDialog() == prompt || !ShadowDialog.getLatestDialog().isShowing());
    }

    private static String nextScreen(Activity splash) throws InterruptedException {
        Intent[] next = new Intent[1];
        // Waits until the splash has started an activity; the intent is removed once read, so each
        // call sees the next one.
        assertTrue(AppStart.idleUntil(() -> (next[0] = Shadows.shadowOf(splash).getNextStartedActivity()) != null));
        return next[0].getComponent().getClassName();
    }
}
