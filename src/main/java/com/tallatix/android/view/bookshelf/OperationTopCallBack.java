/*
 * Receives the result of an operation-top request for the bookshelf fragment: a null result or a
 * fragment without an activity only resets the intercept layout, while a result is stored, its
 * style flag becomes the display mode and the operation area is refreshed.
 */
package com.tallatix.android.view.bookshelf;

import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.OperationTop;

class OperationTopCallBack implements CallBackInterface {
    final BookShelfFragment adapter;

    OperationTopCallBack(BookShelfFragment fragment) {
        adapter = fragment;
    }

    public Object callBack(Object object) {
        if (object == null || adapter.activity == null) {
            adapter.interceptLayout.resetState();
        } else {
            // A pending refresh timer is cancelled and cleared before the new data is applied, so
            // it cannot fire on top of this refresh.
            if (adapter.refreshTimer != null) {
                adapter.refreshTimer.cancel();
                adapter.refreshTimer = null;
            }
            adapter.operationTop = (OperationTop) object;
            adapter.displayMode = adapter.operationTop.getStyleFlag();
            adapter.refreshOperation(true);
        }
        return null;
    }
}
