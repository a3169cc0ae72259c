/*
 * Listens to the fly-back animation started by DragFloatView.hideAt. On start it forwards
 * onFloatStart and marks the view animating; on end or cancel it forwards the matching callback,
 * removes the overlay and clears the flag.
 */
package com.tallatix.android.view.bookshelf.drag;

import com.nineoldandroids.animation.Animator;

class DragFloatCallbackListener implements Animator.AnimatorListener
{
	final DragFloatView owner;
	
	DragFloatCallbackListener( DragFloatView dragFloatView )
	{
		owner = dragFloatView;
	}
	
	@Override
	public void onAnimationStart(Animator animation) 
	{
		owner.listener.onFloatStart();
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
		owner.listener.onFloatEnd();
		// hide runs before animating is cleared, so isAnimating stays true until the overlay is
		// gone.
		owner.hide();
		owner.animating = false;
	}
	
	@Override
	public void onAnimationCancel(Animator animation) 
	{
		owner.listener.onFloatCancel();
		owner.hide();
		owner.animating = false;
	}
}
