/*
 * A bottom panel that slides up over a dimming overlay and slides back down. setParentLayout must
 * be called before either slide method, because it creates the overlay view that both animations
 * fade. slideIn makes the panel visible and animates translationY from sheetHeight to 0 while the
 * overlay fades in. slideOut runs the reverse, but only when a DismissListener is set and its
 * canDismiss returns true. While the animating flag is true, neither slide starts; this class
 * reads that flag but never assigns it. hideImmediately hides the panel and its parent without any
 * animation.
 */
package com.tallatix.android.view.bookshelf;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.tallatix.android.androidread.R;

/**
 * show bottom dialog. Extend RelativeLayout
 */
public class BottomSheetLayout extends RelativeLayout {
    /**
     * Duration in milliseconds, shared by both slides.
     */
    public static final long ANIMATION_DURATION = 300;
    ViewGroup parentLayout;
    boolean animating;
    private View overlayView;
    DismissListener dismissListener;
    /**
     * The distance the panel travels comes from a dimension resource read at construction, not
     * from the panel's measured height.
     */
    private int sheetHeight = getResources().getDimensionPixelSize(R.dimen.bookshelf_add_class_dialog_bottom_height);

    public BottomSheetLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public BottomSheetLayout(Context context) {
        super(context);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * set parent layout and add a dimming overlay with an onClick event to it
     * @param parentLayout
     */
    public void setParentLayout(ViewGroup parentLayout){
        this.parentLayout = parentLayout;
        overlayView = new View(getContext());
        RelativeLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        overlayView.setBackgroundColor(Color.parseColor("#99000000"));
        // Index 0 places the overlay beneath the parent's other children, so it dims what lies
        // behind the panel without covering the panel itself.
        this.parentLayout.addView(overlayView, 0, layoutParams);
        // A tap on the dimmed area goes to a listener that is given this sheet.
        overlayView.setOnClickListener(new BottomSheetClickListener(this));
    }

    /**
     * hide bottom dialog from top to bottom
     */
    public void slideOut() {
        // The slide is skipped when the panel is already gone, an animation is in progress, no
        // listener is set, or the listener refuses. With a null listener this method never
        // animates.
        if (getVisibility() != View.GONE && !animating && dismissListener != null && dismissListener.canDismiss()) {
            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, "translationY", 0, sheetHeight);
            ObjectAnimator overlayValueAnimator = ObjectAnimator.ofFloat(overlayView, "alpha", 1f, 0f);
            animatorSet.playTogether(objectAnimator, overlayValueAnimator);

            animatorSet.setDuration(ANIMATION_DURATION);
            // This method leaves visibility unchanged, so the panel still counts as VISIBLE once
            // the animation has ended.
            animatorSet.addListener(new BottomSheetHideListener(this));
            animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
            animatorSet.start();
        }
    }

    /**
     * show bottom dialog from bottom to top
     */
    public void slideIn() {
        if (getVisibility() != View.VISIBLE && !animating) {
            // The view is made visible before the animators start, so the first frame is already
            // drawn at the sheetHeight offset.
            setVisibility(View.VISIBLE);
            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, "translationY", sheetHeight, 0);
            ObjectAnimator overlayValueAnimator = ObjectAnimator.ofFloat(overlayView, "alpha", 0f, 1f);
            animatorSet.playTogether(objectAnimator, overlayValueAnimator);
            animatorSet.setDuration(ANIMATION_DURATION);
            animatorSet.addListener(new BottomSheetShowListener(this));
            animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
            animatorSet.start();
        }
    }

    /**
     *
     * @return if current state is animation state
     */
    public boolean isAnimating() {
        return animating;
    }

    /**
     * hide bottom view immediately
     */
    public void hideImmediately() {
        setVisibility(GONE);
        // The parent holds the overlay, so hiding the parent removes the dimming together with the
        // panel.
        this.parentLayout.setVisibility(GONE);
        this.parentLayout.clearAnimation();
        clearAnimation();
    }

    /**
     * judge current state is show
     *
     * @return current state
     */
    public boolean isShowing() {
        // Only VISIBLE counts as showing; both INVISIBLE and GONE return false.
        return getVisibility() == View.VISIBLE;
    }

    /**
     * set dismiss click listener
     *
     * @param dismissListener
     */
    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public interface DismissListener {
        public void onDismiss();

        public boolean canDismiss();
    }
}
