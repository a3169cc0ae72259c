/*
 * Draws its image, then the largest filled circle that fits, then its text centred in white on
 * top.
 */
package com.tallatix.android.view.customControls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A round badge that shows a short text, such as the number of books moved into a folder.
 */
public class LetterImageView extends ImageView {

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String letter = "";

    public LetterImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setColor(0xfffa4856);
        textPaint.setColor(0xffffffff);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setLetter(String letter) {
        // Null becomes empty, so onDraw always has a string to draw.
        this.letter = letter == null ? "" : letter;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        canvas.drawCircle(cx, cy, Math.min(cx, cy), circlePaint);
        // Centres the text's glyph box on cy: ascent is negative and descent positive, so with
        // ascent −11, descent 3 and cy 20 the baseline is 20 − (−8)/2 = 24.
        float baseline = cy - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(letter, cx, baseline, textPaint);
    }
}
