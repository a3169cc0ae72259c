/*
 * Runs on the Timer's own thread, so it only changes the counter and hands the result to the
 * activity's handler; for example, countdown 1 becomes 0 and sends 1002.
 */
package com.tallatix.android.view.account;

import java.util.TimerTask;

/**
 * One countdown second: 1001 while seconds remain, 1002 when the countdown is over.
 */
class BoundPhoneTimerTask extends TimerTask {
    final BoundPhoneActivity activity;

    BoundPhoneTimerTask(BoundPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.countdown--;
        activity.handler.sendEmptyMessage(activity.countdown > 0 ? 1001 : 1002);
    }
}
