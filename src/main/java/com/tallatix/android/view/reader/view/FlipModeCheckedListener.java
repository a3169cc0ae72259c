/*
 * Listens on a two-button group and logs the chosen turn effect. It stores that effect as flip
 * model 1 or 0 in the book settings, recolours both buttons so only the chosen one shows the
 * accent, and flags the owner that settings changed.
 */
package com.tallatix.android.view.reader.view;

import android.graphics.Color;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.stats.EventTracker;
import com.umeng.analytics.MobclickAgent;

/**
 * Smooth turning is flip model 1, simulated turning 0; the chosen one is highlighted.
 */
class FlipModeCheckedListener implements RadioGroup.OnCheckedChangeListener {
    final BookDialogManager owner;
    final RadioButton smooth;
    final RadioButton simulation;

    FlipModeCheckedListener(BookDialogManager owner, RadioButton smooth, RadioButton simulation) {
        this.owner = owner;
        this.smooth = smooth;
        this.simulation = simulation;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any other id, including -1 from a cleared group, is ignored; after this check, isSmooth
        // false always means the simulation button.
        boolean isSmooth = checkedId == smooth.getId();
        if (!isSmooth && checkedId != simulation.getId()) {
            return;
        }
        String event = isSmooth ? "reader_menu_setting_flipeffect_smooth" : "reader_menu_setting_flipeffect_simulation";
        MobclickAgent.onEvent(ApplicationData.instance, event);
        EventTracker.INSTANCE.trackEvent(event, false);
        // The model value is only stored here, not saved or applied; settingChanged is raised so
        // the owner can handle it.
        owner.activity.getBookSettings().setFlipPageModel(isSmooth ? 1 : 0);
        (isSmooth ? smooth : simulation).setTextColor(Color.parseColor("#25c4a6"));
        (isSmooth ? simulation : smooth).setTextColor(Color.parseColor("#ff555555"));
        owner.settingChanged = true;
    }
}
