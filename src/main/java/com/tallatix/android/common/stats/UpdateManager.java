/*
 * Drives app self-update in two flows that share the static updating flag: startDownload runs an
 * optional download shown in a notification, and checkUpdate runs a forced one behind a progress
 * dialog, first fetching update info when no URL is known. Both return at once while an update is
 * running, and both store the activity and info in fields that the listener classes read back.
 * Failures in the forced flow end in showUpdateFailed, whose retry button restarts checkUpdate.
 */
package com.tallatix.android.common.stats;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.task.UserTaskManager;
import com.tallatix.android.common.download.DownloadManager;
import com.tallatix.android.common.download.DownloadNotification;
import com.tallatix.android.common.download.DownloadRequest;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.model.UpdateInfo;
import com.tallatix.android.view.dialog.MessageDialog;
import com.umeng.analytics.MobclickAgent;

public class UpdateManager {
	private NotificationManager notificationManager;
	private Notification notification;
	private DownloadManager downloader;
	private String currentFileName ="";
	/**
	 * Time of the last progress-bar refresh, read and written by ProgressUpdateRunnable; starting
	 * at zero lets the first report through.
	 */
	long lastProgressTime = 0;

	public static boolean isUpdating() {
		return updating;
	}

	UpdateInfo updateInfo;
	Activity activity;
	/**
	 * Static, so it blocks a second update from any UpdateManager instance; it is set by
	 * startDownload and checkUpdate, and cleared by the download listeners, the retry button and
	 * checkUpdate's fetch branch.
	 */
	static boolean updating = false;
	MessageDialog dialog;


	public void showUpdateDialog(final Activity context, final UpdateInfo info) {
		final boolean forceUpdate = info.isForceUpdate();
		// The forced flag is passed to the dialog and to the cancel and key listeners.
		final MessageDialog dialog = new MessageDialog(context, forceUpdate);
		String titleStr = context.getString(R.string.menu_update_fmt);
		String title = String.format(titleStr, info.getUpdateVersion());
		dialog.setTitle(title);
		dialog.setMessage(info.getUpdateInfo());
		dialog.setPositiveButton(R.string.menu_update_now,
				new UpdateConfirmListener(this, dialog, forceUpdate, context,
						info));
		dialog.setCancelButtonListener(new UpdatePromptCancelListener(this,forceUpdate,context ,dialog));
		dialog.setOnKeyListener(new UpdatePromptKeyListener(this,forceUpdate,context));
		dialog.setOnDismissListener(new UpdatePromptDismissListener(this));
		dialog.show();
	}

	public void showInstallDialog(final Activity context,
			final UpdateInfo info, String filepath) {
		final boolean forceUpdate = info.isForceUpdate();
		MessageDialog dialog = new MessageDialog(context, forceUpdate);
		dialog.setTitle(context.getString(R.string.menu_update_install));
		dialog.setMessage(CommonUtil
				.getString(R.string.menu_update_install_msg) + "\n"
				+ info.getUpdateInfo());
		dialog.setPositiveButton("立即安装", new InstallClickListener(this, context, filepath));
		dialog.setCancelButtonListener(new UpdatePromptCancelListener(this,forceUpdate,context ,dialog));
		dialog.setOnKeyListener(new UpdatePromptKeyListener(this,forceUpdate,context));
		dialog.show();
		dialog.setOnDismissListener(new UpdatePromptDismissListener(this));
	}

	final void startDownload(final Activity context, final UpdateInfo info) {
		if (updating)
			return;
		this.activity = context;
		updating = true;
		this.updateInfo = info;
		String url = UpdateInfo.getSrc();
		// Takes the text after the last slash, so a/b/app.apk gives app.apk; a URL with no slash
		// keeps the whole string, because lastIndexOf returns -1.
		currentFileName = url.substring(url.lastIndexOf("/") + 1, url.length());
		DownloadRequest request = new DownloadRequest();
		request.setUrl(url);
		request.setMd5(UpdateInfo.getMD5());
		DownloadNotification notification = DownloadNotification.DownloadNotificationFactory
				.getInstance().getNotificationWithTitle(context, request,
								"示例阅读");
		notification.setCallback(new UpdateNotificationCallback(this,context,info));
		request.setListener(new UpdateDownloadListener(this, notification, context));
		DownloadManager.getInstance().download(request);
	}

	final void checkUpdate(final Activity context, final UpdateInfo info) {
		if (updating) {
			return;
		}
		updating = true;
		this.updateInfo = info;
		String url = UpdateInfo.getSrc();
		this.activity = context;
		// Built only on the first call; later calls, retries included, reuse it with its listeners
		// bound to the first activity.
		if (this.dialog == null) {
			this.dialog = new MessageDialog(context, true);
			this.dialog.setTitle(R.string.menu_update);
			this.dialog.setMessage("正在升级...");
			this.dialog.setIndeterminate(true);
			this.dialog.setCancelable(false);
			this.dialog.setCancelButtonListener(new UpdateSettingsClickListener(this, context));
			this.dialog.setOnKeyListener(new UpdateKeyListener(this, context));
		}
		// With a known URL the download starts at once; otherwise the flag is cleared and update
		// info is fetched, and UpdateCheckCallback then either downloads or shows the retry
		// dialog.
		if (url != null && url.length() > 0) {
			startDownloadTask();
		} else {
			updating = false;
            UserTaskManager task =  new UserTaskManager();
			task.getUpdateInfo(context, new UpdateCheckCallback(this, context));
		}
		if (!this.dialog.isShowing()) {
			this.dialog.show();
		}
	}

	/**
	 * Feeds progress to the forced-flow dialog through UpdateProgressListener; unlike the two
	 * entry points, it does not test the updating flag.
	 */
	final void startDownloadTask() {
        int index = UpdateInfo.getSrc().lastIndexOf("/");
        currentFileName = UpdateInfo.getSrc().substring(index + 1, UpdateInfo.getSrc().length());
    	// start downloading
        DownloadRequest request = new DownloadRequest();
        request.setUrl(UpdateInfo.getSrc());
        request.setMd5(UpdateInfo.getMD5());
        request.setListener(new UpdateProgressListener(this));
        DownloadManager.getInstance().download(request);
	}
	

	final void showUpdateFailed(final Activity activity,final UpdateInfo info) {
		if (this.dialog != null && this.dialog.isShowing()) {
			this.dialog.cancel();
		}
		MessageDialog dialog = new MessageDialog(activity, true);
		dialog.setTitle(R.string.menu_update);
		dialog.setMessage("升级失败,请重试！");
		dialog.getProgressBar().setProgress(0);
		dialog.setPositiveButton(R.string.retry,
				new UpdateRetryListener(this, dialog, activity, info));
		// Cancel and the back key both exit the app, so the user must either retry or leave.
		dialog.setCancelButtonListener(new UpdateSettingsClickListener(this,activity));
		dialog.setOnKeyListener(new UpdateKeyListener(this,activity));
		dialog.show();
	}


	final void reportUpdateEvent(final String eventName){
        // Sends the event name both to Umeng analytics and to EventTracker.
        MobclickAgent.onEvent(ApplicationData.instance, eventName);
        EventTracker.INSTANCE.trackEvent(eventName,false);
	}


}
