/*
 * Opens the system image picker for the feedback screen after recording a boolean preference flag.
 */
package com.tallatix.android.view.account;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import com.tallatix.android.common.util.PreferenceUtil;

/**
 * Pick an image for feedback.
 */
class FeedbackPickImageClickListener implements View.OnClickListener {

    /** Parent activity. */
    final FeedBackCustomActivity activity;

    /**
     * Constructor.
     * 
     * @param parent
     *            activity
     */
    FeedbackPickImageClickListener(FeedBackCustomActivity parent) {
        activity = parent;
    }

    /**
     * Picks the image.
     * 
     * @param arg0
     *            unused
     */
    @Override
    public void onClick(View arg0) {
        // Sets to true the same preference key that FeedbackSendClickListener sets, so picking an
        // image and sending both record it.
        PreferenceUtil.putBoolean(
                PreferenceUtil.buildKey("task_feed_back "),
                true);
        Intent getAlbum = new Intent(
                "android.intent.action.PICK",
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Request code 1 identifies this pick when the result comes back to the activity's
        // onActivityResult.
        activity.startActivityForResult(getAlbum, 1);
    }

}
