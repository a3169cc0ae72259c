/*
 * Adapts ViewRefreshable to BookView by forwarding every refresh() call to the wrapped view's
 * refreshView().
 */
package com.tallatix.android.view.reader.view;

class BookViewRefreshListener implements ViewRefreshable {

    final BookView view;

    BookViewRefreshListener(BookView view) {
        this.view = view;
    }

    @Override
    public void refresh() {
        view.refreshView();
    }
}
