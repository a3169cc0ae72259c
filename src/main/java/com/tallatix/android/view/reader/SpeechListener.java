/*
 * Turns TextToSpeech callbacks into reader events. On a successful onInit it hands over to
 * ReadyCallback; a failed one shows a toast and sends SPEECH_FAILED. onDone and onError become
 * PAGE_SPOKEN and SPEECH_FAILED messages on ReaderHandler. Utterance ids are ignored, so every
 * finished utterance counts as one page.
 */
package com.tallatix.android.view.reader;

import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.util.CommonUtil;

/**
 * Hears from the speech engine: ready (or not available) after start-up, and each page read to
 * the end. Reports reach the reader on the main thread.
 */
class SpeechListener extends UtteranceProgressListener implements TextToSpeech.OnInitListener {
    final BookActivity activity;
    final ReaderHandler handler;

    SpeechListener(BookActivity activity, ReaderHandler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            new ReadyCallback(activity).callBack(status);
        } else {
            CommonUtil.showToast(R.string.reader_speak_unsupported, false);
            handler.sendEmptyMessage(ReaderHandler.SPEECH_FAILED);
        }
    }

    @Override
    public void onStart(String utteranceId) {
    }

    @Override
    public void onDone(String utteranceId) {
        // Progress callbacks arrive on an engine thread, so a message is sent instead of calling
        // the activity directly.
        handler.sendEmptyMessage(ReaderHandler.PAGE_SPOKEN);
    }

    @Override
    public void onError(String utteranceId) {
        handler.sendEmptyMessage(ReaderHandler.SPEECH_FAILED);
    }
}
