/*
 * Checks what the main screen does for the user as it starts, against the server replacement. A
 * fresh start must leave a logged-in user whose local shelf books the server also holds. It must
 * show the daily registration dialog once the guide dialog is left, and not again on a pause and
 * resume. A stored version name older than the app's must make the next process log in again. The
 * shelf guide's taps must queue a chapter saved without its file for DownloadServer.
 */
package com.tallatix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.widget.TextView;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.database.BookRecordManager;
import com.tallatix.android.common.database.ChapterStore;
import com.tallatix.android.common.stats.UserHelper;
import com.tallatix.android.common.util.CacheUtil;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.common.util.PreferenceUtil;
import com.tallatix.android.model.BookInfo;
import com.tallatix.android.model.ChapterInfo;
import com.tallatix.android.model.json.result.BatchDownloadListResultInfo;
import com.tallatix.android.service.DownloadServer;
import com.tallatix.android.view.TDMainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/** The startup user work of the main screen (UserStartupHelper). */
@RunWith(RobolectricTestRunner.class)
public class UserStartupTest {
    @Rule
    public final AppStart.Server app = new AppStart.Server();

    @Test
    public void newUserIsRegisteredBackedUpAndGreetedOnceADay() throws Exception {
        TDMainActivity main = (TDMainActivity) AppStart.toMainScreen();
        UserHelper user = ApplicationData.instance.getUserHelper();
        assertTrue(user.isLoggedIn());
        Set<String> shelf = new HashSet<>();
        for (BookInfo book : new BookRecordManager().getAllBooks()) {
            shelf.add(book.getBookId());
        }
        // An empty shelf would make the containsAll check below pass with nothing uploaded.
        assertFalse(shelf.isEmpty());
        assertTrue(AppStart.idleUntil(() -> app.server.shelfOf(user.getUserId()).containsAll(shelf)));

        // The latest dialog after startup is the shelf guide; back leaves it, and the next dialog
        // that appears must be the registration one.
        Dialog guide = ShadowDialog.getLatestDialog();
        main.onBackPressed();
        assertTrue(AppStart.idleUntil(() -> ShadowDialog.getLatestDialog() != guide));
        Dialog registration = ShadowDialog.getLatestDialog();
        assertTrue(registration.isShowing());
        assertEquals("5塔豆", ((TextView) registration.findViewById(R.id.registration_dialog_layout_today_award)).getText().toString());
        registration.findViewById(R.id.registration_dialog_layout_close).performClick();

        // A pause and resume must not show the greeting again: after idling, the latest dialog is
        // still the closed registration one.
        new Instrumentation().callActivityOnPause(main);
        new Instrumentation().callActivityOnResume(main);
        AppStart.idleUntil(() -> false, 20);
        assertTrue(ShadowDialog.getLatestDialog() == registration && !registration.isShowing());
    }

    @Test
    public void afterAnUpgradeTheKnownUserLogsInAgain() throws Exception {
        AppStart.toMainScreen();
        UserHelper user = ApplicationData.instance.getUserHelper();
        String session = user.getSessionId();
        // A stored version name older than the app's, left for the next process to find.
        PreferenceUtil.putString("versionName", "2.0.0.0");
        AppStart.endProcess();
        AppStart.toMainScreen();
        assertTrue(AppStart.idleUntil(() -> !session.equals(user.getSessionId())));
        // After the new login the stored name must match the app's version.
        assertEquals(CommonUtil.getVersionName(), PreferenceUtil.getString("versionName"));
    }

    @Test
    public void theShelfGuidesRefreshQueuesTheChaptersWhoseFilesAreGone() throws Exception {
        TDMainActivity main = (TDMainActivity) AppStart.toMainScreen();
        BookInfo book = new BookRecordManager().getAllBooks().get(0);
        ChapterInfo chapter = new ChapterInfo();
        chapter.setBookID(book.getBookId());
        // Chapter 2 of the first shelf book is saved with a chapter URL but no file written for
        // it.
        chapter.setChapterNum(2);
        chapter.setChapterUrl("/files/chapter.tdz");
        new ChapterStore().saveChapter(book.getBookId(), chapter);
        Dialog guide = ShadowDialog.getLatestDialog();
        // Both halves of the guide are tapped, bottom then top, and only then must it be closed.
        guide.findViewById(R.id.bookshelf_guide_bottom_rl).performClick();
        guide.findViewById(R.id.bookshelf_guide_top_rl).performClick();
        assertFalse(guide.isShowing());
        Intent[] started = new Intent[1];
        // Each poll takes the next started service, so any other service is passed over until
        // DownloadServer's.
        assertTrue(AppStart.idleUntil(() -> (started[0] = Shadows.shadowOf(main).getNextStartedService()) != null
                && started[0].getComponent().getClassName().equals(DownloadServer.class.getName())));
        File data = new File(started[0].getStringExtra("tempPath"));
        // tempPath names the file the queue was cached in; readObject gets its folder with a
        // trailing slash and its name.
        BatchDownloadListResultInfo[] queued = CacheUtil.readObject(data.getParent() + "/", data.getName(),
                BatchDownloadListResultInfo[].class);
        // Only the saved chapter, with its number and URL, is in the queue.
        assertEquals(1, queued.length);
        assertEquals(2, queued[0].getChapterNum());
        assertEquals("/files/chapter.tdz", queued[0].getChapterUrl());
    }
}
