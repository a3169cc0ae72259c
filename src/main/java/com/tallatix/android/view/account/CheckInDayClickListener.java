/*
 * Binds one day's position to a tap, so CheckInActivity.fillCheck always receives the index that
 * was fixed when this listener was built.
 */
package com.tallatix.android.view.account;

import android.view.View;

/**
 * A missed day was tapped: fill it in.
 */
class CheckInDayClickListener implements View.OnClickListener {
    final CheckInActivity activity;
    final int dayIndex;

    CheckInDayClickListener(CheckInActivity activity, int dayIndex) {
        this.activity = activity;
        this.dayIndex = dayIndex;
    }

    @Override
    public void onClick(View view) {
        activity.fillCheck(dayIndex);
    }
}
