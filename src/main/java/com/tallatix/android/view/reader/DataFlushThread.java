/*
 * Writes the activity's current reader settings to preferences when run, off the calling thread if
 * started as a thread.
 */
package com.tallatix.android.view.reader;

import com.tallatix.android.common.util.PreferenceUtil;

class DataFlushThread extends Thread {
    final BookActivity activity;

    DataFlushThread(final BookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        PreferenceUtil.saveReadSettings(activity.readerSettings);
    }
}
