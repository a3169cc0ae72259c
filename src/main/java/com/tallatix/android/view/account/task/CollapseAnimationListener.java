/*
 * Follows a row's collapse animation on the daily task page. It sets the page's busy flag at the
 * start. At the end it moves the collapsed task to the bottom of the list, refreshes the list,
 * updates the tab badge and schedules ResetFlagRunnable to clear busy 500 ms later.
 */
package com.tallatix.android.view.account.task;

import android.view.View;
import android.view.animation.Animation;

import com.tallatix.android.model.json.result.TaskData;

final class CollapseAnimationListener implements Animation.AnimationListener {

    final DailyTaskPage page;
    final int position;
    final View view;

    CollapseAnimationListener(DailyTaskPage page, int position, View view) {
        this.page = page;
        this.position = position;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        page.busy = true;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Removing the task and adding it back moves it to the end: with tasks [A, B, C] and
        // position 0, the list becomes [B, C, A].
        final TaskData.Task task = page.tasks.get(position);
        page.tasks.remove(position);
        ((DailyTaskPage.TaskViewHolder) view.getTag()).dirty = true;
        page.tasks.add(task);
        // The holder is now dirty, so getView inflates a fresh row instead of reusing the view
        // that was shrunk and hidden.
        page.adapter.notifyDataSetChanged();
        page.loadingView.postDelayed(new ResetFlagRunnable(this), 500L);
        // Badge index 1 gets whether the task now first in the list is claimable (status 0).
        page.updateTabBadge(1, page.isFirstTaskReady());
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        //Nothing to do
    }
}
