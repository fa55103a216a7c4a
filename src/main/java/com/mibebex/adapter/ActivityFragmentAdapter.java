/*
 * Feeds a two-tab pager of event lists from two parallel arrays: position i gets the title
 * titles[i] and a new ActivityChildFragment whose "type" argument is types[i].
 */
package com.mibebex.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.mibebex.ui.activity.WebViewActivity;
import com.mibebex.ui.fragment.ActivityChildFragment;

/**
 * One ActivityChildFragment per event tab; the "type" argument picks its list.
 */
public class ActivityFragmentAdapter extends FragmentPagerAdapter {

    /**
     * The page count comes from this array, so types must have the same length and order or
     * getItem goes out of range.
     */
    private String[] titles = {"真有钱", "真好玩"};
    private int[] types = {WebViewActivity.TYPE_ACTIVITY_ZYQ, WebViewActivity.TYPE_ACTIVITY_ZHW};

    public ActivityFragmentAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is built on each call; FragmentPagerAdapter calls getItem only when it
        // holds no fragment for that position yet.
        ActivityChildFragment fragment = new ActivityChildFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", types[position]);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
