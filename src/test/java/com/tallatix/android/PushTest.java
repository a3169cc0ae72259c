/*
 * Feeds push messages through the push agent and the polling service, and reads the notifications
 * they post. A book-update message counts only the books that are on the shelf and opens the
 * splash when tapped. A tapped action notification opens its screen directly. The Server polling
 * service is started by the main screen and posts the pushes the server published. The
 * notification helper waits for a notification id because posting happens asynchronously.
 */
package com.tallatix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonParser;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.database.BookRecordManager;
import com.tallatix.android.model.BookInfo;
import com.tallatix.android.service.Server;
import com.tallatix.android.view.LoadingActivity;
import com.tallatix.android.view.account.TaskActivity;
import com.tallatix.android.view.browser.PopBrowserActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNotificationManager;

/** Push: book-update messages, tapped notifications, and the polling service. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    @Rule
    public final AppStart.Server app = new AppStart.Server();

    @Test
    public void bookUpdateMessageNotifiesAndATappedActionOpensItsScreen() throws Exception {
        AppStart.toMainScreen();
        ApplicationData context = ApplicationData.instance;
        BookInfo book = new BookRecordManager().getAllBooks().get(0);
        // An empty message comes first; the real one after it still has to notify.
        PushAgent.getInstance(context).deliverMessage(new UMessage(""));
        // Two updates, only the first on the shelf: the title counts one book, and the text names
        // that book and its chapter.
        PushAgent.getInstance(context).deliverMessage(new UMessage("[{\"bookId\":\"" + book.getBookId()
                + "\",\"bookName\":\"" + book.getBookName() + "\",\"chapterName\":\"第四章 远行\",\"chapterTotalSize\":4},"
                + "{\"bookId\":\"not-on-shelf\",\"bookName\":\"别的书\",\"chapterName\":\"第九章\",\"chapterTotalSize\":9}]"));
        // Both tests read notifications by id; the polling test also expects a second one under
        // the next id.
        Notification notification = notification(1001010);
        assertEquals("1本书有更新啦，快去看看吧~", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("<<" + book.getBookName() + ">> 第四章 远行", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Tapping the update notification goes through the splash, not straight to a reader.
        assertEquals(LoadingActivity.class.getName(), Shadows.shadowOf(notification.contentIntent).getSavedIntent()
                .getComponent().getClassName());

        // An action click starts its screen directly, unlike the check-in action in the
        // process-start test, which goes through the splash.
        PushAgent.getInstance(context).deliverNotificationClick(new UMessage("com.tallatix.android.OPEN_TASK"));
        assertEquals(TaskActivity.class.getName(), Shadows.shadowOf(context).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pollingServiceShowsThePushesTheServerPublished() throws Exception {
        // Published before the main screen starts, so the first poll already sees it.
        app.server.data.getAsJsonArray("pushes").add(JsonParser.parseString("{\"pushTitle\": \"限时特惠\", "
                + "\"pushInfo\": \"《远山来信》今日五折\", \"pushUrl\": \"/android/book/?book_id=3\", \"pushTime\": \"2024-05-02 09:00:00\"}"));
        AppStart.toMainScreen();
        Intent poll;
        // The main screen starts several services; started services are popped until the Server
        // polling service comes.
        do {
            poll = Shadows.shadowOf(ApplicationData.instance).getNextStartedService();
        } while (!poll.getComponent().getClassName().equals(Server.class.getName()));
        // Runs one start command of the service by hand, which is what posts the notifications.
        Robolectric.buildService(Server.class, poll).create().startCommand(0, 1);
        // The first notification is fixed and opens bookstore tab 2; the published push follows
        // under the next id, its relative pushUrl prefixed with the server's url.
        Notification notification = notification(1001010);
        assertEquals("书城上新", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        Intent open = Shadows.shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(PopBrowserActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(app.server.url() + "/android/bookstore/?tab=2", open.getStringExtra("url"));
        open = Shadows.shadowOf(notification(1001011).contentIntent).getSavedIntent();
        assertEquals(app.server.url() + "/android/book/?book_id=3", open.getStringExtra("url"));
    }

    private static Notification notification(int id) throws InterruptedException {
        ShadowNotificationManager notifications = Shadows.shadowOf((NotificationManager)
                ApplicationData.instance.getSystemService(Context.NOTIFICATION_SERVICE));
        // Waits for the id to be posted, so the returned notification is never null.
        assertTrue(AppStart.idleUntil(() -> notifications.getNotification(id) != null));
        return notifications.getNotification(id);
    }
}
