/*
 * When the sliding menu finishes closing, it restores the main layout to full scale and hides the
 * shelf part of the user info view. It then updates the menu style, refresh state and bookshelf
 * fragment according to the current page.
 */
package com.tallatix.android.view;

import com.nineoldandroids.view.ViewHelper;
import com.tallatix.android.view.customControls.slidingLayer.SlidingMenu;

/**
 * 菜单关闭监听
 */
class MainMenuCloseListener implements SlidingMenu.OnClosedListener {

    final TDMainActivity activity;

    MainMenuCloseListener(TDMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMenuClosed() {
        // Undoes the shrinking that MainSlideListener applies while sliding.
        ViewHelper.setScaleX(activity.mainLayout, 1F);
        ViewHelper.setScaleY(activity.mainLayout, 1F);
        activity.userInfoLayout.setShelfVisible(false);
        // The normal, non-menu style is restored on the bookstore page and when isPastBookstore
        // reports true.
        if (activity.rootViewPager.isBookstore() || activity.rootViewPager.isPastBookstore()) {
            activity.setMenuStyle(false);
        }
        if (activity.bookstoreFragment.needsRefresh()) {
            activity.refreshMenuState(true);
        }
        if (activity.rootViewPager.isBookshelf()) {
            activity.bookshelfFragment.onMenuClosed();
        }
    }
}
