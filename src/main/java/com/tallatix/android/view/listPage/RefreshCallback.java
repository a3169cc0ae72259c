/*
 * Ignores the response and asks BatchDownloadActivity to refreshData, then returns null.
 */
package com.tallatix.android.view.listPage;

import com.tallatix.android.model.CallBackInterface;

class RefreshCallback implements CallBackInterface {
    final BatchDownloadActivity activity;
    RefreshCallback(BatchDownloadActivity activity) { this.activity = activity; }

    @Override
    public Object callBack(Object jsonObj) {
        activity.refreshData();
        return null;
    }
}
