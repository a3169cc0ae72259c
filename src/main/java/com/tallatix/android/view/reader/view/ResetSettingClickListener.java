/*
 * Handles the reset button of the reader settings panel. It records the tap, has the activity
 * restore the default settings and turns auto-buy off for the current book. Then it sets each of
 * the ten controls handed to the constructor from the freshly reset BookSettingInfo, so the open
 * panel shows the new values without being rebuilt.
 */
package com.tallatix.android.view.reader.view;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.stats.EventTracker;
import com.tallatix.android.common.util.PreferenceUtil;
import com.tallatix.android.model.BookSettingInfo;
import com.umeng.analytics.MobclickAgent;

/**
 * Puts the reader settings back to their defaults, turns auto-buy off for the book and shows the
 * result on the settings panel.
 */
class ResetSettingClickListener implements View.OnClickListener {
    final BookDialogManager owner;
    final RadioButton smooth;
    final RadioButton simulation;
    final RadioButton cache5;
    final RadioButton cache0;
    final RadioButton cache10;
    final ImageButton wifi;
    final ImageButton statebar;
    final ImageButton volume;
    final ImageButton leftFlip;
    final ImageButton autoPay;

    ResetSettingClickListener(BookDialogManager owner, RadioButton smooth, RadioButton simulation, RadioButton cache5, RadioButton cache0, RadioButton cache10,
                              ImageButton wifi, ImageButton statebar, ImageButton volume, ImageButton leftFlip, ImageButton autoPay) {
        this.owner = owner;
        this.smooth = smooth;
        this.simulation = simulation;
        this.cache5 = cache5;
        this.cache0 = cache0;
        this.cache10 = cache10;
        this.wifi = wifi;
        this.statebar = statebar;
        this.volume = volume;
        this.leftFlip = leftFlip;
        this.autoPay = autoPay;
    }

    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(ApplicationData.instance, "reader_menu_setting_resetting");
        EventTracker.INSTANCE.trackEvent("reader_menu_setting_resetting", false);
        // Raised as every other change on this panel raises it; see SettingToggleClickListener.
        owner.settingChanged = true;
        owner.activity.resetSettings();
        // Read after resetSettings, so the values below are the defaults.
        BookSettingInfo settings = owner.activity.getBookSettings();
        PreferenceUtil.setAutoBuy(owner.activity.getReaderState().getBookInfo().getBookId(), false);
        // Only flip model 1 shows as smooth; any other value checks the simulation button.
        boolean isSmooth = settings.getFlipPageModel() == 1;
        (isSmooth ? smooth : simulation).setChecked(true);
        (isSmooth ? smooth : simulation).setTextColor(Color.parseColor("#25c4a6"));
        (isSmooth ? simulation : smooth).setTextColor(Color.parseColor("#ff555555"));
        int cache = settings.getCachingChapterNum();
        // Only 0 and 10 have buttons of their own; any other count checks the 5 button.
        RadioButton checked = cache == 0 ? cache0 : cache == 10 ? cache10 : cache5;
        checked.setChecked(true);
        // The checked button comes first and the other two follow. A cache of 10 gives cache10,
        // cache0, cache5; a cache of 0 gives cache0, cache5, cache10; any other count gives
        // cache5, cache0, cache10.
        owner.highlightRadioButton(checked, checked == cache0 ? cache5 : cache0, checked == cache10 ? cache5 : cache10);
        owner.setToggleImage(wifi, settings.isWifiSaveChapters());
        owner.setToggleImage(statebar, settings.isStatebar());
        owner.setToggleImage(volume, settings.isFilpVolume());
        owner.setToggleImage(leftFlip, settings.isLeftFlipPageMode());
        // Shown as off directly, in line with the auto-buy preference cleared above, rather than
        // read back.
        owner.setToggleImage(autoPay, false);
    }
}
