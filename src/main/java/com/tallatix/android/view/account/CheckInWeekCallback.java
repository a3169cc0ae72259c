/*
 * Loads the week's check-in data into CheckInActivity. Code 100 stores the data in weekData and
 * renders it with showWeekData. Code 101, a null reply or a wrong-typed reply toast a network
 * error, and other codes are ignored.
 */
package com.tallatix.android.view.account;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.json.CheckInWeekDataBean;

class CheckInWeekCallback implements CallBackInterface {
    final CheckInActivity activity;
    CheckInWeekCallback(CheckInActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object callBack(Object obj) {
        // Cleared first on every reply, so NetworkChangeReceiver can start a new load even after a
        // failure.
        activity.isLoading = false;
        if (obj != null && (obj instanceof CheckInWeekDataBean)) {
            CheckInWeekDataBean weekBean = (CheckInWeekDataBean) obj;
            if (weekBean.getCode() == 100) {
                activity.weekData = weekBean.getData();
                activity.showWeekData(activity.weekData);
            } else if (weekBean.getCode() == 101) {
                CommonUtil.showToast(R.string.network_exception, false);
            }
        } else {
            CommonUtil.showToast(R.string.network_exception, false);
        }
        return null;
    }
}
