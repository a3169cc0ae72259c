/*
 * Paints the reader page by filling the book's background color and then drawing the reader view's
 * current bitmap at the top-left corner.
 */
package com.tallatix.android.view.reader;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

class ReaderPageView extends View {
    final BookActivity activity;

    ReaderPageView(final BookActivity activity, final Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void draw(final Canvas canvas) {
        super.draw(canvas);
        canvas.drawColor(this.activity.getBookSettings().getBgColor());
        // With no bitmap yet, only the background color shows.
        if (this.activity.readerView.bitmapCurrent != null) {
            canvas.drawBitmap(this.activity.readerView.bitmapCurrent, 0.0f, 0.0f, null);
        }
    }
}
