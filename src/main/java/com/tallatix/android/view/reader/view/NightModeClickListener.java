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

/**
 * Toggles between night and day reading from the menu icon, then saves the settings and redraws
 * the pages.
 */
class NightModeClickListener implements View.OnClickListener {

    final BookDialogManager menu;
    final Handler handler;

    NightModeClickListener(BookDialogManager menu, Handler handler) {
        this.menu = menu;
        this.handler = handler;
    }

    @Override
    public void onClick(View v) {
        // menuVisible holds the mode before the toggle. True means night is currently on, so the
        // else branch switches to day.
        menu.menuVisible = menu.activity.getBookSettingInfo().isNightMode();
        Animation animation = AnimationUtils.loadAnimation(menu.activity, R.anim.anim_day_night_repeat);
        menu.dayNightIcon.startAnimation(animation);
        animation.setAnimationListener(new NightAnimationListener(this));

        if (!menu.menuVisible) {// 切换成夜间模式
            menu.activity.getBookSettingInfo().setNightMode(true);
            // 夜间模式操作
            PreferenceUtil.setTaskState(PreferenceUtil.getTaskKey("task_night_mode"), true);
            MobclickAgent.onEvent(ApplicationData.instance, "reader_menu_nighton");
            EventTracker.INSTANCE.onEvent("reader_menu_nighton", false);
            if (!PreferenceUtil.getBoolean("isFirstOpenBookNightKey", PreferenceUtil.FIRST_OPEN_BOOK_NIGHT_DEFAULT)
                    && !PreferenceUtil.getBoolean("isOpenBookNightKey", PreferenceUtil.OPEN_BOOK_NIGHT_DEFAULT)
                    && !PreferenceUtil.getBoolean("isHadSettingNightModeKey", false)) {
            }
            PreferenceUtil.putBoolean("isHadSettingNightModeKey", true);
            // App-wide night mode is applied only when isOpenBookNightKey is set.
            if (PreferenceUtil.getBoolean("isOpenBookNightKey", PreferenceUtil.OPEN_BOOK_NIGHT_DEFAULT)) {
                PreferenceUtil.putBoolean("isOpenAppNightKey", true);
                CommonUtil.applyNightMode(menu.activity);
            }
            // Row 6 of readThemes supplies the night colors. CommentClickListener sends the same
            // index as themeNum.
            menu.activity.getBookSettingInfo().setFontColor(ThemeResources.readThemes[6][1]);
            menu.activity.getBookSettingInfo().setBgColor(ThemeResources.readThemes[6][2]);
        } else {// 切换成白天模式
            menu.activity.getBookSettingInfo().setNightMode(false);
            // 白天模式操作
            if (PreferenceUtil.getBoolean("isOpenBookNightKey", PreferenceUtil.OPEN_BOOK_NIGHT_DEFAULT)) {
                PreferenceUtil.putBoolean("isOpenAppNightKey", true);
            }
            MobclickAgent.onEvent(ApplicationData.instance, "reader_menu_nightoff");
            EventTracker.INSTANCE.onEvent("reader_menu_nightoff", false);
            // When reader night mode was linked to the app, both flags are cleared and the app
            // mode is reapplied.
            if (PreferenceUtil.getBoolean("isOpenBookNightKey", PreferenceUtil.OPEN_BOOK_NIGHT_DEFAULT)) {
                PreferenceUtil.putBoolean("isOpenAppNightKey", false);
                PreferenceUtil.putBoolean("isOpenBookNightKey", false);
                CommonUtil.applyNightMode(menu.activity);
            }
            int theme = menu.activity.getBookSettingInfo().getTheme();
            // Themes 0 to 4 take preset colors from readThemes. Theme 5 and above use the user's
            // custom font and background colors.
            if (theme < 5) {
                menu.activity.getBookSettingInfo().setFontColor(ThemeResources.readThemes[theme][1]);
                menu.activity.getBookSettingInfo().setBgColor(ThemeResources.readThemes[theme][2]);
            } else {
                menu.activity.getBookSettingInfo().setFontColor(menu.activity.getBookSettingInfo().getCustomFontColor());
                menu.activity.getBookSettingInfo().setBgColor(menu.activity.getBookSettingInfo().getCustomBgColor());
            }
        }

        ((ImageView) menu.topBar.findViewById(R.id.book_menubar_top_layout_mk_h)).setImageBitmap(menu.activity.getReaderResources().scheduledExecutor);
        // Saved before applySettings and refreshPages redraw with the new colors.
        PreferenceUtil.saveBookSettingInfo(menu.activity.getBookSettingInfo());

        menu.activity.applySettings();
        menu.activity.refreshPages(false);
    }
}
