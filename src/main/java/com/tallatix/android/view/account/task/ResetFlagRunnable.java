/*
 * Clears the daily task page's busy flag. CollapseAnimationListener posts it 500 ms after a
 * collapse ends.
 */
package com.tallatix.android.view.account.task;

final class ResetFlagRunnable implements Runnable {

    final CollapseAnimationListener owner;

    ResetFlagRunnable(CollapseAnimationListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.page.busy = false;
    }
}
