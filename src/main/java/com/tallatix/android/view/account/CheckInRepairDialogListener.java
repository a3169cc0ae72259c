/*
 * Runs when CheckInActivity signals a finish and shows the missed-days dialog only when todayIndex
 * is 6 and at least one day was missed. The title counts the days, so two missed days give
 * "本周漏签2天". Confirming leads to batchRepair through CheckInConfirmListener.
 */
package com.tallatix.android.view.account;

import com.tallatix.android.common.util.AppUiHelper;

class CheckInRepairDialogListener implements CheckInActivity.CheckInFinishListener {
    final CheckInActivity activity;
    CheckInRepairDialogListener(CheckInActivity checkinactivity) {
        this.activity = checkinactivity;
    }

    @Override
    public void onFinish() {
        if (this.activity.todayIndex == 6 && this.activity.missedDays.size() > 0) {
            CheckInConfirmListener checkinconfirmlistener = new CheckInConfirmListener(this);
            String s = "本周漏签" + this.activity.missedDays.size() + "天";
            AppUiHelper.showCheckInDialog(this.activity, s, this.activity.giftInfo, checkinconfirmlistener);
        }
    }
}
