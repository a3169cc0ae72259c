/*
 * Global layout listener that sets the starting tab scales once: the first tab at full size and
 * every other tab at 0.8, each scaled about its centre. It does not unregister itself, so
 * isFirstShown guards against repeats.
 */
package com.tallatix.android.view;

import android.view.ViewTreeObserver;

import com.nineoldandroids.view.ViewHelper;

/**
 * 默认选中书架动画
 */
class MainViewsLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final TDMainActivity activity;

    MainViewsLayoutListener(TDMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        // 只在第一次显示时执行
        if (activity.isFirstShown) {
            // The flag is cleared before the loop, so later layout passes skip this block.
            activity.isFirstShown = false;
            for (int i = 0; i < activity.tabViews.length; i++) {
                // Sizes are read here because they are known only after layout; a tab 120 px wide
                // gets a pivot x of 60.
                ViewHelper.setPivotX(activity.tabViews[i], activity.tabViews[i].getWidth() / 2.0f);
                ViewHelper.setPivotY(activity.tabViews[i], activity.tabViews[i].getHeight() / 2.0f);
                ViewHelper.setScaleX(activity.tabViews[i], i == 0 ? 1.0f : 0.8f);
                ViewHelper.setScaleY(activity.tabViews[i], i == 0 ? 1.0f : 0.8f);
            }
        }
    }
}
