/*
 * Closes the guide popup on any touch of the middle image. It stops the ring pulses, dismisses the
 * popup and calls onGuideDismissed on BookActivity or MyBookActivity, depending on fromBook.
 */
package com.tallatix.android.view.reader;

import android.view.MotionEvent;
import android.view.View;

import com.tallatix.android.view.readbook.MyBookActivity;

class GuideTouchListener implements View.OnTouchListener {
    final GuideAnimationPopup popup;
    final boolean fromBook;

    GuideTouchListener(GuideAnimationPopup pop, boolean flag) {
        popup = pop;
        fromBook = flag;

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        popup.clearAnimations();
        popup.hideGuide();
        if (fromBook)
            BookActivity.getInstance().onGuideDismissed();
        else
            MyBookActivity.getInstance().onGuideDismissed();
        // Returning true consumes the touch event.
        return true;
    }
}
