/*
 * Draws a folder tile for a BookShelfFolderView. When no cover bitmap is set, one is rendered on
 * first draw from the background with the title centred in it, sized to the view, and then cached.
 * Drawing places the cover with a matrix built from the translate and scale fields, then draws an
 * optional overlay with the same matrix and a badge at the top right. The drawer shares the view's
 * Paint, so the text size and colour set while rendering remain on it.
 */
package com.tallatix.android.view.bookshelf.drag;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.util.CommonUtil;

public class FolderCoverDrawer {

	private Bitmap coverBitmap = null;
	private Bitmap backgroundBitmap = null;
	private Bitmap badgeBitmap = null;
	private Bitmap overlayBitmap = null;

	private String name = "";
	private String title = "";
	private String subtitle = "";

	private int count = 0;

	private BookShelfFolderView folderView = null;

	private Paint paint = null;

	private int textSizeDp = 10;
	private int textColor = 0xff333333;
	private float titleOffset = CommonUtil.dpToPx(95.0f);
	/**
	 * Set from within the package; drawContent reads only the translate, scale, scaleFactor and
	 * pivot values, plus drawRight and drawTop.
	 */
	int originX = 0;
	int originY = 0;

	int pivotXBase = 0;
	int pivotX = pivotXBase;
	int pivotYBase = 0;
	int pivotY = pivotYBase;
	int translateXBase = 0;
	int translateX = translateXBase;
	float alphaBase = 0.0f;
	int translateYBase = 0;
	int translateY = translateYBase;
	float scaleFraction = 0.0f;
	float scaleFactorX = 1.0f;
	float scaleX = scaleFactorX;
	float alphaFactor = 0.0f;
	float scaleFactorY = 1.0f;
	float scaleY = scaleFactorY;
	float fadeLevel = 0.0f;
	int drawLeft = 0;
	int drawRight = 0;
	int drawTop = 0;

	public FolderCoverDrawer(BookShelfFolderView folderView) {
		this.folderView = folderView;
		this.paint = folderView.paint;
	}

	public void setBackgroundBitmap(Bitmap backgroundBitmap) {
		this.backgroundBitmap = backgroundBitmap;
	}

	public void setBadgeBitmap(Bitmap badgeBitmap) {
		this.badgeBitmap = badgeBitmap;
	}

	public void setCoverBitmap(Bitmap coverBitmap) {
		// A null on either side counts as a change and triggers invalidate; a bitmap equal to the
		// current one is ignored. Setting null makes the next draw render the cover again.
		if (null == coverBitmap || null == this.coverBitmap || !this.coverBitmap.equals(coverBitmap)) {
			this.coverBitmap = coverBitmap;
			folderView.invalidate();
		}
	}

	public void setOverlayBitmap(Bitmap overlayBitmap) {
		this.overlayBitmap = overlayBitmap;
	}

	public void setTitle(String title) {
		// Keeps at most 6 characters: "Bookshelf" becomes "Booksh".
		this.title = title.length() > 6 ? title.substring(0, 6) : title;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getCount() {
		return count;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void draw(Canvas canvas) {
		canvas.save();
		drawContent(canvas);
		canvas.restore();
	}

	private void drawContent(Canvas canvas) {
		try {
			// If rendering fails, the cover stays null and is tried again on the next draw.
			if (coverBitmap == null) {
				coverBitmap = renderCover();
			}

			Matrix matrix = new Matrix();
			// The offset is divided by the scale because postScale applies after it and scales the
			// offset too: translateX 20 with scaleX 2 gives 10, which scaling turns back into 20.
			matrix.postTranslate(translateX / scaleX, translateY / scaleY);
			// Scaling applies only when both factors are below 1. The pivot is the stored value
			// divided by (1 - factor), so pivotX 30 with scaleFactorX 0.7 gives 100.
			if ((1 - scaleFactorX) > 0 && (1 - scaleFactorY) > 0)
				matrix.postScale(scaleX, scaleY, pivotX / (1 - scaleFactorX), pivotY / (1 - scaleFactorY));

			canvas.drawBitmap(coverBitmap, matrix, paint);
			if (overlayBitmap != null)
				canvas.drawBitmap(overlayBitmap, matrix, paint);
			if (badgeBitmap != null) {
				int x = badgeBitmap.getWidth();
				// The badge ignores the matrix: its right edge sits at drawRight and its top at
				// drawTop.
				canvas.drawBitmap(badgeBitmap, drawRight - x, drawTop, paint);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Bitmap renderCover() {
		Bitmap bitmap = null;
		try {
			// A zero width or height makes createBitmap throw, and the catch then returns null.
			bitmap = Bitmap.createBitmap(this.folderView.viewWidth, this.folderView.viewHeight, Bitmap.Config.ARGB_4444);

			Canvas canvas = new Canvas(bitmap);

			canvas.drawBitmap(backgroundBitmap, 0, 0, paint);

			paint.setColor(this.textColor);
			float s = ApplicationData.instance.getResources().getDisplayMetrics().density;
			// 10 dp at density 2.0 gives 20 px.
			paint.setTextSize(this.textSizeDp * s);

			float x = paint.measureText(this.title);
			float y = paint.getFontMetrics().bottom - paint.getFontMetrics().top;// 字体高度
			float length = 0.0f;
			// Centres the title, so view width 100 and text width 40 give x 30; a title wider than
			// the view starts at 0.
			if (x <= this.folderView.viewWidth) {
				length = (this.folderView.viewWidth - x) / 2;
			}
			// The baseline is the full font height (bottom minus top) plus titleOffset, which is
			// 95 dp in pixels.
			canvas.drawText(this.title, length, y + this.titleOffset, paint);

		} catch (Exception e) {
			// Any failure recycles the partly drawn bitmap, so null is returned.
			if (null != bitmap) {
				bitmap.recycle();
				bitmap = null;
			}
		}
		return bitmap;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getSubtitle() {
		return subtitle;
	}
}
