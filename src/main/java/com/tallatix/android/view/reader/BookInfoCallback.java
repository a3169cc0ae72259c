/*
 * Receives a book-info load result and hands a BookInfo to the activity, or clears the activity's
 * loadingBookInfo flag when nothing came back.
 */
package com.tallatix.android.view.reader;

import com.tallatix.android.model.BookInfo;
import com.tallatix.android.model.CallBackInterface;

class BookInfoCallback implements CallBackInterface {
    final BookActivity activity;

    BookInfoCallback(final BookActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object callBack(final Object obj) {
        try {
            if (obj != null) {
                this.activity.onBookInfoLoaded((BookInfo) obj);
            } else {
                this.activity.loadingBookInfo = false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            this.activity.loadingBookInfo = false;
        }
        return null;
    }
}
