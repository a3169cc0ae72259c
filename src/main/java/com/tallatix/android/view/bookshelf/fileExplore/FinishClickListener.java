/*
 * Finishes the activity it was given when its view is tapped; the import screens share it for
 * their back buttons.
 */
package com.tallatix.android.view.bookshelf.fileExplore;

import android.app.Activity;
import android.view.View;

/**
 * The back button of the import screens.
 */
class FinishClickListener implements View.OnClickListener {
    final Activity activity;

    FinishClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
