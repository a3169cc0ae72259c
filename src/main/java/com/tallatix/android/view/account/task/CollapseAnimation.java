/*
 * Shrinks a view's layout height in a straight line from its starting height to zero, then hides
 * the view on the last frame. DailyTaskPage.animateCollapse supplies the measured height and a 500
 * ms duration, and CollapseAnimationListener reacts when the animation ends.
 */
package com.tallatix.android.view.account.task;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

final class CollapseAnimation extends Animation {

    final BaseTaskFragment page;
    final View view;
    final int height;

    CollapseAnimation(BaseTaskFragment page, View view, int height) {
        this.page = page;
        this.view = view;
        this.height = height;
    }

    @Override
    public boolean willChangeBounds() {
        return false;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        if (interpolatedTime == 1) {
            view.setVisibility(View.GONE);
        } else {
            // The height falls in step with interpolated time. For a 200 px row at 0.25 it becomes
            // 200 - 50 = 150.
            view.getLayoutParams().height = height - (int) (height * interpolatedTime);
            view.requestLayout();
        }
    }
}
