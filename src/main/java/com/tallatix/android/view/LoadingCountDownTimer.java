/*
 * Countdown for the loading screen. Ticks do nothing; when the given time runs out, it calls the
 * activity's startNextActivityOnce.
 */
package com.tallatix.android.view;

import android.os.CountDownTimer;

class LoadingCountDownTimer extends CountDownTimer {
    final LoadingActivity activity;

    LoadingCountDownTimer(LoadingActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        activity.startNextActivityOnce();
    }
}
