/*
 * Bridges DragFloatView callbacks to a DragGridView. Drops are disabled while the floating image
 * flies to its drop point. On end or cancel, the optional drag-end listener is told,
 * INVALID_POSITION is sent to onPositionSelected and drops are allowed again.
 */
package com.tallatix.android.view.bookshelf.drag;

import android.widget.AdapterView;

class DragGridFloatListener implements DragFloatView.DragFloatListener
{
	final DragGridView grid;
	
	DragGridFloatListener( DragGridView dragGridView )
	{
		grid = dragGridView;
	}
	
	@Override
	public void onFloatStart() 
	{
		grid.dropEnabled = false;
	}
	
	@Override
	public void onFloatEnd() 
	{
		if ( grid.dragEndListener != null )
		{
			grid.dragEndListener.onDragEnd();
		}
		
		grid.dragChangeListener.onPositionSelected( AdapterView.INVALID_POSITION );
		grid.dropEnabled = true;
	}

	@Override
	public void onFloatCancel() 
	{
		if ( grid.dragEndListener != null )
		{
			grid.dragEndListener.onDragEnd();
		}
		
		grid.dragChangeListener.onPositionSelected( AdapterView.INVALID_POSITION );
		grid.dropEnabled = true;
	}
}
