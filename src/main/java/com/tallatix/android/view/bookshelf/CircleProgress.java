/*
 * An ImageView that draws a circular arc over its image in one of two modes. While stopped, it
 * draws a fixed arc that starts at the top and runs counter-clockwise in proportion to progress
 * out of 100. updateForOffset sets that progress from a pull distance and also switches between
 * four background drawables. start launches an endlessly repeating animator on the "arc" property
 * toward -360, and onDraw then draws a moving arc whose direction depends on reversed; stop
 * cancels the animator and resets progress. The arc rectangle is inset by half the stroke width on
 * every size change.
 */
package com.tallatix.android.view.bookshelf;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.util.Property;
import com.tallatix.android.androidread.R;

/**
 * infinite loading view
 * 
 */
public class CircleProgress extends ImageView {
	
	private static final int TRACK_COLOR = 0x3fffffff;
	private static final int ANIMATION_DURATION = 900;
	private static final int STROKE_WIDTH = 3;
	private static final Interpolator INTERPOLATOR = new AccelerateDecelerateInterpolator();
	/**
	 * setProgress caps progress at the literal 100, not at this field; this value is used only to
	 * scale the stopped arc.
	 */
	private static int MAX_PROGRESS = 100;
	
	private ObjectAnimator rotateAnimator;
	private Paint paint;
	private float startAngle;
	private float sweepAngle;
	private final RectF arcRect = new RectF();
	private float strokeWidth;
	
	private int progress = 0;
	private boolean progressDone;
	private boolean reversed = false;
	
	/**
	 * isRunning is simply the negation of this public flag, which start and stop update.
	 */
	public boolean stopped = true;
	
	private int showStartThreshold;
	private int showAnimMaxHeight;
	private int showStep;
	
	private Property<CircleProgress, Float> arcProperty = new SweepAngleProperty(this, Float.class, "arc");
	
	public CircleProgress(Context context) {
		super(context);
		initPaint();
	}
	
	public CircleProgress(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		initPaint();
	}
	
	/**
	 * init paint and animator
	 */
	private void initPaint() {
		strokeWidth = STROKE_WIDTH;
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(strokeWidth);
		paint.setColor(TRACK_COLOR);
		initAnimator();
	}
	
	public void setShowAnimMaxHight(int height) {
		showAnimMaxHeight = height;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		// A stroke is centred on its path, so insetting by half the width keeps it inside the
		// view. For a 48 px view and a 3 px stroke, the rectangle spans 1.5 to 46.5.
		arcRect.left = strokeWidth / 2f;
		arcRect.right = w - strokeWidth / 2f;
		arcRect.top = strokeWidth / 2f;
		arcRect.bottom = h - strokeWidth / 2f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if (isRunning()) {
			// In this class startAngle changes only through toggleDirection, so from its initial 0
			// the arc begins at -90, which is the top.
			float startAngle = -this.startAngle - 90;
			float sweepAngle = this.sweepAngle;
			
			if (reversed) {
				paint.setColor(TRACK_COLOR);
			} else {
				// This is the forward direction. With a field startAngle of 0 and a sweep of -90,
				// the start becomes 180 - (-90) = 270, then 270 + (-90) = 180, and the sweep
				// becomes -(−90 + 360) = -270. The arc therefore runs from 180 counter-clockwise
				// and ends at the top.
				startAngle = 180 - startAngle;
				startAngle = startAngle + sweepAngle;
				sweepAngle = -(sweepAngle + 360);
			}
			
			canvas.drawArc(arcRect, startAngle, sweepAngle, false, paint);
		} else {
			// For progress 25 the sweep is -0.25 × 360 = -90, a quarter arc from the top to the
			// nine o'clock position.
			canvas.drawArc(arcRect, -90, -(progress / (float) MAX_PROGRESS) * 360, false, paint);
		}
	}
	
	public void updateForOffset(int y) {
	    // The threshold and step are computed on the first call only, so setShowAnimMaxHight must
	    // be called first. For a max height of 200 and getTop 250, the threshold is 150 and the
	    // step is 50/4 = 12. That gives these bands: below 150 hidden, 150–161 loading_1, 162–173
	    // loading_2, 174–199 loading_3, and 200 or more loading_4. A computed threshold of 0 is
	    // recomputed on every call.
	    if (showStartThreshold == 0) {
            showStartThreshold =  (int) (showAnimMaxHeight * 2) - getTop();
            showStep = (showAnimMaxHeight - showStartThreshold) / 4;
        }
        
        if (y < showStartThreshold) {
            this.setVisibility(View.INVISIBLE);
        }
        if (y >= showStartThreshold && y < showStartThreshold + showStep) {
            this.setVisibility(View.VISIBLE);
            setBackgroundResource(R.drawable.circle_loading_1);
        }
        if (y >= (showStartThreshold + showStep) && (y < (showStartThreshold + 2 * showStep))) {
            this.setVisibility(View.VISIBLE);
            setBackgroundResource(R.drawable.circle_loading_2);
        }
        if (y >= (showStartThreshold + 2 * showStep) && (y < showAnimMaxHeight)) {
            this.setVisibility(View.VISIBLE);
            setBackgroundResource(R.drawable.circle_loading_3);
        }
        if (y >= showAnimMaxHeight) {
            this.setVisibility(View.VISIBLE);
            setBackgroundResource(R.drawable.circle_loading_4);
        }
        if (y >= showStartThreshold) {
            // With the numbers above, radio is 50/100 = 0.5, so y = 175 gives progress (25/0.5) =
            // 50. Offsets past the max height give more than 100, which setProgress caps.
            float radio = (showAnimMaxHeight - showStartThreshold) / 100.0f;
            setProgress((int) ((y - showStartThreshold) / radio));
        }
	}
	
	private void initAnimator() {
		// With a single value, the animator takes its start from the property's current value each
		// time it starts.
		rotateAnimator = ObjectAnimator.ofFloat(this, arcProperty, -360f);
		rotateAnimator.setInterpolator(INTERPOLATOR);
		rotateAnimator.setDuration(ANIMATION_DURATION);
		// RESTART combined with INFINITE repeats the animation until stop cancels it.
		rotateAnimator.setRepeatMode(ObjectAnimator.RESTART);
		rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
		rotateAnimator.addListener(new RotationListener(this));
		rotateAnimator.addUpdateListener(new CircleProgressUpdateListener(this));
	}
	
	public void setCurrentSweepAngle(float value) {
		sweepAngle = value;
		invalidate();
	}
	
	public float getCurrentSweepAngle() {
		return sweepAngle;
	}
	
	public void setProgress(int value) {
		// Only the upper bound is enforced; negative values are kept as they are.
		progress = Math.min(value, 100);
		if (progress < 100) {
			progressDone = false;
		}
		
		// Once full, the arc is not redrawn until the progress falls again. postInvalidate allows
		// the call to come from a thread other than the UI thread.
		if (!progressDone) {
			postInvalidate();
			
			if (progress >= 100) {
				progressDone = true;
			}
		}
	}
	
	/**
	 * start anim
	 */
	public void start() {
		// Calling start while running does nothing, so repeated calls do not restart the animator.
		if (!isRunning()) {
			stopped = false;
			reversed = false;
			rotateAnimator.start();
			invalidate();
		}
	}
	
	/**
	 * stop anim
	 */
	public void stop() {
		if (isRunning()) {
			stopped = true;
			// Progress is reset so the stopped arc is empty afterwards. Unlike setProgress, this
			// path calls invalidate directly, so it must run on the UI thread.
			progress = 0;
			rotateAnimator.cancel();
			invalidate();
		}
	}
	
	/**
	 * change anim direction
	 */
	final void toggleDirection() {
		reversed = !reversed;
		
		if (reversed) {
			// The modulo keeps startAngle between -360 and 360 each time the direction is
			// reversed.
			startAngle = startAngle % 360;
		}
	}
	
	private boolean isRunning() {
		return !stopped;
	}
}
