/*
 * Drives the animation between the main content and the side menu. Each slide offset becomes a
 * fraction of slidingWidth. That fraction shrinks the main layout and the pager's alpha linearly
 * from 1 to 0.75, fades the bookshelf manager view out, and fades the bookshelf menu in.
 */
package com.tallatix.android.view;

import com.nineoldandroids.view.ViewHelper;
import com.tallatix.android.androidread.R;
import com.tallatix.android.view.customControls.slidingLayer.CustomViewAbove;

/**
 * 书架，用户信息切换监听
 */
class MainSlideListener implements CustomViewAbove.SlideListener {

    final TDMainActivity activity;

    MainSlideListener(TDMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSlide(float value) {
        // The background switches from the color to the drawable as soon as value leaves 0.
        activity.slidingMenu.setBackgroundResource(value == 0 ? R.color.titlebar_login_bg : R.drawable.user_info_background);
        //value = 0 未滑动状态、value = 左侧页面宽度 左侧页面滑出状态
        //valueFraction 为当前状态的百分比
        float valueFraction = value / activity.slidingWidth;
        float basicValue = 0.75F;
        // A fraction of 0 gives 1.0, 0.5 gives 0.75 + 0.5 × 0.25 = 0.875, and 1 gives 0.75.
        float scaleValue = basicValue + (1 - valueFraction) * (1 - basicValue);
        ViewHelper.setPivotX(activity.mainLayout, 0);
        // The pivot sits at the left edge, a little below vertical centre; on a 1000 px screen,
        // 500 + 50 = 550.
        ViewHelper.setPivotY(activity.mainLayout, activity.screenHeight / 2F + activity.screenHeight / 20F);
        ViewHelper.setScaleX(activity.mainLayout, scaleValue);
        ViewHelper.setScaleY(activity.mainLayout, scaleValue);

        ViewHelper.setAlpha(activity.rootViewPager, scaleValue);
        ViewHelper.setAlpha(activity.bookshelfManagerView, 1 - valueFraction);
        activity.bookshelfFragment.setMenuAlpha(valueFraction);
    }
}
