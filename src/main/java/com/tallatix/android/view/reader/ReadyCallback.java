/*
 * Marks speech as ready when called, and first starts speech if speechRequested is already set.
 */
package com.tallatix.android.view.reader;

import com.tallatix.android.model.CallBackInterface;

class ReadyCallback implements CallBackInterface {
    final BookActivity activity;

    ReadyCallback(final BookActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object callBack(final Object o) {
        if (this.activity.speechRequested) {
            this.activity.startSpeech();
        }
        // Setting this flag ends the wait loop in WaitReadyRunnable.
        this.activity.speechReady = true;
        return null;
    }
}
