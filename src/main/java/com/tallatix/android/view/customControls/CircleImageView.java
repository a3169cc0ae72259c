/*
 * Clips the normal image drawing to a circle and strokes a border ring over it, 2
 * density-independent pixels wide and white unless recolored.
 */
package com.tallatix.android.view.customControls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image cut to a circle, with a thin border.
 */
public class CircleImageView extends ImageView {

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clipPath = new Path();

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        borderPaint.setColor(0xffffffff);
    }

    public void setBorderColorResource(int colorId) {
        borderPaint.setColor(getResources().getColor(colorId));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Half the stroke is taken off because a stroke is centred on its path; a 100×80 view at
        // density 2 has a stroke of 4, so radius = 40 − 2 = 38 and the ring ends at the edge.
        float radius = Math.min(cx, cy) - borderPaint.getStrokeWidth() / 2;
        clipPath.reset();
        clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
        // Drawn after restore so the clip does not cut off the outer half of the ring.
        canvas.drawCircle(cx, cy, radius, borderPaint);
    }
}
