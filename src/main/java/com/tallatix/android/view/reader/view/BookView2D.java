/*
 * Turns pages on the ordinary canvas through a PageSlider. After every render the three page
 * bitmaps are handed to the slider again, and onDraw paints the slider's frame with the overlays
 * on top.
 */
package com.tallatix.android.view.reader.view;

import android.graphics.Canvas;

import com.tallatix.android.view.reader.BookActivity;

/**
 * Page view for the smooth turning mode, drawn on the canvas.
 */
public class BookView2D extends BookView {
    final PageSlider pageRenderer;

    public BookView2D(BookActivity activity) {
        super(activity);
        pageRenderer = new PageSlider(this, new BookView2DPageCallback(this));
    }

    /**
     * The page turned to is drawn first, so the turn shows it beneath or beside the current one.
     */
    @Override
    void turnPage(boolean forward) {
        if (forward) {
            // Only the side being turned to is drawn again, and the current bitmap is reused as it
            // is.
            bitmapNext = renderPage(activity.getReaderState().getNext(), bitmapNext);
        } else {
            bitmapBack = renderPage(activity.getReaderState().getPrevious(), bitmapBack);
        }
        pageRenderer.setPages(bitmapBack, bitmapCurrent, bitmapNext);
        pageRenderer.startFlip(forward);
    }

    /**
     * Draws the current page again; with all, the pages on both sides too.
     */
    @Override
    public void refreshPage(boolean all) {
        bitmapCurrent = renderPage(activity.getReaderState().getCurrent(), bitmapCurrent);
        if (all) {
            bitmapBack = renderPage(activity.getReaderState().getPrevious(), bitmapBack);
            bitmapNext = renderPage(activity.getReaderState().getNext(), bitmapNext);
        }
        pageRenderer.setPages(bitmapBack, bitmapCurrent, bitmapNext);
        // Each refresh also rechecks the bookmark, since the current page may have changed.
        setIsShowPushAddBookMark();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        pageRenderer.draw(canvas);
        drawOverlays(canvas);
    }
}
