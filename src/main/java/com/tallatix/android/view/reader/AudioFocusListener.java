/*
 * Pauses or resumes the activity's speech as audio focus leaves or returns to the app.
 */
package com.tallatix.android.view.reader;

import android.media.AudioManager;

class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    final BookActivity activity;

    AudioFocusListener(final BookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAudioFocusChange(final int focusChange) {
        switch (focusChange) {
            // AudioManager's transient losses (-3, -2) and full loss (-1) all pause speech in the
            // same way.
            case -3:
            case -2:
                this.activity.pauseSpeech();
                return;
            case -1:
                this.activity.pauseSpeech();
                return;
            case 1:
                // On a focus gain (1), speech resumes only when the activity's speechInterrupted
                // flag is set; otherwise nothing starts.
                if (this.activity.speechInterrupted) {
                    this.activity.resumeSpeech();
                    return;
                }
                return;
            default:
        }
    }
}
