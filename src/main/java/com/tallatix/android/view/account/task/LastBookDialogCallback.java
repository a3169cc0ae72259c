/*
 * Receives the result of the continue-reading dialog and, when it is Boolean true, opens the
 * stored book through the main activity's bookshelf data source. Null or false does nothing. Any
 * exception from opening is printed and dropped, and the method returns null in every case.
 */
package com.tallatix.android.view.account.task;

import com.tallatix.android.model.BookInfo;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.view.TDMainActivity;

final class LastBookDialogCallback implements CallBackInterface {

    final LastBookClickListener owner;
    final BookInfo info;

    LastBookDialogCallback(LastBookClickListener owner, BookInfo info) {
        this.owner = owner;
        this.info = info;
    }

    @Override
    public Object callBack(Object object) {
        // The null check comes first, so unboxing the Boolean never meets null.
        if (object != null && (Boolean) object) {
            try {
                TDMainActivity.instance.getBookshelfDataSource().openBook(info);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
