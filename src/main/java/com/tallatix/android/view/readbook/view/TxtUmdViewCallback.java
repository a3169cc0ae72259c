/*
 * Passes reading-progress callbacks to a TxtUmdView. A start prepares the view, a refresh redraws
 * it, and a finish ends loading.
 */
package com.tallatix.android.view.readbook.view;

import com.tallatix.android.view.readbook.callback.ReadCallback;

class TxtUmdViewCallback implements ReadCallback {
    final TxtUmdView view;

    TxtUmdViewCallback(TxtUmdView txtUmdView) {
        this.view = txtUmdView;
    }

    @Override
    public void onStart() {
        view.prepare();
    }

    @Override
    public void onRefresh() {
        view.refresh();
    }

    @Override
    public void onFinish() {
        // isLoading is cleared before the refresh so the redraw sees loading as done. Any
        // loadCallback is then called with null.
        view.isLoading = false;
        view.refresh();
        if (view.loadCallback != null) {
            view.loadCallback.callBack(null);
        }
    }
}
