/*
 * Drives the get-code button of BoundPhoneActivity from handler messages. Code 1001 redraws the
 * label with the activity's current countdown value. Code 1002 ends the countdown and restores the
 * button to its enabled, clickable look. The handler only reads and writes the activity's timer,
 * countdown and button fields, so whatever changes countdown must post 1001 afterwards for the
 * label to update.
 */
package com.tallatix.android.view.account;

import android.os.Handler;
import android.os.Message;

import com.tallatix.android.androidread.R;

/**
 * Updates the verification code button during and after the countdown.
 */
class BoundPhoneHandler extends Handler {

    /** Parent activity. */
    final BoundPhoneActivity activity;

    /**
     * Constructor.
     * 
     * @param activity
     *            parent
     */
    BoundPhoneHandler(BoundPhoneActivity activity) {
        this.activity = activity;
    }

    /**
     * Handles countdown tick and countdown finished messages.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1001:
                activity.getCodeButton.setText("重新获取(" + activity.countdown + ")");
                break;
            case 1002:
                // The timer is cancelled and cleared first, so no further ticks arrive. The null
                // check lets a repeated 1002 pass harmlessly.
                if (activity.timer != null) {
                    activity.timer.cancel();
                    activity.timer = null;
                }
                activity.countdown = 60;
                activity.getCodeButton.setEnabled(true);
                activity.getCodeButton.setBackgroundResource(R.drawable.login_btn_bg);
                activity.getCodeButton.setText("获取验证码");
                activity.getCodeButton.invalidate();
                break;
            default:
                break;
        }
        super.handleMessage(msg);
    }
}
