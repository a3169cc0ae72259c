/*
 * Maps message codes to BookActivity calls, so posts from SpeechListener and delayed posts run on
 * this handler's thread. SCREEN_OFF only drops the keep-screen-on flag, which lets the system
 * timeout apply again.
 */
package com.tallatix.android.view.reader;

import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

/**
 * The reader's timed and cross-thread work on the main thread: letting the screen go dark, the
 * listening timer, and the speech engine's reports.
 */
class ReaderHandler extends Handler {
    static final int SCREEN_OFF = 1;
    static final int SPEAK_TICK = 2;
    static final int SPEECH_READY = 3;
    static final int PAGE_SPOKEN = 4;
    static final int SPEECH_FAILED = 5;
    final BookActivity activity;

    /**
     * The no-argument Handler constructor binds to the creating thread's looper, so this must be
     * built on the main thread for these activity calls to run there.
     */
    ReaderHandler(BookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case SCREEN_OFF:
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                break;
            case SPEAK_TICK:
                activity.onSpeakTick();
                break;
            case SPEECH_READY:
                // The flag is checked when the message is delivered, so a stop between engine
                // start-up and this message keeps speech from starting.
                if (activity.speechRequested) {
                    activity.startSpeech();
                }
                break;
            case PAGE_SPOKEN:
                activity.onPageSpoken();
                break;
            case SPEECH_FAILED:
                // Both a failed engine start and a failed utterance end automatic reading the same
                // way.
                activity.endAutoRead(true);
                break;
            default:
                break;
        }
    }
}
