/*
 * On each click, hands the URL fixed at construction to the given activity's openUrl.
 */
package com.tallatix.android.view.reader.view;

import android.view.View;

import com.tallatix.android.view.reader.BookActivity;

class OpenUrlClickListener implements View.OnClickListener {
    final BookDialogManager owner;
    final BookActivity activity;
    final String url;

    OpenUrlClickListener(BookDialogManager owner, BookActivity activity, String url) {
        this.owner = owner;
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        // The url is not checked here, so whatever was passed in, null included, goes to openUrl
        // unchanged.
        activity.openUrl(url);
    }
}
