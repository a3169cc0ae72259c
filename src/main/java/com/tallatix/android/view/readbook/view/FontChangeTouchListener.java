/*
 * Gives the font button touch feedback by recolouring its text from a per-theme colour table on
 * every touch event.
 */
package com.tallatix.android.view.readbook.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.tallatix.android.common.util.ThemeResources;

/**
 * The font button's text takes the theme's pressed colour while a finger is on it; the touch is
 * not consumed, so the click still happens.
 */
class FontChangeTouchListener implements View.OnTouchListener {
    final MyBookDialogManager manager;
    final Button button;
    final int theme;

    FontChangeTouchListener(MyBookDialogManager manager, Button button, int theme) {
        this.manager = manager;
        this.button = button;
        this.theme = theme;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        // Down and move count as pressed, while up, cancel and any other action restore the normal
        // colour.
        boolean pressed = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE;
        // The row is the theme given at creation; column 1 is the pressed colour and column 0 the
        // normal one.
        button.setTextColor(ThemeResources.textColorThemes[theme][pressed ? 1 : 0]);
        return false;
    }
}
