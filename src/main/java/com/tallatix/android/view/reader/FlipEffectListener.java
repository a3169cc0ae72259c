/*
 * Records the page-flip effect picked in BookSettingActivity. Each choice logs an analytics event
 * and writes a flip model into the settings of the activity that opened the screen. That is the
 * read settings of myBookActivity when fromMyBook is true, and the book settings of bookActivity
 * otherwise. Smooth maps to model 1 and simulation to model 0.
 */
package com.tallatix.android.view.reader;

import android.widget.RadioGroup;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.stats.EventTracker;
import com.umeng.analytics.MobclickAgent;

class FlipEffectListener implements RadioGroup.OnCheckedChangeListener {
    final BookSettingActivity activity;

    FlipEffectListener(BookSettingActivity bookSettingActivity) {
        activity = bookSettingActivity;

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Flagged before the id is matched, so even an id that neither branch handles still counts
        // as a change.
        activity.settingChanged = true;
        if (checkedId == R.id.dialog_setting_layout_flipeffect_smooth) {

            // 点击平滑
            MobclickAgent.onEvent(ApplicationData.instance,
                    "reader_menu_setting_flipeffect_smooth");
            EventTracker.INSTANCE.trackEvent("reader_menu_setting_flipeffect_smooth", false);

            // Only the activity reference that matches fromMyBook is dereferenced, so the other
            // one is never touched in this branch.
            if (activity.fromMyBook) {
                activity.myBookActivity.getReadSettings()
                        .setFlipPageModel(1);
            } else {
                activity.bookActivity.getBookSettings()
                        .setFlipPageModel(1);
            }

        } else if (checkedId == R.id.dialog_setting_layout_flipeffect_simulation) {
            // 点击仿真
            MobclickAgent.onEvent(ApplicationData.instance,
                    "reader_menu_setting_flipeffect_simulation");
            EventTracker.INSTANCE.trackEvent("reader_menu_setting_flipeffect_simulation", false);

            if (activity.fromMyBook) {
                activity.myBookActivity.getReadSettings()
                        .setFlipPageModel(0);
            } else {
                activity.bookActivity.getBookSettings()
                        .setFlipPageModel(0);
            }

        }
    }
}
