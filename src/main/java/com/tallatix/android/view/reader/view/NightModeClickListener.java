/*
 * Switches the reader between night and day when the day/night icon is clicked. It reads the
 * current mode, starts the icon animation, flips the night-mode setting and updates several
 * app-level night preferences. It then sets font and background colours from the theme table or
 * from the stored custom colours. Finally it updates the top-bar icon, saves the settings and has
 * the activity apply them and redraw the page, in that order.
 */
package com.tallatix.android.view.reader.view;

import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.stats.EventTracker;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.common.util.PreferenceUtil;
import com.tallatix.android.common.util.ThemeResources;
import com.umeng.analytics.MobclickAgent;

class NightModeClickListener implements View.OnClickListener {

    final BookDialogManager menu;
    /**
     * The handler that receives the delayed message 1 posted by NightAnimationListener.
     */
    final Handler handler;

    NightModeClickListener(BookDialogManager menu, Handler handler) {
        this.menu = menu;
        this.handler = handler;
    }

    @Override
    public void onClick(View v) {
        // menuVisible holds the mode before the switch: true means night mode was on, so the else
        // branch switches to day.
        menu.menuVisible = menu.activity.getBookSettings().isNightMode();
        Animation animation = AnimationUtils.loadAnimation(menu.activity, R.anim.anim_day_night_repeat);
        menu.dayNightIcon.startAnimation(animation);
        animation.setAnimationListener(new NightAnimationListener(this));

        if (!menu.menuVisible) {// 切换成夜间模式
            menu.activity.getBookSettings().setNightMode(true);
            // 夜间模式操作
            PreferenceUtil.putBoolean(PreferenceUtil.buildKey("task_night_mode"), true);
            MobclickAgent.onEvent(ApplicationData.instance, "reader_menu_nighton");
            EventTracker.INSTANCE.trackEvent("reader_menu_nighton", false);
            if (!PreferenceUtil.getBoolean("isFirstOpenBookNightKey", PreferenceUtil.DEFAULT_FIRST_OPEN_BOOK_NIGHT)
                    && !PreferenceUtil.getBoolean("isOpenBookNightKey", PreferenceUtil.DEFAULT_OPEN_BOOK_NIGHT)
                    && !PreferenceUtil.getBoolean("isHadSettingNightModeKey", false)) {
            }
            PreferenceUtil.putBoolean("isHadSettingNightModeKey", true);
            // App-wide night mode is applied only when the book-night preference is set; the
            // app-night preference is set true along with it.
            if (PreferenceUtil.getBoolean("isOpenBookNightKey", PreferenceUtil.DEFAULT_OPEN_BOOK_NIGHT)) {
                PreferenceUtil.putBoolean("isOpenAppNightKey", true);
                CommonUtil.applyNightMode(menu.activity);
            }
            // Night colours come from row 6 of readThemes: column 1 is the font colour and column
            // 2 the background colour.
            menu.activity.getBookSettings().setFontColor(ThemeResources.readThemes[6][1]);
            menu.activity.getBookSettings().setBgColor(ThemeResources.readThemes[6][2]);
        } else {// 切换成白天模式
            menu.activity.getBookSettings().setNightMode(false);
            // 白天模式操作
            if (PreferenceUtil.getBoolean("isOpenBookNightKey", PreferenceUtil.DEFAULT_OPEN_BOOK_NIGHT)) {
                PreferenceUtil.putBoolean("isOpenAppNightKey", true);
            }
            MobclickAgent.onEvent(ApplicationData.instance, "reader_menu_nightoff");
            EventTracker.INSTANCE.trackEvent("reader_menu_nightoff", false);
            if (PreferenceUtil.getBoolean("isOpenBookNightKey", PreferenceUtil.DEFAULT_OPEN_BOOK_NIGHT)) {
                PreferenceUtil.putBoolean("isOpenAppNightKey", false);
                PreferenceUtil.putBoolean("isOpenBookNightKey", false);
                CommonUtil.applyNightMode(menu.activity);
            }
            int theme = menu.activity.getBookSettings().getTheme();
            // Themes 0–4 take colours from readThemes, so theme 2 uses readThemes[2][1] and
            // [2][2]; theme 5 and above use the stored custom font and background colours.
            if (theme < 5) {
                menu.activity.getBookSettings().setFontColor(ThemeResources.readThemes[theme][1]);
                menu.activity.getBookSettings().setBgColor(ThemeResources.readThemes[theme][2]);
            } else {
                menu.activity.getBookSettings().setFontColor(menu.activity.getBookSettings().getCustomFontColor());
                menu.activity.getBookSettings().setBgColor(menu.activity.getBookSettings().getCustomBgColor());
            }
        }

        ((ImageView) menu.topBar.findViewById(R.id.book_menubar_top_layout_mk_h)).setImageBitmap(menu.activity.getDayNightBitmap());
        PreferenceUtil.saveReadSettings(menu.activity.getBookSettings());

        menu.activity.applyReadSetting();
        menu.activity.refreshPage(false);
    }
}
