/*
 * Skip button handler that moves the loading screen on by calling the activity's
 * startNextActivityOnce.
 */
package com.tallatix.android.view;

import android.view.View;

class LoadingSkipClickListener implements View.OnClickListener {

    final LoadingActivity activity;

    LoadingSkipClickListener(LoadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startNextActivityOnce();
    }
}
