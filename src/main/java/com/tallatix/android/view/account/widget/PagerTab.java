/*
 * Builds one cell per adapter page in setViewPager and keeps three parallel lists indexed by tab:
 * the title text, the "new" label and the dot. It registers itself as the pager's page listener,
 * tracks the current position and scroll offset, and draws the indicator in dispatchDraw from
 * those two values. Title colours follow the selected position only, while the indicator moves
 * continuously during a scroll. Every page event is forwarded to the listener set here after the
 * strip has updated itself.
 */
package com.tallatix.android.view.account.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tallatix.android.androidread.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab strip of a ViewPager: one title per page, a sliding indicator under the current page, and
 * per tab a "new" label and a red dot. Page changes are handed on to the listener set here.
 */
public class PagerTab extends LinearLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {
    /**
     * The three lists keep the same length and order as the child cells, because addTab appends to
     * all of them together.
     */
    private final List<TextView> titles = new ArrayList<TextView>();
    private final List<View> newIcons = new ArrayList<View>();
    private final List<View> dots = new ArrayList<View>();
    private final Paint indicatorPaint = new Paint();
    private final float density;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int selectedColor = Color.BLACK;
    private int normalColor = Color.GRAY;
    /**
     * position is the leftmost page in view; offset, from 0 up to but not including 1, is how far
     * the scroll has gone toward the next page.
     */
    private int position;
    private float offset;

    public PagerTab(Context context) {
        this(context, null);
    }

    public PagerTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        density = getResources().getDisplayMetrics().density;
        // The indicator starts in the default selected text colour; setTabTextColor does not
        // change it afterwards, only setIndicatorColor does.
        indicatorPaint.setColor(selectedColor);
    }

    public void setTabTextColor(int selectedColor, int normalColor) {
        this.selectedColor = selectedColor;
        this.normalColor = normalColor;
        updateTitleColors();
    }

    public void setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        // Rebuilds from scratch, so a second call leaves no stale tabs, and every label and dot
        // starts hidden again.
        removeAllViews();
        titles.clear();
        newIcons.clear();
        dots.clear();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            addTab(i, adapter.getPageTitle(i));
        }
        // Replaces any page listener already set on the pager; other code gets page events through
        // setOnPageChangeListener on this strip instead.
        pager.setOnPageChangeListener(this);
        position = pager.getCurrentItem();
        offset = 0;
        updateTitleColors();
    }

    private void addTab(int index, CharSequence title) {
        Context context = getContext();
        RelativeLayout cell = new RelativeLayout(context);
        TextView text = new TextView(context);
        // A generated id lets the label and dot be placed relative to the title inside the cell.
        text.setId(View.generateViewId());
        text.setText(title);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        cell.addView(text, textParams);

        TextView newIcon = new TextView(context);
        newIcon.setText("new");
        newIcon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        newIcon.setTextColor(Color.WHITE);
        newIcon.setGravity(Gravity.CENTER);
        newIcon.setBackgroundResource(R.drawable.account_tab_new);
        newIcon.setVisibility(View.GONE);
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The "new" label and the dot use the same rules, at the top right of the title, so they
        // overlap when both are shown.
        iconParams.addRule(RelativeLayout.RIGHT_OF, text.getId());
        iconParams.addRule(RelativeLayout.ALIGN_TOP, text.getId());
        cell.addView(newIcon, iconParams);

        View dot = new View(context);
        dot.setBackgroundResource(R.drawable.account_tab_dot);
        dot.setVisibility(View.GONE);
        int dotSize = (int) (6 * density);
        RelativeLayout.LayoutParams dotParams = new RelativeLayout.LayoutParams(dotSize, dotSize);
        dotParams.addRule(RelativeLayout.RIGHT_OF, text.getId());
        dotParams.addRule(RelativeLayout.ALIGN_TOP, text.getId());
        cell.addView(dot, dotParams);

        // The tag is the tab index, read back in onClick to pick the page.
        cell.setTag(index);
        cell.setOnClickListener(this);
        // Width 0 with weight 1 gives every cell an equal share, which dispatchDraw relies on when
        // it divides the width by the child count.
        addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        titles.add(text);
        newIcons.add(newIcon);
        dots.add(dot);
    }

    private void updateTitleColors() {
        for (int i = 0; i < titles.size(); i++) {
            titles.get(i).setTextColor(i == position ? selectedColor : normalColor);
        }
    }

    public void setBadgeVisibility(int tabIndex, boolean visible) {
        // Out-of-range indices are ignored, so setWeeklyTaskDot does nothing on a strip with fewer
        // than three tabs.
        if (tabIndex >= 0 && tabIndex < dots.size()) {
            dots.get(tabIndex).setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void setNewIconVisibility(int tabIndex, boolean visible) {
        if (tabIndex >= 0 && tabIndex < newIcons.size()) {
            newIcons.get(tabIndex).setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The named setters below address tabs 0, 1 and 2 by fixed index.
     */
    public void setGrowrthTaskIcon(boolean visible) {
        setNewIconVisibility(0, visible);
    }

    public void setEverydayTaskIcon(boolean visible) {
        setNewIconVisibility(1, visible);
    }

    public void setWeeklyTaskIcon(boolean visible) {
        setNewIconVisibility(2, visible);
    }

    public void setGrowrthTaskDot(boolean visible) {
        setBadgeVisibility(0, visible);
    }

    public void setEverydayTaskDot(boolean visible) {
        setBadgeVisibility(1, visible);
    }

    public void setWeeklyTaskDot(boolean visible) {
        setBadgeVisibility(2, visible);
    }

    /**
     * Only the "new" labels are cleared; the dots keep their state.
     */
    public void resetTaskIcons() {
        for (int i = 0; i < newIcons.size(); i++) {
            setNewIconVisibility(i, false);
        }
    }

    @Override
    public void onClick(View v) {
        if (viewPager != null) {
            viewPager.setCurrentItem((Integer) v.getTag());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        float tabWidth = getWidth() / (float) count;
        // Example: width 900 with 3 tabs gives tabWidth 300; at position 1 and offset 0.5, left is
        // 450 and the bar spans 525 to 675, the middle half of that width.
        float left = (position + offset) * tabWidth;
        // The bar is 2 dp tall and sits on the bottom edge.
        canvas.drawRect(left + tabWidth / 4, getHeight() - 2 * density, left + tabWidth * 3 / 4, getHeight(), indicatorPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Only the indicator follows the scroll; title colours change when onPageSelected arrives.
        this.position = position;
        this.offset = positionOffset;
        invalidate();
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        this.position = position;
        // Resetting the offset snaps the indicator onto the selected cell even when no further
        // scroll event arrives.
        this.offset = 0;
        updateTitleColors();
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
