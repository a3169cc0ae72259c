/*
 * Runs one frame of a DragAnimationTimer: it turns elapsed uptime into a progress value clamped to
 * 0..1, hands it to the view, and reposts itself on the timer's handler until the duration has
 * passed. At that point it ends the animation and clears running.
 */
package com.tallatix.android.view.bookshelf.drag;

import android.os.SystemClock;

class DragAnimationTicker implements Runnable
{
	final DragAnimationTimer timer;
	
	DragAnimationTicker( DragAnimationTimer dragAnimationTimer )
	{
		timer = dragAnimationTimer;
	}
	
	public void run() 
	{
		long startTime = timer.startTime;
		long curTime = SystemClock.uptimeMillis();
		long runningTime = curTime - startTime;
		int duration = timer.duration;
		// With duration 100, 45 ms elapsed gives 0.45 and 130 ms gives 1.
		float progress = Math.max( Math.min(( (float) runningTime / duration ), 1 ), 0 );
		if ( !timer.stopped )
		{
			timer.view.animateTo( progress, false );
			// next tick aligned to the 10 ms frame grid
			long time = startTime + ( ( (int) ( runningTime / 10L ) + 1 ) * 10 );
			
			// Past the duration, stopped is set and one last tick is posted. That tick takes the
			// else branch below and calls animateTo with true.
			if ( runningTime <= duration ) 
			{
				timer.handler.postAtTime( this, time );
			} 
			else if ( !timer.stopped )
			{
				timer.stopped = true;
				timer.handler.postAtTime( this, time );
			}
			if ( runningTime > duration ) 
			{
				timer.view.endAnimation( time );
				timer.running = false;
			}
		} 
		else 
		{
			timer.view.animateTo( progress, true );
		}
	}
}
