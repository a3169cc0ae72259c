/*
 * Resets the intercept layout's state on an upward fling and consumes that fling.
 */
package com.tallatix.android.view.bookshelf;

import android.view.GestureDetector;
import android.view.MotionEvent;

class InterceptFlingListener extends GestureDetector.SimpleOnGestureListener {
final InterceptLayout layout;

InterceptFlingListener(InterceptLayout layout) {
	this.layout = layout;
}

public boolean onFling(MotionEvent motionevent, MotionEvent motionevent1, float f, float f1) {
	int i = (int)(motionevent1.getY() - motionevent.getY());
	// The fling counts when its vertical travel exceeds the touch slop and its vertical velocity
	// is zero or negative, e.g. a 40 px move with slop 16 and velocity -800 resets the layout.
	if(Math.abs(i) > layout.touchSlop && !(f1 > 0.0F))
	{
		layout.resetState();
		return true;
	} else
	{
		return false;
	}
}
}
