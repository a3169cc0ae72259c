package com.tallatix.android.view.bookstore;

/**
 * Runnable that BookbarFragment posts from onShow to run initData on the fragment after a delay.
 */
class LoadBookbarTask implements Runnable {
    final BookbarFragment owner;

    LoadBookbarTask(BookbarFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void run() {
        this.owner.initData();
    }
}
