/*
 * Keeps one Matrix that maps bitmap pixels to view coordinates. fit sets it, drags and pinches
 * post changes to it, onDraw draws through it, and clip inverts it to find the covered bitmap
 * rectangle. The frame is a centred square at 80% of the shorter side, recomputed on every size
 * change. Access to the matrix is synchronized because clip may run on another thread while the UI
 * thread draws and moves. The clipping flag freezes touch input from the start of clip until
 * setIsNotClip.
 */
package com.tallatix.android.view.account.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Shows a picture under a square frame; the picture can be dragged and pinched. clip() cuts out
 * what the frame covers. While a clip is being made the picture does not move; setIsNotClip ends
 * that.
 */
public class ClipView extends View implements ScaleGestureDetector.OnScaleGestureListener {
    /**
     * Cap on the output width in pixels: wider crops are scaled down, narrower ones keep their
     * size.
     */
    private static final int MAX_OUTPUT_SIZE = 300;

    private final Matrix matrix = new Matrix();
    private final RectF frame = new RectF();
    private final Paint maskPaint = new Paint();
    private final Paint framePaint = new Paint();
    private final ScaleGestureDetector scaleDetector;
    private Bitmap bitmap;
    /**
     * True once the matrix fits the current bitmap and frame; a new bitmap or a new size clears it
     * so fit runs again.
     */
    private boolean fitted = false;
    /**
     * Volatile because clip may write it from another thread while onTouchEvent reads it on the UI
     * thread.
     */
    private volatile boolean clipping = false;
    /**
     * Position of the previous touch event; a one-finger move pans by the difference from it.
     */
    private float lastX;
    private float lastY;

    public ClipView(Context context) {
        this(context, null);
    }

    public ClipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setColor(0x99000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        scaleDetector = new ScaleGestureDetector(context, this);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        fitted = false;
        fit();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: a 1000x600 view gives side 480 and a frame from (260,60) to (740,540).
        float side = Math.min(w, h) * 0.8f;
        frame.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
        fitted = false;
        fit();
    }

    /**
     * Scales the picture so that it just covers the frame, centred on it.
     */
    private void fit() {
        // Returns early while the view has no size yet (empty frame) or no bitmap; onSizeChanged
        // or setImageBitmap calls it again later.
        if (fitted || bitmap == null || frame.isEmpty()) {
            return;
        }
        // The larger ratio makes the shorter side match the frame, so no part of the frame is left
        // bare. Example: a 960x480 bitmap and a 480 frame give max(0.5, 1) = 1, so the bitmap
        // stays 960x480 and overhangs by 240 on the left and right.
        float scale = Math.max(frame.width() / bitmap.getWidth(), frame.height() / bitmap.getHeight());
        synchronized (matrix) {
            matrix.setScale(scale, scale);
            // Translating after scaling puts the scaled bitmap's centre on the frame's centre.
            matrix.postTranslate(frame.centerX() - bitmap.getWidth() * scale / 2, frame.centerY() - bitmap.getHeight() * scale / 2);
        }
        fitted = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            synchronized (matrix) {
                canvas.drawBitmap(bitmap, matrix, null);
            }
        }
        int w = getWidth();
        int h = getHeight();
        // Four rectangles shade everything outside the frame: top band, bottom band, then the left
        // and right strips between them, so no area is shaded twice.
        canvas.drawRect(0, 0, w, frame.top, maskPaint);
        canvas.drawRect(0, frame.bottom, w, h, maskPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, maskPaint);
        canvas.drawRect(frame.right, frame.top, w, frame.bottom, maskPaint);
        canvas.drawRect(frame, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true even while ignoring input, so the view still consumes the whole gesture.
        if (bitmap == null || clipping) {
            return true;
        }
        // The detector must see every event to track a pinch; its onScale callback applies the
        // zoom.
        scaleDetector.onTouchEvent(event);
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Pans only with one finger and no pinch running, so a pinch does not also drag
                // the picture.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    synchronized (matrix) {
                        matrix.postTranslate(x - lastX, y - lastY);
                    }
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left on the screen goes on from where it is, not from the lifted one.
                int index = event.getActionIndex() == 0 ? 1 : 0;
                x = event.getX(index);
                y = event.getY(index);
                break;
            default:
                break;
        }
        // Updated on every event, down included, so the first move starts from the touch-down
        // point.
        lastX = x;
        lastY = y;
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        synchronized (matrix) {
            // Scaling about the gesture focus keeps the point between the fingers fixed on screen.
            matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
        }
        invalidate();
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    /**
     * The part of the picture inside the frame, at most MAX_OUTPUT_SIZE pixels wide; null when no
     * part of the picture is inside it. May run off the UI thread.
     */
    public Bitmap clip() {
        clipping = true;
        if (bitmap == null) {
            return null;
        }
        Matrix inverse = new Matrix();
        synchronized (matrix) {
            // The inverse maps view coordinates back to bitmap pixels, so the frame mapped through
            // it is the bitmap area it covers.
            matrix.invert(inverse);
        }
        RectF area = new RectF(frame);
        inverse.mapRect(area);
        // intersect trims the area to the bitmap bounds and returns false when the two do not
        // overlap.
        if (!area.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
            return null;
        }
        // Example: an area 600.3 wide gives width 600 and scale min(1, 300/600) = 0.5, so the
        // result is 300 pixels wide.
        int width = (int) area.width();
        int height = (int) area.height();
        if (width <= 0 || height <= 0) {
            return null;
        }
        Matrix output = new Matrix();
        float scale = Math.min(1f, MAX_OUTPUT_SIZE / (float) width);
        output.setScale(scale, scale);
        // The matrix scales the cut as it is copied, and the true filter flag smooths that
        // scaling.
        return Bitmap.createBitmap(bitmap, (int) area.left, (int) area.top, width, height, output, true);
    }

    public void setIsNotClip() {
        clipping = false;
    }
}
