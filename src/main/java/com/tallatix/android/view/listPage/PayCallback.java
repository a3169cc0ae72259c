/*
 * Handles the purchase response. Code 100 marks the given chapter set as selected in the adapter,
 * calls onPaySuccess and shows a success toast. Any other code shows the server's message, and a
 * null response does nothing.
 */
package com.tallatix.android.view.listPage;

import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.json.BatchDownloadPay;

import java.util.Set;

class PayCallback implements CallBackInterface {
    final BatchDownloadActivity activity;
    final Set set;
    PayCallback(BatchDownloadActivity activity, Set set) {
        this.activity = activity;
        this.set = set;
    }

    @Override
    public Object callBack(Object jsonObj) {
        BatchDownloadPay payBean = (BatchDownloadPay) jsonObj;
        if (payBean != null && payBean.getCode() == 100) {
            // A null set skips the adapter refresh, but success is still reported.
            if (set != null) {
                activity.adapter.setSelected(set);
                activity.adapter.notifyDataSetChanged();
            }
            activity.onPaySuccess();
            CommonUtil.showToast("购买成功", false);
        } else if (payBean != null) {
            CommonUtil.showToast(payBean.getMessage(), false);
        }
        return null;
    }
}
