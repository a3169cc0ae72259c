/*
 * The object passed to callBack is ignored and null is always returned; each call only asks the
 * BookShelfFragment to post a shelf reload.
 */
package com.tallatix.android.view.bookshelf;

import com.tallatix.android.model.CallBackInterface;

/**
 * Told of whole-book download changes; reloads the shelf grid so the cells show the new state.
 */
class ShelfChangeCallBack implements CallBackInterface {
    final BookShelfFragment owner;

    ShelfChangeCallBack(BookShelfFragment owner) {
        this.owner = owner;
    }

    @Override
    public Object callBack(Object object) {
        owner.postLoadShelf();
        return null;
    }
}
