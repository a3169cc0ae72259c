/*
 * Holds the BookDialogManager only to reach its activity, whose exitReader runs when the dialog is
 * cancelled.
 */
package com.tallatix.android.view.reader.view;

import android.content.DialogInterface;

/**
 * Leaving the read-failure question unanswered leaves the book.
 */
class ReadFailCancelCallback implements DialogInterface.OnCancelListener {
    final BookDialogManager owner;

    ReadFailCancelCallback(BookDialogManager owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        owner.activity.exitReader();
    }
}
