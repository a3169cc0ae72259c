/*
 * Posted by FontDownloadStartCallback onto the UI thread; refreshes FontPluginActivity's static
 * fontAdapter only when it is not null.
 */
package com.tallatix.android.view.reader;

class FontRefreshTask implements Runnable {
    final FontDownloadStartCallback owner;

    FontRefreshTask(FontDownloadStartCallback fontdownloadstartcallback) {
        owner = fontdownloadstartcallback;

    }

    @Override
    public void run() {
        if (FontPluginActivity.fontAdapter != null) {

            FontPluginActivity.fontAdapter.refresh();
        }

    }

}
