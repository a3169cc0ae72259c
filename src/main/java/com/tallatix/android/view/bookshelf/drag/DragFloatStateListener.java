/*
 * Tracks the lift animation of a DragFloatView by setting its animating flag on start and clearing
 * it on end or cancel. Unlike DragFloatCallbackListener, it does not notify the float listener.
 */
package com.tallatix.android.view.bookshelf.drag;

import com.nineoldandroids.animation.Animator;

class DragFloatStateListener implements Animator.AnimatorListener
{
	final DragFloatView owner;
	
	DragFloatStateListener( DragFloatView dragFloatView )
	{
		owner = dragFloatView;
	}
	
	@Override
	public void onAnimationStart(Animator animation) 
	{
		owner.animating = true;
	}

	@Override
	public void onAnimationRepeat(Animator animation) 
	{
		// unused
	}

	@Override
	public void onAnimationEnd(Animator animation) 
	{
		owner.animating = false;
	}

	@Override
	public void onAnimationCancel(Animator animation) 
	{
		owner.animating = false;
	}
}
