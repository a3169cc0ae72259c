/*
 * Lowers the reading font size by 2, with a floor of 13. It saves the settings, reapplies them to
 * the activity and refreshes the page. It then updates both size buttons so that decrease is
 * disabled only at the floor.
 */
package com.tallatix.android.view.reader.view;

import android.view.View;
import android.widget.ImageButton;

import com.tallatix.android.common.util.PreferenceUtil;

class FontSizeDecreaseListener implements View.OnClickListener {
    final BookDialogManager owner;
    final ImageButton increaseButton;
    final ImageButton decreaseButton;

    FontSizeDecreaseListener(BookDialogManager manager, ImageButton incrementButton, ImageButton decrementButton) {
        this.owner = manager;
        this.increaseButton = incrementButton;
        this.decreaseButton = decrementButton;
    }

    @Override
    public void onClick(View decreaseView) {
        int updatedSize = owner.activity.getBookSettings().getFontSize() - 2;
        // Example: size 17 gives 15, which is kept, and both buttons stay active; size 15 gives
        // 13, which is not above 13, so the code below stores 13 and disables decrease.
        if (updatedSize > 13) {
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
        // Any result at or below 13 is clamped to exactly 13, so size 14 also ends at 13.
        owner.activity.getBookSettings().setFontSize(13);
        PreferenceUtil.saveReadSettings(owner.activity.getBookSettings());
        owner.activity.applyReadSetting();
        owner.activity.refreshPage(true);
        increaseButton.getBackground().setAlpha(255);
        increaseButton.getDrawable().setAlpha(255);
        increaseButton.setEnabled(true);
        // Alpha 102 out of 255 dims the disabled decrease button; increase is re-enabled in both
        // branches because the size just went down.
        decreaseButton.getBackground().setAlpha(102);
        decreaseButton.getDrawable().setAlpha(102);
        decreaseButton.setEnabled(false);
    }
}
