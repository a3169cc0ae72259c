/*
 * Drives the app's update download from start to finish. The main screen's update prompt starts
 * the download. Its notification receiver is found among the registered receivers and sent button
 * intents to pause and resume it, and the finished file is checked against the update's digest.
 * The second test sends a DownloadRequest straight to the DownloadManager singleton. Listener
 * callbacks go into one shared list, which the download helper clears before each run and polls
 * until an ending event arrives. Between runs the test changes the file on disk to steer what the
 * next run must do.
 */
package com.tallatix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.Uri;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.download.DownloadCallbackAdapter;
import com.tallatix.android.common.download.DownloadManager;
import com.tallatix.android.common.download.DownloadRequest;
import com.tallatix.android.common.task.UserTaskManager;
import com.tallatix.android.common.util.AppConstants;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.model.UpdateInfo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/** A download with its notification, paused and resumed from there; the rules of resuming and checking. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * JUnit runs this rule around every test, as in the other reader and download suites.
     */
    @Rule
    public final AppStart.Server app = new AppStart.Server();
    private Activity main;

    @Before
    public void openMainScreen() throws Exception {
        // Runs before each test; the first test takes the update prompt from this screen.
        main = AppStart.toMainScreen();
    }


    @Test
    public void pausedAndResumedFromTheNotification() throws Exception {
        // Accepting the update prompt starts the download, which registers the notification's
        // receiver that the loop below looks for.
        UpdateTest.prompt(main).findViewById(R.id.dialog_message_positive).performClick();
        BroadcastReceiver notification = null;
        String action = null;
        // The receiver is recognised by the prefix of its filter's first action. If several match,
        // the last one wins. If none matches, notification stays null and the first onReceive call
        // throws.
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (wrapper.getIntentFilter().getAction(0).startsWith("action.contrlnotif")) {
                notification = wrapper.getBroadcastReceiver();
                action = wrapper.getIntentFilter().getAction(0);
            }
        }
        // Sends button id 1002. The assertion that follows expects no activity to start within the
        // wait, so the download stops short of finishing.
        notification.onReceive(main, new Intent(action).putExtra("intent_button_id", 1002));
        assertFalse(AppStart.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null, 10));
        // The file is named by the last path segment of the update's source URL, inside
        // APP_DOWNLOAD_DIR; a source ending in /app.apk gives APP_DOWNLOAD_DIR/app.apk.
        File apk = new File(AppConstants.APP_DOWNLOAD_DIR, Uri.parse(UpdateInfo.getSrc()).getLastPathSegment());
        // Length at the pause, kept so the end of the test can show that resuming added bytes.
        long paused = apk.length();

        // Button id 1001 lets the download go on. When it completes, an activity is started with
        // the file as its data, which the next assertions check together with the digest.
        notification.onReceive(main, new Intent(action).putExtra("intent_button_id", 1001));
        assertTrue(AppStart.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null));
        assertEquals(apk.getPath(), shadowOf(main).getNextStartedActivity().getData().getPath());
        assertEquals(UpdateInfo.getMD5(), AppUtils.getFileMd5(apk));
        // A strictly larger final length proves the paused file was partial rather than already
        // whole.
        assertTrue(paused < apk.length());
    }

    /** A partial file is resumed from its end; a whole but broken file is fetched again; a wrong digest deletes it, fetched in the background or on the caller's thread. */
    @Test
    public void resumesPartialFilesAndDropsBrokenOnes() throws Exception {
        // One list holds both the update-info result and the later download events. The update
        // info must arrive first, because the request takes its URL and digest from UpdateInfo.
        List<Object> events = new ArrayList<>();
        new UserTaskManager().getUpdateInfo(main, events::add);
        assertTrue(AppStart.idleUntil(() -> !events.isEmpty()));
        DownloadRequest request = new DownloadRequest();
        request.setUrl(UpdateInfo.getSrc());
        request.setMd5(UpdateInfo.getMD5());
        request.setListener(new DownloadCallbackAdapter() {
            @Override
            public void onStart(DownloadRequest request) {
                events.add("start");
            }

            @Override
            public void onSuccess(DownloadRequest request, byte[] bytes) {
                events.add("success");
            }

            @Override
            public void onError(DownloadRequest request, Throwable t) {
                events.add("error");
            }

            @Override
            public void onComplete(DownloadRequest request) {
                events.add("complete");
            }
        });
        // The request gives the same target path on every run below, so each run sees what the
        // previous step left on disk.
        File apk = request.getTargetFile();
        download(request, events);
        // Full length after a clean first download, used to build the damaged files; for 1000
        // bytes the truncation keeps 500 and the overwrite starts at 500.
        long length = apk.length();

        try (RandomAccessFile file = new RandomAccessFile(apk, "rw")) {
            // Cut to half: the next run must resume from the end of what is left, and the digest
            // check confirms the joined file.
            file.setLength(length / 2);
        }
        assertEquals(List.of("start", "success"), download(request, events));
        assertEquals(UpdateInfo.getMD5(), AppUtils.getFileMd5(apk));

        try (RandomAccessFile file = new RandomAccessFile(apk, "rw")) {
            // The length is kept but 64 zero bytes are written at the midpoint, so the file looks
            // complete yet fails its digest and must be fetched again.
            file.seek(length / 2);
            file.write(new byte[64]);
        }
        assertEquals(List.of("start", "success"), download(request, events));
        assertEquals(UpdateInfo.getMD5(), AppUtils.getFileMd5(apk));

        // A digest the file cannot match: the run ends with complete as its last event and the
        // file removed.
        request.setMd5("0123456789abcdef0123456789abcdef");
        // download runs before events.size() is evaluated, so the index points at the last event
        // of this run, not of the previous one.
        assertEquals("complete", download(request, events).get(events.size() - 1));
        assertFalse(apk.exists());

        // The same wrong digest is tried with priority 0 and caching on, and must end the same
        // way, with the file gone.
        request.setPriority(0);
        request.setCacheable(true);
        assertEquals("complete", download(request, events).get(events.size() - 1));
        assertFalse(apk.exists());
    }

    /**
     * Clears the shared list, starts the request and polls until success, error or complete
     * appears. It returns that same list, so callers see this run's events in order, such as
     * [start, success]. The poll's result is asserted, so a run that never ends fails the test.
     */
    private static List<Object> download(DownloadRequest request, List<Object> events) throws InterruptedException {
        events.clear();
        DownloadManager.getInstance().download(request);
        assertTrue(AppStart.idleUntil(() -> events.contains("success") || events.contains("error") || events.contains("complete")));
        return events;
    }
}
