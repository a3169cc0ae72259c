/*
 * Turns any click on the view it is set on into a slide-out of the owning bottom sheet layout.
 */
package com.tallatix.android.view.bookshelf;

import android.view.View;

class BottomSheetClickListener implements View.OnClickListener {
    final BottomSheetLayout layout;

    BottomSheetClickListener(BottomSheetLayout layout) {
        this.layout = layout;
    }

    public void onClick(View view)
    {
        layout.slideOut();
    }
}
