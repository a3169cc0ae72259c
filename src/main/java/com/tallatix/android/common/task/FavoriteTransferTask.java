/*
 * Sends the reader's favourite categories through CallbackTask. UserSync.guideSync calls
 * getFavoriteCategories directly, while this task wraps the same call with the 152 retry and
 * callback delivery.
 */
package com.tallatix.android.common.task;

import android.app.Activity;

import com.tallatix.android.model.BookShelfInfo;
import com.tallatix.android.model.CallBackInterface;

/**
 * Sends the categories the reader likes; the answer holds the books picked from them for the shelf.
 */
class FavoriteTransferTask extends CallbackTask {
    final String categoryList;

    FavoriteTransferTask(UserTaskManager owner, Activity activity, ApiClient apiClient, String message, boolean showDialog, boolean cancelable, boolean showMessage, String categoryList, CallBackInterface callback) {
        super(owner, activity, apiClient, message, showDialog, cancelable, showMessage, callback);
        this.categoryList = categoryList;
    }

    @Override
    Object request() throws Exception {
        return owner.apiService.getFavoriteCategories(categoryList);
    }

    @Override
    int statusOf(Object answer) {
        // BookShelfInfo carries its status in the nested response info.
        return ((BookShelfInfo) answer).getResponseInfo().getStatus();
    }
}
