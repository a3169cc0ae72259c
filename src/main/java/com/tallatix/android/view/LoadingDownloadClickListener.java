/*
 * Download button handler for a PromptDialog on the loading screen. It first moves the activity on
 * with startNextActivityOnce, then asks the activity to request the page at url with the given
 * context, and cancels the dialog last.
 */
package com.tallatix.android.view;

import android.app.Activity;
import android.view.View;

import com.tallatix.android.view.dialog.PromptDialog;

class LoadingDownloadClickListener implements View.OnClickListener {

    final LoadingActivity activity;
    final Activity context;
    final String url;
    final PromptDialog dialog;

    LoadingDownloadClickListener(LoadingActivity activity, Activity context, String url, PromptDialog dialog) {
        this.activity = activity;
        this.context = context;
        this.url = url;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.startNextActivityOnce();
        activity.requestPageData(context, url);
        dialog.cancel();
    }
}
