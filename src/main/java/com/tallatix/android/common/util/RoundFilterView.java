/*
 * Image view that draws a round badge. It paints the four corners outside the view's inscribed
 * oval in the cover colour, fills the circle with the filter colour and strokes a one-pixel
 * border. setMode switches all three colours between a dark set and a light set. The setters only
 * store values and do not call invalidate, so a change appears on the next redraw.
 */
package com.tallatix.android.common.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundFilterView extends ImageView {

	Paint paint;
	int filterColour = android.R.color.white;
	int coverColour = android.R.color.transparent;
	int borderColour = android.R.color.transparent;

	public RoundFilterView(Context context) {
		super(context);
		initPaint();
	}

	public RoundFilterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public RoundFilterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

	private void initPaint() {
		paint = new Paint();
	}

	public void setFilterColour(int filterColour) {
		this.filterColour = filterColour;
	}

	public void setCoverColour(int coverColour) {
		this.coverColour = coverColour;
	}
	
	public void setMode(int mode){
		// 6 is the night mode
		if(6 == mode){
			//黑色
			coverColour=Color.parseColor("#191819");
			// Alpha b3 is 179 of 255, about 70% opaque black.
			filterColour=Color.parseColor("#b3000000");
			borderColour=Color.parseColor("#737373");
		}else{
			//白色
			coverColour=Color.parseColor("#FFFFFF");
			filterColour=getContext().getResources().getColor(android.R.color.transparent);
			borderColour=Color.parseColor("#E9E9E9");
		}
	}

	/**
	 * The ImageView's own drawing is not called, so only the background drawn before onDraw lies
	 * under these shapes.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		paint.setAntiAlias(true);

		paint.setColor(coverColour);
		// Reset on every draw because the previous draw left the shared paint in STROKE style for
		// the border.
		paint.setStyle(Paint.Style.FILL);
		int w = getWidth();
		int h = getHeight();

		// top left
		RectF oval = new RectF(0, 0, w, h);
		Path path = new Path();
		path.moveTo(0, 0);
		path.lineTo(0, h / 2);
		// The arc from 180 to 270 degrees follows the oval from its left middle to its top middle.
		// With w = h = 100, the filled region is bounded by (0,0), (0,50), the arc and (50,0).
		path.arcTo(oval, 180, 90);
		path.lineTo(0, 0);
		path.close();

		canvas.drawPath(path, paint);

		// top right
		path = new Path();
		path.moveTo(w / 2, 0);
		path.arcTo(oval, 270, 90);
		path.lineTo(w, 0);
		path.lineTo(w / 2, 0);
		path.close();

		canvas.drawPath(path, paint);

		// bottom right
		path = new Path();
		path.moveTo(w, h / 2);
		path.arcTo(oval, 0, 90);
		path.lineTo(w + 1, h);
		path.lineTo(w + 1, h / 2);
		path.close();

		canvas.drawPath(path, paint);

		// bottom left
		path = new Path();
		path.moveTo(w / 2, h);
		path.arcTo(oval, 90, 90);
		path.lineTo(0, h + 1);
		path.lineTo(w / 2, h + 1);
		path.close();

		canvas.drawPath(path, paint);

		paint.setColor(filterColour);
		// The radius is w / 2, so this circle matches the oval only when the view is square.
		canvas.drawCircle(w / 2, h / 2, w / 2, paint);
		
		//draw border
		paint.setColor(borderColour);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1);
		// A one-pixel stroke is centred on the path, so radius w/2 - 0.5 keeps its outer edge at
		// w/2. For example, with w = 100, radius 49.5 covers 49 to 50.
		canvas.drawCircle(w / 2, h / 2, (w / 2)-0.5f, paint);
	}
}
