/*
 * Runs getBookshelfFootSlot in the background with the id of the slot shown now, and passes its
 * result to the callback. A null callback is skipped. As with the top slot task, the base class
 * gets a null activity and message, and showMessage false.
 */
package com.tallatix.android.common.task;

import com.tallatix.android.model.CallBackInterface;

/**
 * Fetches the promotion shown below the shelf; the id of the one shown now lets the server answer with the next. The callback gets the answer, or null when the request failed.
 */
class KeyRemoveTask extends ApiAsyncTask {
    final UserTaskManager owner;
    final String bookshelfSlotsId;
    final CallBackInterface callback;

    KeyRemoveTask(UserTaskManager owner, ApiClient apiClient, boolean showDialog, boolean cancelable, String bookshelfSlotsId, CallBackInterface callback) {
        super(null, apiClient, null, showDialog, cancelable, false);
        this.owner = owner;
        this.bookshelfSlotsId = bookshelfSlotsId;
        this.callback = callback;
    }

    @Override
    public Object doInBackground() throws Exception {
        return owner.apiService.getBookshelfFootSlot(bookshelfSlotsId);
    }

    @Override
    public void onPostExecute(Object result) {
        if (callback != null) {
            callback.callBack(result);
        }
    }

    @Override
    public void onError(Exception e) {
        // After the base error handling, null goes through onPostExecute, so the callback is
        // reached on failure by the same path as on success.
        super.onError(e);
        onPostExecute(null);
    }
}
