/*
 * Does nothing on click; attaching it makes a view clickable, so the view absorbs taps without
 * side effects.
 */
package com.tallatix.android.view.reader.view;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {
    final BookDialogManager owner;

    EmptyClickListener(BookDialogManager manager) {
        this.owner = manager;
    }

    @Override
    public void onClick(View emptyView) {
    }
}
