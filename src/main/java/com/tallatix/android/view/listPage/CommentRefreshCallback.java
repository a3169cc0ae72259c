/*
 * Ignores the response it receives and calls reload on the CommentListActivity, then returns null.
 */
package com.tallatix.android.view.listPage;

import com.tallatix.android.model.CallBackInterface;

class CommentRefreshCallback implements CallBackInterface {
    final CommentListActivity activity;
    CommentRefreshCallback(CommentListActivity activity) { this.activity = activity; }

    @Override
    public Object callBack(Object callBack) {
        activity.reload();
        return null;
    }
}
