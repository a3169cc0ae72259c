/*
 * Sends the red paper's link to the activity's openUrl when tapped; the href is fixed when the
 * listener is built.
 */
package com.tallatix.android.view.readbook.view;

import android.view.View;

import com.tallatix.android.view.readbook.MyBookActivity;

/**
 * The red paper's link opens its page in the browser.
 */
class RedPaperMoreClickListener implements View.OnClickListener {
    final MyBookDialogManager manager;
    final MyBookActivity activity;
    final String href;

    RedPaperMoreClickListener(MyBookDialogManager manager, MyBookActivity activity, String href) {
        this.manager = manager;
        this.activity = activity;
        this.href = href;
    }

    @Override
    public void onClick(View v) {
        // Uses the activity passed to the constructor and passes href on without checking it here.
        activity.openUrl(href);
    }
}
