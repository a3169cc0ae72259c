/*
 * When the sliding menu finishes opening, it passes 4 to setDotVisibility, shows and refreshes the
 * user info panel, logs the open with both trackers, switches to the menu style and notifies the
 * bookshelf fragment.
 */
package com.tallatix.android.view;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.stats.EventTracker;
import com.tallatix.android.view.customControls.slidingLayer.SlidingMenu;
import com.umeng.analytics.MobclickAgent;

/**
 * 菜单展开监听，导航到左侧界面
 */
class MainMenuOpenListener implements SlidingMenu.OnOpenedListener {

    final TDMainActivity activity;

    MainMenuOpenListener(TDMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMenuOpened() {
        activity.setDotVisibility(4);
        activity.userInfoLayout.setShelfVisible(true);
        // Passing true asks fetchUserInfo for fresh user data on each open.
        activity.userInfoLayout.fetchUserInfo(true);
        MobclickAgent.onEvent(ApplicationData.instance, "Myspace_click");
        EventTracker.INSTANCE.trackEvent("Myspace_click", false);
        activity.setMenuStyle(true);
        activity.bookshelfFragment.onMenuOpened();
    }
}
