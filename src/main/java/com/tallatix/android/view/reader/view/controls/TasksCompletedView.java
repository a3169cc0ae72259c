/*
 * Draws a ring gauge in the square given by the view's smaller side: a grey full circle, a
 * coloured arc that runs clockwise from the top for the progress, and the percent centred inside.
 * setProgress clamps the value and asks for a redraw; onDraw works out every size from the view's
 * current dimensions.
 */
package com.tallatix.android.view.reader.view.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Download progress as a ring that fills clockwise from the top, with the percent in the middle.
 */
public class TasksCompletedView extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int progress;

    public TasksCompletedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        textPaint.setColor(Color.parseColor("#25c4a6"));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgress(int progress) {
        // Clamped to 0..100, so -5 draws 0% and 120 draws 100%.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        // A 100 px view gets a 10 px stroke.
        float stroke = size / 10f;
        ringPaint.setStrokeWidth(stroke);
        // Inset by a whole stroke, and the stroke is centred on this path, so the ring stays half
        // a stroke inside the view. With size 100 the path spans 10 to 90.
        bounds.set(stroke, stroke, size - stroke, size - stroke);
        ringPaint.setColor(Color.parseColor("#dddddd"));
        canvas.drawArc(bounds, 0, 360, false, ringPaint);
        ringPaint.setColor(Color.parseColor("#25c4a6"));
        // -90 degrees is the top; 40% sweeps 144 degrees clockwise.
        canvas.drawArc(bounds, -90, 360f * progress / 100, false, ringPaint);
        textPaint.setTextSize(size / 3.5f);
        // Moves the baseline by half of ascent plus descent, so the digits are centred vertically
        // on size / 2.
        canvas.drawText(progress + "%", size / 2, size / 2 - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
    }
}
