/*
 * Backs the task ViewPager with a list of BaseTaskFragment instances. The page count is the list
 * size, and position n is list element n. The list is held by reference, not copied.
 */
package com.tallatix.android.view.account.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.tallatix.android.view.account.task.BaseTaskFragment;

import java.util.List;

/**
 * The task tabs, in list order; each page's title is its fragment's title.
 */
public class TaskPagerAdapter extends FragmentPagerAdapter {

    private final List<BaseTaskFragment> fragments;

    public TaskPagerAdapter(FragmentManager fm, List<BaseTaskFragment> fragments, Context context) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when it has no fragment for that position yet,
        // so each tab keeps the instance from the list. A position outside the list throws.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return fragments.get(position).getTitle();
    }
}
