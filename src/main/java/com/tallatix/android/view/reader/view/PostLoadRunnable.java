/*
 * Finishes a BookView3D load by marking the reader state as loaded, then refreshing the view,
 * updating the push-bookmark flag and signalling load completion, in that order.
 */
package com.tallatix.android.view.reader.view;

class PostLoadRunnable implements Runnable {

    final BookView3D view;

    PostLoadRunnable(BookView3D view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.activity.getReaderState().setLoaded(true);
        view.refreshView();
        view.setIsShowPushAddBookMark();
        view.onLoadComplete();
    }
}
