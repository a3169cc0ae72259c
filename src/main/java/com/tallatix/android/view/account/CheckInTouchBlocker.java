/*
 * Swallows every touch on its view: returning true consumes each event, so the view's own touch
 * handling does not run.
 */
package com.tallatix.android.view.account;

import android.view.MotionEvent;
import android.view.View;

class CheckInTouchBlocker implements View.OnTouchListener {
    final CheckInActivity activity;
    CheckInTouchBlocker(CheckInActivity activity) {
        this.activity = activity;
    }

    //拦截所有触摸事件
    @Override
    public boolean onTouch(View view, MotionEvent motionevent) {
        return true;
    }
}
