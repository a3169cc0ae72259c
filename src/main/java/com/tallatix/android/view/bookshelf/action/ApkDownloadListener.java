/*
 * Download listener for an app package requested from the bookshelf banner. It shows a toast when
 * the download starts and hands the finished file to the installer. On failure it re-queues the
 * same request as resumable. The notification passed in goes to the parent adapter, which
 * onSuccess and onError also notify.
 */
package com.tallatix.android.view.bookshelf.action;

import android.app.Activity;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.download.DownloadCallbackAdapter;
import com.tallatix.android.common.download.DownloadManager;
import com.tallatix.android.common.download.DownloadNotification;
import com.tallatix.android.common.download.DownloadRequest;
import com.tallatix.android.common.util.CommonUtil;

class ApkDownloadListener extends DownloadCallbackAdapter {
	final BookshelfBottomBanner banner;

	final Activity activity;

	ApkDownloadListener(BookshelfBottomBanner banner,
			DownloadNotification notification, Activity activity) {
		super(notification);
		this.banner = banner;
		this.activity = activity;
	}

	@Override
	public void onStart(DownloadRequest downloadTask) {
		CommonUtil.showToast(
				R.string.start_download_prompt,
				true);
	}

	@Override
	public void onSuccess(DownloadRequest downloadTask, byte[] responseBody) {
		super.onSuccess(downloadTask, responseBody);
		CommonUtil.installApk(activity,
				downloadTask.getTargetFile().getAbsolutePath());
	}

	@Override
	public void onError(DownloadRequest downloadTask, Throwable error) {
		super.onError(downloadTask, error);
		CommonUtil.showToast(
				R.string.download_failed,
				true);
		// The request is marked resumable before it is re-queued, so each failure sends the same
		// request back to the download manager.
		downloadTask.setResumable(true);
		DownloadManager.getInstance().enqueue2(downloadTask);
	}
}
