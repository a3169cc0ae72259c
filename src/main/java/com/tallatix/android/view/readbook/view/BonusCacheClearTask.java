/*
 * Clears the cached red-paper images off the main thread. The saved JSON record names up to two
 * image URLs, and each URL is turned into the local file that a download of it would write. That
 * file is then deleted.
 */
package com.tallatix.android.view.readbook.view;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tallatix.android.common.download.DownloadRequest;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.common.util.PreferenceUtil;
import com.tallatix.android.model.json.result.RedPaperBitmap;

/**
 * Deletes the downloaded red-paper pictures and the record of them ("red_paper_bitmap"), then
 * says so.
 */
class BonusCacheClearTask extends AsyncTask<Void, Void, Void> {
    @Override
    protected Void doInBackground(Void... params) {
        String saved = PreferenceUtil.getString("red_paper_bitmap");
        // With no saved record there are no files to find, but the key is still removed below.
        if (!TextUtils.isEmpty(saved)) {
            RedPaperBitmap pictures = new Gson().fromJson(saved, RedPaperBitmap.class);
            for (String url : new String[]{pictures.getSealPic(), pictures.getOpenPic()}) {
                if (!TextUtils.isEmpty(url)) {
                    // A bare request with only its URL set works out the file path that a download
                    // of that URL would use; nothing is downloaded.
                    DownloadRequest request = new DownloadRequest();
                    request.setUrl(url);
                    request.getTargetFile().delete();
                }
            }
        }
        PreferenceUtil.remove("red_paper_bitmap");
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // Runs on the main thread after the deletions, whether or not any file existed.
        CommonUtil.showToast("红包缓存已清除", false);
    }
}
