/*
 * Click handler with an empty body; setting it on a view makes the view clickable and swallows its
 * taps.
 */
package com.tallatix.android.view.reader.view;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {
    final BookDialogManager owner;

    NoOpClickListener(BookDialogManager manager) {
        this.owner = manager;
    }

    @Override
    public void onClick(View noOpView) {
    }
}
