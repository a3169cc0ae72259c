/*
 * When its popup is dismissed, clears the text selection in selectTextView. Any exception from
 * clearSelection is printed and swallowed, so dismissal itself is not interrupted.
 */
package com.tallatix.android.view.reader.view;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
    final BookView view;

    PopupDismissListener(BookView view) {
        this.view = view;
    }

    @Override
    public void onDismiss() {
        try {
            view.selectTextView.clearSelection();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
