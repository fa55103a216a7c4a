/*
 * Builds three search-result tabs. Each is a new SearchResultFragment given the same search text
 * and its own type code.
 */
package com.mibebex.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.mibebex.ui.fragment.SearchResultFragment;

public class SearchFragmentAdapter extends FragmentPagerAdapter {

    /**
     * Each row pairs a tab label with the string passed as the "type" argument. The row order sets
     * the tab order, and the row count sets getCount.
     */
    private String[][] title = {{"移动","3"},{"联通","4"},{"电信","2"}};
    private String searchTag;

    public SearchFragmentAdapter(FragmentManager fragmentManager,String search) {
        super(fragmentManager);
        this.searchTag = search;
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is created on each call, so arguments are set before the pager ever
        // attaches it.
        SearchResultFragment fragment = new SearchResultFragment();
        Bundle bundle = new Bundle();
        bundle.putString("searchTag",searchTag);
        bundle.putString("type",title[position][1]);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return title.length;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        return title[position][0];
    }

}
