/*
 * Turns messages posted from other threads into calls on the reader activity, run on the thread
 * whose looper this handler was built with. Each message code picks one activity method, and
 * SPEECH_READY carries its result in arg1.
 */
package com.tallatix.android.view.readbook;

import android.os.Handler;
import android.os.Message;

/**
 * The local reader's main-thread messages: screen timeout, speech engine ready (arg1 1) or
 * failed, a page read to its end, a second of the listening timer.
 */
class MyBookHandler extends Handler {
    static final int SCREEN_OFF = 1;
    static final int SPEECH_READY = 2;
    static final int PAGE_SPOKEN = 3;
    static final int LISTEN_TICK = 4;
    final MyBookActivity activity;

    MyBookHandler(MyBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Codes other than the four below are dropped without effect.
        switch (msg.what) {
            case SCREEN_OFF:
                activity.onScreenTimeout();
                break;
            case SPEECH_READY:
                activity.onSpeechReady(msg.arg1 == 1);
                break;
            case PAGE_SPOKEN:
                activity.onPageSpoken();
                break;
            case LISTEN_TICK:
                activity.onListenTick();
                break;
        }
    }
}
