/*
 * Connects the flip engine's PageCallback events to BookView2D: refresh requests redraw the view,
 * flip resets are ignored, and a finished flip posts a BitmapSwapRunnable through a new
 * main-looper Handler, so the bitmap rotation runs on the main thread after this callback returns.
 */
package com.tallatix.android.view.reader.view;

import android.os.Handler;

import com.tallatix.android.view.reader.view.flip.PageCallback;

class BookView2DPageCallback implements PageCallback {

    final BookView2D view;

    BookView2DPageCallback(BookView2D view) {
        this.view = view;
    }

    @Override
    public void onPageRefresh() {
        view.refreshPage(false);
    }

    @Override
    public void onFlipReset() {
    }

    @Override
    public void onFlipFinished(final boolean isForward) {
        Handler handler = new Handler(view.activity.getMainLooper());
        BitmapSwapRunnable bitmapSwapRunnable = new BitmapSwapRunnable(this, isForward);
        handler.post(bitmapSwapRunnable);
    }
}
