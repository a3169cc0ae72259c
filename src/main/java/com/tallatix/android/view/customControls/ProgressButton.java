/*
 * Paints a translucent bar across the left part of the button, then the button's own drawing on
 * top, so the text stays readable.
 */
package com.tallatix.android.view.customControls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button whose background fills from the left with its progress, 0 to 100.
 */
public class ProgressButton extends Button {

    private final Paint progressPaint = new Paint();
    private int progress;

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressPaint.setColor(0x6625c4a6);
    }

    public void setProgress(int progress) {
        // Clamped to 0..100: 150 becomes 100, −5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Float division keeps partial pixels: a width of 205 at 30 gives a bar 61.5 wide.
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), progressPaint);
        super.onDraw(canvas);
    }
}
