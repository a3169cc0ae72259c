/*
 * Wraps DragGridView.autoScroll in a Runnable so a scroll step can be posted.
 */
package com.tallatix.android.view.bookshelf.drag;

class DragScrollRunnable implements Runnable 
{
	final DragGridView grid;
	
	DragScrollRunnable( DragGridView dragGridView )
	{
		grid = dragGridView;
	}
	
	public void run() 
	{
		grid.autoScroll();
	}
}
