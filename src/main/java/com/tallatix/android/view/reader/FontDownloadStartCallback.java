/*
 * Callback given to FontDownloadManager.startDownload for new or resumed font downloads. It
 * ignores its argument, posts a FontRefreshTask to the font activity's UI thread and returns null.
 */
package com.tallatix.android.view.reader;

import com.tallatix.android.model.CallBackInterface;

class FontDownloadStartCallback implements CallBackInterface {
    final FontItemClickListener owner;

    FontDownloadStartCallback(FontItemClickListener fontdownloadstartcallback) {
        owner = fontdownloadstartcallback;

    }

    @Override
    public Object callBack(Object obj) {
        try {
            owner.activity.runOnUiThread(new FontRefreshTask(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
