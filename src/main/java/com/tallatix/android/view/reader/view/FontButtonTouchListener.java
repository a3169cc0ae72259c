/*
 * Switches a button's text color between two entries in one row of ThemeResources.textColorThemes
 * as the view is touched.
 */
package com.tallatix.android.view.reader.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.tallatix.android.common.util.ThemeResources;

class FontButtonTouchListener implements View.OnTouchListener {
    final BookDialogManager owner;
    final Button button;
    final int colorIndex;

    FontButtonTouchListener(BookDialogManager manager, Button targetButton, int themeColorIndex) {
        this.owner = manager;
        this.button = targetButton;
        this.colorIndex = themeColorIndex;
    }

    @Override
    public boolean onTouch(View touchView, MotionEvent event) {
        // Actions 0 and 2 are MotionEvent.ACTION_DOWN and ACTION_MOVE: a focused view that is
        // pressed or dragged gets the second color, and any other case gets the first.
        if (touchView.isFocused() && (event.getAction() == 0 || 2 == event.getAction())) {
            button.setTextColor(ThemeResources.textColorThemes[colorIndex][1]);
        } else {
            button.setTextColor(ThemeResources.textColorThemes[colorIndex][0]);
        }
        // Returning false leaves the event unconsumed, so the view's normal click handling still
        // runs.
        return false;
    }
}
