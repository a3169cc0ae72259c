/*
 * Callback given to FontDownloadManager.startDownload when a font must be fetched again. It
 * ignores its argument, posts a FontRefreshRunnable to the font activity's UI thread and returns
 * null.
 */
package com.tallatix.android.view.reader;

import com.tallatix.android.model.CallBackInterface;

class FontDownloadFinishCallback implements CallBackInterface {
    final FontItemClickListener owner;

    FontDownloadFinishCallback(FontItemClickListener fontitemclicklistener) {
        owner = fontitemclicklistener;

    }

    @Override
    public Object callBack(Object obj) {
        try {
            owner.activity.runOnUiThread(new FontRefreshRunnable(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
