/*
 * When run, opens the captured book through the shelf manager of the controller owning the given
 * FolderBookClickListener.
 */
package com.tallatix.android.view.bookshelf.action;

import com.tallatix.android.model.BookInfo;

class DelayedBookAddRunnable implements Runnable {

    final FolderBookClickListener owner;
    final BookInfo bookInfo;

    DelayedBookAddRunnable(FolderBookClickListener listener, BookInfo bookInfo) {
        this.owner = listener;
        this.bookInfo = bookInfo;
    }

    @Override
    public void run() {
        this.owner.owner.bookShelfManager.openBook(bookInfo);
    }
}
