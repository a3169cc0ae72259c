/*
 * Holds the state shared with DragAnimationTicker for a frame-stepped animation of an
 * AnimatedItemView. start records the uptime, tells the view to start and posts the first tick 10
 * ms later; the ticker reads these package-visible fields and clears running when done.
 */
package com.tallatix.android.view.bookshelf.drag;

import android.os.Handler;
import android.os.SystemClock;

import com.tallatix.android.view.customControls.AnimatedItemView;

class DragAnimationTimer
{
	private static final int FRAME_DELAY = 10;
	private static final int DEFAULT_DURATION = 100;
	
	AnimatedItemView view;
	Handler handler;
	int duration;
	long startTime;
	
	boolean running;
	boolean stopped = false;
	
	Runnable tick = new DragAnimationTicker( this );
	
	public DragAnimationTimer( int duration, AnimatedItemView view ) 
	{
		this.duration = duration;
		this.view = view;
		this.handler = new Handler();
	}
	
	public void start()
	{
		// A call while running is ignored, so the clock is not restarted mid-animation.
		if ( !running )
		{
			stopped = false;
			startTime = SystemClock.uptimeMillis();
			running = true;
			view.startAnimation();
			
			long time = SystemClock.uptimeMillis() + FRAME_DELAY;
			handler.postAtTime( tick, time );
		}
	}
}
