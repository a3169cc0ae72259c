/*
 * Passes the speech engine's callbacks to the reader's handler by posting messages instead of
 * calling the activity directly, and the handler then routes them to the activity. One instance
 * serves both as the init listener and as the utterance listener.
 */
package com.tallatix.android.view.readbook;

import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

/**
 * Hands the speech engine's start and the end of each spoken page to the reader's main thread;
 * an engine that fails to start or to speak counts as not ready.
 */
class MyBookSpeechListener extends UtteranceProgressListener implements TextToSpeech.OnInitListener {
    final Handler handler;

    MyBookSpeechListener(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onInit(int status) {
        // SUCCESS becomes arg1 1 and any other status becomes 0, which is the value MyBookHandler
        // tests with arg1 == 1.
        handler.obtainMessage(MyBookHandler.SPEECH_READY, status == TextToSpeech.SUCCESS ? 1 : 0, 0).sendToTarget();
    }

    @Override
    public void onStart(String utteranceId) {
    }

    @Override
    public void onDone(String utteranceId) {
        handler.sendEmptyMessage(MyBookHandler.PAGE_SPOKEN);
    }

    @Override
    public void onError(String utteranceId) {
        // A speaking error is posted as a failed start with arg1 0, so the activity gets
        // onSpeechReady(false) and never onPageSpoken.
        handler.obtainMessage(MyBookHandler.SPEECH_READY, 0, 0).sendToTarget();
    }
}
