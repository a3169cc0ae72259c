/*
 * Serves a list of fragments, given by the caller, as the pages of a ViewPager: one page per
 * entry, in list order, with the list held by reference.
 */
package com.tallatix.android.view.listPage.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class DirMarkPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;

    public DirMarkPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
        super(fragmentManager);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
