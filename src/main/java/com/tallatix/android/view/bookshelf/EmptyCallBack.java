/*
 * Callback that ignores its argument and always returns null.
 */
package com.tallatix.android.view.bookshelf;

import com.tallatix.android.model.CallBackInterface;

class EmptyCallBack implements CallBackInterface {
    final BookShelfFragment adapter;

    EmptyCallBack(BookShelfFragment fragment) {
        adapter = fragment;
    }

    public Object callBack(Object obj) {
        return null;
    }
}
