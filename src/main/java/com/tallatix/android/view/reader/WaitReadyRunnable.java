/*
 * Loops without sleeping until speechReady becomes true, as ReadyCallback sets it, then calls the
 * activity's onSpeechReady.
 */
package com.tallatix.android.view.reader;

class WaitReadyRunnable implements Runnable {
    final BookActivity activity;

    WaitReadyRunnable(final BookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Spin until the ready callback has fired
        while (!activity.speechReady) {
        }
        this.activity.onSpeechReady();
    }
}
