/*
 * Reacts to the screen-timeout radio group in BookSettingActivity. Each of the four buttons marks
 * the settings as changed and logs one event to both MobclickAgent and EventTracker. It then
 * passes a minute count to setKeepScreenOnTime2 and recolors the radio labels, with the chosen
 * button first and the other three after it.
 */
package com.tallatix.android.view.reader;

import android.widget.RadioGroup;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.stats.EventTracker;
import com.umeng.analytics.MobclickAgent;

class DimScreenListener implements RadioGroup.OnCheckedChangeListener {
    final BookSettingActivity activity;

    DimScreenListener(BookSettingActivity bookSettingActivity) {
        activity = bookSettingActivity;

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Set before the branch, so any check change counts as a settings change for the activity,
        // even an id that no branch matches.
        activity.settingChanged = true;
        if (checkedId == R.id.screenlight_keepScreenOn_2) {

            // 点击2分钟
            MobclickAgent.onEvent(ApplicationData.instance,
                    "reader_menu_setting_dimscreen_2min");
            EventTracker.INSTANCE.trackEvent("reader_menu_setting_dimscreen_2min", false);

            // The value is the timeout in minutes: 2, 5 or 10 in these branches, and 0 for the
            // always-on button below.
            activity.setKeepScreenOnTime2(2);
            // applyRadioTextColors takes the selected button as its first argument and the three
            // unselected buttons after it; each branch reorders the same four fields to match.
            activity.applyRadioTextColors(activity.keepScreenOn2Button,
                    activity.keepScreenOnOnButton,
                    activity.keepScreenOn5Button,
                    activity.keepScreenOn10Button);

        } else if (checkedId == R.id.screenlight_keepScreenOn_5) {

            // 点击5分钟
            MobclickAgent.onEvent(ApplicationData.instance,
                    "reader_menu_setting_dimscreen_5min");
            EventTracker.INSTANCE.trackEvent("reader_menu_setting_dimscreen_5min", false);

            activity.setKeepScreenOnTime2(5);
            activity.applyRadioTextColors(activity.keepScreenOn5Button,
                    activity.keepScreenOn2Button,
                    activity.keepScreenOnOnButton,
                    activity.keepScreenOn10Button);
        } else if (checkedId == R.id.screenlight_keepScreenOn_10) {

            // 点击10分钟
            MobclickAgent.onEvent(ApplicationData.instance,
                    "reader_menu_setting_dimscreen_10min");
            EventTracker.INSTANCE.trackEvent("reader_menu_setting_dimscreen_10min", false);

            activity.setKeepScreenOnTime2(10);
            activity.applyRadioTextColors(activity.keepScreenOn10Button,
                    activity.keepScreenOn5Button,
                    activity.keepScreenOn2Button,
                    activity.keepScreenOnOnButton);
        } else if (checkedId == R.id.screenlight_keepScreenOn_on) {

            // 点击永不息屏
            MobclickAgent.onEvent(ApplicationData.instance,
                    "reader_menu_setting_dimscreen_alwayslight");
            EventTracker.INSTANCE.trackEvent("reader_menu_setting_dimscreen_alwayslight", false);

            // The always-on choice passes 0 instead of a minute count, which is how this listener
            // tells setKeepScreenOnTime2 not to dim.
            activity.setKeepScreenOnTime2(0);
            activity.applyRadioTextColors(activity.keepScreenOnOnButton,
                    activity.keepScreenOn10Button,
                    activity.keepScreenOn5Button,
                    activity.keepScreenOn2Button);
        }
    }
}
