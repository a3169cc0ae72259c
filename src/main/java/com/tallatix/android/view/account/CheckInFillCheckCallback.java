/*
 * Handles the reply to a single make-up check-in for the day index given at construction. Code 100
 * reports that index to onFillCheckSuccess, 101 toasts the server message and 141 opens the
 * recharge dialog. Other codes are ignored, and a null or wrong-typed reply toasts a network
 * error.
 */
package com.tallatix.android.view.account;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.util.AppUiHelper;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.json.CheckInFillCheckBean;
import com.tallatix.android.model.json.result.CheckInFillCheckResult;

class CheckInFillCheckCallback implements CallBackInterface {
    final CheckInActivity activity;
    final int dayIndex;
    /**
     * dayIndex is fixed per instance, so each make-up request needs its own callback.
     */
    CheckInFillCheckCallback(CheckInActivity activity, int i) {
        this.activity = activity;
        this.dayIndex = i;
    }

    @Override
    public Object callBack(Object obj) {
        if (obj != null && (obj instanceof CheckInFillCheckBean)) {
            CheckInFillCheckBean fillcheckbean = (CheckInFillCheckBean) obj;
            if (fillcheckbean.getCode() == 100) {
                activity.onFillCheckSuccess(this.dayIndex);
                // The reply's gift info is kept only when todayIndex is 6.
                // CheckInRepairDialogListener shows this same giftInfo in its missed-days dialog,
                // which also requires todayIndex 6.
                if (activity.todayIndex == 6) {
                    CheckInFillCheckResult checkinfillcheckmetadata = fillcheckbean.getData();
                    activity.giftInfo = checkinfillcheckmetadata.getGiftinfo();
                }
            } else if (fillcheckbean.getCode() == 101) {
                CommonUtil.showToast(fillcheckbean.getMessage(), false);
            } else if (fillcheckbean.getCode() == 141) {
                //显示余额不足弹窗
                AppUiHelper.showChargeDialog(this.activity, this.activity.getResources().getString(R.string.checkin_lacktadou_title),
                        this.activity.getResources().getString(R.string.dialog_chapter_end_button), this.activity.getResources().getString(R.string.checkin_recharge_im),
                        fillcheckbean.getMessage());
            }
        } else {
            CommonUtil.showToast(R.string.network_exception, false);
        }
        return null;
    }
}
