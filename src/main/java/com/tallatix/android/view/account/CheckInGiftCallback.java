/*
 * Handles the reply to claiming the check-in gift. On code 100 it shows a dialog with the reply's
 * taquan, score, growth, books and name, tells the activity through onGiftReceived, sets
 * checkInState to 3 and restyles the button. Codes 101 and 143 toast the server message and other
 * codes do nothing. A null or wrong-typed reply toasts a network error.
 */
package com.tallatix.android.view.account;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.util.AppUiHelper;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.json.CheckInGetGiftBean;

class CheckInGiftCallback implements CallBackInterface {
    final CheckInActivity activity;
    CheckInGiftCallback(CheckInActivity checkinactivity) {
        this.activity = checkinactivity;
    }

    @Override
    public Object callBack(Object obj) {
        if (obj != null && (obj instanceof CheckInGetGiftBean)) {
            CheckInGetGiftBean getgiftbean = (CheckInGetGiftBean) obj;
            if (getgiftbean.getCode() == 100) {
                AppUiHelper.showCheckInGiftDialog(this.activity, getgiftbean.getData().getTaquan(), getgiftbean.getData().getScore(), getgiftbean.getData().getGrowth(),
                        getgiftbean.getData().getBooks(), getgiftbean.getData().getName());
                this.activity.onGiftReceived();
                // State 3 is set after a claim, while CheckInBatchRepairCallback sets 4 after a
                // repair with the same button text and background.
                this.activity.checkInState = 3;
                this.activity.checkInButton.setText(R.string.checkin_get_award);
                this.activity.checkInButton.setTextColor(-1);
                this.activity.checkInButton.setBackgroundResource(R.drawable.chekin_to_getreward);
            } else if (getgiftbean.getCode() == 101) {
                CommonUtil.showToast(getgiftbean.getMessage(), false);
            } else if (getgiftbean.getCode() == 143) {
                CommonUtil.showToast(getgiftbean.getMessage(), false);
            }
        } else {
            CommonUtil.showToast(R.string.network_exception, false);
        }
        return null;
    }
}
