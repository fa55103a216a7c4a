/*
 * Pages fragments the caller built itself rather than making them here. The list sets the page
 * count and order, and titles[i] labels page i, so titles needs at least as many entries as the
 * list.
 */
package com.mibebex.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages a screen's own fragment list, one tab title per fragment in the same order.
 */
public class FragmentListAdapter extends FragmentPagerAdapter {

    private List<? extends Fragment> list;
    private String[] titles;

    public FragmentListAdapter(FragmentManager fm, List<? extends Fragment> list, String... titles) {
        super(fm);
        this.list = list;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the caller's own instance, so the same fragment object backs the page each time
        // it is asked for.
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
