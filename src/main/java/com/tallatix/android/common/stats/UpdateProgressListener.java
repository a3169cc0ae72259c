/*
 * Download callbacks for the forced update started by startDownloadTask. Progress becomes a
 * percentage for the dialog, success installs the APK and exits, and errors bring up the retry
 * dialog, with UI work posted to the manager's activity.
 */
package com.tallatix.android.common.stats;

import com.tallatix.android.common.download.DownloadCallbackAdapter;
import com.tallatix.android.common.download.DownloadRequest;
import com.tallatix.android.common.util.AppUiHelper;
import com.tallatix.android.common.util.CommonUtil;

class UpdateProgressListener extends DownloadCallbackAdapter {


	final UpdateManager host;
	UpdateProgressListener(UpdateManager updateManager){
		this.host = updateManager;
	}

	@Override
	public void onProgress(DownloadRequest downloadRequest, long downloaded, long total,
            boolean forCache) {
		// Multiplying before dividing keeps precision in long arithmetic: 512 of 2048 bytes gives
		// 51200 / 2048 = 25, where 512 / 2048 would give 0.
		final int progress = (int)(100 * downloaded / total);
		host.activity.runOnUiThread(new ProgressUpdateRunnable(this, progress));
    }

	@Override
	public void onSuccess(DownloadRequest downloadRequest, byte[] response) {
		UpdateManager.updating = false;
		CommonUtil.installApk(host.activity, downloadRequest.getTargetFile().getAbsolutePath());
		// The app exits right after the installer is launched.
		AppUiHelper.releaseAndExitApp(host.activity);
	}

	@Override
	public void onError(DownloadRequest downloadRequest, Throwable error) {
		host.activity.runOnUiThread(new RetryUpdateRunnable(this));
    }

    @Override
    public void onComplete(DownloadRequest request){
    	onError(request,null);
    }

}
