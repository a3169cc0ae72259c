/*
 * Listens to a row's collapse animation after a successful claim. While the animation runs, the
 * fragment's isLoading flag blocks further claims. When it ends, the task moves to the end of the
 * shared list, the adapter redraws and the tab badge is updated.
 */
package com.tallatix.android.view.account.task;

import android.view.View;
import android.view.animation.Animation;

import com.tallatix.android.model.json.result.TaskData;

class TaskAnimationListener implements Animation.AnimationListener {
    final WeeklyTaskFragment owner;
    final int position;
    final View view;

    TaskAnimationListener(WeeklyTaskFragment owner, int position, View view) {
        this.owner = owner;
        this.position = position;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        owner.isLoading = true;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Moves the task at position to the end, e.g. [A, B, C] with position 0 becomes [B, C, A].
        TaskData.Task task = owner.tasks.get(position);
        owner.tasks.remove(position);
        WeeklyTaskFragment.TaskViewHolder holder = (WeeklyTaskFragment.TaskViewHolder) view.getTag();
        // Makes getView inflate a fresh row instead of reusing this animated view.
        holder.needsRebind = true;
        owner.tasks.add(task);
        owner.adapter.notifyDataSetChanged();
        owner.loadingView.postDelayed(new WeeklyResetRunnable(this), 500);
        // Tab 2 is the value getRequestType returns.
        owner.updateTabBadge(2, owner.hasUnclaimedTask());
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
