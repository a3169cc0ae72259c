/*
 * Shows a caller-supplied list of views as pager pages and uses each view itself as its page key.
 * setViews replaces the whole list and tells the pager to rebind.
 */
package com.tallatix.android.view.bookstore.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages the given views, one page each, in list order.
 */
public class BookstorePagerAdapter extends PagerAdapter {
    private List<View> views = new ArrayList<View>();

    public void setViews(List<View> views) {
        this.views = views;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        // A view that already has a parent is not added a second time, since that would throw. It
        // is returned as the key either way.
        if (view.getParent() == null) {
            container.addView(view);
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes only the page's view from the container; the adapter's list keeps the view, so
        // it can be added again later.
        container.removeView((View) object);
    }
}
