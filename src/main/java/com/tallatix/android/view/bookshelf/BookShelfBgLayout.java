/*
 * Draws a shelf background behind the child views and overlays on top of them. First comes a top
 * strip stretched to full width, then enough tiled middle strips to cover the remaining height,
 * then a bottom strip pinned to the bottom edge. The children are drawn next, and after them a
 * wood strip and three light images across the top. The five bitmaps are decoded once at
 * construction and reused on every draw. Most rectangles and sizes are computed on the first draw
 * and cached. showLights and hideLights switch the three lights and request a redraw.
 */
package com.tallatix.android.view.bookshelf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tallatix.android.androidread.R;

/**
 * book shelf views
 * 
 */
public class BookShelfBgLayout extends FrameLayout {

	private Bitmap topBitmap, middleBitmap, bottomBitmap, woodBitmap, lightBitmap;

	private RectF topRect;
	private int middleHeight;

	private RectF woodRect;

	private int lightMargin, lightGap;
	private RectF lightRect1, lightRect2, lightRect3;
	private boolean lightVisible = true;

	public BookShelfBgLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initBitmaps(context);
	}
	
	public BookShelfBgLayout(Context context) {
        super(context);
        initBitmaps(context);
    }
	
	private void initBitmaps(Context context) {
	    topBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.book_shlef_bg_top);
        middleBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.book_shlef_bg_middle);
        bottomBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.book_shlef_bg_bottom);
        woodBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.book_shlef_wood);
        lightBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.book_shelf_light);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		topRect = new RectF(0, 0, getWidth(), topBitmap.getHeight());
		canvas.drawBitmap(topBitmap, null, topRect, null);
		
		// Zero marks the value as not yet known, so it is taken from the measured height at the
		// first draw and not recomputed if the height later changes.
		if (middleHeight == 0)
			middleHeight = getMeasuredHeight() - topBitmap.getHeight();

		// Integer division rounds down, so one extra tile is added to close the gap: for
		// middleHeight 500 and tile height 120, 500/120 = 4, plus 1 gives 5 tiles covering 600 px.
		// The bottom strip drawn afterwards covers any overhang.
		int n = middleHeight / middleBitmap.getHeight() + 1;

		int topHeight = topBitmap.getHeight();

		for (int i = 0; i < n; i++) {
			topRect = new RectF(0, middleBitmap.getHeight() * i + topHeight, getWidth(), middleBitmap.getHeight() * (i + 1) + topHeight);
			canvas.drawBitmap(middleBitmap, null, topRect, null);
		}

		topRect = new RectF(0, getMeasuredHeight() - bottomBitmap.getHeight(), getWidth(), getMeasuredHeight());
		canvas.drawBitmap(bottomBitmap, null, topRect, null);

		// add book views
		super.dispatchDraw(canvas);

		if (woodRect == null) {
			woodRect = new RectF(0, 0, getWidth(), woodBitmap.getHeight());
		}
		canvas.drawBitmap(woodBitmap, null, woodRect, null);

		if (lightMargin == 0) {
			// Each light is centred in one third of the width. For a width of 900 and a light
			// width of 200, the margin is (300 - 200)/2 = 50 and the gap is 100, which places the
			// lights at 50–250, 350–550 and 650–850.
			lightMargin = (getWidth() / 3 - lightBitmap.getWidth()) / 2;
		}
		if (lightGap == 0) {
			lightGap = lightMargin * 2;
		}

		if (lightVisible) {
			if (lightRect1 == null) {
				lightRect1 = new RectF(lightMargin, 0, lightMargin + lightBitmap.getWidth(), lightBitmap.getHeight());
			}
			canvas.drawBitmap(lightBitmap, null, lightRect1, null);

			if (lightRect2 == null) {
				lightRect2 = new RectF(lightMargin + lightGap
						+ lightBitmap.getWidth(), 0, lightMargin + lightGap
						+ lightBitmap.getWidth() * 2, lightBitmap.getHeight());
			}
			canvas.drawBitmap(lightBitmap, null, lightRect2, null);

			if (lightRect3 == null) {
				// The third light's right edge is the width minus the margin instead of its left
				// edge plus the bitmap width, so any rounding in lightMargin stretches this light
				// rather than shifting it.
				lightRect3 = new RectF(lightMargin + lightGap * 2
						+ lightBitmap.getWidth() * 2, 0, getWidth()
						- lightMargin, lightBitmap.getHeight());
			}
			canvas.drawBitmap(lightBitmap, null, lightRect3, null);
		}
	}

	public void showLights() {
		lightVisible = true;
		invalidate();
	}

	public void hideLights() {
		lightVisible = false;
		invalidate();
	};
}
