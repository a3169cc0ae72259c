/*
 * Maps the checked button of a three-way group to a prefetch count. It highlights that button
 * against the other two, logs the count as an event suffix, stores it in the book settings and
 * flags the owner that settings changed.
 */
package com.tallatix.android.view.reader.view;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.stats.EventTracker;
import com.umeng.analytics.MobclickAgent;

/**
 * How many chapters after the current one are fetched ahead: 0, 5 or 10.
 */
class CacheChapterCheckedListener implements RadioGroup.OnCheckedChangeListener {
    final BookDialogManager owner;
    final RadioButton cache0;
    final RadioButton cache5;
    final RadioButton cache10;

    CacheChapterCheckedListener(BookDialogManager owner, RadioButton cache0, RadioButton cache5, RadioButton cache10) {
        this.owner = owner;
        this.cache0 = cache0;
        this.cache5 = cache5;
        this.cache10 = cache10;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int count;
        if (checkedId == cache0.getId()) {
            count = 0;
            owner.highlightRadioButton(cache0, cache5, cache10);
        } else if (checkedId == cache5.getId()) {
            count = 5;
            owner.highlightRadioButton(cache5, cache0, cache10);
        } else if (checkedId == cache10.getId()) {
            count = 10;
            owner.highlightRadioButton(cache10, cache0, cache5);
        } else {
            // A checked id that matches none of the three buttons, such as -1 when the group is
            // cleared, changes nothing and logs nothing.
            return;
        }
        // The count is appended to the event name, e.g. the middle button logs
        // reader_menu_setting_prestorechapter_5.
        MobclickAgent.onEvent(ApplicationData.instance, "reader_menu_setting_prestorechapter_" + count);
        EventTracker.INSTANCE.trackEvent("reader_menu_setting_prestorechapter_" + count, false);
        owner.activity.getBookSettings().setCachingChapterNum(count);
        // The settings are not saved here; settingChanged marks them for the owner to handle.
        owner.settingChanged = true;
    }
}
