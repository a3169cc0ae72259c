/*
 * Applies the theme chosen from six swatch buttons. Each click resets all swatch backgrounds,
 * highlights the clicked one and maps its id to an index from 0 to 5. Any active night mode is
 * switched off first, which restores day brightness. Indices 0 to 4 store a preset font and
 * background color pair from ThemeResources.readThemes, then save and redraw. Index 5 resets the
 * theme dialog background, closes the popups and opens the owner's color picker.
 */
package com.tallatix.android.view.reader.view;

import android.view.View;
import android.widget.ImageButton;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.common.util.PreferenceUtil;
import com.tallatix.android.common.util.ThemeResources;

class ThemeSwatchClickListener implements View.OnClickListener {
    final BookDialogManager owner;
    final ImageButton themeButton0;
    final ImageButton themeButton1;
    final ImageButton themeButton2;
    final ImageButton themeButton3;
    final ImageButton themeButton4;
    final ImageButton themeButton5;
    final View rootView;

    ThemeSwatchClickListener(BookDialogManager manager, ImageButton button0, ImageButton button1, ImageButton button2, ImageButton button3, ImageButton button4, ImageButton button5, View rootDialogView) {
        this.owner = manager;
        this.themeButton0 = button0;
        this.themeButton1 = button1;
        this.themeButton2 = button2;
        this.themeButton3 = button3;
        this.themeButton4 = button4;
        this.themeButton5 = button5;
        this.rootView = rootDialogView;
    }

    @Override
    public void onClick(View clickedButton) {
        // The owner's themeChanging flag is set for the length of the handler and cleared at the
        // end, so a click that arrives while it is set is ignored.
        if (!owner.themeChanging) {
            owner.themeChanging = true;
            themeButton0.setBackgroundResource(R.drawable.dialog_theme_bg);
            themeButton1.setBackgroundResource(R.drawable.dialog_theme_bg);
            themeButton2.setBackgroundResource(R.drawable.dialog_theme_bg);
            themeButton3.setBackgroundResource(R.drawable.dialog_theme_bg);
            themeButton4.setBackgroundResource(R.drawable.dialog_theme_bg);
            themeButton5.setBackgroundResource(R.drawable.dialog_theme_bg);
            // Every swatch is reset before the clicked one is highlighted, so exactly one swatch
            // stays marked.
            clickedButton.setBackgroundResource(R.drawable.book_theme_sellect);
            // When the book night preference is on, the app night preference is reset to its
            // default.
            if (PreferenceUtil.getBoolean("isOpenBookNightKey", PreferenceUtil.DEFAULT_OPEN_BOOK_NIGHT.booleanValue())) {
                PreferenceUtil.putBoolean("isOpenAppNightKey", PreferenceUtil.DEFAULT_OPEN_APP_NIGHT.booleanValue());
            }
            // An id outside the six swatches leaves the index at 0, so it applies the first preset
            // theme.
            int themeIndex = 0;
            switch (clickedButton.getId()) {
                case R.id.dialog_theme_layout_ib_0:
                    themeIndex = 0;
                    break;
                case R.id.dialog_theme_layout_ib_1:
                    themeIndex = 1;
                    break;
                case R.id.dialog_theme_layout_ib_2:
                    themeIndex = 2;
                    break;
                case R.id.dialog_theme_layout_ib_3:
                    themeIndex = 3;
                    break;
                case R.id.dialog_theme_layout_ib_4:
                    themeIndex = 4;
                    break;
                case R.id.dialog_theme_layout_ib_5:
                    themeIndex = 5;
                    break;
            }
            if (owner.activity.getBookSettings().isNightMode()) {
                owner.activity.getBookSettings().setNightMode(false);
                // Leaving night mode restores the stored day brightness and draws all swatch icons
                // at alpha 127, about half of 255.
                CommonUtil.setScreenBrightness(owner.activity, owner.activity.getBookSettings().getBrightness());
                themeButton0.getDrawable().setAlpha(127);
                themeButton1.getDrawable().setAlpha(127);
                themeButton2.getDrawable().setAlpha(127);
                themeButton3.getDrawable().setAlpha(127);
                themeButton4.getDrawable().setAlpha(127);
                themeButton5.getDrawable().setAlpha(127);
            } else {
                // Outside night mode, the swatch icons are drawn fully opaque at 255.
                themeButton0.getDrawable().setAlpha(255);
                themeButton1.getDrawable().setAlpha(255);
                themeButton2.getDrawable().setAlpha(255);
                themeButton3.getDrawable().setAlpha(255);
                themeButton4.getDrawable().setAlpha(255);
                themeButton5.getDrawable().setAlpha(255);
            }
            // Example: swatch 2 stores theme 2 and takes its font color from column 1 and its
            // background from column 2 of readThemes row 2; swatch 5 skips the presets and goes to
            // the color picker.
            if (themeIndex < 5) {
                owner.activity.getBookSettings().setTheme(themeIndex);
                owner.activity.getBookSettings().setFontColor(ThemeResources.readThemes[themeIndex][1]);
                owner.activity.getBookSettings().setBgColor(ThemeResources.readThemes[themeIndex][2]);
                owner.activity.getBookSettings().setNightMode(false);
                PreferenceUtil.saveReadSettings(owner.activity.getBookSettings());
                owner.activity.applyReadSetting();
                owner.activity.refreshPage(false);
            } else {
                // The two dialog views take their drawables from columns 0 and 1 of
                // menuDialogThemes row 0.
                rootView.findViewById(R.id.dialog_theme_layout_bg).setBackgroundResource(ThemeResources.menuDialogThemes[0][0]);
                rootView.findViewById(R.id.dialog_theme_angle).setBackgroundResource(ThemeResources.menuDialogThemes[0][1]);
                // The popups are closed before the color picker opens.
                owner.dismissAllPopups(true);
                owner.showColorPicker();
            }
            owner.themeChanging = false;
        }
    }
}
