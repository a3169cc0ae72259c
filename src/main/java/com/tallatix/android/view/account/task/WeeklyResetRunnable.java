/*
 * When run, clears the isLoading flag of the TaskAnimationListener's owner, reached through the
 * listener's owner field.
 */
package com.tallatix.android.view.account.task;

/**
 * Posted 500 ms after a weekly row has collapsed; re-enables claim clicks.
 */
final class WeeklyResetRunnable implements Runnable {

    final TaskAnimationListener owner;

    WeeklyResetRunnable(TaskAnimationListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.isLoading = false;
    }
}
