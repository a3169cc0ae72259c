/*
 * Builds the font-and-display panel when one of three menu tabs is clicked, and marks only the
 * clicked tab as selected. It inflates a fresh panel into the dialog manager and sets its
 * brightness, font size, font name, line spacing and theme controls from the current book
 * settings. It attaches a listener to each control, and several of these listeners get this object
 * back to reach the dialog manager. It ends by sending message 2 to the manager's handler.
 */
package com.tallatix.android.view.reader.view;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.database.FontDatabase;
import com.tallatix.android.common.stats.EventTracker;
import com.tallatix.android.common.util.PreferenceUtil;
import com.umeng.analytics.MobclickAgent;

class FontMenuClickListener implements View.OnClickListener {

    final BookDialogManager menu;
    /**
     * The three tab views; after each click exactly one of them, the clicked view, is selected.
     */
    final View firstTypeView;
    final View secondTypeView;
    final View thirdTypeView;

    FontMenuClickListener(BookDialogManager menu, View firstTypeView, View secondTypeView, View thirdTypeView) {
        this.menu = menu;
        this.firstTypeView = firstTypeView;
        this.secondTypeView = secondTypeView;
        this.thirdTypeView = thirdTypeView;
    }

    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(ApplicationData.instance, "reader_menu_type");
        EventTracker.INSTANCE.trackEvent("reader_menu_type", false);
        firstTypeView.setSelected(false);
        secondTypeView.setSelected(false);
        thirdTypeView.setSelected(false);
        v.setSelected(true);

        // A new panel is inflated on every click, so every control and listener below is new each
        // time; bottomLayout is cleared alongside it.
        menu.speakerView = View.inflate(menu.activity, R.layout.book_menubar_font_layout, null);
        menu.bottomLayout = null;
        SeekBar seekBar_Brightness = (SeekBar) menu.speakerView.findViewById(R.id.dialog_brightness_layout_sb);
        // The bar's 0–95 range maps to stored brightness 5–100 with an offset of 5, so a stored 60
        // shows as progress 55; night mode reads the separate night brightness value.
        seekBar_Brightness.setMax(95);
        if (menu.activity.getBookSettings().isNightMode()) {
            seekBar_Brightness.setProgress(menu.activity.getBookSettings().getBrightnessNight() - 5);
        } else {
            seekBar_Brightness.setProgress(menu.activity.getBookSettings().getBrightness() - 5);
        }

        ToggleButton toggleButton_sb_big = (ToggleButton) menu.speakerView.findViewById(R.id.dialog_brightness_layout_sb_big);
        // The initial toggle state comes from the follow-system setting; this call passes the day
        // theme even in night mode, unlike BrightnessCheckListener.
        menu.applySystemBrightness(menu.activity.getBookSettings().isCheckFollowSystem(), toggleButton_sb_big, menu.activity.getBookSettings().getTheme(),
                seekBar_Brightness);

        toggleButton_sb_big.setOnCheckedChangeListener(new BrightnessCheckListener(this, toggleButton_sb_big, seekBar_Brightness));

        seekBar_Brightness.setOnSeekBarChangeListener(new BrightnessSeekListener(menu, seekBar_Brightness, toggleButton_sb_big));

        ImageButton fontSmall = (ImageButton) menu.speakerView.findViewById(R.id.dialog_font_layout_btn_font_small);
        ImageButton fontLarge = (ImageButton) menu.speakerView.findViewById(R.id.dialog_font_layout_btn_font_large);

        menu.speakerView.findViewById(R.id.dialog_font_layout_btn_font_small)
                .setOnClickListener(new FontSizeDecreaseListener(menu, fontLarge, fontSmall));
        fontLarge.setOnClickListener(new FontSizeIncreaseListener(menu, fontLarge, fontSmall));
        // Font size bounds: the decrease button is enabled only above 13 and the increase button
        // only below 32, so size 13 disables the small button, 32 disables the large one, and 20
        // enables both.
        int fs = menu.activity.getBookSettings().getFontSize();
        if (fs > 13) {
            fontSmall.setEnabled(true);
        } else {
            fontSmall.setEnabled(false);
        }
        if (fs < 32) {
            fontLarge.setEnabled(true);
        } else {
            fontLarge.setEnabled(false);
        }
        menu.headerText = (TextView) menu.speakerView.findViewById(R.id.dialog_font_layout_btn_font_change);
        // The value "default" shows the system-font label; any other value is used as a
        // FontDatabase key, and the name of that entry is shown.
        String fileDir = PreferenceUtil.getReadSettings().getFontStyle();
        if ("default".equals(fileDir)) {
            menu.headerText.setText("系统字体");
        } else {
            menu.headerText.setText(new FontDatabase().getFont(fileDir).getName());
        }
        menu.headerText.setOnClickListener(new FontChangeClickListener(this));
        ImageView linespace0 = (ImageView) menu.speakerView.findViewById(R.id.dialog_font_layout_btn_linespace0);
        ImageView linespace1 = (ImageView) menu.speakerView.findViewById(R.id.dialog_font_layout_btn_linespace1);
        ImageView linespace2 = (ImageView) menu.speakerView.findViewById(R.id.dialog_font_layout_btn_linespace2);
        ImageView linespaceDefault = (ImageView) menu.speakerView.findViewById(R.id.dialog_font_layout_btn_linespace_default);
        // Stored line-space values map in reverse order onto the icons: 0 selects default, 1
        // selects linespace2, 2 selects linespace1 and 3 selects linespace0; any other value
        // selects linespace2, the same as 1.
        switch (menu.activity.getBookSettings().getLineSpace()) {
            case 0:
                linespaceDefault.setSelected(true);
                break;
            case 1:
                linespace2.setSelected(true);
                break;
            case 2:
                linespace1.setSelected(true);
                break;
            case 3:
                linespace0.setSelected(true);
                break;
            default:
                linespace2.setSelected(true);
                break;
        }

        // Each listener gets the value it stores, matching the reverse mapping above, and the
        // other three icons so it can manage their selection.
        linespace0.setOnClickListener(new LineSpaceClickListener(this, 3, linespace1, linespace2, linespaceDefault));
        linespace1.setOnClickListener(new LineSpaceClickListener(this, 2, linespace0, linespace2, linespaceDefault));
        linespace2.setOnClickListener(new LineSpaceClickListener(this, 1, linespace0, linespace1, linespaceDefault));
        linespaceDefault.setOnClickListener(new LineSpaceClickListener(this, 0, linespace0, linespace1, linespace2));

        ImageView theme0 = (ImageView) menu.speakerView.findViewById(R.id.dialog_theme_layout_ib_0);
        ImageView theme1 = (ImageView) menu.speakerView.findViewById(R.id.dialog_theme_layout_ib_1);
        ImageView theme2 = (ImageView) menu.speakerView.findViewById(R.id.dialog_theme_layout_ib_2);
        ImageView theme4 = (ImageView) menu.speakerView.findViewById(R.id.dialog_theme_layout_ib_4);
        ImageView theme5 = (ImageView) menu.speakerView.findViewById(R.id.dialog_theme_layout_ib_5);
        // themeChanging is reset every time the panel is built.
        menu.themeChanging = false;
        // Value 3 selects theme4 and value 4 selects theme5, since no ib_3 view is looked up;
        // values of 5 and above leave no icon selected.
        switch (menu.activity.getBookSettings().getTheme()) {
            case 0:
                theme0.setSelected(true);
                break;
            case 1:
                theme1.setSelected(true);
                break;
            case 2:
                theme2.setSelected(true);
                break;
            case 3:
                theme4.setSelected(true);
                break;
            case 4:
                theme5.setSelected(true);
                break;

            default:
                break;
        }
        // One listener instance is shared by all five theme icons and holds all of them for
        // selection handling.
        ThemeClickListener listener = new ThemeClickListener(this, theme0, theme1, theme2, theme4, theme5);
        theme0.setOnClickListener(listener);
        theme1.setOnClickListener(listener);
        theme2.setOnClickListener(listener);
        theme4.setOnClickListener(listener);
        theme5.setOnClickListener(listener);
        menu.handler.sendEmptyMessage(2);
    }
}
