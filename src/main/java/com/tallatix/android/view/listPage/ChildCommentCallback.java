/*
 * Casts the response to BookCommentChildList and passes it to onChildCommentsLoaded. A response of
 * another type throws ClassCastException here.
 */
package com.tallatix.android.view.listPage;

import com.tallatix.android.model.BookCommentChildList;
import com.tallatix.android.model.CallBackInterface;

class ChildCommentCallback implements CallBackInterface {
    final ChildCommentListActivity activity;
    ChildCommentCallback(ChildCommentListActivity activity) { this.activity = activity; }

    @Override
    public Object callBack(Object jsonObj) {
        activity.onChildCommentsLoaded((BookCommentChildList) jsonObj);
        return null;
    }
}
