/*
 * Forwards each content change seen through the given Handler to the activity's onObservedChange,
 * after the base ContentObserver handling.
 */
package com.tallatix.android.view.reader;

import android.database.ContentObserver;
import android.os.Handler;

class BookContentObserver extends ContentObserver {
    final BookActivity activity;

    BookContentObserver(final BookActivity activity, final Handler handler) {
        super(handler);
        this.activity = activity;
    }

    @Override
    public void onChange(boolean z) {
        super.onChange(z);
        activity.onObservedChange();
    }
}
