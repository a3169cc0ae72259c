/*
 * One-shot layout listener on the root ViewPager. On its first global layout it unregisters
 * itself, then shows the bookshelf guide if it has not been flagged as shown and the bookshelf
 * page is current.
 */
package com.tallatix.android.view;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.ViewTreeObserver;

import com.tallatix.android.common.util.PreferenceUtil;

/**
 * 书城或书架菜单能显示后监听，只执行一次
 */
@SuppressWarnings("deprecation")
class MainGuideLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final TDMainActivity activity;

    MainGuideLayoutListener(TDMainActivity activity) {
        this.activity = activity;
    }

    @SuppressLint("NewApi")
    @Override
    public void onGlobalLayout() {
        // Before Jelly Bean only the deprecated removeGlobalOnLayoutListener exists. Removing the
        // listener first stops later layouts from showing the guide again.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            activity.rootViewPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        } else {
            activity.rootViewPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        // The flag defaults to false, so a device with no stored value gets the guide.
        if (!PreferenceUtil.getBoolean("isShowBookShelfGuide", false) && activity.rootViewPager.isBookshelf()) {
            activity.showBookshelfGuide();
        }
    }
}
