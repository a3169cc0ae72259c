/*
 * Shows a bitmap of a dragged item floating above an Activity's layout. show wraps the image in a
 * full-size transparent LinearLayout tagged with dragTag and adds it to the first child of the
 * content frame. It then animates the image from the start point to (left, top), scaling it up
 * 10%. moveTo follows the finger. hideAt with a point animates the image back to normal scale and
 * removes it afterwards, while hide removes it at once. The animating flag, set by the two
 * listeners, lets callers wait for an animation to settle.
 */
package com.tallatix.android.view.bookshelf.drag;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.tallatix.android.common.util.CommonUtil;

public class DragFloatView {

	private static final int ANIMATION_DURATION = 250;

	public interface DragFloatListener {
		public void onFloatStart();

		public void onFloatEnd();

		public void onFloatCancel();
	}

	private Context context;

	private Point dragPoint;

	private ImageView floatImage;
	private ViewGroup container;

	private int statusBarOffset;

	private float lastX;
	private float lastY;
	/**
	 * hideAt(null) finds the overlay by this tag, so no other view in the container should carry
	 * the same tag.
	 */
	private int dragTag = Integer.MAX_VALUE;
	private boolean attached;

	DragFloatListener listener;

	boolean animating;

	public DragFloatView(Context context) {
		this.context = context;
		// Every Y written to the image has this offset subtracted: 0 on KitKat and later, and the
		// status bar height from CommonUtil on older versions.
		statusBarOffset = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? 0 : CommonUtil.getStatusBarHeight(context);
	}

	public void show(Bitmap image, float left, float top, float startX, float startY) {
		// The context must be an Activity, and the overlay goes into the first child of
		// android.R.id.content, not the content frame itself.
		ViewGroup content = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
		container = (ViewGroup) content.getChildAt(0);

		lastX = startX;
		lastY = startY;

		LinearLayout scrapView = new LinearLayout(context);
		// -1 is MATCH_PARENT, so the overlay spans the container and the image can be placed
		// anywhere in it; the image's -2 is WRAP_CONTENT.
		LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(-1, -1);

		scrapView.setLayoutParams(containerParams);
		scrapView.setTag(dragTag);
		scrapView.setBackgroundColor(Color.parseColor("#00000000"));

		floatImage = new ImageView(context);
		scrapView.addView(floatImage);

		floatImage.setImageBitmap(image);
		LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(-2, -2);
		ViewHelper.setX(floatImage, left);
		ViewHelper.setY(floatImage, top - statusBarOffset);
		floatImage.setLayoutParams(imageParams);

		// Removes any overlay left from an earlier show, found by tag, before adding the new one.
		hide();
		addFloatView(scrapView);

		animateIn(left, top, startX, startY);
	}

	private void animateIn(float left, float top, float startX, float startY) {
		// Scales around the image centre, taken from its measured size.
		ViewHelper.setPivotX(floatImage, floatImage.getMeasuredWidth() / 2.0f);
		ViewHelper.setPivotY(floatImage, floatImage.getMeasuredHeight() / 2.0f);

		AnimatorSet animatorSet = new AnimatorSet();
		// All four animators run for 250 ms together. Scale goes from 1.0 to 1.1 while the
		// translation moves from (startX, startY) to (left, top), with the same status bar offset
		// on Y as in show.
		animatorSet.playTogether(ObjectAnimator.ofFloat(floatImage, "scaleX", 1.0f, 1.1f).setDuration(ANIMATION_DURATION),
				ObjectAnimator.ofFloat(floatImage, "scaleY", 1.0f, 1.1f).setDuration(ANIMATION_DURATION), ObjectAnimator.ofFloat(floatImage, "translationY", startY - statusBarOffset, top - statusBarOffset)
						.setDuration(ANIMATION_DURATION), ObjectAnimator.ofFloat(floatImage, "translationX", startX, left).setDuration(ANIMATION_DURATION));
		animatorSet.addListener(new DragFloatStateListener(this));
		animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
		animatorSet.start();
	}

	/**
	 * Mirror of animateIn: it scales from 1.1 back to 1.0 while moving from (startX, startY) to
	 * (left, top). Its listener notifies the float listener and removes the overlay when finished.
	 */
	private void animateOut(float left, float top, float startX, float startY) {
		ViewHelper.setPivotX(floatImage, floatImage.getMeasuredWidth() / 2.0f);
		ViewHelper.setPivotY(floatImage, floatImage.getMeasuredHeight() / 2.0f);

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(ObjectAnimator.ofFloat(floatImage, "scaleX", 1.1f, 1.0f).setDuration(ANIMATION_DURATION),
				ObjectAnimator.ofFloat(floatImage, "scaleY", 1.1f, 1.0f).setDuration(ANIMATION_DURATION), ObjectAnimator.ofFloat(floatImage, "translationY", startY - statusBarOffset, top - statusBarOffset)
						.setDuration(ANIMATION_DURATION), ObjectAnimator.ofFloat(floatImage, "translationX", startX, left).setDuration(ANIMATION_DURATION));
		animatorSet.addListener(new DragFloatCallbackListener(this));
		animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
		animatorSet.start();
	}

	/**
	 * Stores the unadjusted coordinates so that a later hideAt starts from the last finger
	 * position.
	 */
	public void moveTo(float x, float y) {
		ViewHelper.setX(floatImage, x);
		ViewHelper.setY(floatImage, y - statusBarOffset);
		lastX = x;
		lastY = y;
	}

	/**
	 * Scales from 1.0 to x around the centre over 200 ms. It has no listener, so it leaves the
	 * animating flag alone; DragLongPressRunnable passes 0.80.
	 */
	public void animateScale(float x, float y) {
		AnimatorSet animatorSet = new AnimatorSet();
		ViewHelper.setPivotX(floatImage, floatImage.getMeasuredWidth() / 2.0f);
		ViewHelper.setPivotY(floatImage, floatImage.getMeasuredHeight() / 2.0f);

		animatorSet.playTogether(ObjectAnimator.ofFloat(floatImage, "scaleX", 1.0f, x).setDuration(200), ObjectAnimator.ofFloat(floatImage, "scaleY", 1.0f, x).setDuration(200));
		animatorSet.start();
	}

	private void addFloatView(View view) {
		container.addView(view);
		attached = true;
	}

	public void hide() {
		hideAt(null);
	}

	/**
	 * A null point removes the overlay immediately. A point makes the image fly there from the
	 * last show or moveTo position, and DragFloatCallbackListener removes it when the animation
	 * ends or is cancelled.
	 */
	public void hideAt(Point to) {
		if (to == null) {
			container.removeView(container.findViewWithTag(dragTag));
			attached = false;
		} else {
			animateOut(to.x, to.y, lastX, lastY);
		}
	}

	public boolean isAnimating() {
		return animating;
	}

	public Point getDragPoint() {
		return dragPoint;
	}

	public void setDragPoint(Point dragPoint) {
		this.dragPoint = dragPoint;
	}

	public void setListener(DragFloatListener dragFloatListener) {
		listener = dragFloatListener;
	}

}
