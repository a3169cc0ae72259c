/*
 * Checks the update flow from the main screen against the server replacement. prompt taps the
 * update entry and waits for a showing dialog whose title names 2.2.0; its positive button starts
 * the download. With the installed version as it starts, the prompt can be cancelled and the
 * download ends in an install view intent on the package file. With the version name lowered first
 * and the server stopped before the tap, neither the prompt nor the retry dialog can be cancelled
 * and nothing is started.
 */
package com.tallatix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.model.UpdateInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The version check from the side panel, the prompt, the download, the install; the forced update. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    @Rule
    public final AppStart.Server app = new AppStart.Server();

    @Test
    public void newerVersionIsPromptedDownloadedAndInstalled() throws Exception {
        Activity main = AppStart.toMainScreen();
        Dialog prompt = prompt(main);
        assertTrue(shadowOf(prompt).isCancelable());
        prompt.findViewById(R.id.dialog_message_positive).performClick();

        Intent[] install = new Intent[1];
        assertTrue(AppStart.idleUntil(() -> (install[0] = shadowOf(main).getNextStartedActivity()) != null));
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The downloaded file counts only if its MD5 equals the one UpdateInfo reports, so a
        // partial or different file fails here.
        assertEquals(UpdateInfo.getMD5(), AppUtils.getFileMd5(new File(install[0].getData().getPath())));
    }

    /** A version below the minimum must update: the prompt cannot be left, and a failed download offers a retry. */
    @Test
    public void olderThanTheMinimumMustUpdate() throws Exception {
        // Changed in Robolectric's package manager before the main screen starts, so the version
        // check already reads 1.9.0.0.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "1.9.0.0";
        Activity main = AppStart.toMainScreen();
        Dialog prompt = prompt(main);
        assertFalse(shadowOf(prompt).isCancelable());

        // Stopping the server before the confirm tap makes the download fail.
        app.server.stop();
        prompt.findViewById(R.id.dialog_message_positive).performClick();
        assertTrue(AppStart.idleUntil(() -> "升级失败,请重试！".equals(text(ShadowDialog.getLatestDialog(), R.id.dialog_message_text))));
        assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
        assertTrue(shadowOf(main).getNextStartedActivity() == null);
    }

    /** The side panel's update entry checks the version; the newer one is prompted. */
    static Dialog prompt(Activity main) throws InterruptedException {
        main.findViewById(R.id.textViewUpdate).performClick();
        assertTrue(AppStart.idleUntil(() -> text(ShadowDialog.getLatestDialog(), R.id.dialog_message_title).contains("2.2.0")));
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        // Gives "" while no dialog is showing or the view is absent, so the polls can run before
        // the dialog appears without throwing.
        TextView text = dialog == null || !dialog.isShowing() ? null : (TextView) dialog.findViewById(id);
        return text == null ? "" : text.getText().toString();
    }
}
