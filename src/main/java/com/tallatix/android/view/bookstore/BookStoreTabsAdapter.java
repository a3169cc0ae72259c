/*
 * Builds one store browser page per BookStoreTab value, in the enum's order, and records each
 * fragment as the pager instantiates it so getPage can hand it to the store. After every page
 * update the tabs are told through onPagesUpdated.
 */
package com.tallatix.android.view.bookstore;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

/**
 * One BookStoreBrowserFragment per store tab. The pages are kept, so the store can reach them.
 */
class BookStoreTabsAdapter extends FragmentPagerAdapter {
    private final BookStoreTabs tabs;
    /**
     * One slot per tab, indexed like BookStoreTab.values(). A slot stays null until the pager has
     * instantiated that position.
     */
    private final BaseBookStoreFragment[] pages = new BaseBookStoreFragment[BookStoreTabs.BookStoreTab.values().length];

    BookStoreTabsAdapter(BookStoreTabs tabs, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.tabs = tabs;
    }

    BaseBookStoreFragment getPage(int position) {
        return pages[position];
    }

    @Override
    public Fragment getItem(int position) {
        // The base adapter calls this only when no fragment exists yet for the position.
        return BookStoreBrowserFragment.newInstanceForTab(BookStoreTabs.BookStoreTab.values()[position]);
    }

    @Override
    public int getCount() {
        return pages.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object page = super.instantiateItem(container, position);
        // super may return a fragment the manager already holds, such as a restored one, so the
        // slot is refreshed here rather than in getItem.
        pages[position] = (BaseBookStoreFragment) page;
        return page;
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);
        tabs.onPagesUpdated();
    }
}
