/*
 * Handles the pre-cache radio group in BookSettingActivity, where the user picks 0, 5 or 10
 * chapters. Each choice logs an analytics event and swaps the background of cache5Button. It then
 * writes the count into bookActivity's book settings and passes the three buttons to
 * selectCacheChapterButton, with the chosen one first.
 */
package com.tallatix.android.view.reader;

import android.widget.RadioGroup;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.stats.EventTracker;
import com.umeng.analytics.MobclickAgent;

class PreCacheChapterListener implements RadioGroup.OnCheckedChangeListener {
    final BookSettingActivity activity;

    PreCacheChapterListener(BookSettingActivity bookSettingActivity) {
        activity = bookSettingActivity;

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Set first, so the activity sees a change for any checked id.
        activity.settingChanged = true;
        // Ids are read from the button fields rather than from resource constants, so the match
        // follows whatever views the activity assigned to those fields.
        if (checkedId == activity.cache0Button.getId()) {
            // 点击缓存0章

            MobclickAgent.onEvent(ApplicationData.instance,
                    "reader_menu_setting_prestorechapter_0");
            EventTracker.INSTANCE.trackEvent("reader_menu_setting_prestorechapter_0", false);

            // Every branch changes only cache5Button's background. It has a checked drawable and
            // two unchecked ones, one for a choice of 0 and one for 10, and each has a night form
            // that is used when bookTheme is 6.
            if (activity.bookTheme == 6) {
                activity.cache5Button
                        .setBackgroundResource(R.drawable.dialog_setting_cache_5_unchecked_0_night);
            } else {
                activity.cache5Button
                        .setBackgroundResource(R.drawable.dialog_setting_cache_5_unchecked_0);
            }
            // Every branch writes the count to bookActivity's settings.
            activity.bookActivity.getBookSettings().setCachingChapterNum(0);

            // The selected button goes first and the other two follow.
            activity.selectCacheChapterButton(activity.cache0Button,
                    activity.cache5Button, activity.cache10Button);

        } else if (checkedId == activity.cache5Button
                .getId()) {
            // 点击缓存5章

            MobclickAgent.onEvent(ApplicationData.instance,
                    "reader_menu_setting_prestorechapter_5");
            EventTracker.INSTANCE.trackEvent("reader_menu_setting_prestorechapter_5", false);

            if (activity.bookTheme == 6) {
                activity.cache5Button
                        .setBackgroundResource(R.drawable.dialog_setting_cache_5_checked_night);
            } else {
                activity.cache5Button
                        .setBackgroundResource(R.drawable.dialog_setting_cache_5_checked);
            }
            activity.bookActivity.getBookSettings().setCachingChapterNum(5);

            activity.selectCacheChapterButton(activity.cache5Button,
                    activity.cache0Button, activity.cache10Button);

        } else if (checkedId == activity.cache10Button
                .getId()) {
            // 点击缓存10章

            MobclickAgent.onEvent(ApplicationData.instance,
                    "reader_menu_setting_prestorechapter_10");
            EventTracker.INSTANCE.trackEvent("reader_menu_setting_prestorechapter_10", false);

            if (activity.bookTheme == 6) {
                activity.cache5Button
                        .setBackgroundResource(R.drawable.dialog_setting_cache_5_unchecked_10_night);
            } else {
                activity.cache5Button
                        .setBackgroundResource(R.drawable.dialog_setting_cache_5_unchecked_10);
            }
            activity.bookActivity.getBookSettings().setCachingChapterNum(10);

            activity.selectCacheChapterButton(activity.cache10Button,
                    activity.cache0Button, activity.cache5Button);
        }
    }
}
