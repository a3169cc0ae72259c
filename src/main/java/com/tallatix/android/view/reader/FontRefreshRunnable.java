/*
 * Runs on the UI thread after a font download callback and refreshes FontPluginActivity's static
 * fontAdapter, skipping the refresh while the adapter is null.
 */
package com.tallatix.android.view.reader;

class FontRefreshRunnable implements Runnable {
    final FontDownloadFinishCallback owner;

    FontRefreshRunnable(FontDownloadFinishCallback fontdownloadfinishcallback) {
        owner = fontdownloadfinishcallback;

    }

    @Override
    public void run() {
        if (FontPluginActivity.fontAdapter != null) {

            FontPluginActivity.fontAdapter.refresh();
        }

    }

}
