/*
 * Handles a tap on one book of the promo strip: the held callback receives 1, then the book's id
 * is passed to the reader opener together with the main activity.
 */
package com.tallatix.android.view.bookshelf.action;

import android.view.View;

import com.tallatix.android.common.util.AppUiHelper;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.OperationTopBookInfo;
import com.tallatix.android.view.TDMainActivity;

/**
 * A book of the pull-down promo strip: the shelf leaves edit mode and the book opens in the reader.
 */
class OperationBookClickListener implements View.OnClickListener {
    final CallBackInterface callBack;
    final OperationTopBookInfo book;

    OperationBookClickListener(CallBackInterface callBack, OperationTopBookInfo book) {
        this.callBack = callBack;
        this.book = book;
    }

    @Override
    public void onClick(View v) {
        // There is no check here, so every tap fires the callback and opens the reader.
        callBack.callBack(1);
        AppUiHelper.openBookReader(TDMainActivity.instance, book.getBookId(), 0, null, 0, 0, true);
    }
}
