/*
 * Raises the reading font size by 2, with a ceiling of 32. It saves the settings, reapplies them
 * and refreshes the page. It then updates both buttons so that increase is disabled only at the
 * ceiling.
 */
package com.tallatix.android.view.reader.view;

import android.view.View;
import android.widget.ImageButton;

import com.tallatix.android.common.util.PreferenceUtil;

class FontSizeIncreaseListener implements View.OnClickListener {
    final BookDialogManager owner;
    final ImageButton increaseButton;
    final ImageButton decreaseButton;

    FontSizeIncreaseListener(BookDialogManager manager, ImageButton incrementButton, ImageButton decrementButton) {
        this.owner = manager;
        this.increaseButton = incrementButton;
        this.decreaseButton = decrementButton;
    }

    @Override
    public void onClick(View increaseView) {
        int updatedSize = owner.activity.getBookSettings().getFontSize() + 2;
        // Example: size 28 gives 30, which is kept; size 30 gives 32, which is not below 32, so
        // the code below stores 32 and disables increase.
        if (updatedSize < 32) {
            owner.activity.getBookSettings().setFontSize(updatedSize);
            PreferenceUtil.saveReadSettings(owner.activity.getBookSettings());
            owner.activity.applyReadSetting();
            owner.activity.refreshPage(true);
            increaseButton.getBackground().setAlpha(255);
            increaseButton.getDrawable().setAlpha(255);
            increaseButton.setEnabled(true);
            decreaseButton.getBackground().setAlpha(255);
            decreaseButton.getDrawable().setAlpha(255);
            decreaseButton.setEnabled(true);
            return;
        }
        // Any result of 32 or more is clamped to 32, so size 31 becomes 32 rather than 33.
        owner.activity.getBookSettings().setFontSize(32);
        PreferenceUtil.saveReadSettings(owner.activity.getBookSettings());
        owner.activity.applyReadSetting();
        owner.activity.refreshPage(true);
        // Alpha 102 dims the disabled increase button, while decrease is re-enabled at full alpha
        // 255.
        increaseButton.getBackground().setAlpha(102);
        increaseButton.getDrawable().setAlpha(102);
        increaseButton.setEnabled(false);
        decreaseButton.getBackground().setAlpha(255);
        decreaseButton.getDrawable().setAlpha(255);
        decreaseButton.setEnabled(true);
    }
}
