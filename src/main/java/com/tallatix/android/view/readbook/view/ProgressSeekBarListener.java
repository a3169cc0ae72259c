/*
 * Shows a floating percent label at the position given at creation while the bar is dragged. It
 * keeps the label's text current and moves the page view to the released position.
 */
package com.tallatix.android.view.readbook.view;

import android.widget.SeekBar;

/**
 * The menu's progress bar (0 to 10000 for 0 to 100%): the percent shows while it is dragged, and
 * the page at that place opens when it is let go.
 */
class ProgressSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final MyBookDialogManager manager;
    final int x;
    final int y;

    ProgressSeekBarListener(MyBookDialogManager manager, int x, int y) {
        this.manager = manager;
        this.x = x;
        this.y = y;
    }

    private static String percentText(SeekBar seekBar) {
        // Progress is in hundredths of a percent: 1234 shows as "12.34%" and 10000 as "100.00%".
        return String.format("%.2f%%", seekBar.getProgress() / 100f);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        manager.showMessage(percentText(seekBar), x, y);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags update the label, and only while the manager still holds its message
        // view.
        if (fromUser && manager.messageText != null) {
            manager.messageText.setText(percentText(seekBar));
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        manager.dismissMessage();
        // The same division by 100 turns 1234 into 12.34 for gotoPercent.
        manager.activity.getReadView().gotoPercent(seekBar.getProgress() / 100f);
    }
}
