/*
 * Draws one dot per distinct page of a bound ViewPager and keeps the selected dot in step with
 * paging. bindViewPager reads the CategoryPagerAdapter, builds the dots from its real count
 * divided by repeatCount, and installs PageChangeRelay as the pager's listener. On each page
 * selection, the relay recolors and animates the old and new dots through two shared AnimatorSets.
 * It then forwards every callback to the listener given to setOnPageChangeListener.
 */
package com.tallatix.android.view.bookstore.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.tallatix.android.androidread.R;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.view.bookstore.adapter.CategoryPagerAdapter;

/**
 * 页面指示器：显示多个页面位置指示圆点，支持缩放/透明度动画，切换时自动更新选中状态
 */
public class IndicatorLayout extends LinearLayout {
    /**
     * Duration in milliseconds for both the select and the deselect animation.
     */
    private static final int ANIMATION_DURATION = 300;
    /**
     * Colors passed to GradientDrawable.setColor for the selected and the unselected dots.
     */
    private static final int SELECTED_COLOR = -1155152730;
    private static final int UNSELECTED_COLOR = 1426063360;

    /**
     * Starts at 0 and is set by rebuildDots to the dot selected there.
     */
    private int currentIndex;
    private int dotMarginPx = CommonUtil.dpToPx(1.5f);
    private int dotWidthPx = CommonUtil.dpToPx(4.0f);
    private int dotHeightPx = CommonUtil.dpToPx(4.0f);
    private CategoryPagerAdapter adapter;
    private AnimatorSet selectAnimator;
    private AnimatorSet deselectAnimator;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private ViewPager viewPager;
    /**
     * Number of copies of each page in the adapter's real count: dots = real count / repeatCount.
     * It must be set before bindViewPager, because that call builds the dots from it.
     */
    private int repeatCount = 1;

    public IndicatorLayout(Context context) {
        super(context);
        initAnimators();
    }

    public IndicatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimators();
    }

    private void initAnimators() {
        createSelectAnimator();
        createDeselectAnimator();
    }

    void setRepeatCount(int count) {
        repeatCount = count;
    }

    void bindViewPager(ViewPager pager) {
        adapter = (CategoryPagerAdapter) pager.getAdapter();
        viewPager = pager;
        // Without an adapter, no dots are built and no relay is installed.
        if (adapter != null) {
            rebuildDots();
            // This replaces any listener already set on the pager. Other code should register
            // through setOnPageChangeListener here to keep receiving page events.
            pager.setOnPageChangeListener(new PageChangeRelay());
        }
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    private void animateSelect(View dot) {
        // The set is shared, so selecting a dot while an earlier select animation runs retargets
        // and restarts it.
        selectAnimator.setTarget(dot);
        selectAnimator.start();
    }

    private void animateDeselect(View dot) {
        deselectAnimator.setTarget(dot);
        deselectAnimator.start();
    }

    private void createSelectAnimator() {
        selectAnimator = new AnimatorSet();
        // 选中动画：alpha 0.5→1.0, scale 1.0→1.5
        selectAnimator.playTogether(
                ObjectAnimator.ofFloat(null, "alpha", 0.5f, 1.0f),
                ObjectAnimator.ofFloat(null, "scaleX", 1.0f, 1.5f),
                ObjectAnimator.ofFloat(null, "scaleY", 1.0f, 1.5f));
        selectAnimator.setDuration(ANIMATION_DURATION);
    }

    private void createDeselectAnimator() {
        deselectAnimator = new AnimatorSet();
        // 取消选中动画：scale 1.5→1.0
        deselectAnimator.playTogether(
                ObjectAnimator.ofFloat(null, "scaleX", 1.0f, 1.5f),
                ObjectAnimator.ofFloat(null, "scaleY", 1.0f, 1.5f));
        // Runs the same 1.0 to 1.5 animators as selection, but backwards: at fraction 0.25 the
        // interpolated value is 0.75, giving scale 1.375. Alpha is not animated here.
        deselectAnimator.setInterpolator(new ReverseInterpolator());
        deselectAnimator.setDuration(ANIMATION_DURATION);
    }

    private void rebuildDots() {
        removeAllViews();
        int totalCount = adapter.getRealCount();
        if (totalCount > 0) {
            // Example: a real count of 12 and repeatCount 3 give 4 dots, and pager item 6 maps to
            // dot 6 % 4 = 2.
            int currentPage = viewPager.getCurrentItem() % (totalCount / repeatCount);
            currentIndex = currentPage;
            for (int i = 0; i < totalCount / repeatCount; i++) {
                if (currentPage == i) {
                    addDot(true);
                } else {
                    addDot(false);
                }
            }
        }
    }

    private void addDot(boolean isSelected) {
        View dot = new View(getContext());
        // The casts below require this background to be a GradientDrawable.
        dot.setBackgroundResource(R.drawable.white_radius);
        if (isSelected) {
            ((GradientDrawable) dot.getBackground()).setColor(SELECTED_COLOR);
        } else {
            ((GradientDrawable) dot.getBackground()).setColor(UNSELECTED_COLOR);
        }
        addView(dot, dotWidthPx, dotHeightPx);
        // addView with a width and height creates LinearLayout params, which then get the side
        // margins.
        LinearLayout.LayoutParams params = (LayoutParams) dot.getLayoutParams();
        params.leftMargin = dotMarginPx;
        params.rightMargin = dotMarginPx;
        dot.setLayoutParams(params);
    }

    private class PageChangeRelay implements ViewPager.OnPageChangeListener {
        public void onPageScrollStateChanged(int state) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }

        public void onPageScrolled(int index, float positionOffset, int pixels) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(index, positionOffset, pixels);
            }
        }

        public void onPageSelected(int index) {
            // Same mapping as rebuildDots: with 4 dots, pager index 9 selects dot 1.
            int selectedPage = index % (adapter.getRealCount() / repeatCount);

            // 取消之前选中项
            if (currentIndex >= 0) {
                View prevDot = getChildAt(currentIndex);
                if (prevDot != null) {
                    ((GradientDrawable) prevDot.getBackground()).setColor(UNSELECTED_COLOR);
                    animateDeselect(prevDot);
                }
            }

            // 选中新项
            View currentDot = getChildAt(selectedPage);
            if (currentDot != null) {
                ((GradientDrawable) currentDot.getBackground()).setColor(SELECTED_COLOR);
                animateSelect(currentDot);
            }

            currentIndex = selectedPage;

            if (pageChangeListener != null) {
                // The listener gets the raw pager index, not the dot index.
                pageChangeListener.onPageSelected(index);
            }
        }
    }

    // 反向插值器：将 1→0 映射为 0→1，用于取消选中动画
    private static class ReverseInterpolator implements Interpolator {
        public float getInterpolation(float progress) {
            return Math.abs(1.0f - progress);
        }
    }
}
