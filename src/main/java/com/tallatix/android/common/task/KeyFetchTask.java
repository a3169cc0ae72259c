/*
 * Runs getBookshelfTopSlot for categoryFlag in the background and passes its result on to the
 * callback. A null callback is skipped. The base class gets a null activity and message, and
 * showMessage false.
 */
package com.tallatix.android.common.task;

import com.tallatix.android.model.CallBackInterface;

/**
 * Fetches the promotion shown above the shelf. The callback gets the answer, or null when the request failed.
 */
class KeyFetchTask extends ApiAsyncTask {
    final UserTaskManager owner;
    final String categoryFlag;
    final CallBackInterface callback;

    KeyFetchTask(UserTaskManager owner, ApiClient apiClient, boolean showDialog, boolean cancelable, String categoryFlag, CallBackInterface callback) {
        super(null, apiClient, null, showDialog, cancelable, false);
        this.owner = owner;
        this.categoryFlag = categoryFlag;
        this.callback = callback;
    }

    @Override
    public Object doInBackground() throws Exception {
        return owner.apiService.getBookshelfTopSlot(categoryFlag);
    }

    @Override
    public void onPostExecute(Object result) {
        if (callback != null) {
            callback.callBack(result);
        }
    }

    @Override
    public void onError(Exception e) {
        // The base error handling runs first. The null result then goes through onPostExecute, so
        // failure reaches the callback by the same path as success.
        super.onError(e);
        onPostExecute(null);
    }
}
