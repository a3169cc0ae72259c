/*
 * Runs once a press counts as a long press. It flags the grid, shrinks the floating image to 80%
 * at most once per press, and copies currentPosition into lastPosition.
 */
package com.tallatix.android.view.bookshelf.drag;

class DragLongPressRunnable implements Runnable
{
	final DragGridView grid;
	
	DragLongPressRunnable( DragGridView dragGridView )
	{
		grid = dragGridView;
	}
	
	public void run() 
	{
		grid.longPressed = true;
		
		if ( grid.dragFloatView != null )
		{
			// only once per long press
			if ( !grid.scaled )
			{
				grid.dragFloatView.animateScale( 0.80f, 0.80f );
				grid.scaled = true;
			}
		}
		
		grid.lastPosition = grid.currentPosition;
	}
}
