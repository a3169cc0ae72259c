/*
 * Marks a DragGridView busy while an animator runs. Start clears idle and sets animatingItems; end
 * sets idle again but leaves animatingItems as it is.
 */
package com.tallatix.android.view.bookshelf.drag;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

class DragGridAnimatorListener extends AnimatorListenerAdapter
{
	final DragGridView grid;
	
	DragGridAnimatorListener( DragGridView dragGridView )
	{
		grid = dragGridView;
	}
	
	@Override
	public void onAnimationStart( Animator animator )
	{
		grid.idle = false;
		grid.animatingItems = true;
	}
	
	@Override
	public void onAnimationEnd( Animator animation ) 
	{
		grid.idle = true;
	}
}
