/*
 * Drag callbacks; onPositionSelected receives INVALID_POSITION after a float ends or is cancelled.
 */
package com.tallatix.android.view.bookshelf.drag;

public interface OnDragChangeListener 
{
	public void onPositionSelected( int position );
	public void onItemMoved( int position, int newPosition );
}
