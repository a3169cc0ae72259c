/*
 * Shows and drives a status-bar notification for one download. The factory hands out one instance
 * per URL, each with its own id from 100 upward and its own receiver registered for that id's
 * action, so pause and resume taps reach only their own download. The notification is built on the
 * first progress update, redrawn at most once a second, and replaced by an error view on failure.
 * dispose cancels it, unregisters the receiver and drops the factory entry.
 */
package com.tallatix.android.common.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.view.LoadingActivity;

import java.text.DecimalFormat;
import java.util.HashMap;

public class DownloadNotification {
    Notification notification;
    NotificationManager notificationManager;
    private String title = CommonUtil.getString(R.string.app_name);
    private DownloadRequest request;
    private long lastUpdateTime;
    private int notificationId;
    private boolean darkTheme;
    private BroadcastReceiver receiver;
    String actionName = "action.contrlnotif";
    private String errorText = "下载失败,点击重新下载!";
    CallBackInterface callback;
    private String key = "";

    /**
     * Each PendingIntent gets its own request code because extras are not part of intent matching.
     * With FLAG_UPDATE_CURRENT, two broadcasts sharing an action and a request code would collapse
     * into one, and both buttons would send the same button id.
     */
    private final int codeOne = 0x01;//暂停下载
    private final int codeTwo = 0x02;//继续下载
    private final int codeThree = 0x03;//失败取消

    private final String buttonIdExtra = "intent_button_id";
    /**
     * In decimal these ids are 1001, 1002 and 1003, the values NotificationActionReceiver switches
     * on, so a change here must be matched there.
     */
    private final int resumeButtonId = 0x03E9;
    private final int pauseButtonId = 0x03EA;
    private final int cancelButtonId = 0x03EB;

    private DownloadNotification(int id, String title, DownloadRequest request, boolean darkTheme) {
        notificationId = id;
        this.title = title;
        this.key = request.getUrl();
        this.request = request;
        this.darkTheme = darkTheme;
        // The action is the fixed prefix plus the id, so this receiver hears only broadcasts from
        // this notification's buttons; the registration lasts until dispose.
        receiver = new NotificationActionReceiver(this, id, request);
        ApplicationData.instance.registerReceiver(receiver, new IntentFilter(actionName + id));
        notificationManager = (NotificationManager) ApplicationData.instance
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void setCallback(CallBackInterface callback) {
        this.callback = callback;
    }

    private void buildNotification() {
        // 下载通知
        notification = new Notification(R.drawable.bg_ic_small_transition, "下载" + title,
                System.currentTimeMillis());
        // FLAG_NO_CLEAR keeps the running download from being swiped away; only a cancel by id
        // removes it.
        notification.flags = Notification.FLAG_NO_CLEAR;
        // 进度条自定义视图
        if (darkTheme) {
            notification.contentView = new RemoteViews(ApplicationData.instance.getPackageName(),
                    R.layout.notification_download_dark_layout);
        } else {
            notification.contentView = new RemoteViews(ApplicationData.instance.getPackageName(),
                    R.layout.notification_download_layout);
        }
        notification.contentView.setProgressBar(R.id.notification_download_layout_pb, 100, 0, false);
        notification.contentView.setTextViewText(R.id.notification_download_layout_tv, "0M/0M");
        notification.contentView.setTextViewText(R.id.tv_tilte, title);

		/* 继续 */
        Intent intent;
        intent = new Intent(actionName + notificationId);
        intent.putExtra(buttonIdExtra, resumeButtonId);
        notification.contentView.setOnClickPendingIntent(R.id.btn_notification_download_resume,
                PendingIntent.getBroadcast(ApplicationData.instance, codeTwo, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT));
		/* 暂停 */
        intent = new Intent(actionName + notificationId);
        intent.putExtra(buttonIdExtra, pauseButtonId);
        notification.contentView.setOnClickPendingIntent(R.id.btn_notification_download_pause,
                PendingIntent.getBroadcast(ApplicationData.instance, codeOne, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT));

        // Tapping the body opens LoadingActivity with the MAIN action, the launcher category and
        // new-task flags, the same shape of intent a launcher sends.
        Intent notificationIntent = new Intent(ApplicationData.instance, LoadingActivity.class);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        notification.contentIntent = PendingIntent.getActivity(ApplicationData.instance,
                0, notificationIntent, 0);

        notificationManager.notify(notificationId, notification);
    }

    /**
     * Expects total above zero, because the bar position is the integer division rate * 1000 /
     * total. For 524288 of 2097152 bytes the bar reads 250 of 1000 and the text reads "0.5M/2.0M".
     */
    public void updateProgress(long rate, long total) {
        if (notification == null) {
            buildNotification();
        }
        long now = System.currentTimeMillis();
        // 每秒最多刷新一次进度
        if (now - lastUpdateTime >= 1000) {

            DecimalFormat df = new DecimalFormat("######0.0");
            lastUpdateTime = System.currentTimeMillis();
            notification.contentView.setProgressBar(R.id.notification_download_layout_pb,
                    1000, (int) ((rate * 1000) / total), false);
            notification.contentView.setTextViewText(R.id.notification_download_layout_tv, df.format(rate / 1024f / 1024f)
                    + "M/" + df.format(total / 1024f / 1024f) + "M");

            notificationManager.notify(notificationId, notification);
        }

    }

    /**
     * Builds a separate notification under the same id, so it replaces the progress view. It
     * auto-cancels when tapped and plays the default sound, and its whole layout sends the cancel
     * button id to this notification's receiver.
     */
    public void showError() {
        Notification error = new Notification(R.drawable.bg_ic_small_transition,
                errorText, System.currentTimeMillis());

        // 下载错误提示视图
        if (darkTheme) {
            error.contentView = new RemoteViews(ApplicationData.instance.getPackageName(),
                    R.layout.notification_download_dark_error);
        } else {
            error.contentView = new RemoteViews(ApplicationData.instance.getPackageName(),
                    R.layout.notification_download_error);
        }
        Intent intent = new Intent(actionName + notificationId);
        intent.putExtra(buttonIdExtra, cancelButtonId);
        error.contentView.setOnClickPendingIntent(R.id.update_download_linearlayout,
                PendingIntent.getBroadcast(ApplicationData.instance, codeThree, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT));
        error.contentView.setTextViewText(R.id.tv_title, title);
        error.contentView.setTextViewText(R.id.tv_msg, errorText);
        error.defaults = Notification.DEFAULT_SOUND;
        error.flags = Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(notificationId, error);
    }

    /**
     * Clears the view, releases the receiver and removes this URL from the factory, so the next
     * request for the same URL creates a fresh instance with a new id.
     */
    public void dispose() {
        notificationManager.cancel(notificationId);
        ApplicationData.instance.unregisterReceiver(receiver);
        DownloadNotificationFactory.getInstance().notifications.remove(key);
    }

    /**
     * Process-wide registry keyed by request URL; ids start at 100 and rise by one for each new
     * notification.
     */
    static public class DownloadNotificationFactory {
        private static DownloadNotificationFactory INSTANCE = new DownloadNotificationFactory();
        private int nextId = 100;
        private HashMap<String, DownloadNotification> notifications = new HashMap<String, DownloadNotification>();

        private DownloadNotificationFactory() {
        }

        public DownloadNotification getNotification(Context context, DownloadRequest task) {
            return getNotificationWithTitle(context, task, null);
        }

        public DownloadNotification getNotificationWithTitle(Context context, DownloadRequest task, String title) {
            // A stored null is dropped and replaced; otherwise the existing notification is
            // returned and the title argument is ignored.
            if (notifications.containsKey(task.getUrl())) {
                if (notifications.get(task.getUrl()) != null) {
                    return notifications.get(task.getUrl());
                } else {
                    notifications.remove(task.getUrl());
                }
            }
            boolean darkTheme = NetworkUtils.isDarkTheme(context);
            DownloadNotification notification = new DownloadNotification(
                    nextId++, TextUtils.isEmpty(title) ? task.getUrl().substring(
                    task.getUrl().lastIndexOf("/") + 1) : title, task, darkTheme);
            notifications.put(task.getUrl(), notification);
            return notification;
        }

        public static DownloadNotificationFactory getInstance() {
            return INSTANCE;
        }
    }
}
