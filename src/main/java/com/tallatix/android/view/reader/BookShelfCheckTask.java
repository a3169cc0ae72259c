/*
 * Runs a background check that syncs user data and clears a book's cached book and chapter data
 * when its saved record is missing or incomplete. BackgroundLoader calls loadData for the Boolean
 * outcome and passes it to onSuccess. onSuccess then either reloads the current chapter or hands
 * the extras to the activity.
 */
package com.tallatix.android.view.reader;

import android.app.Activity;
import android.os.Bundle;

import com.tallatix.android.common.database.BookRecordManager;
import com.tallatix.android.common.stats.CacheCleaner;
import com.tallatix.android.common.stats.UserSync;
import com.tallatix.android.common.util.BackgroundLoader;

class BookShelfCheckTask extends BackgroundLoader {
    final Bundle arguments;
    final Bundle extras;
    final BookActivity activity;

    BookShelfCheckTask(final BookActivity activity, final Activity context, final String message, final boolean cancelable, final Bundle arguments, final Bundle extras) {
        super(context, message, cancelable);
        this.arguments = arguments;
        this.extras = extras;
        this.activity = activity;
    }

    @Override
    public void onSuccess(final Object o) {
        this.onBookChecked((Boolean) o);
    }

    @Override
    public Object loadData() throws Exception {
        return this.ensureBookOnShelf();
    }

    /**
     * Returns true when sync, lookup and clearing all finish without throwing, and false if any
     * step throws; the bookId is read from the arguments Bundle.
     */
    public Boolean ensureBookOnShelf() {
        Boolean value;
        try {
            UserSync.sync();
            final String bookId = this.arguments.getString("bookId");
            final boolean saved = new BookRecordManager().isBookSaved(bookId);
            // Clear stale cached data when the book record is missing or incomplete
            if (new BookRecordManager().getBookInfo(bookId) == null || !saved) {
                final CacheCleaner cacheCleaner = new CacheCleaner();
                cacheCleaner.clearBookCache(bookId);
                cacheCleaner.clearChapterCache(bookId);
            }
            value = true;
        } catch (Exception ex) {
            ex.printStackTrace();
            value = false;
        }
        return value;
    }

    public void onBookChecked(final Boolean b) {
        // The Boolean outcome does not choose the path here: with null extras the chapter is
        // reloaded, and otherwise only the extras are handled.
        if (this.extras == null) {
            this.activity.reloadChapter();
            return;
        }
        this.activity.handleExtras(this.extras);
    }
}
