/*
 * Writes the activity's current reader settings to preferences when run, off the calling thread if
 * started as a thread.
 */
package com.tallatix.android.view.reader;

import com.tallatix.android.common.util.PreferenceUtil;

class StorageFlushThread extends Thread {
    final BookActivity activity;

    StorageFlushThread(final BookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        PreferenceUtil.saveReadSettings(activity.readerSettings);
    }
}
