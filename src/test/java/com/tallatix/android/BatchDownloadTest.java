/*
 * Tests batch chapter download end to end: each test walks to the main screen, makes the store
 * page call its bridge with showBatchDownload, builds the batch screen from the intent that
 * started, and waits for the book's three chapters. The first test selects all, submits, funds the
 * user and lets the DownloadServer run until it stops itself. It then compares each saved file
 * with the chapter text in the replacement server's data. The second test meets the recharge
 * dialog on a purchase. It then chooses only the first chapter with wifi-only set on a mobile
 * network and checks that the chapter file was not written.
 */
package com.tallatix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.util.AppConstants;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.service.DownloadServer;
import com.tallatix.android.view.TDMainActivity;
import com.tallatix.android.view.listPage.BatchDownloadActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** A book's chapters bought and downloaded from the store page's batch download. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BatchDownloadTest {
    @Rule
    public final AppStart.Server app = new AppStart.Server();

    @Test
    public void buysTheChosenChaptersAndDownloadsThem() throws Exception {
        BatchDownloadActivity batch = openBatch("1");
        batch.findViewById(R.id.batch_select_all).performClick();
        // Polled rather than read once, since the screen may update the hint on a later looper
        // round after the click.
        assertTrue(AppStart.idleUntil(() -> "去结算".equals(text(batch, R.id.batch_hint))));
        batch.findViewById(R.id.batch_submit).performClick();
        // Waiting for 16 in the discount field shows that the submit has received a quote; the
        // original price of 20塔豆 is read from the same screen.
        assertTrue(AppStart.idleUntil(() -> "16".equals(text(batch, R.id.batch_discount_tadou))));
        assertEquals("20塔豆", text(batch, R.id.batch_original_price));

        // The balance is set after the quote and before the purchase; 20 covers both the original
        // price of 20 and the discounted 16 shown above.
        app.server.setBalance(ApplicationData.instance.getUserHelper().getUserInfo().getUsername(), "tadou", 20);
        batch.findViewById(R.id.batch_action).performClick();
        DownloadServer downloads = startDownloads(batch);
        assertTrue(AppStart.idleUntil(() -> shadowOf(downloads).isStoppedBySelf()));
        // Files are numbered from 1 but the server's chapters array from 0, hence chapter - 1;
        // each file's bytes, read as UTF-8, must equal the chapter text exactly.
        for (int chapter = 1; chapter <= 3; chapter++) {
            assertEquals(app.server.data.getAsJsonArray("books").get(0).getAsJsonObject().getAsJsonArray("chapters")
                    .get(chapter - 1).getAsJsonObject().get("text").getAsString(),
                    new String(Files.readAllBytes(chapterFile("1", chapter).toPath()), StandardCharsets.UTF_8));
        }
    }

    /** Short of tadou the purchase offers a recharge with the server's reason; a free chapter asked for on wifi only waits for it. */
    @Test
    public void aPurchaseShortOfTadouOffersARechargeAndWifiOnlyWaits() throws Exception {
        BatchDownloadActivity batch = openBatch("2");
        ListView chapters = batch.findViewById(R.id.batch_list);
        // Position 1 with id 1 chooses the second chapter; the view argument may be null because
        // the list's click listener is handed it as given.
        chapters.performItemClick(null, 1, 1);
        assertTrue(AppStart.idleUntil(() -> "去结算".equals(text(batch, R.id.batch_hint))));
        batch.findViewById(R.id.batch_submit).performClick();
        assertTrue(AppStart.idleUntil(() -> "16".equals(text(batch, R.id.batch_discount_tadou))));
        // Unlike the first test, no balance is set before this purchase, and the test expects the
        // recharge dialog to appear.
        batch.findViewById(R.id.batch_action).performClick();
        // The latest dialog counts only once it holds the recharge message view, so any other
        // dialog shown meanwhile does not satisfy the wait.
        assertTrue(AppStart.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.batch_recharge_message) != null));
        assertEquals("塔豆余额不足，请先充值", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.batch_recharge_message)).getText().toString());
        // Cancelling leaves the batch screen open with the same choice, which the next clicks
        // change.
        ShadowDialog.getLatestDialog().findViewById(R.id.batch_recharge_cancel).performClick();

        // Clicking position 1 again clears that choice, and position 0 then chooses the first
        // chapter alone, after which the hint is expected to read 免费下载.
        chapters.performItemClick(null, 1, 1);
        chapters.performItemClick(null, 0, 0);
        assertTrue(AppStart.idleUntil(() -> "免费下载".equals(text(batch, R.id.batch_hint))));
        // A connected network of the mobile type, not wifi, is made active, so a wifi-only setting
        // has reason to hold the download back.
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        batch.findViewById(R.id.batch_wifi_only).performClick();
        // The condition never holds, so this just runs two rounds to let the toggle take effect;
        // the false it returns is ignored.
        AppStart.idleUntil(() -> false, 2);
        batch.findViewById(R.id.batch_submit).performClick();
        DownloadServer downloads = startDownloads(batch);
        assertTrue(AppStart.idleUntil(() -> shadowOf(downloads).isStoppedBySelf()));
        // The service still starts and stops itself, yet no file for chapter 1 of book 2 exists,
        // so the download waited rather than ran.
        assertFalse(chapterFile("2", 1).exists());
    }

    /** From the main screen to the store's page, whose batch download button for the book calls the page bridge. */
    private BatchDownloadActivity openBatch(String bookId) throws Exception {
        // The cast fails if the walk stopped on a screen other than the main one.
        TDMainActivity main = (TDMainActivity) AppStart.toMainScreen();
        StoreTest.callFromPage(StoreTest.openStore(main, app.server), "showBatchDownload", bookId);
        // Consumes the intent that the bridge call started; it must carry the book id that was
        // passed in.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(bookId, intent.getStringExtra(BatchDownloadActivity.EXTRA_BOOK_ID));
        BatchDownloadActivity batch = Robolectric.buildActivity(BatchDownloadActivity.class, intent).setup().get();
        ListView chapters = batch.findViewById(R.id.batch_list);
        // The three chapter rows are awaited so that the callers can click them by position.
        assertTrue(AppStart.idleUntil(() -> chapters.getAdapter().getCount() == 3));
        return batch;
    }

    /** The download service the screen started, run as the system runs it. */
    private static DownloadServer startDownloads(BatchDownloadActivity batch) throws Exception {
        // The screen finishes itself once it has handed over; waiting for that first means the
        // service start has already been recorded.
        assertTrue(AppStart.idleUntil(batch::isFinishing));
        Intent service;
        // Other started services are skipped in order until the DownloadServer one; if none is
        // left, getNextStartedService returns null and the loop throws NullPointerException.
        do {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!DownloadServer.class.getName().equals(service.getComponent().getClassName()));
        // Robolectric does not run a started service by itself, so it is created and given
        // onStartCommand with flags 0 and start id 1, as the system would.
        return Robolectric.buildService(DownloadServer.class, service).create().startCommand(0, 1).get();
    }

    private static File chapterFile(String bookId, int chapter) {
        // For book "1" and chapter 2 this is the storage path, then BOOKS_DIR, then "1/", with the
        // file name "1_2.TDZ".
        return new File(CommonUtil.getStoragePath() + AppConstants.BOOKS_DIR + bookId + "/", bookId + "_" + chapter + ".TDZ");
    }

    private static String text(BatchDownloadActivity batch, int id) {
        return ((TextView) batch.findViewById(id)).getText().toString();
    }
}
