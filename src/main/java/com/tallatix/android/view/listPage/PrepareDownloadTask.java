/*
 * Prepares and starts a batch download. The task shows a loading dialog, then off the UI thread it
 * writes the selected chapters through dataWriter and serializes them to a file. Back on the UI
 * thread, it starts DownloadServer with that file's path. The service receives the path only after
 * doInBackground has finished saving the file.
 */
package com.tallatix.android.view.listPage;

import android.content.Intent;
import android.os.AsyncTask;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.util.AppConstants;
import com.tallatix.android.common.util.CacheUtil;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.service.DownloadServer;

class PrepareDownloadTask extends AsyncTask<Void, Void, String> {
    final BatchDownloadActivity activity;
    final boolean isOnlyWifi;

    PrepareDownloadTask(BatchDownloadActivity activity, boolean onlyWifi) {
        this.activity = activity;
        isOnlyWifi = onlyWifi;
    }

    @Override
    protected void onPreExecute() {
        CommonUtil.showLoadingDialog(activity, activity.getString(R.string.batch_download_data_process));
    }

    @Override
    protected String doInBackground(Void... voids) {
        activity.dataWriter.write(activity.selectedChapters, true, activity.bookId);
        String basePath = CommonUtil.getStoragePath() + AppConstants.BOOKS_DIR;
        // The name joins bookId with the current milliseconds; for example, book 42 at 123456
        // gives "42_123456.data", so repeated batches for one book get separate files.
        String fileName = activity.bookId + "_" + System.currentTimeMillis() + ".data";
        String path = basePath + fileName;
        CacheUtil.saveObject(activity.selectedChapters, basePath, fileName);
        return path;
    }

    @Override
    protected void onPostExecute(String path) {
        startDownloadService(path);
    }

    protected void startDownloadService(String path) {
        Intent service = new Intent(activity, DownloadServer.class);
        service.putExtra("tempPath", path);
        service.putExtra("bookId", activity.bookId);
        // The Wi-Fi-only choice given to the constructor is passed on unchanged.
        service.putExtra("isOnlyWifiToDown", isOnlyWifi);
        activity.startService(service);
        activity.onDownloadStarted();
        // The loading dialog from onPreExecute closes only after the service start and
        // onDownloadStarted.
        CommonUtil.dismissLoading();
    }
}
