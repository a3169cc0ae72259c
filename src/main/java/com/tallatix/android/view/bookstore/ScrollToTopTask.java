package com.tallatix.android.view.bookstore;

/**
 * Runnable that calls fullScroll with the value 33 on the scrollView of the BookstoreScrollPage it
 * holds.
 */
class ScrollToTopTask implements Runnable {
    final BookstoreScrollPage owner;

    ScrollToTopTask(BookstoreScrollPage page) {
        this.owner = page;
    }

    @Override
    public void run() {
        owner.scrollView.fullScroll(33);
    }
}
