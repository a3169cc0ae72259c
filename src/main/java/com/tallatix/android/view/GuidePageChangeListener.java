/*
 * Keeps GuidePageActivity's currentPage in step with the ViewPager by storing each newly selected
 * page index; scroll callbacks are ignored.
 */
package com.tallatix.android.view;

import android.support.v4.view.ViewPager;

/**
 * 页面切换监听器
 */
class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

    final GuidePageActivity activity;

    GuidePageChangeListener(GuidePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        // Positions are zero-based, so selecting the third page stores 2.
        activity.currentPage = position;

    }
}
