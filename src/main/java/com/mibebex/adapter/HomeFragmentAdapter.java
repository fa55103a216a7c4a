/*
 * Supplies one RankRingFragment page per PartEntity, passing the entity's pid as the "pid"
 * argument and using its name as the tab title. The page count is the list size, so the list must
 * not change without notifying the adapter.
 */
package com.mibebex.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.mibebex.data.entity.PartEntity;
import com.mibebex.ui.fragment.RankRingFragment;

import java.util.List;

public class HomeFragmentAdapter extends FragmentPagerAdapter {
    private List<PartEntity> list;
    private List<String> titles;

    public HomeFragmentAdapter(FragmentManager fm, List<PartEntity> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        fragment = new RankRingFragment();
        Bundle bundle  = new Bundle();
        bundle.putString("pid",list.get(position).getPid());
        fragment.setArguments(bundle);;
        return fragment;
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return list.get(position).getName();
    }





}
