/*
 * Calls the activity's onBookInfoLoaded with a null BookInfo when run.
 */
package com.tallatix.android.view.reader;

import com.tallatix.android.model.BookInfo;

class ClearBookInfoRunnable implements Runnable {
    final BookActivity activity;

    ClearBookInfoRunnable(final BookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The cast only fixes the static type of the null argument and does nothing at run time.
        this.activity.onBookInfoLoaded((BookInfo) null);
    }
}
