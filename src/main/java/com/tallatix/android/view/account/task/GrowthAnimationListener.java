/*
 * Drives the removal of a claimed task row. When the collapse animation starts it sets the
 * fragment's animating flag. When the animation ends it drops the task from the list, flags the
 * row's holder as animated so the adapter will not reuse that view, refreshes the list, and
 * schedules the flag reset.
 */
package com.tallatix.android.view.account.task;

import android.view.View;
import android.view.animation.Animation;

class GrowthAnimationListener implements Animation.AnimationListener {
    final TaskGrowthFragment fragment;
    final int position;
    final View itemView;

    @Override
    public void onAnimationEnd(Animation animation) {
        this.fragment.tasks.remove(this.position);
        ((TaskGrowthFragment.TaskItemHolder) this.itemView.getTag()).animated = true;
        this.fragment.adapter.notifyDataSetChanged();
        // The 500 ms delay keeps animating true after the removal, so TaskGetClickListener ignores
        // claim taps for that time.
        this.fragment.listView.postDelayed(new AnimationResetRunnable(this), 500);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        this.fragment.animating = true;
    }

    GrowthAnimationListener(TaskGrowthFragment taskGrowthFragment, int i, View view) {
        this.fragment = taskGrowthFragment;
        this.position = i;
        this.itemView = view;
    }
}
