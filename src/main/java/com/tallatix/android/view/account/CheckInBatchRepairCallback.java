/*
 * Applies the server reply to a batch repair of the week's missed check-in days. On code 100 each
 * missed day gets its gift slot updated and is marked in weekDays, the missed list is emptied, and
 * the screen moves to the full-week, claim-award state. Code 101 toasts the server message and 141
 * opens the recharge dialog. Other codes do nothing, and a missing or wrong-typed reply toasts a
 * network error.
 */
package com.tallatix.android.view.account;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.util.AppUiHelper;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.json.CheckInBatchRepairBean;
import com.tallatix.android.model.json.result.CheckInResult;

class CheckInBatchRepairCallback implements CallBackInterface {
    final CheckInActivity activity;
    CheckInBatchRepairCallback(CheckInActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object callBack(Object obj) {
        if (obj != null && (obj instanceof CheckInBatchRepairBean)) {
            CheckInBatchRepairBean repairbean = (CheckInBatchRepairBean) obj;
            if (repairbean.getCode() == 100) {
                // With no missed days, code 100 changes nothing on screen.
                if (activity.missedDays != null && activity.missedDays.size() > 0) {
                    for (int i = 0; i < activity.missedDays.size(); i++) {
                        // weekDayNum is 1-based while the gift slots and weekDays are 0-based, so
                        // a missed day with weekDayNum 3 updates index 2 and that day's status
                        // becomes 1.
                        activity.updateDayGift(((CheckInResult.WeekBean) activity.missedDays.get(i)).getWeekDayNum() - 1, ((CheckInResult.WeekBean) activity.missedDays
                                .get(i)).getGiftType(), ((CheckInResult.WeekBean) activity.missedDays
                                .get(i)).getNum());
                        ((CheckInResult.WeekBean) activity.weekDays.get(((CheckInResult.WeekBean) activity.missedDays.get(i)).getWeekDayNum() - 1)).setStatus(1);
                    }
                    // Emptying the list stops CheckInRepairDialogListener from offering a repair
                    // again, since it requires at least one missed day.
                    activity.missedDays.clear();
                    activity.onRepairSuccess();
                    activity.checkInState = 4;
                    activity.checkedDays = 7;
                    activity.updateProgress(activity.checkedDays);
                    activity.checkInButton.setText(R.string.checkin_get_award);
                    activity.checkInButton.setTextColor(-1);
                    activity.checkInButton.setBackgroundResource(R.drawable.chekin_to_getreward);
                }
            } else if (repairbean.getCode() == 101) {
                CommonUtil.showToast(repairbean.getMessage(), false);
            } else if (repairbean.getCode() == 141) {
                //余额不足弹窗
                AppUiHelper.showChargeDialog(this.activity, this.activity.getResources().getString(R.string.checkin_lacktadou_title),
                        this.activity.getResources().getString(R.string.dialog_chapter_end_button), this.activity.getResources().getString(R.string.checkin_recharge_im),
                        repairbean.getMessage());
            }
        } else {
            CommonUtil.showToast(R.string.network_exception, false);
        }
        return null;
    }
}
