/*
 * A custom view that draws one palette twice, with text colours in the top row and background
 * colours in the bottom, and a preview strip beneath in the current pair. init must run first to
 * load the stored custom colours and the listener. A finger lifted in either row stores the swatch
 * under it, redraws the view and reports both colours.
 */
package com.tallatix.android.view.reader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.model.BookSettingInfo;

/**
 * Two rows of colour swatches, text colours above and background colours below, over a line of
 * sample text in the chosen pair. Each pick is handed to the listener at once.
 */
public class ColorPickerView extends View {

    public interface OnColorPickedListener {
        void onColorPicked(int fontColor, int bgColor);
    }

    /**
     * Sixteen swatches shared by both rows; a stored colour gets an outline only if it equals one
     * of these exactly.
     */
    private static final int[] COLORS = {
            0xff000000, 0xff333333, 0xff666666, 0xff999999, 0xffcccccc, 0xffffffff,
            0xff5b3a1e, 0xffc9a66b, 0xfff5e9d0, 0xff1d4c43, 0xffc7edcc, 0xff25c4a6,
            0xff1e2a4a, 0xffcfe0f2, 0xff7a1f2b, 0xfff6d5d9};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnColorPickedListener listener;
    private int fontColor;
    private int bgColor;

    public ColorPickerView(Context context) {
        super(context);
        paint.setTextSize(CommonUtil.dpToPx(16));
    }

    public void init(BookSettingInfo settings, OnColorPickedListener listener) {
        this.listener = listener;
        fontColor = settings.getCustomFontColor();
        bgColor = settings.getCustomBgColor();
    }

    /**
     * Side of one square swatch: the view width split evenly, e.g. 1080 px gives 67 px, with the 8
     * px remainder left blank at the right.
     */
    private int cell() {
        return getWidth() / COLORS.length;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's specs are ignored and the full screen width is taken; the height is two
        // swatch rows plus 48 dp for the preview strip.
        int width = CommonUtil.getScreenWidth();
        setMeasuredDimension(width, width / COLORS.length * 2 + CommonUtil.dpToPx(48));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int cell = cell();
        canvas.drawColor(Color.parseColor("#f2f2f2"));
        for (int row = 0; row < 2; row++) {
            int chosen = row == 0 ? fontColor : bgColor;
            for (int i = 0; i < COLORS.length; i++) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(COLORS[i]);
                // Each swatch is inset by 2 px on every side, leaving a 4 px gap of the light
                // background between neighbours.
                canvas.drawRect(i * cell + 2, row * cell + 2, (i + 1) * cell - 2, (row + 1) * cell - 2, paint);
                // The chosen swatch in each row gets a 4 px accent outline drawn over its own
                // square.
                if (COLORS[i] == chosen) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(4);
                    paint.setColor(Color.parseColor("#25c4a6"));
                    canvas.drawRect(i * cell + 2, row * cell + 2, (i + 1) * cell - 2, (row + 1) * cell - 2, paint);
                }
            }
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(bgColor);
        // The preview strip fills everything below the two rows with the background colour, and
        // the sample text is written in the text colour.
        canvas.drawRect(0, 2 * cell, getWidth(), getHeight(), paint);
        paint.setColor(fontColor);
        canvas.drawText("文字颜色 / 背景颜色", CommonUtil.dpToPx(16), 2 * cell + CommonUtil.dpToPx(30), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int cell = cell();
        // Only a finger lifted inside the two rows counts. cell > 0 guards against a zero width
        // before layout, and returning true keeps the rest of the gesture coming to this view.
        if (event.getAction() == MotionEvent.ACTION_UP && cell > 0 && event.getY() < 2 * cell) {
            // The index is clamped so a touch in the blank remainder picks the last swatch, e.g. x
            // = 1075 with 67 px cells gives 16, which becomes 15.
            int index = Math.min(COLORS.length - 1, (int) (event.getX() / cell));
            if (event.getY() < cell) {
                fontColor = COLORS[index];
            } else {
                bgColor = COLORS[index];
            }
            invalidate();
            if (listener != null) {
                // Both colours are passed on every pick; the row not touched keeps its previous
                // value.
                listener.onColorPicked(fontColor, bgColor);
            }
        }
        return true;
    }
}
